package com.dalviria.iqqijni.f.IMEView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.IMEFeatureSwitcher;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.IMEView.FunctionButtonData.FunctionItemInfo;
import com.dalviria.iqqijni.f.feature.AdvanceFeature;
import com.dalviria.iqqijni.f.feature.DragListViewController;
import com.dalviria.iqqijni.f.feature.SkinDialog;
import com.dalviria.iqqijni.f.globalconfig.DevelopConfig;
import com.dalviria.iqqijni.f.preference.AdvancedActivation;
import com.dalviria.iqqijni.f.preference.PurchaseItem;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Config.RemoteInputConfing;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import preference.widget.LicenseRegistry.RegField;


public class FunctionButtonController {
	/**
	 * Shared by every instance and by the static helpers. init() and refreshFuctionButtonColor()
	 * overwrite it from the settings, so the initial white only applies before the first instance
	 * is built.
	 */
	private static int mTextIconColor = 0xffffffff;
	private String TAG = getClass().getSimpleName();
	private FunctionButtonData mFunctionButtonData;
	private ArrayList<TextView> mFunctionButtons = new ArrayList<TextView>();

	private HashMap<Integer, TextView> mHashMap = new HashMap<Integer, TextView>();

	private LayoutParams mLPTextIcon;

	private float mImageSizePara = 0.7f;
	private Context mContext;
	private static KeyCodeMapping mEssayAnim;

	public static LinearLayout mYahooAdView;
	public static WindowManager mYahooAdWindowManager;
	private Handler mYahooAdHandler = new Handler();

	// Removes the Yahoo ad view once the Yahoo search activity is no longer in front, otherwise checks again later.
	private Runnable mYahooAdRunnable = new Runnable() {
		@Override
		public void run() {
			if (!IQQIFunction.getCurrentActivityName(mContext).equals("com.yahoo.mobile.client.share.search.ui.activity.SearchActivity")) {
				if (mYahooAdWindowManager != null && mYahooAdView != null && mYahooAdView.isShown()) {
					mYahooAdWindowManager.removeView(mYahooAdView);
				}
				mYahooAdHandler.removeCallbacks(mYahooAdRunnable);
			} else {
				mYahooAdHandler.postDelayed(mYahooAdRunnable, 500);
			}
		}
	};

	public FunctionButtonController(Context context) {
		super();
		mContext = context;
		init();
	}

	/**
	 * Builds one TextView per enabled feature flag and joins each to its stored FunctionItemInfo.
	 * The list is then sorted by that info's order, so the order of the add calls below does not
	 * decide the final button order.
	 */
	private void init() {
		iqlog.i(TAG, "init");
		ArrayList<TextView> functionButtons = new ArrayList<TextView>();

		// Must be set before any creatTextIcon call, because every icon shares this LayoutParams.
		// Width is 70% of the candidate height. For example, a height of 100 px gives 70 x 100.
		mLPTextIcon = new LayoutParams((int) (CommonConfig.CANDIDATE_HEIGHT * mImageSizePara), CommonConfig.CANDIDATE_HEIGHT);
		// Read before creating icons, because setTextIconParams reads the static color.
		mTextIconColor = SettingProvider.getInstance(mContext).getNormalTextColor();

		if (IQQIConfig.Functions.SUPPORT_CANDIDATE_LANGUAGE_BAR) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_ime_switch));
		}

		if (IQQIConfig.Functions.SUPPORT_YAHOO_SEARCH) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_yahoo));
		}

		if (IQQIConfig.Functions.SUPPORT_SWITCH_TO_HANDWRITING) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_handwriting));
		}

		if (IQQIConfig.Functions.SUPPORT_GOOGLE_VOICE_RECOGNITION) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_mic));
		}

		if (IQQIConfig.Functions.SUPPORT_HACKATHON) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_hackathon));
		}

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_TEXT_TOOLBOX) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_clipboard));
		}

		if (IQQIConfig.Functions.SUPPORT_SYMBOL_TAB_SHORTCUT) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_symbol));
		}

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_EDIT_ESSAY) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_phrase));
		}

		if (IQQIConfig.Functions.SUPPORT_SKIN_CHANGE) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_skin));
		}

		if (IQQIConfig.Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_trad));
		}

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_zoom));
		}

		if (IQQIConfig.Functions.SUPPORT_CHANGE_KEYBOARD_MODEL) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_separate));
		}

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_simple_zoom));
		}

		if (IQQIConfig.Functions.SUPPORT_IME_SETTINGS_SHORTCUT) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_setting));
		}

		if (IQQIConfig.Functions.SUPPORT_SWITCH_TARGET_IME) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_ime_toggle));
		}

		if (IQQIConfig.Functions.SUPPORT_HELP) {
			functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_help));
		}

		if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
			// The view is always created, but it is only listed when remote input is enabled and
			// this instance is not in server mode.
			TextView imgRemoteInput = creatTextIcon(R.string.iqqi_candidate_id_remote_input);
			if (RemoteInputConfing.RemoteInputEnable && !RemoteInputConfing.isServerMode()) {
				functionButtons.add(imgRemoteInput);
			}
		}

		mFunctionButtonData = new FunctionButtonData(mContext);
		mFunctionButtonData.initialButtonInfo(functionButtons);

		// Keeps the list from holding buttons from an earlier build if init ever runs again.
		mFunctionButtons.clear();
		for (TextView textView : functionButtons) {
			// Stored info is keyed by the string value of the button's resource id. That same id
			// string was placed in the tag by creatTextIcon.
			FunctionItemInfo obj = mFunctionButtonData.getButtonInfo(mContext.getString(textView.getId()));
			// When no stored info exists for this id, a record is inserted with check true and
			// then read back. This keeps obj from being null below.
			if (obj == null) {

				if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Debug", "FunctionItemInfo", mContext.getString(textView.getId()) + " is null");
				}

				mFunctionButtonData.insertButtonInfo(functionButtons, mContext.getString(textView.getId()), true);

				obj = mFunctionButtonData.getButtonInfo(mContext.getString(textView.getId()));
			}

			textView.setVisibility(obj.check ? View.VISIBLE : View.GONE);
			// Replaces the id-string tag from creatTextIcon. From here on, code that casts the tag
			// to FunctionItemInfo depends on init having run.
			textView.setTag(obj);
			mFunctionButtons.add(textView);
			mHashMap.put(textView.getId(), textView);


		}

		// Sorts in ascending order of the stored order field. Buttons with equal order keep their
		// relative list order, because the sort is stable.
		Collections.sort(mFunctionButtons, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				FunctionItemInfo obj1 = (FunctionItemInfo) ((TextView) lhs).getTag();
				FunctionItemInfo obj2 = (FunctionItemInfo) ((TextView) rhs).getTag();
				return obj1.order - obj2.order;
			}
		});
	}

	/**
	 * The id is a string resource id. It becomes the view id that the click switch tests, and it
	 * selects the glyph from KeyCodeMapping.
	 */
	private TextView creatTextIcon(int id) {
		TextView textView = new TextView(mContext);
		textView.setLayoutParams(mLPTextIcon);
		textView.setTag(mContext.getString(id));
		setTextIconParams(textView, id, CommonConfig.CANDIDATE_HEIGHT * 0.5f);
		textView.setOnClickListener(mOnClickListener);
		return textView;
	}

	/**
	 * Skips the call when textIcon is null. The text is a glyph in the IQQI font, so the typeface
	 * must be set for the icon to draw.
	 */
	public static void setTextIconParams(TextView textIcon, int id, float textsize) {
		if (textIcon != null) {
			textIcon.setId(id);
			textIcon.setTypeface(IMECommonOperator.getIQQIFont());
			textIcon.setText(KeyCodeMapping.getCandidateIcon(id, 0));
			textIcon.setTextColor(mTextIconColor);
			textIcon.setGravity(Gravity.CENTER);
			textIcon.setClickable(true);
			// The size is in raw pixels. Callers pass half the candidate height, so a 100 px bar
			// gives a 50 px glyph.
			textIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			if (IQQIConfig.Functions.SUPPORT_HACKATHON) {
				textIcon.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background_hackathon);
			} else {
				textIcon.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);
			}
		}
	}

	public TextView getButton(int id) {
		// Returns null for an id whose feature flag was off during init. Callers that dereference
		// the result assume the button exists.
		return (mHashMap.containsKey(id)) ? mHashMap.get(id) : null;
	}

	public ArrayList<TextView> getFunctionButtons() {
		return mFunctionButtons;
	}

	/**
	 * The hackathon icon is skipped because showHackathonButton gives it its own state colors.
	 */
	public void refreshFuctionButtonColor() {
		mTextIconColor = SettingProvider.getInstance(mContext).getNormalTextColor();
		for (int i = 0; i < mFunctionButtons.size(); i++) {
			if (mFunctionButtons.get(i).getId() != R.string.iqqi_candidate_id_hackathon) {
				mFunctionButtons.get(i).setTextColor(mTextIconColor);
			}
		}
	}

	public interface onFunctionButtonClickListener {
		public void onClick(View v, boolean isCandidate);
	}

	public onFunctionButtonClickListener getFunctionOnClickListener() {
		return mFunctionButtonClickListener;
	}

	/**
	 * Shared handler for candidate-bar clicks and, through getFunctionOnClickListener, for other
	 * callers. isCandidate only picks the analytics page label. Any open app channel is closed
	 * first.
	 */
	private onFunctionButtonClickListener mFunctionButtonClickListener = new onFunctionButtonClickListener() {
		@Override
		public void onClick(final View v, boolean isCandidate) {
			if (((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).isAppChannelShow()) {
				((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).closeAppChannelLayout();
			}
			SettingProvider setting = SettingProvider.getInstance(mContext);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
			String eventPage = "";
			String eventCategory = "";

			if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
				eventPage = isCandidate ? "候選字區" : "收納盒";
				eventCategory = setting.getCandidateIconName(v.getId());
				// An empty icon name means there is no analytics category, so no event is sent.
				if (!eventCategory.equals("")) {
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), eventPage, eventCategory);
				}
			}

			switch (v.getId()) {
			case R.string.iqqi_candidate_id_mic:

				// Without RECORD_AUDIO the user is sent to the permission screen and no voice
				// input starts.
				if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
					IMEController.setFeatureBack(true);
					String appName = IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
					// For these packages the Google voice entry point is opened directly, and the
					// built-in voice keyboard is not used.
					if (appName.equals("com.android.vending") || appName.equals("com.google.android.apps.maps") || appName.equals("com.google.android.googlequicksearchbox")) {
						IMEController.openGoogleVoice();
						break;
					}

					// A true result means the voice keyboard was already showing and has been
					// closed. Only a false result goes on to open it. Recognition also needs a
					// usable network.
					if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_VOICE)) {
						if (Network.isNetworkCanUsed(mContext)) {
							IMEFeatureSwitcher.toggleVoiceRecognize();
						} else {
							IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_warn), Toast.LENGTH_SHORT);
						}
					}
				} else {
					IMEController.intentToPermissionGrant(mContext);
				}
				break;

			case R.string.iqqi_candidate_id_ime_toggle:
				// switch2ImeButton stores the target for the current IME in the tag. After the
				// switch it stores the next target, so each click alternates.
				TextView imeToggle = (TextView) v;
				switch2ImeButton(imeToggle);
				if (imeToggle.getTag() != null) {
					IMEController.switchTargetIme(imeToggle.getTag().toString());
				}

				switch2ImeButton(imeToggle);
				break;
			case R.string.iqqi_candidate_id_yahoo:
				// Does nothing while the search activity is already in front, so a second instance
				// is not started.
				if (IQQIFunction.getCurrentActivityName(mContext).equals("com.yahoo.mobile.client.share.search.ui.activity.SearchActivity")) {
					break;
				}
				Constructor<?> mbuild;
				// The Yahoo search SDK is reached only through reflection. Any failure, such as
				// the classes being absent, is logged and the click is ignored.
				try {
					
					JavaReflect.invokeStaticMethod("com.yahoo.mobile.client.share.search.settings.SearchSDKSettings", "setSearchSuggestEnabled", new Class<?>[] { boolean.class },
							new Object[] { true });
					mbuild = JavaReflect.getConstructor("com.yahoo.mobile.client.share.search.ui.activity.SearchActivity$IntentBuilder", new Class<?>[] {});
					Object searchIntent = mbuild.newInstance();
					JavaReflect.invokeMethod(searchIntent, "setCustomTheme", new Class<?>[] { int.class }, new Object[] { R.style.CustomBlurTheme });
					JavaReflect.invokeMethod(searchIntent, "setCustomHeader", new Class<?>[] { int.class }, new Object[] { R.layout.iqqi_yahoo_search_header });
					JavaReflect.invokeMethod(searchIntent, "setCustomFooter", new Class<?>[] { int.class }, new Object[] { R.layout.iqqi_yahoo_search_footer });
					JavaReflect.invokeMethod(searchIntent, "showTransparentBackground", new Class<?>[] { boolean.class }, new Object[] { true });

					JavaReflect.invokeMethod(searchIntent, "addWebVertical", new Class<?>[] {}, new Object[] {});
					JavaReflect.invokeMethod(searchIntent, "addImageVertical", new Class<?>[] {}, new Object[] {});
					JavaReflect.invokeMethod(searchIntent, "addVideoVertical", new Class<?>[] {}, new Object[] {});
					JavaReflect.invokeMethod(searchIntent, "setInitialVerticalIndex", new Class<?>[] { int.class }, new Object[] { 0 });
					Intent i = (Intent) JavaReflect.invokeMethod(searchIntent, "buildIntent", new Class<?>[] { Context.class }, new Object[] { mContext });

					// Required because the activity is started from the input method service's
					// context, not from an activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.string.iqqi_candidate_id_clipboard:
				IMEController.setFeatureBack(true);
				// Same toggle pattern as the other keyboard features. The keyboard type is
				// recorded before the toolbox is shown.
				if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_TEXTBOX)) {
					BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_TEXTBOX);
					IMEFeatureSwitcher.toggleTextToolbox();
				}
				break;

			case R.string.iqqi_candidate_id_symbol:
				if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_SYMBOL)) {
					BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_SYMBOL);
					IMEFeatureSwitcher.toggleSymbols();
				}
				break;

			case R.string.iqqi_candidate_id_phrase:
				IMEController.setFeatureBack(true);
				// When the essay panel is open in store mode, this click only toggles it. The
				// keyboard switch below is skipped.
				if (IMEFeatureSwitcher.getEssayController() != null) {
					if (IMEFeatureSwitcher.getEssayController().isShow() && IMEController.isStoreEssayMode()) {
						IMEFeatureSwitcher.toggleEditEssay();
						break;
					}
				}
				if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_ESSAY)) {
					BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_ESSAY);
					IMEFeatureSwitcher.toggleEditEssay();
				}

				break;

			case R.string.iqqi_candidate_id_skin:
				if (!SkinDialog.isShow()) {
					// Clearing this preference stops the first-use shake and highlight in
					// showSkinAnim.
					IQQIFunction.commitPreferences(mContext, "SKIN_RECORD_FIRST_PREFERENCE", false);
					new SkinDialog(mContext, 0);
				}
				break;

			case R.string.iqqi_candidate_id_handwriting:

				// While the handwriting IME is active, the button leaves handwriting. On a
				// non-normal keyboard it only refreshes the keyboard. Otherwise it returns to
				// English or cycles from handwriting, depending on the keyboard IME id.
				if (IMEController.getCurrentIMEID().equals("BeldeNixHW"))
				{
					if (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_NOMAL)
					{
						IMEServiceInfo.updateKeyboard();
						break;
					}
					if (IMECommonOperator.getKeyboardIMEID().equals("En"))
					{
						IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
					}
					else
					{
						IMEServiceInfo.getService().switchInputMethod("IQ://circularswitch/FromHWSwitch");
					}
					break;
				}
				final AdvanceFeature advance = new AdvanceFeature(mContext);
				// With handwriting neither registered nor built in, a dialog offers trial or
				// purchase. Which one it offers depends on whether a handwriting expiry record
				// already exists.
				if (!RegisterItems.ENABLE_HANDWRITING && !IQQIConfig.Functions.SUPPORT_HANDWRITING) {
					DialogController.ConfirmParam param = new DialogController.ConfirmParam();
					param.title = mContext.getString(R.string.iqqi_feature_handwrite_popup_free_trial);
					param.positiveClick = new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if (!advance.hasRegistryRecord(RegField.ExpDateHandWriting)) {
								intent.setClass(mContext, AdvancedActivation.class);
							} else {
								intent.setClass(mContext, PurchaseItem.class);

							}
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					};
					if (!advance.hasRegistryRecord(RegField.ExpDateHandWriting)) {
						param.positiveText = mContext.getString(R.string.iqqi_general_trial);
					} else {
						param.positiveText = mContext.getString(R.string.iqqi_general_purchase);
					}
					DialogController.showConfirmDialog(mContext, param);
					break;
				}
				// The first trial defaults to true, so the data download is offered until a
				// download completes.
				boolean isFirst = settings.getBoolean(mContext.getString(R.string.iqqi_setting_handwriting_key_first_trial), true);
				final String path = mContext.getFilesDir().getParent() + "/databases/";
				// The phrase data counts as present only when getFileSize(..., 2) reports at least
				// 4000. The same threshold is checked again after the download.
				if (!IQQIConfig.Functions.SUPPORT_HANDWRITING && (isFirst || FileHelper.getFileSize(path + "phrases.db", 2) < 4000)) {
					iqlog.i(TAG, "phrases.mp4 file size:" + FileHelper.getFileSize(path + "phrases.db", 2));
					DialogController.ConfirmParam param = new DialogController.ConfirmParam();
					param.title = mContext.getString(R.string.iqqi_feature_handwrite_popup_download_data);
					param.positiveClick = new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Network.isNetworkCanUsed(mContext)) {
								Network.downloadFile(mContext, Network.getIQQIDomain() + "sw/" + "phrases.mp4", path, "phrases.db", new Network.AsyncDownloadFile() {
									@Override
									public void DownloadFinishListener() {
										// The flag is cleared as soon as the download finishes,
										// even when the size check below fails. A failed download
										// is therefore detected by size alone.
										IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_handwriting_key_first_trial), false);

										if (FileHelper.isFileExist(path + "phrases.db") && FileHelper.getFileSize(path + "phrases.db", 2) >= 4000) {
											// Only non-perpetual licenses see the start-trial
											// confirmation. Perpetual ones switch to handwriting
											// directly.
											if (!advance.isPerpetuity()) {
												DialogController.ConfirmParam param = new DialogController.ConfirmParam();
												param.title = mContext.getString(R.string.iqqi_feature_handwrite_popup_start_trial);
												param.positiveClick = new OnClickListener() {
													@Override
													public void onClick(View v) {
														IMECommonOperator.closeResourceDialog();
														IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
													}
												};
												param.isShowNegative = false;
												DialogController.showConfirmDialog(mContext, param);
											} else {
												IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
											}
										} else {
											IMEController.showToast(mContext, "下載失敗 請重新下載", Toast.LENGTH_LONG);
										}
									}
								}, true);
							} else {
								IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_warn), Toast.LENGTH_LONG);
							}
							// Runs right after the download starts, not after it finishes. The
							// confirm dialog closes either way.
							IMECommonOperator.closeResourceDialog();
						}
					};
					DialogController.showConfirmDialog(mContext, param);
				} else {
					IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_handwriting), true);
					IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
				}
				break;

			case R.string.iqqi_candidate_id_trad:
				String message;
				// The dialog text describes the direction the click will switch to, which is the
				// opposite of the current setting.
				if (!IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT) {
					message = mContext.getResources().getString(R.string.iqqi_feature_trans_TCtoSC);
				} else {
					message = mContext.getResources().getString(R.string.iqqi_feature_trans_SCtoTC);
				}
				DialogController.ConfirmParam param = new DialogController.ConfirmParam();
				param.title = message;
				param.positiveClick = new OnClickListener() {
					@Override
					public void onClick(View view) {
						String ct2cs = mContext.getString(R.string.iqqi_setting_ct2cs_key);
						Editor editor = settings.edit();
						// Stores the inverse of the current flag. updateSettings is then called so
						// the change takes effect before the icon is redrawn.
						editor.putBoolean(ct2cs, !IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT);
						editor.commit();

						IMEController.updateSettings(setting.getHashMap());
						switchTradSimpButton((TextView) v);

						IMECommonOperator.closeResourceDialog();

						// The housing list holds its own view of this button, so it is updated
						// too.
						if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
							DragListViewController.getDragListViewController(mContext).updataButton(R.string.iqqi_candidate_id_trad, getButton(R.string.iqqi_candidate_id_trad));
						}
					}
				};
				DialogController.showConfirmDialog(mContext, param);
				break;

			case R.string.iqqi_candidate_id_zoom:
				DialogController.showKeyboardZoom(new CustomKeyboardHeight(mContext, setting.getHashMap(), true).getKeyHeight());
				break;

			case R.string.iqqi_candidate_id_separate:
				IMEController.setSeparate(!IQQIConfig.Settings.KEYBOARD_SEPARATED);
				IMEController.resetKeyboard();
				break;
			case R.string.iqqi_candidate_id_simple_zoom:
				SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
				Editor editorZoom = pre.edit();
				// Cycles the stored state 0, 1, 2, 0. For example, a stored 2 becomes (2 + 1) % 3
				// = 0, which restores the full XLARGE heights. State 1 lowers both heights by 5
				// and state 2 lowers them by 10. A missing value acts as 0, so the first click
				// moves to 1.
				int state = (pre.getInt(mContext.getString(R.string.iqqi_preference_input_simple_zoom), 0) + 1) % 3;
				switch (state) {
				case 0:
					editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_portrait), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT);
					editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_landscape), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_LANDSCAPE);
					break;
				case 1:
					editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_portrait), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT - 5);
					editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_landscape), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_LANDSCAPE - 5);
					break;
				case 2:
					editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_portrait), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT - 10);
					editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_landscape), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_LANDSCAPE - 10);
					break;
				default:
					break;
				}
				// The new state is written in the same commit as the heights, so the next click
				// continues the cycle.
				editorZoom.putInt(mContext.getString(R.string.iqqi_preference_input_simple_zoom), state);
				editorZoom.commit();
				IMEServiceInfo.updateKeyboard();
				break;
			case R.string.iqqi_candidate_id_setting:
				// Clears the pending-update flag so setSettingIconState stops flashing the
				// settings icon.
				if (setting.getSettingUpdateValue(mContext.getString(R.string.iqqi_candidate_id_setting))) {
					IQQIFunction.commitPreferences(mContext, setting.getSettingUpdatePreference().get(mContext.getString(R.string.iqqi_candidate_id_setting)), false);
				}
				if (!IMEServiceInfo.getService().isInputViewShown()) {
					IMEServiceInfo.getService().setCandidatesViewShown(false);
				}
				DialogController.showSettingsActivity();
				break;

			case R.string.iqqi_candidate_id_ime_switch:
				// Language tabs open only from the normal keyboard.
				if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
					((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).showLanguageTabs();
				}
				break;

			case R.string.iqqi_candidate_id_help:
				DialogController.showDejavuHelpMsg();
				break;

			case R.string.iqqi_candidate_id_remote_input:
				if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
					DevelopConfig.imeFramework_Feature[0].init(mContext);
					DevelopConfig.imeFramework_Feature[0].execute();
				}
				break;

			case R.string.iqqi_candidate_id_hackathon:
				String activity = IQQIFunction.getCurrentActivityName(mContext);
				// Ignored when this app's own activity is in front, except for its guide activity.
				if (!activity.equals(mContext.getPackageName() + ".GuideActivity") && activity.contains(mContext.getPackageName())) {
					break;
				}
				if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_HACKATHON)) {
					BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_HACKATHON);
					IMEFeatureSwitcher.toggleAssistant();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clicks are dropped while the keyboard listener is disabled. Clicks that get through are
	 * reported as candidate-bar clicks.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (CommonConfig.KEYBOARD_LISTENER_ENABLE) {
				mFunctionButtonClickListener.onClick(v, true);
				iqlog.i(TAG, "mOnClickListener v.getId():" + mContext.getString(v.getId()));
			}
		}
	};

	/**
	 * Only the Panasonic Air customization with an HK or TW locale sets a target. Any other case
	 * stores a null tag, and the ime_toggle click then switches nothing.
	 */
	private void switch2ImeButton(TextView textView) {
		String target = null;
		if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
			String currentIme = IMEController.getCurrentIMEID();
			String country = mContext.getResources().getConfiguration().locale.getCountry();
			// HK alternates ChangJie and PinYin. TW alternates ZhuYin and ChangJie. The glyph
			// index shown is the target's icon.
			if (country.equals("HK")) {
				if (currentIme.equals("ChangJie")) {
					textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_ime_toggle, 1));
					target = "PinYin";
				} else if (currentIme.equals("PinYin")) {
					textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_ime_toggle, 2));
					target = "ChangJie";
				}
			} else if (country.equals("TW")) {
				if (currentIme.equals("ZhuYin")) {
					textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_ime_toggle, 2));
					target = "ChangJie";
				} else if (currentIme.equals("ChangJie")) {
					textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_ime_toggle, 0));
					target = "ZhuYin";
				}
			}
		}
		textView.setTag(target);
	}

	private void switchTradSimpButton(TextView textView) {
		if (IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT) {
			textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_trad, 1));
		} else {
			textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_trad, 0));
		}
		// Re-registers the view under its id, so getButton returns this same instance.
		mHashMap.put(textView.getId(), textView);
	}

	public void updateInfo(ArrayList<FunctionItemInfo> info) {
		if (mFunctionButtonData != null) {
			mFunctionButtonData.updataAllButtonInfo(info);
		}
	}

	public void updateInfo(FunctionItemInfo info) {
		if (mFunctionButtonData != null) {
			mFunctionButtonData.updataButtonInfo(info);
		}
	}

	/**
	 * Requires init to have built mFunctionButtonData. The result is null for an unknown key.
	 */
	public FunctionButtonData.FunctionItemInfo getButtonInfo(String key) {
		return mFunctionButtonData.getButtonInfo(key);
	}

	/**
	 * Returns true when the requested keyboard is already showing. In that case it is closed by
	 * refreshing the keyboard, and the caller must not reopen it. Otherwise it ends the current
	 * input view and returns false, so the caller opens the feature.
	 */
	private boolean switchToNomalKeyboard(int currentKeyboard) {
		if (BaseKeyboardSwitcher.getKeyboardType() == currentKeyboard) {
			IMEServiceInfo.updateKeyboard();
			return true;
		} else {
			IMEController.onFinishInputView(true);
			return false;
		}
	}

	/**
	 * Until the skin button has been clicked once, the preference defaults to true. The icon is
	 * then tinted and shaken. Afterwards it uses the normal text color.
	 */
	public static void showSkinAnim(final Context context, final TextView skin) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		if (skin != null) {
			boolean record = pref.getBoolean("SKIN_RECORD_FIRST_PREFERENCE", true);
			if (record) {
				Handler mHandler = new Handler();
				// Posted so the shake starts after the current layout pass, not during it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						YoYo.with(Techniques.Shake).duration(600).playOn(skin);
					}
				});
				skin.setTextColor(Color.rgb(220, 200, 50));
			} else {
				skin.setTextColor(SettingProvider.getInstance(context).getNormalTextColor());
			}
		}
	}

	public static void showHackathonButton(Context context, final TextView hackathonIcon, boolean isHousing) {
		// In housing-enabled builds, a bar icon whose stored check is off stays hidden. Icons
		// shown inside the housing ignore check. The tag must already be a FunctionItemInfo.
		if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && isHousing == false && hackathonIcon != null && ((FunctionItemInfo) hackathonIcon.getTag()).check == false) {
			hackathonIcon.setVisibility(View.GONE);
			return;
		} else {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			final String the_first = pref.getString(context.getString(R.string.iqqi_assistant_key_the_first), "0");
			if (hackathonIcon != null) {
				// "0" marks that the assistant has not been used yet, which shows the highlight
				// color and a shake.
				if (the_first.equals("0")) {
					hackathonIcon.setTextColor(Color.rgb(233, 84, 107));
					Handler mHandler = new Handler();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							YoYo.with(Techniques.Shake).duration(600).playOn(hackathonIcon);
						}
					});
				} else {
					hackathonIcon.setTextColor(Color.rgb(0, 178, 188));
				}
			}
		}
	}

	public static void updateEssayIconState(Context context, TextView essayView) {
		if (essayView != null && essayView.getVisibility() == View.VISIBLE) {
			// One animator is created lazily and shared by all calls, because the field is static.
			if (mEssayAnim == null) {
				mEssayAnim = new KeyCodeMapping();
			}
			// With text selected, the essay icon animates. Otherwise it returns to its static
			// glyph.
			if (IMEController.isSelectedText()) {
				mEssayAnim.startFontsAnim(essayView, KeyCodeMapping.ESSAY_ANIM_FONTS);
			} else {
				mEssayAnim.stopFontsAnim(essayView, KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_phrase, 0));
			}
		}

	}

	public static void setSettingIconState(Context context, TextView settingButton) {
		// The flashing background is never applied on API 21. The drawable must be an
		// AnimationDrawable for the cast below.
		if (Build.VERSION.SDK_INT != 21) {
			SettingProvider setting = SettingProvider.getInstance(context);
			if (setting.getSettingUpdateValue(context.getString(R.string.iqqi_candidate_id_setting))) {
				settingButton.setBackgroundResource(R.drawable.iqqi_btn_shape_anim_flicker);
				AnimationDrawable animationDrawable = (AnimationDrawable) settingButton.getBackground();
				animationDrawable.start();
			}
		}
	}

	/**
	 * handWriteIcon must be non-null when handwriting is supported. Its glyph reflects the active
	 * IME and locale. Visibility then follows the housing check, or for bar icons the field type
	 * and IME.
	 */
	public static void showHandwritingButton(Context context, TextView handWriteIcon, boolean isHousing) {
		if (IQQIConfig.Functions.SUPPORT_SWITCH_TO_HANDWRITING) {
			String currentIme = IMECommonOperator.getKeyboardIMEID();
			if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
				handWriteIcon.setTextColor(Color.rgb(234, 85, 50));
			}
			if (currentIme.equals("BeldeNixHW") && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
				handWriteIcon.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_handwriting, 3));
			} else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
				Locale locale = context.getResources().getConfiguration().locale;
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				int select1;
				// The preference is stored as a string holding an int. It defaults to -1, and 9
				// selects the same glyph as a CN locale.
				select1 = Integer.parseInt(pref.getString(context.getResources().getString(R.string.iqqi_setting_double_language_select_key_1), "-1"));
				if (locale.getCountry().equals("CN") || select1 == 9) {
					handWriteIcon.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_handwriting, 2));
				} else {
					handWriteIcon.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_handwriting, 1));
				}
			} else {
				handWriteIcon.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_handwriting, 0));
			}
			if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && isHousing == false) {
				if (!((FunctionItemInfo) handWriteIcon.getTag()).check){
					handWriteIcon.setVisibility(View.GONE);
				}
				else
				{
					handWriteIcon.setVisibility(View.VISIBLE);
				}
			} else if (!isHousing) {
				// Password fields and number, phone or date fields never show handwriting. The
				// early returns skip the IME checks below.
				switch (IMEServiceInfo.getService().getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_CLASS) {
				case InputType.TYPE_CLASS_TEXT:
					int variation = IMEServiceInfo.getService().getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_VARIATION;
					if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
						handWriteIcon.setVisibility(View.GONE);
						return;
					}
					break;
				case InputType.TYPE_CLASS_NUMBER:
				case InputType.TYPE_CLASS_PHONE:
				case InputType.TYPE_CLASS_DATETIME:
					handWriteIcon.setVisibility(View.GONE);
					return;
				}
				if (!IMECommonOperator.isAttribute_Normal()) {
					handWriteIcon.setVisibility(View.GONE);
				} else if (!currentIme.equals("ZhuYin") && !currentIme.equals("ChangJie") && !currentIme.equals("PinYin") && !currentIme.equals("BeldeNixHW")) {
					handWriteIcon.setVisibility(View.GONE);
				} else {
					handWriteIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Housing-enabled builds hide a bar icon whose check is off. Otherwise the glyph follows the
	 * current output direction.
	 */
	public static void showTradSimpButton(final TextView textView, boolean isHousing) {
		if (IQQIConfig.Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE) {
			if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && isHousing == false && ((FunctionButtonData.FunctionItemInfo) textView.getTag()).check == false) {
				textView.setVisibility(View.GONE);
				return;
			} else {
				if (IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT) {
					textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_trad, 1));
				} else {
					textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_trad, 0));
				}
			}
		}
	}

}
