package com.dalviria.iqqijni.preference;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Loads every contact display name once, at construction, then feeds them one per handler tick
 * into the word-learning engines. In manual mode, progress shows in the view from getImportView().
 * In auto mode, two popups are drawn over the keyboard. Contacts added later are not seen by an
 * existing instance.
 */
public class ContactNameImport implements ViewSwitcher.ViewFactory {
	private final String TAG = ContactNameImport.class.getSimpleName();
	private Handler mHandler = new Handler();
	private boolean mAutoImport;
	private Context mContext;
	private View mImportView, mBackGroundView;
	private TextView mNameView;
	private TextSwitcher mNameSwitcher;
	private ProgressBar mNameProgressBar;
	private ArrayList<String> mNameList;
	private Cursor mContactsName;
	private PopupWindow mPopupImportView, mPopupBackGroundView;
	private int mPopupViewHeight, mPopupViewWidth;
	private Runnable updateName = new Runnable() {
		// count is reset to 0 only after the last name. If stopImportName interrupts a run, the
		// next run continues from the stored count.
		private int count = 0;
		
		@Override
		public void run() {
			String name = mNameList.get(count);
			// DISPLAY_NAME can be null. Such entries are skipped, but count still advances so the
			// progress bar reaches its max.
			if (name != null) {
				importToDB(name);
				if (!mAutoImport) mNameSwitcher.setText(name);
			}
			
			count++;
			mNameProgressBar.setProgress(count);
			if (mAutoImport) {
				final View mPopupParent = IMEController.getKeyboardView();
				if (mPopupParent != null) {
					// Popup height is a fraction of the keyboard height. For example, a 800 px
					// keyboard in portrait gives 800 * 0.5 = 400 px; width is 80% of the keyboard
					// width.
					mPopupViewHeight = (int) (mPopupParent.getHeight() * getHeightParams());
					mPopupViewWidth = (int) (mPopupParent.getWidth() * 0.8);
				}
				// The candidate height is stored as a string in user settings. Integer.parseInt
				// throws if it is not numeric.
				final int candidateHeight = Integer.parseInt(IQQIConfig.Settings.USER_SETTINGS.get(mContext.getResources().getString(R.string.iqqi_setting_keyboard_candidate_key)));
				if (mPopupBackGroundView.isShowing()) {
					// The background covers the keyboard plus the candidate strip. Popups are
					// shown once through a posted runnable and only resized on later ticks.
					if (mPopupParent != null) mPopupBackGroundView.update(0, 0, mPopupParent.getWidth(), mPopupParent.getHeight() + candidateHeight);
				} else {
					if (mPopupParent != null) {
						mPopupParent.post(new Runnable() {
							public void run() {
								mPopupBackGroundView.setWidth(mPopupParent.getWidth());
								mPopupBackGroundView.setHeight(mPopupParent.getHeight() + candidateHeight);
								mPopupBackGroundView.showAtLocation(mPopupParent, Gravity.NO_GRAVITY, 0, 0);
							}
						});
					}
				}
				if (mPopupImportView.isShowing()) {
					mPopupImportView.update(0, 0, mPopupViewWidth, mPopupViewHeight);
				} else {
					if (mPopupParent != null) {
						mPopupParent.post(new Runnable() {
							public void run() {
								mPopupImportView.setWidth(mPopupViewWidth);
								mPopupImportView.setHeight(mPopupViewHeight);
								mPopupImportView.showAtLocation(mPopupParent, Gravity.CENTER, 0, 0);
							}
						});
					}
				}
			}
			
			// Names are imported 50 ms apart. For example, 200 names take about 10 s, and the
			// result appears 500 ms after the last one.
			if (count < mNameList.size()) mHandler.postDelayed(updateName, 50);
			else {
				count = 0;
				mHandler.postDelayed(showResult, 500);
			}
		}
		
		private double getHeightParams() {
			DisplayMetrics outMetrics = new DisplayMetrics();
			outMetrics = mContext.getResources().getDisplayMetrics();
			int height = outMetrics.heightPixels;
			int width = outMetrics.widthPixels;
			// Portrait uses half the keyboard height; landscape or square uses 0.7.
			return height > width ? 0.5 : 0.7;
		}
		
		private void importToDB(String name) {
			// Splits the name into Latin-1 characters (en) and other BMP characters (ch), dropping
			// spaces. A space is inserted when a run is interrupted. For example, "Tom 王小明 Lee"
			// gives en "Tom Lee" and ch "王小明".
			int i = 0, chIndex = -1, enIndex = -1;
			int CP;
			StringBuffer ch = new StringBuffer();
			StringBuffer en = new StringBuffer();
			while (i < name.length()) {
				CP = name.codePointAt(i);
				if (CP != (int) ' ') {
					if (CP <= 255) {
						if (enIndex >= 0 && (enIndex + 1) != i) en.append(' ');
						en.append((char) CP);
						enIndex = i;
					} else if (CP <= 65535) {
						if (chIndex >= 0 && (chIndex + 1) != i) ch.append(' ');
						ch.append((char) CP);
						chIndex = i;
					}
				}
				i += Character.charCount(CP);
			}
			
			// When SearchTyping is running, only the Latin part goes to it. Otherwise both parts
			// are learned by the SC engine.
			if (IMEController.isIMEAlive("SearchTyping")) {
				learnEnName_Dejavu(en);
			} else {
				learnChName(ch);
				learnEnName(en);
			}
		}
		
		private void learnChName(StringBuffer chName) {
			if (chName.length() > 0) {
				String[] nameArray = chName.toString().split(" ");
				if (nameArray.length > 0) {
					for (String name : nameArray) {
						// Only words of 2–10 characters are learned. hasFound is the number of the
						// 50 spelling slots that were filled, and each filled spelling is learned
						// for the word.
						if (name.length() >= 2 && name.length() <= 10) {
							String spellings[] = new String[50];
							int hasFound = iqqijni.IQ_GetSpellingData_SC(2, name, spellings.length, spellings, 0, false);
							if (hasFound > 0) {
								for (String spelling : spellings) {
									if (hasFound-- > 0) {
										iqqijni.IQ_LearnWord_SC(2, spelling, name);
									} else break;
								}
							}
						}
					}
				}
			}
		}
		
		private void learnEnName(StringBuffer enName) {
			if (enName.length() > 0) {
				String[] nameArray = enName.toString().split(" ");
				if (nameArray.length > 0) {
					for (String name : nameArray) {
						// Everything from the first '@' on is dropped, so "bob@mail" becomes "bob"
						// before the 3–15 length check.
						if (name.contains("@")) {
							String[] split = name.split("@");
							if (split.length > 0) name = split[0];
						}
						if (name.length() >= 3 && name.length() <= 15) {
							iqqijni.IQ_LearnWord_SC(0, name, name);
						}
					}
				}
			}
		}
		
		private void learnEnName_Dejavu(StringBuffer enName) {
			if (enName.length() > 0) {
				// The whole string is imported first. Then, only for multi-word names, each word
				// of 5 or more characters is imported separately.
				importTextBuffer(enName.toString());
				
				String[] nameArray = enName.toString().split(" ");
				if (nameArray.length > 1) {
					for (String name : nameArray) {
						if (name.length() >= 5) {
							importTextBuffer(name);
						}
					}
				}
			}
		}
		
		private boolean importTextBuffer(String textBuffer) {
			boolean value = false;
			try {
				Class<?> mSearchTyping;
				// The call is made by reflection, so SearchTyping need not be present. Any lookup
				// or invocation failure is logged and yields false.
				mSearchTyping = Class.forName("iqt.iqqi.inputmethod.SearchTyping.SearchTyping");
				Method importTextBuffer = mSearchTyping.getMethod("importTextBuffer", String.class);
				value = (Boolean) importTextBuffer.invoke(null, textBuffer);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return value;
		}
	};
	private Runnable showResult = new Runnable() {
		
		@Override
		public void run() {
			if (!mAutoImport) {
				String result = mContext.getResources().getString(R.string.iqqi_setting_contact_import_finish);
				// The count shown is the full list size, including entries whose name was null.
				result = String.format(result, mNameList.size());
				mNameSwitcher.setText(result);
			} else {
				String done = mContext.getResources().getString(R.string.iqqi_general_done);
				mNameSwitcher.setText(done);
			}
			
			mNameView.setVisibility(View.GONE);
			// The dialog closes 2 s after the result text appears.
			mHandler.postDelayed(closeDialog, 2000);
		}
	};
	private Runnable closeDialog = new Runnable() {
		
		@Override
		public void run() {
			// The listener fires in both modes. The popups exist and are dismissed only in auto
			// mode.
			if (mFinishListener != null) mFinishListener.onClick();
			if (mAutoImport) {
				mAutoImport = false;
				if (mPopupImportView.isShowing()) mPopupImportView.dismiss();
				if (mPopupBackGroundView.isShowing()) mPopupBackGroundView.dismiss();
			}
		}
	};
	private OnFinishListener mFinishListener;
	
	public ContactNameImport(Context context) {
		mContext = context;
		mImportView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_dalviria_iqqijni_dialog_contact_import, null);
		mBackGroundView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_dalviria_iqqijni_dialog_contact_background, null);
		mNameView = (TextView) mImportView.findViewById(R.id.iqqi_textview_contact_name);
		mNameSwitcher = (TextSwitcher) mImportView.findViewById(R.id.iqqi_textSwitcher_contact_showName);
		mNameSwitcher.setFactory(this);
		mNameProgressBar = (ProgressBar) mImportView.findViewById(R.id.iqqi_progressbar_import_name);
		Animation in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		mNameSwitcher.setInAnimation(in);
		mNameSwitcher.setOutAnimation(out);
		// The query runs synchronously on the constructing thread and reads all rows before
		// returning.
		mContactsName = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		mNameList = new ArrayList<String>();
		while (mContactsName.moveToNext()) {
			mNameList.add(mContactsName.getString(mContactsName.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
		}
		mContactsName.close();
	}
	
	public void importName() {
		mAutoImport = false;
		int nameCount = mNameList.size();
		if (nameCount > 0) {
			mNameProgressBar.setMax(nameCount);
			mNameProgressBar.setProgress(0);
			mHandler.post(updateName);
		} else {
			mHandler.postDelayed(closeDialog, 500);
			IMEController.showToast(mContext, "No Contact Names", Toast.LENGTH_LONG);
		}
	}
	
	public void importName_Auto() {
		mAutoImport = true;
		// Each auto run builds new popups around the same inflated views.
		mPopupImportView = new PopupWindow(mContext);
		mPopupImportView.setContentView(mImportView);
		mPopupImportView.setClippingEnabled(false);
		mPopupImportView.setBackgroundDrawable(null);
		mPopupBackGroundView = new PopupWindow(mContext);
		mPopupBackGroundView.setContentView(mBackGroundView);
		mPopupBackGroundView.setBackgroundDrawable(null);
		mPopupBackGroundView.setClippingEnabled(false);
		mNameView.setText("");
		String wait = mContext.getResources().getString(R.string.iqqi_setting_contact_import_waiting);
		mNameSwitcher.setText(wait);
		
		int nameCount = mNameList.size();
		if (nameCount > 0) {
			mNameProgressBar.setMax(nameCount);
			mNameProgressBar.setProgress(0);
			mHandler.post(updateName);
		} else {
			mHandler.postDelayed(closeDialog, 500);
		}
	}
	
	/**
	 * Only the per-name loop is cancelled. A showResult or closeDialog already posted still runs.
	 */
	public void stopImportName() {
		mHandler.removeCallbacks(updateName);
	}
	
	public View getImportView() {
		return mImportView;
	}

	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setGravity(Gravity.LEFT);
		t.setTextSize(15);
		t.setTextColor(Color.WHITE);
		return t;
	}
	
	public interface OnFinishListener {
		public void onClick();
	}
	
	public void setFinishListener(OnFinishListener listener) {
		mFinishListener = listener;
	}

}
