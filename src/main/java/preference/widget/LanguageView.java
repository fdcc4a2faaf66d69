package preference.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.DialogController.ConfirmParam;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEInterface;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.IMEDictionary;
import com.dalviria.iqqijni.feature.IMEEnableFeature;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomExpandListView;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.Helper.Zip;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LanguageView {
	/**
	 * Built once when the class loads. "<id>.zip" is appended per download.
	 */
	private static final String DICTIONARY_URL = Network.getIQQIDomain() + "IQQI/dic/";
	private static Context mContext;
	private static SharedPreferences mSetting;
	
	// using list
	private static CustomExpandListView mUsingIMEList;
	private static UsingIMEAdapter mUsingIMEAdapter;
	private static onItemClickListener mOnItemClick;
	private static isItemCheckedInterface mIsItemClick;
	private static TextView mTextUsingTitle;
	private static TextView mTextUsingDivide;
	private static ScrollView mLanguageScroll;
	private static TextView mTextMore;
	private static TextView mTextMorePlus;
	
	// unused list
	private static CustomExpandListView mUnusedIMEList;
	private static UnusedIMEAdapter mUnusedIMEAdapter;
	private static TextView mTextUnusedTitle;
	private static TextView mTextUnusedDivide;
	
	//ime id
	private static ArrayList<String> mImeIdList = new ArrayList<String>();
	private static ArrayList<String> mImeNameList = new ArrayList<String>();
	private static ArrayList<String> mImeIdUnusedList = new ArrayList<String>();
	private static ArrayList<String> mImeNameUnusedList = new ArrayList<String>();
	private static HashMap<String, String> mImeKeyMap = new HashMap<String, String>();
	private static HashMap<String, String> mImeNameMap = new HashMap<String, String>();
	
	private static int mIndex = 0;
	/**
	 * Builds the language page and rebinds every static widget, list and adapter to it. onKey and
	 * the refresh helpers always act on the most recently built view. Each call also replaces the
	 * static context.
	 */
	public static View getLanguageView(Context context) {
		mContext = context;
		LayoutInflater inflate = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		
		// language list view
		View convertView = null;
		convertView = inflate.inflate(R.layout.iqqi_language_enable, null);
		mSetting = PreferenceManager.getDefaultSharedPreferences(mContext);
		mUsingIMEList = (CustomExpandListView) convertView.findViewById(R.id.iqqi_language_enable_using_list);
		mUnusedIMEList = (CustomExpandListView) convertView.findViewById(R.id.iqqi_language_enable_unused_list);
		mLanguageScroll = (ScrollView) convertView.findViewById(R.id.iqqi_language_enable_scroll);
		mUsingIMEList.setCacheColorHint(0);
		mUnusedIMEList.setCacheColorHint(0);
		
		// using list view widget
		mTextUsingTitle = (TextView)convertView.findViewById(R.id.iqqi_language_enable_using_title);
		mTextUsingDivide = (TextView)convertView.findViewById(R.id.iqqi_language_enable_using_divide);
		mTextMore = (TextView)convertView.findViewById(R.id.iqqi_language_enable_more);
		mTextMorePlus = (TextView)convertView.findViewById(R.id.iqqi_language_enable_more_plus);
		
		// unused list view widget
		mTextUnusedTitle = (TextView)convertView.findViewById(R.id.iqqi_language_enable_unused_title);
		mTextUnusedDivide = (TextView)convertView.findViewById(R.id.iqqi_language_enable_unused_divide);
		
		resetIMEItem();
		
		// Integer division. A 1080 px short edge gives 54 px text; rows are then 135 px tall
		// (2.5×) and icons 64.8 px (1.2×).
		int textSize = DeviceParams.getScreenShortEdge(mContext) / 20;
		
		//using list view
		String[] currentList = mImeNameList.toArray(new String[mImeNameList.size()] );
		String[] imeIdList = mImeIdList.toArray(new String[mImeIdList.size()] );
		mUsingIMEAdapter = new UsingIMEAdapter(currentList, imeIdList);
		mUsingIMEAdapter.setDefaultItem("En");
		mUsingIMEAdapter.setTextViewTextSize(textSize);
		mIsItemClick = new isItemCheckedInterface() {
			
			@Override
			public boolean isChecked(int position) {
				// A missing preference reads as true, so every listed language counts as enabled
				// until it is switched off.
				return mSetting.getBoolean(mImeKeyMap.get(mImeIdList.get(position)), true);
			}
		};
		mUsingIMEAdapter.setItemCheckedInterface(mIsItemClick);
		mOnItemClick = new onItemClickListener() {
			
			@Override
			public void onClick(int position,boolean isChecked) {
				iqlog.i("", "onItemClickListener:" + position);
				String imeId = mImeIdList.get(position);
				
				//remove or add dictionary
				if(!isChecked && IMEDictionary.isDictionaryExist(imeId) == 2) {
					removeDictionary(imeId);
				} else {
					IQQIFunction.commitPreferences(mContext, mImeKeyMap.get(mImeIdList.get(position)),
							isChecked);
					if(IMEDictionary.isDictionaryExist(mImeIdList.get(position)) == 2) {
						refreshIMEList();
					}
				}
			}
		};
		mUsingIMEAdapter.setItemOnClickListener(mOnItemClick);
		mUsingIMEAdapter.setOnRemoveInterface(new onRemoveListener() {
			
			@Override
			public void onClick(int position) {
				IMECommonOperator.closeResourceDialog();
				removeDictionary(mImeIdList.get(position));
			}
		});
		mUsingIMEList.setAdapter(mUsingIMEAdapter);
		
		// more button
		if (mContext.getPackageName().equals("com.dalviria.iqqijni.f") ||
				mContext.getPackageName().equals("com.dalviria.iqqijni.arabic") ||
				mContext.getPackageName().equals("com.dalviria.iqqijni.japanese")) {
			
			((ViewGroup) mTextMore.getParent()).setVisibility(View.VISIBLE);
			mTextMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			mTextMore.setText(mContext.getString(R.string.iqqi_general_more)+"...");
			mTextMorePlus.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*1.2f);
			mTextMorePlus.setTypeface(IMECommonOperator.getIQQIFont());
			mTextMorePlus.setText(new String(Character.toChars(Integer.parseInt("125D", 16))));
			((ViewGroup) mTextMore.getParent()).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					IQQIFunction.intentToGooglePlay(mContext, "com.dalviria.iqqijni.international");
				}
			});
		} else {
			((ViewGroup) mTextMore.getParent()).setVisibility(View.GONE);
		}
		
		
		//unused list view
		if(IQQIConfig.Functions.SUPPORT_DOWNLOAD_DICTIONARY == true && mImeNameUnusedList != null) {
			String [] unsedNameList = mImeNameUnusedList.toArray(new String[mImeNameUnusedList.size()]);
			String [] unsedIdList = mImeIdUnusedList.toArray(new String[mImeIdUnusedList.size()]);
			mUnusedIMEAdapter = new UnusedIMEAdapter(unsedNameList, unsedIdList);
			mUnusedIMEAdapter.setTextViewTextSize(textSize);
			mUnusedIMEAdapter.setClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String imeId = (String) v.getTag();
					if(Network.isNetworkCanUsed(mContext) == true) {
						downloadDictionary(mContext, imeId);
					} else {
						IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_warn), Toast.LENGTH_SHORT);
					}
				}
			});
			mUnusedIMEList.setAdapter(mUnusedIMEAdapter);
		}

		//using list select bug
		if(!IMECommonOperator.isKeyPressed() && System.currentTimeMillis() - IMECommonOperator.getKeyDownTime() < 500) {
			mIndex = 0;
			mUsingIMEAdapter.setSelectedIndex(mIndex);
		}
		return convertView;
	}
	
	public static int getListIndex() {
		return mIndex;
	}
	
	@SuppressLint("NewApi")
	public static boolean onKey(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				if(mIndex == 0) {
					mIndex--;
					mUsingIMEAdapter.setSelectedIndex(-1);
				} else if(mIndex > 0 ){
					mUsingIMEAdapter.setSelectedIndex(--mIndex);
					View view = mUsingIMEList.getChildAt(mIndex);
					// Scrolls the outer ScrollView so the selected row's top edge is at the top.
					mLanguageScroll.scrollTo(0, (int)view.getY());
				}
			} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				if(mIndex+1 < mUsingIMEList.getCount()) {
					mUsingIMEAdapter.setSelectedIndex(++mIndex);
					View view = mUsingIMEList.getChildAt(mIndex);
					mLanguageScroll.scrollTo(0, (int)view.getY());
				}
			} else if( keyCode == KeyEvent.KEYCODE_DPAD_CENTER 
					||	keyCode == KeyEvent.KEYCODE_ENTER 
					||	keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
				if(mIndex != -1) {
					// "En" is the default item whose checkbox is forced on, so ENTER does not
					// toggle it. The list is still redrawn.
					if(!mImeIdList.get(mIndex).equals("En")) {
						mOnItemClick.onClick(mIndex,!mIsItemClick.isChecked(mIndex));
					}
					mUsingIMEAdapter.notifyDataSetChanged();
				}
			} 
		}
		return false;
	}
	
	private static void refreshIMEList() {
		resetIMEItem();
		if(mIndex >= mImeIdList.size()) {
			mIndex = mImeIdList.size() - 1;
			mUsingIMEAdapter.setSelectedIndex(mIndex);
		}
		mUsingIMEAdapter.notifyDataSetChanged();
		if(mUnusedIMEAdapter != null) {
			mUnusedIMEAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Rebuilds both id/name lists and the preference-key map from IME_LIST in its order, skipping
	 * "Phone". The adapters hold arrays rather than the lists, so they are handed fresh copies;
	 * callers still have to notify them.
	 */
	private static void resetIMEItem() {
		mImeIdList.clear();
		mImeNameList.clear();
		mImeIdUnusedList.clear();
		mImeNameUnusedList.clear();
		mImeKeyMap.clear();
		for(int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			String imeName = IMEController.getIMEIDByIndex(i);
			if (!imeName.equals("Phone")) {
				initIMEItem(IMEInterface.getIMEID(imeName));
			}
		}

		if(mUsingIMEAdapter != null) {
			mUsingIMEAdapter.updateList(mImeNameList.toArray(new String[mImeNameList.size()]),
					mImeIdList.toArray(new String[mImeIdList.size()]));
		}
		
		if(mUnusedIMEAdapter != null) {
			mUnusedIMEAdapter.updateList(mImeNameUnusedList.toArray(new String[mImeNameUnusedList.size()]),
					mImeIdUnusedList.toArray(new String[mImeIdUnusedList.size()]));
		}
		
		if(IQQIConfig.Functions.SUPPORT_DOWNLOAD_DICTIONARY == true) {
			if(mImeNameUnusedList != null && mImeNameUnusedList.size() > 0) {
				mUnusedIMEList.setVisibility(View.VISIBLE);
				
				mTextUnusedTitle.setVisibility(View.VISIBLE);
				mTextUnusedDivide.setVisibility(View.VISIBLE);
			} else {
				mTextUnusedTitle.setVisibility(View.GONE);
				mTextUnusedDivide.setVisibility(View.GONE);
				mUnusedIMEList.setVisibility(View.GONE);
			}
		} else {
			// With dictionary download off, the using title and divider are hidden as well, and
			// nothing here shows them again.
			mTextUsingTitle.setVisibility(View.GONE);
			mTextUsingDivide.setVisibility(View.GONE);
			
			mTextUnusedTitle.setVisibility(View.GONE);
			mTextUnusedDivide.setVisibility(View.GONE);
			mUnusedIMEList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Decides which list an IME goes to. With SUPPORT_IMEENABLE_BY_DICTIONARY off, or with no
	 * dictionary files, it always goes to "using". Otherwise all of its files must exist in the
	 * resource path, or all in the external path. A set split across both counts as missing. "En"
	 * always goes to "using".
	 */
	private static void addIMEItem(String imeId, int name, int key) {
		String[] dictionarys = IMEDictionary.getDictionarys(imeId);
		
		boolean exist = true;
		
		if(IQQIConfig.Functions.SUPPORT_IMEENABLE_BY_DICTIONARY == true) {
			for(int i =0; i < dictionarys.length; i++) {
				if(FileHelper.isFileExist(IMEDictionary.getResourcePath() + dictionarys[i]) == false) {
					exist = false;
					break;
				}
			}
		
			if(exist == false) {
				exist = true;
				for(int i =0; i < dictionarys.length; i++) {
					if(FileHelper.isFileExist(IMEDictionary.getExternalPath() + dictionarys[i]) == false) {
						exist = false;
						break;
					}
				}
			}
		}
		
		if(exist == true || imeId.equals("En")) {
			mImeIdList.add(imeId);
			mImeNameList.add(mContext.getString(name));
		} else {
			mImeIdUnusedList.add(imeId);
			mImeNameUnusedList.add(mContext.getString(name));
		}
		
		// Both maps are filled for either list, so download and removal can look up the preference
		// key and display name of an unused IME.
		mImeKeyMap.put(imeId, mContext.getString(key));
		mImeNameMap.put(imeId, mContext.getString(name));
		
	}
	private static void downloadDictionary(final Context context, final String imeId){
		// Lowercasing with Locale.ENGLISH keeps the file name independent of the device locale, so
		// "PinYin" always becomes "pinyin.zip". A Turkish locale would otherwise turn "I" into a
		// dotless i.
		String url = DICTIONARY_URL + imeId.toLowerCase(Locale.ENGLISH) + ".zip";
		iqlog.i("", "url:" + url);
		final String[] dictionarys = IMEDictionary.getDictionarys(imeId);
		// The three Chinese IMEs share libraries. Any that are missing from the external path are
		// copied there from the resource path. The Handler binds to the calling thread's looper,
		// so the copy runs later on this thread and not alongside it.
		if(imeId.equals("ZhuYin") || imeId.equals("PinYin") || imeId.equals("ChangJie") ) {
			Handler handler = new Handler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					String[] chineseLibs = IMEDictionary.getChineseLibs();
					iqlog.i("", "Check File chineseLibs:" + chineseLibs.length);
					for(int i = 0; i < chineseLibs.length; i++) {
						boolean isExist = FileHelper.isFileExist(IMEDictionary.getExternalPath() + chineseLibs[i]);
						iqlog.i("", "Check File:" + IMEDictionary.getExternalPath() + chineseLibs[i] + ", isExist:" + isExist);
						if( isExist == false ) {
							FileHelper.copyFile(IMEDictionary.getResourcePath(), IMEDictionary.getExternalPath(), chineseLibs[i]);
							iqlog.i("", "Move File to " + IMEDictionary.getExternalPath() + chineseLibs[i] );
						}
					}					
				}
				
			});
		}

		Network.downloadFile(context, url, IMEDictionary.getExternalPath() + "/", imeId + ".zip",
				new Network.AsyncDownloadFile() {

					@Override
					public void DownloadFinishListener() {
						try {
							final String resource = IMEDictionary.getExternalPath() + "/" + imeId + ".zip";
							// Must run before decompress so a rejected archive writes no files. On
							// IOException everything below in this block is skipped, including
							// enabling the language.
							checkZipEntries(new File(resource), new File(IMEDictionary.getExternalPath()));
							Zip.decompress(new File(resource), new File(IMEDictionary.getExternalPath()));
							FileHelper.deleteFile(resource);

							// enable
							IQQIFunction.commitPreferences(context, mImeKeyMap.get(imeId), true);
							// change list
							refreshIMEList();
							// re init

							IMEEnableFeature.init(context);
							IMEEnableFeature.checkIQQILibs();
							IMEController.switchToLanguageById(imeId);
							// hide
							IMEServiceInfo.getService().requestHideSelf(0);
							IMEServiceInfo.getKeyboardView().closing();
							IMEServiceInfo.getService().setCandidatesViewShown(false);
						} catch (IOException e) {
							reDownloadConfirm(context,imeId);
							e.printStackTrace();
							return;
						}
						
						//recheck
						for(int i = 0; i < dictionarys.length; i++) {
							if(FileHelper.isFileExist(IMEDictionary.getExternalPath() + dictionarys[i]) == false) {
								reDownloadConfirm(context,imeId);
								break;
							}
						}

					}
				}, true);
	}
	/**
	 * Rejects the archive before anything is extracted if any entry's canonical path, with ".."
	 * and symbolic links resolved, lands outside destDir. An entry resolving to destDir itself is
	 * allowed. Throws IOException, which the download callback turns into a re-download prompt.
	 */
	private static void checkZipEntries(File zipFile, File destDir) throws IOException {
		String basePath = destDir.getCanonicalPath();
		// The trailing separator keeps sibling folders out. With destDir "/sd/dic", an entry
		// resolving to "/sd/dic2/a.dat" starts with "/sd/dic" but not with "/sd/dic/".
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		ZipFile zip = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String path = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
				if (!path.equals(basePath) && !path.startsWith(basePrefix)) {
					throw new IOException("Zip entry outside of target folder: " + path);
				}
			}
		} finally {
			// Closes the archive on both the normal and the throwing path.
			zip.close();
		}
	}
	private static void reDownloadConfirm(final Context context, final String imeId) {
		ConfirmParam cp = new ConfirmParam();
		// parent keeps its default unless the context is an Activity with a focused view.
		if(context instanceof Activity) {
			if(((Activity)context).getCurrentFocus() != null) {
				cp.parent = ((Activity)context).getCurrentFocus();
			}
		}
		cp.message = context.getString(R.string.iqqi_general_download_fail);
		cp.positiveClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this dialog before starting the download again with the same id.
				IMECommonOperator.closeResourceDialog();
				downloadDictionary(context, imeId);
			}
		};
		cp.positiveText = context.getString(R.string.iqqi_general_redownload);
		DialogController.showConfirmDialog(context, cp);
	}
	/**
	 * Confirm dialog for deleting an IME's dictionary. Outside a focused Activity, such as inside
	 * the input method service, the dialog is anchored to the keyboard view.
	 */
	private static void removeDictionary(final String imeId) {
		ConfirmParam cp = new ConfirmParam();
		if(mContext instanceof Activity && ((Activity) mContext).getCurrentFocus() != null) {
			cp.parent = ((Activity) mContext).getCurrentFocus();
		} else {
			cp.parent = IMEServiceInfo.getKeyboardView();
		}
		cp.title = (mContext.getString(R.string.iqqi_general_delete) + "\u300e" + mImeNameMap.get(imeId) + "\u300f?");
		cp.positiveClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] dictionarys = IMEDictionary.getDictionarys(imeId);
				// Only files in the external path are deleted. Copies in the resource path stay.
				for(int i =0; i < dictionarys.length; i++) {
					if(FileHelper.isFileExist(IMEDictionary.getExternalPath() + dictionarys[i]) == true) {
						FileHelper.deleteFile(IMEDictionary.getExternalPath() + dictionarys[i]);
					}
				}
				// The preference is turned off only on confirmation.
				IQQIFunction.commitPreferences(mContext,mImeKeyMap.get(imeId), false);
				refreshIMEList();
				IMECommonOperator.closeResourceDialog();
			}
		};
		cp.negativeClick = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling refreshes the list so the checkbox, already toggled on screen, is
				// redrawn from the stored preference, which is still on.
				refreshIMEList();
				IMECommonOperator.closeResourceDialog();
			}
		};
		
		DialogController.showConfirmDialog(mContext, cp);
	}
	
	/**
	 * Only the exact ids listed here get an entry. Any other id is left out of both lists. The
	 * text of each key resource is the SharedPreferences key, so changing that text loses the
	 * stored on/off state.
	 */
	private static void initIMEItem(String id) {
		String imeId = id;
		if(imeId.equals("En")) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_english,R.string.iqqi_setting_language_select_key_english);
		} else if(imeId.equals("BiHua")) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_bihua, R.string.iqqi_setting_language_select_key_bihua);
		} else if(imeId.equals("ChangJie")) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_changjie, R.string.iqqi_setting_language_select_key_changjie);
		} else if(imeId.equals("PinYin")) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_pinyin, R.string.iqqi_setting_language_select_key_pinyin);
		} else if(imeId.equals("WuBi")) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_wubi, R.string.iqqi_setting_language_select_key_wubi);
		} else if(imeId.equals("WuXiaMi")) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_wuxiami, R.string.iqqi_setting_language_select_key_wuxiami);
		} else if(imeId.equals("ZhuYin")) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_zhuyin, R.string.iqqi_setting_language_select_key_zhuyin);
		} 
		
		else if(imeId.equals("Albanian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_albanian, R.string.iqqi_setting_language_select_key_albanian);
		} else if(imeId.equals("Arabic") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_arabic, R.string.iqqi_setting_language_select_key_arabic);
		} else if(imeId.equals("Armenian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_armenian, R.string.iqqi_setting_language_select_key_armenian);
		} else if(imeId.equals("Azerbaijani") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_azerbaijani, R.string.iqqi_setting_language_select_key_azerbaijani);
		} else if(imeId.equals("Belarusian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_belarusian, R.string.iqqi_setting_language_select_key_belarusian);
		} 
		
		else if(imeId.equals("Bengali") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_bengali, R.string.iqqi_setting_language_select_key_bengali);
		} else if(imeId.equals("Bosnia_And_Herzegovina") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_bosnia_and_herzegovina, R.string.iqqi_setting_language_select_key_bosnia_and_herzegovina);
		} else if(imeId.equals("Brazilian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_brazilian, R.string.iqqi_setting_language_select_key_brazilian);
		} else if(imeId.equals("Bulgarian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_bulgarian, R.string.iqqi_setting_language_select_key_bulgarian);
		} else if(imeId.equals("Croatian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_croatian, R.string.iqqi_setting_language_select_key_croatian);
		} 
		
		else if(imeId.equals("Czech") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_czech, R.string.iqqi_setting_language_select_key_czech);
		} else if(imeId.equals("Danish") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_danish, R.string.iqqi_setting_language_select_key_danish);
		} else if(imeId.equals("Dutch") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_dutch, R.string.iqqi_setting_language_select_key_dutch);
		} else if(imeId.equals("Estonian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_estonian, R.string.iqqi_setting_language_select_key_estonian);
		} else if(imeId.equals("Finnish") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_finnish, R.string.iqqi_setting_language_select_key_finnish);
		} 
		
		else if(imeId.equals("French") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_french, R.string.iqqi_setting_language_select_key_french);
		} else if(imeId.equals("Georgian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_georgian, R.string.iqqi_setting_language_select_key_georgian);
		} else if(imeId.equals("German") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_german, R.string.iqqi_setting_language_select_key_german);
		} else if(imeId.equals("Greek") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_greek, R.string.iqqi_setting_language_select_key_greek);
		} else if(imeId.equals("Hebrew") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_hebrew, R.string.iqqi_setting_language_select_key_hebrew);
		} 
		
		else if(imeId.equals("Hindi") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_hindi, R.string.iqqi_setting_language_select_key_hindi);
		} else if(imeId.equals("Hungarian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_hungarian, R.string.iqqi_setting_language_select_key_hungarian);
		} else if(imeId.equals("Icelandic") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_icelandic, R.string.iqqi_setting_language_select_key_incelandic);
		} else if(imeId.equals("Indonesia") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_indonesia, R.string.iqqi_setting_language_select_key_indonesia);
		} else if(imeId.equals("Irish") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_irish, R.string.iqqi_setting_language_select_key_irish);
		} 
		
		else if(imeId.equals("Italian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_italian, R.string.iqqi_setting_language_select_key_italian);
		} else if(imeId.equals("Japan") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_japan, R.string.iqqi_setting_language_select_key_japan);
		} else if(imeId.equals("Kazakh") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_kazakh, R.string.iqqi_setting_language_select_key_kazakh);
		} else if(imeId.equals("Korean") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_korean, R.string.iqqi_setting_language_select_key_korean);
		} else if(imeId.equals("Latvian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_latvian, R.string.iqqi_setting_language_select_key_latvian);
		} 
		
		else if(imeId.equals("Lithuanian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_lithuanian, R.string.iqqi_setting_language_select_key_lithuanian);
		} else if(imeId.equals("Macedonian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_macedonian, R.string.iqqi_setting_language_select_key_macedonian);
		} else if(imeId.equals("Malay") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_malay, R.string.iqqi_setting_language_select_key_malay);
		} else if(imeId.equals("Myanmar") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_myanmar, R.string.iqqi_setting_language_select_key_myanmar);
		} else if(imeId.equals("Norwegian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_norwegian, R.string.iqqi_setting_language_select_key_norwegian);
		} 
		
		else if(imeId.equals("Persian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_persian, R.string.iqqi_setting_language_select_key_persian);
		} else if(imeId.equals("Polish") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_polish, R.string.iqqi_setting_language_select_key_polish);
		} else if(imeId.equals("Romania") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_romania, R.string.iqqi_setting_language_select_key_romania);
		} else if(imeId.equals("Russian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_russian, R.string.iqqi_setting_language_select_key_russian);
		} else if(imeId.equals("Serbian_Cyrillic") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_serbian_cyrillic, R.string.iqqi_setting_language_select_key_serbian_cyrillic);
		}
		
		else if(imeId.equals("Serbian_Latin") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_serbian_latin, R.string.iqqi_setting_language_select_key_serbian);
		} else if(imeId.equals("Slovakian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_slovakian, R.string.iqqi_setting_language_select_key_slovakian);
		} else if(imeId.equals("Slovenian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_slovenian, R.string.iqqi_setting_language_select_key_slovenian);
		} else if(imeId.equals("Spanish") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_spanish, R.string.iqqi_setting_language_select_key_spanish);
		}
		
		else if(imeId.equals("Swedish") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_swedish, R.string.iqqi_setting_language_select_key_swedish);
		} else if(imeId.equals("Tagalog") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_tagalog, R.string.iqqi_setting_language_select_key_tagalog);
		} else if(imeId.equals("Thai") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_thai, R.string.iqqi_setting_language_select_key_thai);
		} else if(imeId.equals("Turkish") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_turkish, R.string.iqqi_setting_language_select_key_turkish);
		} 
		
		else if(imeId.equals("Ukrainian") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_ukrainian, R.string.iqqi_setting_language_select_key_ukrainian);
		} else if(imeId.equals("Urdu") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_urdu, R.string.iqqi_setting_language_select_key_urdu);
		} else if(imeId.equals("Uzbek") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_uzbek, R.string.iqqi_setting_language_select_key_uzbek);
		} else if(imeId.equals("Vietnamese") ) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_vietnamese, R.string.iqqi_setting_language_select_key_vietnamese);
		} 
		
		//handwriting
		else if(imeId.equals("BeldeNixHW") && IQQIConfig.Functions.SUPPORT_HANDWRITING == true && IQQIConfig.Settings.SUPPORT_HANDWRITING_TRIAL == false) {
			addIMEItem(imeId, R.string.iqqi_setting_language_select_handwriting, R.string.iqqi_setting_language_select_key_handwriting);
		}
		
	}
	/**
	 * Rows for IMEs whose dictionary is not on the device. Tapping one starts a download when the
	 * network is usable, and shows a warning toast otherwise.
	 */
	static class UnusedIMEAdapter extends BaseAdapter {
		private String[] mItemIdList = null;
		private String[] mItemList;
		
		private View.OnClickListener mItemClickListener;
		
		private ViewTag mViewTag;
		private int mTextSize = 25;
		private int mTextColor = Color.WHITE;
		
		public UnusedIMEAdapter(String[] list, String[] idList) {
			mItemList = list;
			mItemIdList = idList;
		}
		
		/**
		 * Replaces the arrays only. Callers must call notifyDataSetChanged for the rows to change.
		 */
		public void updateList(String[] updateItems,String[] idList) {
			mItemList = updateItems;
			mItemIdList = idList;
		}
		
		@Override
		public int getCount() {
			return mItemList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.iqqi_listview_item_dictionary_unused, parent, false); // Custom Row layout
				mViewTag = new ViewTag();
				mViewTag.root = (LinearLayout) convertView.findViewById(R.id.iqqi_listview_item_dictionary_unused_root);
				mViewTag.textViewTitle = (TextView) convertView.findViewById(R.id.iqqi_listview_item_dictionary_unused_title);
				mViewTag.textViewIcon = (TextView) convertView.findViewById(R.id.iqqi_listview_item_dictionary_unused_icon);
				convertView.setTag(mViewTag);
			} else {
				mViewTag = (ViewTag) convertView.getTag();
			}
			// Positions at or past the current array length leave the row unchanged.
			if(position < getCount()) {
				mViewTag.textViewTitle.setText(mItemList[position]);
				mViewTag.textViewIcon.setTypeface(IMECommonOperator.getIQQIFont());
				mViewTag.textViewIcon.setText(new String(Character.toChars(Integer.parseInt("125D", 16))));
				mViewTag.textViewTitle.setTag(mItemIdList[position]);
				mViewTag.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				mViewTag.textViewIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize*1.2f);
				mViewTag.textViewTitle.setTextColor(mTextColor);
				
				mViewTag.root.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener reads the IME id from getTag() of the root's child at index
						// 1. The row layout must keep the title view, whose tag holds the id, at
						// that index.
						UnusedIMEAdapter.this.mItemClickListener.onClick(((LinearLayout)v).getChildAt(1));
					}
				});
				
			}
			return convertView;
		}
		
		public void setClickListener(View.OnClickListener listener) {
			this.mItemClickListener = listener;
		}
		
		public void setTextViewTextSize(int size) {
			mTextSize = size;
		}
		public void setTextViewTextColor(int textColor) {
			mTextColor = textColor;
		}
		private class ViewTag {
			LinearLayout root;
			TextView textViewTitle;
			TextView textViewIcon;
		}
	}
	private interface isItemCheckedInterface {
		boolean isChecked(int position);
	}
	private interface onItemClickListener {
		void onClick(int position, boolean isChecked);
	}
	private interface onRemoveListener {
		void onClick(int position);
	}
	/**
	 * Rows of the using list. setItemCheckedInterface must be called before the first getView, and
	 * the click and remove listeners before any tap, since they are called without a null check.
	 */
	static class UsingIMEAdapter extends BaseAdapter {
		private String[] mItemIdList = null;
		private String[] mItemList;
		
		private onItemClickListener mOnItemClickListener;
		private isItemCheckedInterface mIsItemCheckedInterface;
		private onRemoveListener mOnRemoveListener;
		
		private ViewTag mViewTag;
		private int mTextSize = 25;
		private int mTextColor = Color.WHITE;
		/**
		 * "null" here is a plain string that no id should equal, so no row is treated as default
		 * until setDefaultItem is called.
		 */
		private String mDefaultItem = "null";
		
		/**
		 * -1 means no row is highlighted.
		 */
		private int mCurrentIndex = -1;
		
		public UsingIMEAdapter(String[] list, String[] idList) {
			mItemList = list;
			mItemIdList = idList;
		}
		@Override
		public int getCount() {
			return mItemList.length;
		}
		
		public void updateList(String[] updateItems,String[] idList) {
			mItemList = updateItems;
			mItemIdList = idList;
		}

		@Override
		public Object getItem(int position) {
			return position;
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Redraws at once so the highlight follows the key.
		 */
		public void setSelectedIndex(final int index) {
			mCurrentIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.iqqi_listview_item_dictionary, parent, false); // Custom Row layout
				mViewTag = new ViewTag();
				mViewTag.textViewTitle = (TextView) convertView.findViewById(R.id.iqqi_listview_item_dictionary_title);
				mViewTag.checkBox = (CheckBox) convertView.findViewById(R.id.iqqi_listview_item_dictionary_ckeck);
				mViewTag.textViewUninstall = (TextView) convertView.findViewById(R.id.iqqi_listview_item_dictionary_download);
				convertView.setTag(mViewTag);
			} else {
				mViewTag = (ViewTag) convertView.getTag();
			}
			if(position < getCount()) {
				mViewTag.textViewTitle.setText(mItemList[position]);
				mViewTag.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				mViewTag.checkBox.setChecked(mIsItemCheckedInterface.isChecked(position));
				mViewTag.textViewTitle.getLayoutParams().height = (int) (mViewTag.textViewTitle.getTextSize() * 2.5f);
				mViewTag.textViewTitle.setTextColor(mTextColor);
				((RelativeLayout)mViewTag.textViewTitle.getParent()).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the row clears the keyboard selection. A row click does not
						// toggle the checkbox, so it passes the inverted current state, while the
						// checkbox itself passes its already toggled state. The checkbox must stay
						// child 0 of the row's RelativeLayout.
						mCurrentIndex = -1;
						CheckBox cb = (CheckBox) ((RelativeLayout)v).getChildAt(0);
					 	mOnItemClickListener.onClick(position,!cb.isChecked());
						
					 	v.setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_focus);
					 	notifyDataSetChanged();
					}
				});
				mViewTag.checkBox.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnItemClickListener.onClick(position, ((CheckBox)v).isChecked());
					}
				});
				mViewTag.textViewUninstall.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnRemoveListener.onClick(position);
					}
				});
				// The right padding reserves the checkbox width plus 10 dp. For example, a 48 px
				// checkbox at density 2 gives 48 + 20 = 68 px.
				mViewTag.checkBox.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int measuredWidth = mViewTag.checkBox.getMeasuredWidth();
				int padding = (int)IQQIFunction.convertDpToPixel(10.0f, mContext);
				int paddingRight = measuredWidth + padding;
				mViewTag.textViewTitle.setPadding(padding, 0, paddingRight, 0);
				
				mViewTag.textViewTitle.setTag(mItemIdList[position]);
				
				// The default item is greyed, cannot be clicked and always shows checked, whatever
				// its preference says.
				if(mViewTag.textViewTitle.getTag().toString().equals(mDefaultItem)) {
					mViewTag.textViewTitle.setTextColor(Color.rgb(128, 128, 128));
					((RelativeLayout)mViewTag.textViewTitle.getParent()).setOnClickListener(null);
					mViewTag.checkBox.setOnClickListener(null);
					mViewTag.checkBox.setClickable(false);
					mViewTag.checkBox.setEnabled(false);
					mViewTag.checkBox.setChecked(true);
				} else {
					mViewTag.checkBox.setClickable(true);
					mViewTag.checkBox.setEnabled(true);
				}
				
				if(mCurrentIndex == position) {
					((RelativeLayout)mViewTag.textViewTitle.getParent()).setFocusable(false);
					((RelativeLayout)mViewTag.textViewTitle.getParent()).setSelected(true);
					((RelativeLayout)mViewTag.textViewTitle.getParent()).setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_focus);
				} else {
					((RelativeLayout)mViewTag.textViewTitle.getParent()).setFocusable(false);
					((RelativeLayout)mViewTag.textViewTitle.getParent()).setSelected(false);
					((RelativeLayout)mViewTag.textViewTitle.getParent()).setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_item);
				}
				
				// The uninstall icon shows only when download is supported, the row is not the
				// default item and the dictionary check does not return 1.
				if(IQQIConfig.Functions.SUPPORT_DOWNLOAD_DICTIONARY  && 
						!mItemIdList[position].equals(mDefaultItem) && 
						IMEDictionary.isDictionaryExist(mItemIdList[position]) != 1) {
					mViewTag.textViewUninstall.setVisibility(View.VISIBLE);
					mViewTag.textViewUninstall.setTypeface(IMECommonOperator.getIQQIFont());
					mViewTag.textViewUninstall.setText(new String(Character.toChars(Integer.parseInt("125C", 16))));
					mViewTag.textViewUninstall.setBackgroundColor(Color.TRANSPARENT);
					mViewTag.textViewUninstall.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize*1.2f);
				} else {
					mViewTag.textViewUninstall.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		
		public void setItemOnClickListener(onItemClickListener listener) {
			this.mOnItemClickListener = listener;
		}
		public void setItemCheckedInterface(isItemCheckedInterface listener) {
			this.mIsItemCheckedInterface = listener;
		}
		public void setOnRemoveInterface(onRemoveListener listener) {
			this.mOnRemoveListener = listener;
		}
		
		public void setTextViewTextSize(int size) {
			mTextSize = size;
		}
		public void setTextViewTextColor(int textColor) {
			mTextColor = textColor;
		}
		public void setDefaultItem(String item) {
			mDefaultItem = item;
		}
		private class ViewTag {
			TextView textViewTitle;
			CheckBox checkBox;
			TextView textViewUninstall;
		}
	}
}
