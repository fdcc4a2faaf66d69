package com.dalviria.iqqijni;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.os.IBinder;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.feature.AppChannelFeature;
import com.dalviria.iqqijni.feature.IMEEnableFeature;
import com.dalviria.iqqijni.feature.KeyboardZoomController;
import com.dalviria.iqqijni.preference.ContactNameImport;
import com.dalviria.iqqijni.preference.SettingActivity.OnAppIntentListener;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.CommonArrayAdapter;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.DialogWidth;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice;
import iqt.iqqi.inputmethod.Resource.ListAdapterWithIcon;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DialogController {

	private static String TAG = DialogController.class.getSimpleName();
	private static Context mContext;
	private static AlertDialog mOptionsDialog = null;
	private static AlertDialog mAboutDialog = null;
	private static AlertDialog mICMDialog = null;
	private static AlertDialog mDejavuHelpDialog = null;
	private static PopupWindow mIQQISwitchPopup = null;
	private static PopupWindow mConfirmPopupWindow = null;
	private static PopupWindow mConfirmAdvancePopup = null;
	private static AlertDialog mDBExtendServiceDialog = null;
	private static AlertDialog mStarKeySymbolTableDialog = null;
	private static AlertDialog mErrorVoiceSearchDialog = null;
	private static PopupWindow mZoomPopupwindow = null;
	private static AlertDialog mContactImportDialog = null;
	private static AlertDialog mSdCardPathDialog = null;
	private static AlertDialog mBackUpDialog = null;
	private static PopupWindow mEXPImprove = null;
	private static PopupWindow mLongPressTip = null;
	private static PopupWindow mTestViewPopup = null;
	private static PopupWindow mAppChannelOrderPopup = null;
	private static AlertDialog mPoundKeyImeMenuDialog = null;
	private static AlertDialog mIQQILanguageDialog = null;
	private static PopupWindow mPermissionGuide = null;
	private static WindowManager mWindowManager;
	private static LayoutParams mWindowParams;
	private static PopupWindow mUrlWebViewPopup = null;
    private static int mWebViewDownX;
    private static int mWebViewDownY;
    private static double mWebViewStartTime;

	/**
	 * Remembers which button row child is highlighted for D-pad navigation. Every child is made
	 * unfocusable so that key handling stays in the owning listener.
	 */
	private static class Focus {
		int focused;

		void setButtonFocus(int focus, LinearLayout parent) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				child.setFocusable(false);
				if (focus == i)
					child.setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_focus);
				else
					child.setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_cancel);
			}
		}
	}

	/**
	 * Defaults for showConfirmDialog. The parent is read when the object is built, so the keyboard
	 * view must exist at that point.
	 */
	public static class ConfirmParam {
		public View parent = IMEController.getKeyboardView();
		public String title = null;
		public String message = null;
		public OnClickListener positiveClick = null;
		public OnClickListener negativeClick = null;
		public boolean isShowNegative = true;
		public String positiveText = null;
		public String negativeText = null;
		public OnDismissListener dismissListener = null;
	}

	public static void initial(Context context) {
		mContext = context;
	}

	public static void showShortcutMenu() {
		iqlog.i(TAG, "showShortcutMenu()");
		// Skips rebuilding while the menu is already visible, so repeated taps do not stack menus.
		if (mOptionsDialog == null || !mOptionsDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.iqqi_general_cancel, null);
			CharSequence[] menuitemlist = mContext.getResources().getStringArray(R.array.iqqi_version_shortcut_list);
			builder.setItems(menuitemlist, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int position) {
					di.dismiss();
					switch (position) {
					case 0:
						showSettingsActivity();
						break;
					case 1:
						connectToAbout();
						break;
					}
				}
			});
			mOptionsDialog = builder.create();
			Window window = mOptionsDialog.getWindow();
			LayoutParams lp = window.getAttributes();
			// Attaching to the keyboard's window token lets an IME service show an app-style
			// dialog; a null token makes show fail. FLAG_ALT_FOCUSABLE_IM keeps the IME connected
			// to the editor underneath.
			lp.token = getWindowToken();
			lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mOptionsDialog.show();
			IMECommonOperator.addResourceDialog(mOptionsDialog);
		}
	}

	public static void showSettingsActivity() {
		iqlog.i(TAG, "showSettingsActivity()");
		Intent intent = new Intent();
		intent.setClass(mContext, SettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private static void connectToAbout() {
		iqlog.i(TAG, "connectToAbout()");
		if (mAboutDialog == null || !mAboutDialog.isShowing()) {
			String VersionMessages = SettingActivity.GetVersionMessages(mContext);
			String iqqiinfo_title = SettingActivity.getVersionTitle(mContext);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(VersionMessages);
			builder.setTitle(iqqiinfo_title);
			builder.setIcon(R.drawable.iqqi_icon);
			builder.setNegativeButton(R.string.iqqi_general_ok, null);
			mAboutDialog = builder.create();
			Window window = mAboutDialog.getWindow();
			LayoutParams lp = window.getAttributes();
			lp.token = getWindowToken();
			lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mAboutDialog.show();
			IMECommonOperator.addResourceDialog(mAboutDialog);
		}
	}

	public static void showInstructionOfICM() {
		iqlog.i(TAG, "showInstructionOfICM()");
		if (mICMDialog == null || !mICMDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(mContext.getString(R.string.iqqi_feature_insertcode_title));
			builder.setMessage(mContext.getString(R.string.iqqi_feature_insertcode_msg));
			builder.setIcon(R.drawable.iqqi_icon);
			builder.setNegativeButton(R.string.iqqi_general_ok, null);
			mICMDialog = builder.create();
			Window window = mICMDialog.getWindow();
			LayoutParams lp = window.getAttributes();
			lp.token = getWindowToken();
			lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mICMDialog.show();
			IMECommonOperator.addResourceDialog(mICMDialog);
		}
	}

	public static void showDejavuHelpMsg() {
		iqlog.i(TAG, "showDejavuHelpMsg()");
		if (mDejavuHelpDialog == null || !mDejavuHelpDialog.isShowing()) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_help, null);
			TextView tvMessage = (TextView) contentView.findViewById(R.id.com_dalviria_iqqijni_dialog_help_message);
			TextView tvLink = (TextView) contentView.findViewById(R.id.com_dalviria_iqqijni_dialog_help_link);
			tvLink.setText(Html.fromHtml(String.format("<a href=''>%s</a>",
					mContext.getString(R.string.iqqi_feature_dejavu_more_instructions))));

			tvLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("http://help.example/dejavu_instructions.html");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					if (mDejavuHelpDialog != null)
						mDejavuHelpDialog.dismiss();
				}
			});
			
			

			LinearLayout layout = new LinearLayout(mContext);
			layout.setPadding(50, 10, 50, 10);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(contentView);

			class msgInfo {
				int mStart;
				int mEnd;
				String mText;
				int[] redLoc;
			}

			// Fixed at 9 slots. The string array must not have more than 9 entries, or the loop
			// below overflows the array. The switch only styles rows 0 to 8.
			msgInfo[] mMSG = new msgInfo[9];
			String[] msg = mContext.getResources().getStringArray(R.array.iqqi_feature_dejavu_help_msg);
			int msgLen = 0;
			String allMsg = "";
			for (int i = 0; i < msg.length; i++) {
				msgInfo info = new msgInfo();
				info.mText = msg[i];
				// mStart and mEnd are the row's span in the joined text, so spans can be set on
				// allMsg. Example: rows of length 5 and 7 give the spans [0,5) and [5,12).
				info.mStart = msgLen;
				msgLen += msg[i].length();
				info.mEnd = msgLen;
				allMsg += msg[i];
				// redLoc holds character offsets within the row's own text that are painted red
				// one character each. Each offset must be smaller than that row's length.
				if (i == 2)
					info.redLoc = new int[] { 7, 11, 13 };
				else if (i == 5)
					info.redLoc = new int[] { 6, 10 };
				else if (i == 8)
					info.redLoc = new int[] { 6, 16 };
				else
					info.redLoc = null;
				mMSG[i] = info;
			}

			SpannableStringBuilder spannable = new SpannableStringBuilder(allMsg);

			for (int row = 0; row < msg.length; row++) {
				switch (row) {
				case 0:
				case 3:
				case 6:
					spannable.setSpan(new RelativeSizeSpan(1), mMSG[row].mStart, mMSG[row].mEnd,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 1:
				case 4:
				case 7:
					spannable.setSpan(new RelativeSizeSpan((float) 0.8), mMSG[row].mStart, mMSG[row].mEnd,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new ForegroundColorSpan(0xFFFE7B12), mMSG[row].mStart, mMSG[row].mEnd,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				case 2:
				case 5:
				case 8:
					spannable.setSpan(new RelativeSizeSpan((float) 0.8), mMSG[row].mStart, mMSG[row].mEnd,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Rows 2, 5 and 8 must have a non-null redLoc, which the loop above sets.
					for (int cnt = 0; cnt < mMSG[row].redLoc.length; cnt++) {
						int redNum = mMSG[row].mStart + mMSG[row].redLoc[cnt];
						spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), redNum, redNum + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					break;
				}
			}

			tvMessage.setText(spannable);

			Builder builder = new Builder(mContext);
			builder.setTitle(mContext.getString(R.string.iqqi_feature_dejavu_help));
			builder.setView(layout);
			builder.setIcon(R.drawable.iqqi_icon);
			builder.setNegativeButton(R.string.iqqi_general_ok, null);
			mDejavuHelpDialog = builder.create();
			Window window = mDejavuHelpDialog.getWindow();
			LayoutParams lp = window.getAttributes();
			lp.token = getWindowToken();
			lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mDejavuHelpDialog.show();
			IMECommonOperator.addResourceDialog(mDejavuHelpDialog);
		}

	}

	public static void openInputMethodService() {
		iqlog.i(TAG, "openInputMethodService()");

		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
	}

	public static void openIQQIInputMethodService() {
		iqlog.i(TAG, "openIQQIInputMethodService()");

		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> immis = imm.getEnabledInputMethodList();
		PackageManager pm = IMEServiceInfo.getService().getPackageManager();
		String IQQIPackage = "com.dalviria.iqqijni";
		String CurrentPackage = mContext.getPackageName();

		String CurrentName = null;
		HashMap<String, String> IME_HashMap = new HashMap<String, String>();
		ArrayList<String> IME_Index = new ArrayList<String>();
		for (InputMethodInfo info : immis) {
			String packageName = info.getPackageName();
			// Uses a substring match, so any enabled IME whose package contains this name is
			// listed. Labels are used as map keys, so two IMEs with the same label collapse into a
			// single entry.
			if (packageName.contains(IQQIPackage)) {
				String label = (String) info.getServiceInfo().applicationInfo.loadLabel(pm);
				IME_Index.add(label);
				IME_HashMap.put(label, info.getId());
				if (packageName.equals(CurrentPackage)) {
					CurrentName = label;
				}
			}
		}
		// indexOf returns -1 if the label is missing. Index 0 is the default when the current
		// package is not among the matches.
		int index = 0;
		if (CurrentName != null)
			index = IME_Index.indexOf(CurrentName);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.com_dalviria_iqqijni_popup_iqqi_inputmethod, null);
		RelativeLayout shareRoot = (RelativeLayout) view
				.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share_root);
		LinearLayout root = (LinearLayout) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_root);
		LinearLayout share = (LinearLayout) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share);
		ListView list = (ListView) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_listview);
		TextView title = (TextView) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share_title);
		TextView click = (TextView) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share_click);
		TextView icon = (TextView) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share_icon);

		final String[] items = IME_Index.toArray(new String[IME_Index.size()]);

		final int color = SkinResource.getTextColorNormal();

		final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext,
				R.layout.iqqi_custom_singlechoice_listview_content, items);
		HashMap<String, String> setting = SettingProvider.getInstance(mContext).getHashMap();
		// Throws if the candidate height setting is missing or not numeric. The text size is 42%
		// of that height; for example, a height of 100 gives a text size of 42.
		int candidateViewHeight = Integer.parseInt(setting.get("candidate_view_default_height"));
		int textSize = (int) (candidateViewHeight * 0.42);
		adapter.setTextViewTextSize(textSize);
		adapter.setTextViewTextColor(color);
		adapter.setCurrentIndex(index);
		list.setAdapter(adapter);
		title.setTextColor(color);

		final ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
			@Override
			public void onClick(int what) {
				adapter.setCurrentIndex(what);
				IMEServiceInfo.getService().switchInputMethod(IME_HashMap.get(IME_Index.get(what)));
				IMECommonOperator.closeResourceDialog();
			}
		};
		adapter.setItemOnClickListener(onItemClick);
		if (IQQIConfig.Functions.SUPPORT_SHARE_IQQI_INPUTMETHOD) {
			
			click.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			icon.setTypeface(IMECommonOperator.getIQQIFont());
			icon.setText(new String(Character.toChars(Integer.parseInt("111E", 16))));
			share.getLayoutParams().height = (int) (textSize * 2);
			shareRoot.getLayoutParams().height = (int) (textSize * 2);
			share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IMECommonOperator.closeResourceDialog();
					IQQIFunction.sharedOnChatApp(mContext, mContext.getString(R.string.iqqi_feature_share_content)+"\n"+ SettingProvider.getShareUrl(mContext.getPackageName()));
				}
			});

		} else
			shareRoot.setVisibility(View.GONE);
		
		int resource;
		resource = SkinResource.getPopupBackground();
		
		// getPopupBackground may hold either a drawable id or a colour. If no resource matches,
		// the value is applied as a colour instead.
		try {
			root.setBackgroundResource(SkinResource.getPopupBackground());
		} catch (Resources.NotFoundException e) {
			root.setBackgroundColor(resource);	
		}	
		
		root.setGravity(Gravity.LEFT);
		root.setLayoutParams(new LinearLayout.LayoutParams((int) (DeviceParams.getScreenShortEdge(mContext) * 0.8F),
				LayoutParams.WRAP_CONTENT));
		int width = (int) (DeviceParams.getScreenShortEdge(mContext) * 0.8F);

		// Measures only the first item, which throws when no matching IME is enabled. The list
		// height assumes every row is as tall as the first.
		View listItem = adapter.getView(0, null, list);
		listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int gap = items.length;
		if (items.length > 5)
			gap = 5;
		int listHeight = listItem.getMeasuredHeight() * items.length;
		int y;
		View parent;
		int gravity;
		int keyboardHeight = IMECommonOperator.getKeyboardViewHeight();
		// When the list would not fit above the keyboard, it is clipped to the keyboard height
		// minus the share row and a 5dp margin.
		if (keyboardHeight < listHeight + shareRoot.getLayoutParams().height) {
			list.getLayoutParams().height = (int) (keyboardHeight - shareRoot.getLayoutParams().height - IQQIFunction
					.convertDpToPixel((float) 5, mContext));
		}
		int virtualKeyOffset = (int) IQQIFunction.convertDpToPixel((float) 5, mContext)
				+ DeviceParams.getVirtualKeyHeight(mContext);
		if (IMEController.isHandWritingKeyboard() && IMECommonOperator.isFullScreenInput(mContext)) {
			parent = IMEServiceInfo.getCandidateViewContainer();
			if (keyboardHeight >= listHeight + shareRoot.getLayoutParams().height) {
				// Negative y places the popup above the candidate container, by the list height
				// plus the share row.
				y = -(listHeight + shareRoot.getLayoutParams().height + gap);
			} else {
				y = -(list.getLayoutParams().height + shareRoot.getLayoutParams().height + gap);
			}
			gravity = Gravity.LEFT | Gravity.TOP;
		} else {
			y = CommonConfig.mCandidateHeight;
			parent = IMEServiceInfo.getKeyboardView();
			gravity = Gravity.LEFT | Gravity.TOP;
		}

		mIQQISwitchPopup = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT);
		mIQQISwitchPopup.setClippingEnabled(false);
		mIQQISwitchPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mIQQISwitchPopup
				.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.iqqi_background_popup_stroke));
		mIQQISwitchPopup.setOutsideTouchable(true);
		mIQQISwitchPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
		mIQQISwitchPopup.showAtLocation(parent, gravity, 0, y);
		mIQQISwitchPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
		IMECommonOperator.addResourceDialog(mIQQISwitchPopup);
	}

	public static void showExpiredMessage() {
		iqlog.i(TAG, "showExpiredMessage()");

		IMEController.showToast(mContext, mContext.getString(R.string.iqqi_version_toast_error_expired), Toast.LENGTH_LONG);
	}

	public static void showDeviceModelErrorMessage() {
		iqlog.i(TAG, "showDeviceModelErrorMessage()");

		IMEController.showToast(mContext, mContext.getString(R.string.iqqi_version_toast_error_device_model), Toast.LENGTH_LONG);
	}
	
	public static void showIllegalGoogleLicenseErrorMessage() {
		iqlog.i(TAG, "showIllegalGoogleLicenseErrorMessage()");

		IMEController.showToast(mContext, mContext.getString(R.string.iqqi_version_toast_error_illegal_google_license), Toast.LENGTH_LONG);
	}
	
	public static void showCheckNetworkConnectionGoogleLicenseErrorMessage() {
		iqlog.i(TAG, "showCheckNetworkConnectionGoogleLicenseErrorMessage()");

		IMEController.showToast(mContext, mContext.getString(R.string.iqqi_version_toast_error_check_network), Toast.LENGTH_LONG);
	}

	public static void showDBExtendServiceMenu(final CharSequence SelectedString, final int SelectedIndex) {
		iqlog.i(TAG, "showDBExtendServiceMenu()");
		if (mDBExtendServiceDialog == null || !mDBExtendServiceDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.iqqi_general_cancel, null);

			String[] menuitemlist = mContext.getResources().getStringArray(R.array.iqqi_feature_dbextend_list);
			SpannableStringBuilder spannable = new SpannableStringBuilder(menuitemlist[0]);
			spannable.setSpan(new RelativeSizeSpan((float) 1.5), 0, menuitemlist[0].length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			CharSequence[] itemlist = { spannable };
			builder.setItems(itemlist, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int position) {
					di.dismiss();
					switch (position) {
					case 0:
						int rValue = IMEController.deleteLearnedWord(SelectedString, SelectedIndex);
						// Result codes: 0 means deleted, 1 or 2 means not a user word, -1 means
						// the sequence was restored, and anything else means the word could not be
						// deleted.
						if (rValue == 0)
							IMEController.showToast(mContext, "Delete Successfully!", Toast.LENGTH_SHORT);
						else if (rValue == 1 || rValue == 2)
							IMEController.showToast(mContext, "Is not a user-created.", Toast.LENGTH_SHORT);
						else if (rValue == -1)
							IMEController.showToast(mContext, "Restore Sequence.", Toast.LENGTH_SHORT);
						else
							IMEController.showToast(mContext, "Can not Delete.", Toast.LENGTH_SHORT);
						break;
					}
				}
			});
			mDBExtendServiceDialog = builder.create();
			Window window = mDBExtendServiceDialog.getWindow();
			LayoutParams lp = window.getAttributes();
			lp.token = getWindowToken();
			lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			// Positions the menu relative to the keyboard, not at the screen centre.
			lp.y = gety();
			window.setAttributes(lp);
			window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mDBExtendServiceDialog.show();
			IMECommonOperator.addResourceDialog(mDBExtendServiceDialog);
		}
	}

	public static void showErrorVoiceSearchDialog() {
		iqlog.i(TAG, "showErrorVoiceSearchDialog()");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.iqqi_feature_voice_tip_error);
		builder.setMessage(R.string.iqqi_feature_voice_tip);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.iqqi_general_cancel, null);
		builder.setNegativeButton(R.string.iqqi_feature_voice_tip_install, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String appName = "com.google.android.voicesearch";
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If no store app is installed, the store URL is opened in a browser instead.
				try {
					intent.setData(Uri.parse("market://details?id=" + appName));
					mContext.startActivity(intent);
				} catch (android.content.ActivityNotFoundException anfe) {
					intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
					mContext.startActivity(intent);
				}
			}
		});
		mErrorVoiceSearchDialog = builder.create();
		Window window = mErrorVoiceSearchDialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.token = getWindowToken();
		lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mErrorVoiceSearchDialog.show();
		IMECommonOperator.addResourceDialog(mErrorVoiceSearchDialog);
	}

	public static void showContactImportView(Context context, IBinder WindowToken) {
		iqlog.i(TAG, "showContactImportView()");
		if (mContactImportDialog == null || !mContactImportDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final ContactNameImport contact = new ContactNameImport(context);

			mContactImportDialog = builder.create();
			// The no-title feature is requested before show, as Android requires.
			mContactImportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mContactImportDialog.setCancelable(true);

			mContactImportDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					contact.stopImportName();
					closeContactImport();
				}
			});
			mContactImportDialog.setView(contact.getImportView(), 0, 0, 0, 0);

			Window window = mContactImportDialog.getWindow();
			LayoutParams lp = window.getAttributes();
			lp.token = WindowToken;
			lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			lp.y = 0;
			window.setAttributes(lp);
			window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mContactImportDialog.show();

			// The width is applied after show, because window layout set earlier is overridden
			// when the dialog is shown.
			DialogWidth dialogWidth = new DialogWidth(context);
			mContactImportDialog.getWindow().setLayout(dialogWidth.getWidth_RL(), LayoutParams.WRAP_CONTENT);
			contact.importName();
			contact.setFinishListener(new ContactNameImport.OnFinishListener() {
				@Override
				public void onClick() {
					contact.stopImportName();
					closeContactImport();
				}
			});
			IMECommonOperator.addResourceDialog(mContactImportDialog);
		}
	}

	public static void closeContactImport() {
		iqlog.i(TAG, "closeContactImport()");
		if (mContactImportDialog != null) {
			mContactImportDialog.dismiss();
			mContactImportDialog = null;
		}
	}

	public static void showKeyboardZoom(int keyboardHeight) {
		iqlog.i(TAG, "showKeyboardZoom()");
		if (mZoomPopupwindow == null || !mZoomPopupwindow.isShowing()) {
			int height = mContext.getResources().getDisplayMetrics().heightPixels;
			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			View layout = ((LayoutInflater) mContext.getSystemService(Service.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.com_dalviria_iqqijni_mask_touch, null);
			KeyboardZoomController keyboardZoomController = new KeyboardZoomController(mContext, layout);
			keyboardZoomController.setmHeight(height);
			keyboardZoomController.setmWidth(width);
			keyboardZoomController.setup();
			mZoomPopupwindow = new PopupWindow(mContext);
			mZoomPopupwindow.setContentView(layout);
			mZoomPopupwindow.setClippingEnabled(false);
			mZoomPopupwindow.setWidth(width);
			mZoomPopupwindow.setHeight(height);
			mZoomPopupwindow.setOutsideTouchable(false);
			mZoomPopupwindow.setBackgroundDrawable(null);
			mZoomPopupwindow.setFocusable(false);
			mZoomPopupwindow.update();
			// Full-screen mask shifted up so that its bottom edge lines up with the keyboard's
			// bottom edge.
			mZoomPopupwindow.showAtLocation(IMEServiceInfo.getKeyboardViewContainer(), Gravity.LEFT, 0,
					-(height - keyboardHeight));
			IMECommonOperator.addResourceDialog(mZoomPopupwindow);
		}
	}

	public static void closeKeyboardZoom() {
		iqlog.i(TAG, "closeKeyboardZoom()");
		if (mZoomPopupwindow != null) {
			mZoomPopupwindow.dismiss();
			mZoomPopupwindow = null;
		}
	}

	public static void showStartKeySymbolTableDialog() {
		iqlog.i(TAG, "showStartKeySymbolTableDialog()");
		IMECommonOperator.sendCompoTextAndClearAll();
		ArrayList<String> gridList = new ArrayList<String>();
		final String[] symbols = new String[] { ".", ",", "!", "?", ";", ":", "\u3002", "@", "-", "_", "/", "~", "(", ")",
				"[", "]", "'", "\"", "*", "#", "+", "^", "<", "=", ">", "$", "\\", "%", "&" };
		Collections.addAll(gridList, symbols);
		final int GRIDVIEW_ITEM_COUNT = symbols.length;
		// Rows needed for a 5-column grid, rounded up. With the 29 symbols shown: 29 / 5 = 5,
		// remainder 4 adds one row, so there are 6 rows.
		final int GRIDVIEW_ROW = (GRIDVIEW_ITEM_COUNT / 5) + ((GRIDVIEW_ITEM_COUNT % 5 > 0) ? 1 : 0);
		class Position {
			int position;

			void setPosition(int p) {
				position = p;
			}

			int getPosition() {
				return position;
			}
		}

		final Position dialogPosition = new Position();
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.com_dalviria_iqqijni_dialog_starkey, null);
		GridView gv = (GridView) view.findViewById(R.id.dialog_symbol);
		final CommonArrayAdapter adapter = new CommonArrayAdapter(mContext,
				R.layout.com_dalviria_iqqijni_dialog_starkey_symbol, symbols);
		adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
		adapter.setCurrentIndex(dialogPosition.getPosition());
		gv.setAdapter(adapter);
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);

		final CommonArrayAdapter.onItemTouchListener onItemTouch = new CommonArrayAdapter.onItemTouchListener() {
			@Override
			public boolean onTouch(int what, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialogPosition.setPosition(what);
					adapter.setCurrentIndex(what);
					adapter.notifyDataSetChanged();
				}

				// On touch-up, the symbol for the touched cell is committed and the dialog closes.
				// The grid's own touch listener below also commits on ACTION_UP, using the last
				// stored position.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (IMEServiceInfo.getCurrentInputConnection() != null)
						IMEServiceInfo.getCurrentInputConnection().commitText(symbols[what], 1);
					mStarKeySymbolTableDialog.dismiss();
				}
				return false;
			}
		};
		adapter.setItemOnTouchListener(onItemTouch);
		gv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (IMEServiceInfo.getCurrentInputConnection() != null)
						IMEServiceInfo.getCurrentInputConnection().commitText(symbols[dialogPosition.getPosition()], 1);
					mStarKeySymbolTableDialog.dismiss();
				}
				return false;
			}
		});
		gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int position1 = dialogPosition.getPosition();
				adapter.setCurrentIndex(position1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					// RIGHT and LEFT wrap linearly across the whole grid, not within a row.
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (dialogPosition.getPosition() == GRIDVIEW_ITEM_COUNT - 1) {
							dialogPosition.setPosition(0);
						} else {
							dialogPosition.setPosition(dialogPosition.getPosition() + 1);
						}
						adapter.setCurrentIndex(dialogPosition.getPosition());
						adapter.notifyDataSetChanged();
						return true;
					}

					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (dialogPosition.getPosition() == 0) {
							dialogPosition.setPosition(GRIDVIEW_ITEM_COUNT - 1);
						} else {
							dialogPosition.setPosition(dialogPosition.getPosition() - 1);
						}
						adapter.setCurrentIndex(dialogPosition.getPosition());
						adapter.notifyDataSetChanged();
						return true;
					}

					// UP from the first row wraps to the same column in the last row. If that
					// column is past the end of a short last row, it lands one row higher instead.
					// Example with 29 items: position 4 + 25 = 29 is beyond 28, so it goes to 4 +
					// 20 = 24.
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if (dialogPosition.getPosition() / 5 == 0) {
							if (dialogPosition.getPosition() + (GRIDVIEW_ROW - 1) * 5 > GRIDVIEW_ITEM_COUNT - 1) {
								dialogPosition
										.setPosition(dialogPosition.getPosition() + (GRIDVIEW_ROW - 2) * 5);
							} else {
								dialogPosition.setPosition(dialogPosition.getPosition() + (GRIDVIEW_ROW - 1) * 5);
							}
						} else {
							dialogPosition.setPosition(dialogPosition.getPosition() - 5);
						}
						adapter.setCurrentIndex(dialogPosition.getPosition());
						adapter.notifyDataSetChanged();
						return true;
					}

					// DOWN past the last item wraps to the same column in the first row. Example:
					// 27 + 5 > 28 gives 27 % 5 = 2.
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (dialogPosition.getPosition() + 5 > GRIDVIEW_ITEM_COUNT - 1) {
							dialogPosition.setPosition(dialogPosition.getPosition() % 5);
						} else {
							dialogPosition.setPosition(dialogPosition.getPosition() + 5);
						}
						adapter.setCurrentIndex(dialogPosition.getPosition());
						adapter.notifyDataSetChanged();
						return true;
					}

				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (gv.isShown()
							&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
						dialog.dismiss();
						return true;
					} else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
							&& gv.isShown()) {
						if (IMEServiceInfo.getCurrentInputConnection() != null)
							IMEServiceInfo.getCurrentInputConnection().commitText(symbols[dialogPosition.getPosition()],
									1);
						dialog.dismiss();
						return true;
					}
				}
				return false;
			}
		});

		mStarKeySymbolTableDialog = builder.create();
		Window window = mStarKeySymbolTableDialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.token = getWindowToken();
		lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// A null token means the IME has no attached window, so an attached-dialog window cannot
		// be shown. In that case the grid is shown as a system alert overlay through the
		// WindowManager instead.
		if (lp.token != null) {
			window.setAttributes(lp);
			window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mStarKeySymbolTableDialog.show();
			IMECommonOperator.addResourceDialog(mStarKeySymbolTableDialog);
		} else {
			showStartKeySymbolTableWinodwManager(IMEServiceInfo.getService(), TextSize.NORMAL);
		}
	}
	
	public static void showPoundKeyImeMenuDialog() {
		iqlog.i(TAG, "showPoundKeyImeMenuDialog()");
		IMECommonOperator.closeResourceDialog();
		IMECommonOperator.sendCompoTextAndClearAll();
		ArrayList<String> List = new ArrayList<String>();
		final String[] items = new String[] {"abc", "ABC", "\u0e9e\u0eb2\u0eaa\u0eb2\u0ea5\u0eb2\u0ea7", "123", "!@#"};
		class Position {
			int position;

			void setPosition(int p) {
				position = p;
			}

			int getPosition() {
				return position;
			}
		}

		final Position dialogPosition = new Position();
		
		// Item order is fixed at abc, ABC, Lao, 123, symbols. The current index comes from the
		// phone keyboard, then the IME index, then Caps Lock; other IME indices fall back to 0.
		int currentIndex = 0;
		if(IMECommonOperator.getKeyboardIMEID().equals("Phone"))
			currentIndex = 3;
		else{
			if(IMEController.getCurrentIMEIndex() == 0)
				currentIndex = 2;
			else if(IMEController.getCurrentIMEIndex() == 1){
				if(IMECommonOperator.isCapsLock())
					currentIndex = 1;
				else
					currentIndex = 0;
			}
		}
			
		
		Collections.addAll(List, items);
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.com_dalviria_iqqijni_dialog_poundkey, null);
		ListView list = (ListView) view.findViewById(R.id.iqqi_panasonic_ime_dialog_listview);
		Button cancel = (Button) view.findViewById(R.id.iqqi_panasonic_ime_dialog_cancel);
		final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext,
				R.layout.iqqi_custom_singlechoice_listview_content, items);
		adapter.setCurrentIndex(currentIndex);
		adapter.notifyDataSetChanged();
		adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (IMECommonOperator.getKeyBoardTextSize() * 0.8));
		cancel.getLayoutParams().height = (int) (IMECommonOperator.getKeyBoardTextSize() * 2);
		list.setAdapter(adapter);
		list.setSelector(R.drawable.iqqi_btn_shape_imelist_item);
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		final ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
			@Override
			public void onClick(int what) {
				adapter.setCurrentIndex(what);
				adapter.notifyDataSetChanged();
				if (what == 0){
					IMECommonOperator.setCapsLock(false);
					IMEController.switchToLanguageById("En");
				}

				if (what == 1){
					IMECommonOperator.setCapsLock(true);
					IMEController.switchToLanguageById("En");
				}
				
				if (what == 2){
					IMEController.switchToLanguageById("Lao");
				}

				if (what == 3){
					IMEServiceInfo.getService().switchInputMethod("IQ://switchtophone/");
				}

				if (what == 4){
					showStartKeySymbolTableDialog();
				}
				
				if (mPoundKeyImeMenuDialog != null)
					mPoundKeyImeMenuDialog.dismiss();
			}
		};
		adapter.setItemOnClickListener(onItemClick);
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				dialogPosition.setPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
					IMEController.setDialogSwitchKeydown();
					if ((keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
						onItemClick.onClick(dialogPosition.getPosition());
						adapter.setCurrentIndex(dialogPosition.getPosition());
					} else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
						dialog.dismiss();
						return true;
					}
				} else {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
							IMEController.setDialogSwitchKeydown();
							if (!cancel.isFocused()) {
								onItemClick.onClick(dialogPosition.getPosition());
								adapter.setCurrentIndex(dialogPosition.getPosition());
								adapter.notifyDataSetChanged();
								return true;
							} else {
								dialog.dismiss();
								return true;
							}
						}
					}
				}
				// In the non-Panasonic path, every key-up is consumed. Back and Escape also
				// dismiss the dialog.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (list.isShown() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
						dialog.dismiss();
					}
					return true;
				} else
					return false;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPoundKeyImeMenuDialog != null)
					mPoundKeyImeMenuDialog.dismiss();
			}
		});
		mPoundKeyImeMenuDialog = builder.create();
		Window window = mPoundKeyImeMenuDialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.token = getWindowToken();
		lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		// Same fallback as the symbol table: with no IME window token, the menu is shown as a
		// WindowManager overlay.
		if (lp.token != null) {
			lp.alpha = (float)0.98;
			lp.y = 0;
			window.setAttributes(lp);
			window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mPoundKeyImeMenuDialog.show();
			IMECommonOperator.addResourceDialog(mPoundKeyImeMenuDialog);
		} else {
			showPoundKeyImeMenuWinodwManager(IMEServiceInfo.getService(), TextSize.NORMAL);
		}
	}
	
	public static void showPoundKeyImeMenuWinodwManager(Context context, TextSize textSize) {
		IMECommonOperator.closeWindowManager();
		Display display = DeviceParams.getDefaultDisplay(context);
		int displayWidth = display.getWidth();
		// Excludes the system toolbar height from the usable display height.
		int displayHeight = display.getHeight() - DeviceParams.getAndroidToolBarHeight();
		ArrayList<String> List = new ArrayList<String>();
		final String[] items = new String[] {"abc", "ABC", "\u0e9e\u0eb2\u0eaa\u0eb2\u0ea5\u0eb2\u0ea7", "123", "!@#"};
		class Position {
			int position;

			void setPosition(int p) {
				position = p;
			}

			int getPosition() {
				return position;
			}
		}

		final Position dialogPosition = new Position();
		
		int currentIndex = 0;
		if(IMECommonOperator.getKeyboardIMEID().equals("Phone"))
			currentIndex = 3;
		else{
			if(IMEController.getCurrentIMEIndex() == 0)
				currentIndex = 2;
			else if(IMEController.getCurrentIMEIndex() == 1){
				if(IMECommonOperator.isCapsLock())
					currentIndex = 1;
				else
					currentIndex = 0;
			}
		}

		Collections.addAll(List, items);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_poundkey, null);
		ListView list = (ListView) view.findViewById(R.id.iqqi_panasonic_ime_dialog_listview);
		Button cancel = (Button) view.findViewById(R.id.iqqi_panasonic_ime_dialog_cancel);
		final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext,
				R.layout.iqqi_custom_singlechoice_listview_content, items);
		adapter.setCurrentIndex(currentIndex);
		adapter.notifyDataSetChanged();
		adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (IMECommonOperator.getKeyBoardTextSize() * 0.8));
		cancel.getLayoutParams().height = (int) (IMECommonOperator.getKeyBoardTextSize() * 2);
		list.setAdapter(adapter);
		list.setSelector(R.drawable.iqqi_btn_shape_imelist_item);

		final ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
			@Override
			public void onClick(int what) {
				iqlog.i(TAG, "onClick() what= " + what);
				adapter.setCurrentIndex(what);
				adapter.notifyDataSetChanged();
				IMECommonOperator.closeWindowManager();
				if (what == 0){
					IMECommonOperator.setCapsLock(false);
					IMEController.switchToLanguageById("En");
				}

				if (what == 1){
					IMECommonOperator.setCapsLock(true);
					IMEController.switchToLanguageById("En");
				}
				
				if (what == 2){
					IMEController.switchToLanguageById("Lao");
				}

				if (what == 3){
					IMEServiceInfo.getService().switchInputMethod("IQ://switchtophone/");
				}

				if (what == 4){
					showStartKeySymbolTableDialog();
				}
			}
		};
		adapter.setItemOnClickListener(onItemClick);
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				iqlog.i(TAG, "onItemSelected() position= " + position);
				dialogPosition.setPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		list.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				iqlog.i(TAG, "onKey() " + event.getAction());
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
					IMEController.setDialogSwitchKeydown();
					if ((keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
						onItemClick.onClick(dialogPosition.getPosition());
						adapter.setCurrentIndex(dialogPosition.getPosition());
					} else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
						IMECommonOperator.closeWindowManager();
						return true;
					}
				} else {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
							IMEController.setDialogSwitchKeydown();
							if (!cancel.isFocused()) {
								onItemClick.onClick(dialogPosition.getPosition());
								adapter.setCurrentIndex(dialogPosition.getPosition());
								adapter.notifyDataSetChanged();
								return true;
							} else {
								IMECommonOperator.closeWindowManager();
								return true;
							}
						}
					}
				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (list.isShown() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
						IMECommonOperator.closeWindowManager();
					}
					return true;
				} else
					return false;
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMECommonOperator.closeWindowManager();
			}
		});

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWindowParams = new LayoutParams();
		mWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		// A format value of 1 is taken as a PixelFormat constant.
		mWindowParams.format = PixelFormat.RGBA_8888;
		mWindowParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		mWindowParams.width = LayoutParams.WRAP_CONTENT;
		mWindowParams.height = LayoutParams.WRAP_CONTENT;
		mWindowParams.x = 0;
		mWindowParams.y = 15;
		mWindowManager.addView(view, mWindowParams);
		IMECommonOperator.addWindowManager(mWindowManager, view);
	}

	public static void showStartKeySymbolTableWinodwManager(Context context, TextSize textSize) {
		IMECommonOperator.closeWindowManager();
		Display display = DeviceParams.getDefaultDisplay(context);
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight() - DeviceParams.getAndroidToolBarHeight();
		ArrayList<String> gridList = new ArrayList<String>();
		final String[] symbols = new String[] { ".", ",", "!", "?", ";", ":", "\u3002", "@", "-", "_", "/", "~", "(", ")",
				"[", "]", "'", "\"", "*", "#", "+", "^", "<", "=", ">", "$", "\\", "%", "&" };
		Collections.addAll(gridList, symbols);
		final int GRIDVIEW_ITEM_COUNT = symbols.length;
		final int GRIDVIEW_ROW = (GRIDVIEW_ITEM_COUNT / 5) + ((GRIDVIEW_ITEM_COUNT % 5 > 0) ? 1 : 0);
		class Position {
			int position;

			void setPosition(int p) {
				position = p;
			}

			int getPosition() {
				return position;
			}
		}
		
		final Position dialogPosition = new Position();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_starkey, null);
		GridView gv = (GridView) view.findViewById(R.id.dialog_symbol);
		final CommonArrayAdapter adapter = new CommonArrayAdapter(mContext,
				R.layout.com_dalviria_iqqijni_dialog_starkey_symbol, symbols);
		adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
		adapter.setCurrentIndex(dialogPosition.getPosition());
		gv.setAdapter(adapter);
		final CommonArrayAdapter.onItemTouchListener onItemTouch = new CommonArrayAdapter.onItemTouchListener() {
			@Override
			public boolean onTouch(int what, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialogPosition.setPosition(what);
					adapter.setCurrentIndex(what);
					adapter.notifyDataSetChanged();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (IMEServiceInfo.getCurrentInputConnection() != null)
						IMEServiceInfo.getCurrentInputConnection().commitText(symbols[what], 1);
					IMECommonOperator.closeWindowManager();
				}
				return false;
			}
		};
		adapter.setItemOnTouchListener(onItemTouch);
		gv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (IMEServiceInfo.getCurrentInputConnection() != null)
						IMEServiceInfo.getCurrentInputConnection().commitText(symbols[dialogPosition.getPosition()], 1);
					IMECommonOperator.closeWindowManager();
				}
				return false;
			}
		});
		gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int position1 = dialogPosition.getPosition();
				adapter.setCurrentIndex(position1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gv.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (dialogPosition.getPosition() == GRIDVIEW_ITEM_COUNT - 1) {
							dialogPosition.setPosition(0);
						} else {
							dialogPosition.setPosition(dialogPosition.getPosition() + 1);
						}
						adapter.setCurrentIndex(dialogPosition.getPosition());
						adapter.notifyDataSetChanged();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (dialogPosition.getPosition() == 0) {
							dialogPosition.setPosition(GRIDVIEW_ITEM_COUNT - 1);
						} else {
							dialogPosition.setPosition(dialogPosition.getPosition() - 1);
						}
						adapter.setCurrentIndex(dialogPosition.getPosition());
						adapter.notifyDataSetChanged();
						return true;
					}
					// Same wrapping rules as the dialog version of this grid: 5 columns, and UP
					// from the first row drops one row when the last row is short.
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if (dialogPosition.getPosition() / 5 == 0) {
							if (dialogPosition.getPosition() + (GRIDVIEW_ROW - 1) * 5 > GRIDVIEW_ITEM_COUNT - 1) {
								dialogPosition.setPosition(dialogPosition.getPosition() + (GRIDVIEW_ROW - 2) * 5);
							} else {
								dialogPosition.setPosition(dialogPosition.getPosition() + (GRIDVIEW_ROW - 1) * 5);
							}
						} else {
							dialogPosition.setPosition(dialogPosition.getPosition() - 5);
						}
						adapter.setCurrentIndex(dialogPosition.getPosition());
						adapter.notifyDataSetChanged();
						return true;
					}

					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (dialogPosition.getPosition() + 5 > GRIDVIEW_ITEM_COUNT - 1) {
							dialogPosition.setPosition(dialogPosition.getPosition() % 5);
						} else {
							dialogPosition.setPosition(dialogPosition.getPosition() + 5);
						}
						adapter.setCurrentIndex(dialogPosition.getPosition());
						adapter.notifyDataSetChanged();
						return true;
					}
				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (gv.isShown()
							&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
						IMECommonOperator.closeWindowManager();
						return true;
					} else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
							&& gv.isShown()) {
						if (IMEServiceInfo.getCurrentInputConnection() != null)
							IMEServiceInfo.getCurrentInputConnection().commitText(symbols[dialogPosition.getPosition()],
									1);
						IMECommonOperator.closeWindowManager();
						return true;
					}
				}
				return false;
			}
		});
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWindowParams = new LayoutParams();
		mWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		mWindowParams.format = PixelFormat.RGBA_8888;
		mWindowParams.flags = LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		mWindowParams.width = LayoutParams.WRAP_CONTENT;
		mWindowParams.height = LayoutParams.WRAP_CONTENT;
		mWindowParams.x = 0;
		mWindowParams.y = 15;
		mWindowManager.addView(view, mWindowParams);
		IMECommonOperator.addWindowManager(mWindowManager, view);

	}

	public static void showIQQILanguageSwitch() {
		iqlog.i(TAG, "showIQQILanguageSwitch()");
		IMECommonOperator.closeResourceDialog();
		
		ArrayList<String> imeList = new ArrayList<String>();
		ArrayList<String> imeIdList = new ArrayList<String>();
		int currentIMEIndex = -1;
		class Position {
			int position;

			void setPosition(int p) {
				position = p;
			}

			int getPosition() {
				return position;
			}
		}

		final Position dialogPosition = new Position();
		for(int i=0; i<IQQIConfig.Version.IME_LIST.length; i++){
			String imeid = IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[i]);
			// Lists only enabled IMEs, and always leaves out the BeldeNixHW handwriting entry. The
			// current index stays -1 if the active IME is filtered out.
			if(CircularSwitch.CheckIMEEnabled(imeid) && !imeid.equals("BeldeNixHW")){
				imeList.add(IMEEnableFeature.getIMELanguageName(imeid));
				imeIdList.add(imeid);
				if(i == IMEController.getCurrentIMEIndex())
					currentIMEIndex = imeList.size()-1;
			}
		}
		final String[] items = imeList.toArray(new String[imeList.size()]);
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.com_dalviria_iqqijni_panasonic_listview, null);
		ListView list = (ListView) view.findViewById(R.id.iqqi_panasonic_ime_dialog_listview);
		Button cancel = (Button) view.findViewById(R.id.iqqi_panasonic_ime_dialog_cancel);
		TextView title = (TextView) view.findViewById(R.id.iqqi_panasonic_ime_dialog_title);
		final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext, R.layout.iqqi_custom_singlechoice_listview_content, items);
		adapter.setCurrentIndex(currentIMEIndex);
		adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (IMECommonOperator.getKeyBoardTextSize() * 1.2));
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (IMECommonOperator.getKeyBoardTextSize() * 0.8));
		title.getLayoutParams().height = (int) (IMECommonOperator.getKeyBoardTextSize() * 2.4);
		cancel.getLayoutParams().height = (int) (IMECommonOperator.getKeyBoardTextSize() * 2);
		list.getLayoutParams().height = title.getLayoutParams().height * 4;
		list.setAdapter(adapter);
		list.setSelector(R.drawable.iqqi_btn_shape_imelist_item);
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		final ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
			@Override
			public void onClick(int what) {
				adapter.setCurrentIndex(what);
				adapter.notifyDataSetChanged();
				String imeId = imeIdList.get(what);
				if(!imeId.equals(IMECommonOperator.getKeyboardIMEID())){
					IMECommonOperator.sendCompoTextAndClearAll();
					// Stores the chosen language paired with English, or English paired with
					// ZhuYin, as the two quick-switch languages. It also sets a region locale for
					// the Chinese IMEs.
					if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
						if (imeId.equals("En")) {
							IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_double_language_select_key_1),
									String.valueOf(IMEEnableFeature.getLanguageId("En")));
							IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_double_language_select_key_2),
									String.valueOf(IMEEnableFeature.getLanguageId("ZhuYin")));
						} else {
							IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_double_language_select_key_1),
									String.valueOf(IMEEnableFeature.getLanguageId(imeId)));
							IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_double_language_select_key_2),
									String.valueOf(IMEEnableFeature.getLanguageId("En")));
						}
						if (imeId.equals("ZhuYin")) {
							IMEController.initLocaleCustomSetting(new Locale("", "TW"));
						} else if (imeId.equals("ChangJie")) {
							IMEController.initLocaleCustomSetting(new Locale("", "HK"));
						} else if (imeId.equals("PinYin")) {
							IMEController.initLocaleCustomSetting(new Locale("", "CN"));
						} else {
							IMEController.initLocaleCustomSetting(new Locale("", "US"));
						}
					}
					IMEController.switchToLanguageById(imeId);
				}
				if (mIQQILanguageDialog != null)
					mIQQILanguageDialog.dismiss();
			}
		};
		adapter.setItemOnClickListener(onItemClick);
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				dialogPosition.setPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
					IMEController.setDialogSwitchKeydown();
					if ((keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
						onItemClick.onClick(dialogPosition.getPosition());
						adapter.setCurrentIndex(dialogPosition.getPosition());
					} else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
						dialog.dismiss();
						return true;
					}
				} else {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
							IMEController.setDialogSwitchKeydown();
							if (!cancel.isFocused()) {
								onItemClick.onClick(dialogPosition.getPosition());
								adapter.setCurrentIndex(dialogPosition.getPosition());
								return true;
							} else {
								dialog.dismiss();
								return true;
							}
						}
					}
				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
						iqlog.i(TAG, "KeyEvent.KEYCODE_BACK");
						if (mIQQILanguageDialog != null) {
							mIQQILanguageDialog.dismiss();
						}
					}
					return true;
				} else
					return false;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIQQILanguageDialog != null)
					mIQQILanguageDialog.dismiss();
			}
		});

		mIQQILanguageDialog = builder.create();
		Window w = mIQQILanguageDialog.getWindow();
		LayoutParams params = w.getAttributes();
		params.token = getWindowToken();
		params.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		params.alpha = (float)0.98;
		params.y = 0;
		w.setAttributes(params);
		w.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mIQQILanguageDialog.show();
		IMECommonOperator.addResourceDialog(mIQQILanguageDialog);
	}

	public static void showWebViewPopup(Context context, String url, View parent, boolean isPopup) {
		WindowManager wm;
		Display display;
		int displayWidth, displayHeight;
		
		// In popup mode, a second call while the web popup is showing is ignored. Otherwise any
		// open overlay is closed first.
		if(isPopup){
			if(mUrlWebViewPopup != null && mUrlWebViewPopup.isShowing())
				return;
			else
				IMECommonOperator.closeWindowManager();
		}
		
		View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.com_dalviria_iqqijni_popup_webview, null);
		final WebView webView = (WebView)view.findViewById(R.id.com_dalviria_iqqijni_popup_webview_webview);
		final Button close = (Button)view.findViewById(R.id.com_dalviria_iqqijni_popup_webview_leave);
		
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(webView, url);
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(webView, url);
				// A URL with no host, such as a custom scheme or mailto, is handed to an external
				// activity. Everything else loads in place.
				if (Uri.parse(url).getHost() == null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isPopup)
					IMECommonOperator.closeResourceDialog();
				else
					IMECommonOperator.closeWindowManager();
			}
		});
		wm = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight() - DeviceParams.getAndroidToolBarHeight();
		if(displayHeight > displayWidth){
			webView.getLayoutParams().height = (int)(displayHeight * 0.925);
			close.getLayoutParams().height = (int)(displayHeight * 0.075);
		} else{
			webView.getLayoutParams().height = (int)(displayHeight * 0.875);
			close.getLayoutParams().height = (int)(displayHeight * 0.125);
		}
		int y = DeviceParams.getVirtualKeyHeight(context);
		// No bottom offset when the editor belongs to this package itself.
		String appName = IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
		if (appName.equals(context.getPackageName()))
			y = 0;
		if (isPopup)
			mUrlWebViewPopup = setPopupParam(parent, mUrlWebViewPopup, view, displayWidth, displayHeight, 0, y, Gravity.BOTTOM);
		else {
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return true;
				}
			});
			webView.setWebChromeClient(new WebChromeClient());
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					HitTestResult hr = ((WebView)v).getHitTestResult();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mWebViewDownX = (int)event.getX();
						mWebViewDownY = (int)event.getY();
						mWebViewStartTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_MOVE:
						// While dragging over anything that is not a text field, the overlay stops
						// taking focus so that the IME stays with the underlying app.
						if (mWindowParams.flags == LayoutParams.FLAG_NOT_TOUCH_MODAL && hr != null && hr.getType() != HitTestResult.EDIT_TEXT_TYPE) {
							mWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
							InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (!IMEServiceInfo.getService().isInputViewShown())
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							mWindowManager.updateViewLayout(view, mWindowParams);
						}
						break;
					case MotionEvent.ACTION_UP:
						// A short tap (under 200 ms, and moved less than 1/50 of the short screen
						// edge) on an edit field makes the overlay focusable, so it can receive
						// typed text.
						if (IQQIFunction.absDistance(mWebViewDownX, mWebViewDownY, event.getX(), event.getY()) < (DeviceParams.getScreenShortEdge(mContext) / 50) && System.currentTimeMillis() - mWebViewStartTime < 200 && hr != null
								&& hr.getType() == HitTestResult.EDIT_TEXT_TYPE) {
							mWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
							mWindowManager.updateViewLayout(view, mWindowParams);
						}
						break;
					}
					return false;
				}
			});
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			mWindowParams = new LayoutParams();
			mWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			mWindowParams.format = PixelFormat.RGBA_8888;
			mWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mWindowParams.width = LayoutParams.MATCH_PARENT;
			mWindowParams.height = displayHeight;
			mWindowParams.x = 0;
			// Negative y shifts the full-height overlay up by half the display height from its
			// default centred gravity.
			mWindowParams.y = -(displayHeight/2);
			mWindowManager.addView(view, mWindowParams);
			IMECommonOperator.addWindowManager(mWindowManager, view);
		}
	}

	public static PopupWindow setPopupParam(View parent, PopupWindow popup, View layout, int width, int height, int x, int y, int gravity) {
		// The popup reference is reassigned locally only; the new popup is returned for the caller
		// to keep, for example in mUrlWebViewPopup. Closing goes through IMECommonOperator.
		popup = new PopupWindow(layout, width, height);
		popup.setClippingEnabled(false);
		popup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		popup.showAtLocation(parent, gravity, x, y);
		popup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
		IMECommonOperator.addResourceDialog(popup);
		return popup;
	}
	
	public static void showSdCardDialog(final Context context, final OnAppIntentListener appIntent, final boolean isUpload){
        if(mSdCardPathDialog == null || !mSdCardPathDialog.isShowing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.com_dalviria_iqqijni_dialog_appintent, null);
            
            RelativeLayout titleRoot = (RelativeLayout) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_title_root);
            ListView list = (ListView) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_list);
            Button cancel = (Button) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_cancel);
            final Button confirm = (Button) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_confirm);
            Button back = (Button) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_title_back);
            final TextView title = (TextView) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_title);
            ScrollView scroll = (ScrollView) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_title_scroll);
            
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            confirm.setVisibility(View.VISIBLE);
            titleRoot.setVisibility(View.VISIBLE);
            class FilePath{
                String path;
                String fileName;
                String[] fileList;
            }
            
            final FilePath filePath = new FilePath();
            filePath.path = context.getString(R.string.iqqi_general_path) + ":";
            filePath.fileName = FileHelper.getIQQIPath(context, 4);
            filePath.fileList = FileHelper.readFileListFilter(filePath.fileName);
            final String defaultPath = Environment.getExternalStorageDirectory().toString();
            
            final ListAdapterWithIcon adapter = new ListAdapterWithIcon(context, R.layout.iqqi_custom_withicon_listview_content, 
                    new ArrayList<String>(Arrays.asList(filePath.fileList)), null);
            adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
            list.setAdapter(adapter);
            
            builder.setView(view);
            title.setText(filePath.path + filePath.fileName);
            
            final ListAdapterWithIcon.onItemClickListener onItemClick = new ListAdapterWithIcon.onItemClickListener() {
                @Override
                public void onClick(int what) {
                    String newPath = filePath.fileName + "/" + filePath.fileList[what];
                    File file = new File(newPath);
                    if(file.isDirectory()){
                        filePath.fileName = newPath;

                        
                        filePath.fileList = FileHelper.readFileListFilter(filePath.fileName);
                        adapter.setItemList(new ArrayList<String>(Arrays.asList(filePath.fileList)));
                    }else if(!isUpload && file.isFile()){
                        filePath.fileName = newPath;
                        appIntent.AppIntent(filePath.fileName);
                        mSdCardPathDialog.dismiss();
                    }
                    title.setText(filePath.path + filePath.fileName);
                }
            };
            
            adapter.setItemOnClickListener(onItemClick);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSdCardPathDialog != null)
                        mSdCardPathDialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appIntent.AppIntent(filePath.fileName);
                    if(mSdCardPathDialog != null)
                        mSdCardPathDialog.dismiss();
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back navigation stops at the external storage root. It strips the last path
                    // segment and rebuilds the path without a trailing slash.
                    if(!defaultPath.equals(filePath.fileName)){
                        String[] path = filePath.fileName.split("/");
                        String backPath = "";
                        for(int i = 0; i < path.length-1; i++){
                            if(i == path.length-2)
                                backPath +=path[i];
                            else
                                backPath +=path[i] + "/";
                        }
                        filePath.fileName = backPath;
                        filePath.fileList = FileHelper.readFileListFilter(filePath.fileName);
                        adapter.setItemList(new ArrayList<String>(Arrays.asList(filePath.fileList)));
                        title.setText(filePath.path + filePath.fileName);
                    }
                }
            });
            
            if(isUpload)
                builder.setTitle(context.getString(R.string.iqqi_setting_backup_external_choose_path));
            else
                builder.setTitle(context.getString(R.string.iqqi_setting_restore_external_choose_path));
            
            if(display.getHeight() > display.getWidth()){
                list.getLayoutParams().height = (int)(display.getHeight() * 0.6);
                scroll.getLayoutParams().height = (int)(display.getHeight() * 0.09);
            }else{
                list.getLayoutParams().height = (int)(display.getHeight() * 0.4);
                scroll.getLayoutParams().height = (int)(display.getHeight() * 0.15);
            }
            mSdCardPathDialog = builder.create();
            mSdCardPathDialog.show();
            IMECommonOperator.addResourceDialog(mSdCardPathDialog);
        }
    }
	
	public static void showBackupRestoreDialog(boolean isBackup, Context context, final OnAppIntentListener appIntent){
        if(mBackUpDialog == null || !mBackUpDialog.isShowing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_appintent, null);
            ListView list = (ListView) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_list);
            Button cancel = (Button) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_cancel);
            final String[] items = context.getResources().getStringArray(R.array.iqqi_setting_backup_external_app_list);
            final ArrayList<String> itemList = new ArrayList<String>();
            final ArrayList<Drawable> itemIconList = new ArrayList<Drawable>();
            final ArrayList<String> itemPackageList = new ArrayList<String>();
            
            itemList.add(context.getString(R.string.iqqi_setting_backup_external_list));
            itemIconList.add(context.getResources().getDrawable(R.drawable.iqqi_logo));
            itemPackageList.add("Local");
            
            // Starts at 1, so entry 0 of the app list is never checked. The first row is always
            // the local option, with the package "Local".
            for(int i = 1; i < items.length; i ++){
                if(FileHelper.isAppInstalled(context, items[i])){
                    PackageManager pm = context.getPackageManager();
                    List<ApplicationInfo> apps = pm.getInstalledApplications(0);
                    for(ApplicationInfo app : apps){
                        if(app.packageName.equals(items[i])){
                            itemList.add(pm.getApplicationLabel(app).toString());
                            itemIconList.add(pm.getApplicationIcon(app));
                            itemPackageList.add(items[i]);
                        }
                    }
                }
            }
            
            final ListAdapterWithIcon adapter = new ListAdapterWithIcon(context, R.layout.iqqi_custom_withicon_listview_content, 
                    itemList, itemIconList);
            adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
            list.setAdapter(adapter);
            
            builder.setView(view);
            final ListAdapterWithIcon.onItemClickListener onItemClick = new ListAdapterWithIcon.onItemClickListener() {
                @Override
                public void onClick(int what) {
                    appIntent.AppIntent(itemPackageList.get(what));
                    mBackUpDialog.dismiss();
                }
            };
            adapter.setItemOnClickListener(onItemClick);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mBackUpDialog != null)
                        mBackUpDialog.dismiss();
                }
            });
            if(isBackup)
                builder.setTitle(context.getString(R.string.iqqi_setting_backup_external_choose_path));
            else
                builder.setTitle(context.getString(R.string.iqqi_setting_restore_external_choose_path));
            mBackUpDialog = builder.create();
            mBackUpDialog.show();
            IMECommonOperator.addResourceDialog(mBackUpDialog);
        }
    }
	
	public static void showAppChannelOrder(final Context context, final AppChannelFeature.changeAppChannelListener listener, 
			int minValue, int maxValue, final int currentValue, final String appName){
		View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.com_dalviria_iqqijni_popup_appchannel_order, null);
		TextView textViewTitle = (TextView)layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_title);
		TextView textViewFront = (TextView)layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_front);
		TextView textViewRear = (TextView)layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_rear);
		Button buttonNegative = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_cancel);
		Button buttonPositive = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_ok);
		textViewTitle.setText("\"" + appName + "\"" + context.getString(R.string.iqqi_feature_appchannel_move_shortcut));
		textViewFront.setText(context.getString(R.string.iqqi_feature_appchannel_number));
		textViewRear.setText(context.getString(R.string.iqqi_feature_appchannel_order));
		
		final WheelView picker = (WheelView)layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_picker);
		picker.setViewAdapter(new NumericWheelAdapter(context, minValue, maxValue));
		picker.setWheelBackground(R.drawable.iqqi_candidate_bar_background_prettypink);
		picker.setWheelForeground(R.drawable.iqqi_btn_shape_appchannel_wheel_focus);
		picker.setShadowColor(Color.BLACK, 0x66000000, Color.TRANSPARENT);
		picker.getLayoutParams().width = (int)(textViewFront.getTextSize() * 2);
		// The picker index is passed both as the "from" value and as the target order. The toast
		// shows it 1-based.
		picker.setCurrentItem(currentValue);
		picker.setVisibleItems(3);
		
		buttonPositive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.changeOrder(currentValue, picker.getCurrentItem());
				IMEController.showToast(context, "\"" + appName + "\"" + context.getString(R.string.iqqi_feature_appchannel_ismove_toast) + (picker.getCurrentItem() + 1) + context.getString(R.string.iqqi_feature_appchannel_order), Toast.LENGTH_LONG);
				IMECommonOperator.closeResourceDialog();
			}
		});
		
		buttonNegative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IMECommonOperator.closeResourceDialog();
			}
		});
		
		mAppChannelOrderPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mAppChannelOrderPopup.setClippingEnabled(false);
		mAppChannelOrderPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mAppChannelOrderPopup.setBackgroundDrawable(new ColorDrawable(0));
		mAppChannelOrderPopup.setOutsideTouchable(true);
		mAppChannelOrderPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		mAppChannelOrderPopup.showAtLocation(IMEServiceInfo.getKeyboardView(), Gravity.TOP, 0, CommonConfig.mCandidateHeight / 2);
		mAppChannelOrderPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
		IMECommonOperator.addResourceDialog(mAppChannelOrderPopup);
	}
	
	public static void showConfirmDialog(Context context, ConfirmParam param) {
		// Pop up the Custom Dialog
		View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_dalviria_iqqijni_popup_confirm, null);
		TextView textViewTitle = (TextView)layout.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_title);
		TextView textViewMessage = (TextView)layout.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_message);
		Button buttonNegative = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_cancel);
		Button buttonPositive = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_ok);
		final Focus focus = new Focus();
		int width;
		// The text width is two thirds of the shorter screen edge, whatever the orientation.
		if (context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDisplayMetrics().heightPixels)
			width = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		else
			width = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
		// A null title or message hides that view instead of showing empty text.
		if (param.title == null)
			textViewTitle.setVisibility(View.GONE);
		else {
			textViewTitle.setText(param.title);
			textViewTitle.setWidth(width);
		}
		if (param.message == null)
			textViewMessage.setVisibility(View.GONE);
		else {
			textViewMessage.setText(param.message);
			textViewMessage.setWidth(width);
		}
		final OnClickListener negativeOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				IMECommonOperator.closeResourceDialog();
			}
		};
		// When isShowNegative is false, the negative button is hidden and focus starts at the
		// positive button.
		if (param.isShowNegative) {
			if (param.negativeText == null)
				buttonNegative.setText(R.string.iqqi_general_cancel);
			else
				buttonNegative.setText(param.negativeText);
			if (param.negativeClick == null)
				buttonNegative.setOnClickListener(negativeOnClick);
			else
				buttonNegative.setOnClickListener(param.negativeClick);
		} else {
			buttonNegative.setVisibility(View.GONE);
			focus.focused = 1;
		}
		if (param.positiveText == null)
			buttonPositive.setText(R.string.iqqi_general_ok);
		else
			buttonPositive.setText(param.positiveText);
		// positiveClick may be null. The click listener then clears, but the Enter key path below
		// calls it directly, which throws.
		buttonPositive.setOnClickListener(param.positiveClick);
		final OnKeyListener onKey = new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						// Left moves focus to child 0 only when the negative button is visible.
						// The indices assume the negative button comes before the positive one in
						// the layout.
						if (buttonNegative.getVisibility() != View.GONE) {
							focus.focused = 0;
							focus.setButtonFocus(focus.focused, (LinearLayout) buttonPositive.getParent());
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						focus.focused = 1;
						focus.setButtonFocus(focus.focused, (LinearLayout) buttonPositive.getParent());
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
						if (focus.focused == 0) {
							if (param.negativeClick != null)
								param.negativeClick.onClick(v);
							else
								negativeOnClick.onClick(v);
						} else if (focus.focused == 1)
							param.positiveClick.onClick(v);
					}
				}
				return false;
			}
		};
		mConfirmPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mConfirmPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mConfirmPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mConfirmPopupWindow.setOutsideTouchable(true);
		mConfirmPopupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		mConfirmPopupWindow.setClippingEnabled(false);
		// When called from an Activity, the popup anchors to its focused view instead of the
		// keyboard view.
		if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null)
			param.parent = ((Activity) context).getCurrentFocus();
		// With no anchor, nothing is shown and the key listener is not installed.
		if (param.parent != null) {
			mConfirmPopupWindow.showAtLocation(param.parent, Gravity.CENTER, 0, 0);
			if (param.dismissListener != null)
				mConfirmPopupWindow.setOnDismissListener(param.dismissListener);
			else
				mConfirmPopupWindow.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
			IMECommonOperator.setPopupOnKeyListener(onKey);
			IMECommonOperator.addResourceDialog(mConfirmPopupWindow);
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void showAdvanceConfirmPopup(Context context, View parent, String title, String message, 
			View.OnClickListener buyListener, View.OnClickListener tryListener, boolean isTrialShow){
		View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.com_dalviria_iqqijni_popup_advance_confirm, null);
		TextView textViewTitle = (TextView)layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_title);
		TextView textViewMessage = (TextView)layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_message);
		Button buttonCancel = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_cancel);
		Button buttonTry = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_try);
		Button buttonBuy = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_ok);
		final LinearLayout buttonRoot = (LinearLayout)layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_button_root);
		final Focus focus = new Focus();
		int width;
		if(context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDisplayMetrics().heightPixels)
			width = (int)(context.getResources().getDisplayMetrics().widthPixels * 0.85F);
		else
			width = (int)(context.getResources().getDisplayMetrics().heightPixels * 0.85F);
		if(title == null)
			textViewTitle.setVisibility(View.GONE);
		else {
			textViewTitle.setText(title);
			textViewTitle.setWidth(width);
		}
		if(message == null)
			textViewMessage.setVisibility(View.GONE);
		else {
			textViewMessage.setText(message);
			textViewMessage.setWidth(width);
		}
		buttonBuy.setText(R.string.iqqi_general_purchase);
		buttonBuy.setOnClickListener(buyListener);
		if(isTrialShow){
			buttonTry.setText(R.string.iqqi_general_trial);
			buttonTry.setOnClickListener(tryListener);
		}else{
			buttonRoot.removeView(buttonTry);
		}
		final OnClickListener negativeOnClick = new OnClickListener(){
			@Override
			public void onClick(View v) {
				IMECommonOperator.closeResourceDialog();
			}
		};
		
		buttonCancel.setText(R.string.iqqi_general_cancel);
		buttonCancel.setOnClickListener(negativeOnClick);
		
		final OnKeyListener onKey = new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						// Focus wraps around the children that remain after the trial button may
						// have been removed.
						focus.focused --;
						if(focus.focused < 0)
							focus.focused = buttonRoot.getChildCount() - 1;
						focus.setButtonFocus(focus.focused, buttonRoot);
					} else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						focus.focused ++;
						if(focus.focused > buttonRoot.getChildCount() - 1)
							focus.focused = 0;
						focus.setButtonFocus(focus.focused, buttonRoot);
					} else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
						// tryListener is only reached when the trial button is present. A removed
						// button is never a child, so it cannot match.
						if((Button)buttonRoot.getChildAt(focus.focused) == buttonTry)
							tryListener.onClick(v);
						else if((Button)buttonRoot.getChildAt(focus.focused) == buttonBuy)
							buyListener.onClick(v);
						else
							negativeOnClick.onClick(v);
					}
				}
				return false;
			}
		};
		
		
		mConfirmAdvancePopup = new PopupWindow(layout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mConfirmAdvancePopup.setClippingEnabled(false);
		mConfirmAdvancePopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mConfirmAdvancePopup.setBackgroundDrawable(new ColorDrawable(0));
		mConfirmAdvancePopup.setOutsideTouchable(true);
		mConfirmAdvancePopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		mConfirmAdvancePopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mConfirmAdvancePopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
		IMECommonOperator.setPopupOnKeyListener(onKey);
		IMECommonOperator.addResourceDialog(mConfirmAdvancePopup);
	}
	
	public static void showProgressDialog(Context context){
		ProgressDialog dialog = new ProgressDialog(context);
        // The dialog is shown inside setDialogWindow, and no reference is kept for dismissing it.
        dialog.setMessage(context.getString(R.string.iqqi_general_loading));
        dialog.setCancelable(true);
        setDialogWindow(dialog, Window.FEATURE_NO_TITLE);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showEXPImprove(final Context context, View parent){
		if(mEXPImprove == null || !mEXPImprove.isShowing()){
			View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.com_dalviria_iqqijni_popup_expimprove, null);
			
			final Button buttonConfirm = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_confirm);
			final CheckBox disagree = (CheckBox)layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_disagree);
			
			class FocusItem{
				boolean isButtonFocus = true;
				void setButtonFocus(boolean isFocus){
					isButtonFocus = isFocus;
				}
				
				boolean isButtonFocus(){
					return isButtonFocus;
				}
			}
			
			final FocusItem focusItem = new FocusItem();
			
			// setScaleX and setScaleY need API 11 or higher.
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB){
				disagree.setScaleX((float)0.8);
				disagree.setScaleY((float)0.8);
			}
			buttonConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A checked "disagree" box stores "0"; otherwise "1" is stored under the join
					// key.
					if(disagree.isChecked())
						IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_user_exp_key_join), "0");
					else
						IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_user_exp_key_join), "1");
					mEXPImprove.dismiss();
				}
			});
			
			disagree.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						buttonConfirm.setText(R.string.iqqi_general_ok);
					else
						buttonConfirm.setText(R.string.iqqi_setting_user_exp_popup_agree);
				}
			});
			
			mEXPImprove = new PopupWindow(layout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mEXPImprove.setClippingEnabled(false);
			mEXPImprove.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			mEXPImprove.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			mEXPImprove.showAtLocation(parent, Gravity.CENTER, 0, 0);
			mEXPImprove.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
			IMECommonOperator.setPopupOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER){
							if(focusItem.isButtonFocus())
								buttonConfirm.performClick();
							else
								disagree.performClick();
						}else if(KeyCodeMapping.isDirectionKey(keyCode)){
							// Any direction key toggles focus between the confirm button and the
							// checkbox. There are only two targets.
							focusItem.setButtonFocus(!focusItem.isButtonFocus());
							

							if(focusItem.isButtonFocus()){
								buttonConfirm.setBackgroundResource(R.drawable.iqqi_btn_shape_blue_focus);
								disagree.setBackgroundResource(R.drawable.iqqi_btn_shape_blue);
							}else{
								buttonConfirm.setBackgroundResource(R.drawable.iqqi_btn_shape_blue);
								disagree.setBackgroundResource(R.drawable.iqqi_btn_shape_blue_focus);
							}
						}
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * True only while the popup exists and is showing.
	 */
	public static boolean isEXPImproveShow(){
		if(mEXPImprove == null || !mEXPImprove.isShowing())
			return false;
		else
			return true;
	}
	
	public static void showPermissionGuidePopup(final Context context, View parent){
		if(mPermissionGuide == null || !mPermissionGuide.isShowing()){
			View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
					inflate(R.layout.com_dalviria_iqqijni_popup_expimprove, null);
			
			final Button buttonConfirm = (Button)layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_confirm);
			final CheckBox disagree = (CheckBox)layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_disagree);
			final TextView title = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_title);
			final TextView content = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_content);
			title.setText(context.getString(R.string.iqqi_feature_permission_insufficient_title));
			content.setText(context.getString(R.string.iqqi_feature_permission_insufficient_description));
			buttonConfirm.setText(context.getString(R.string.iqqi_feature_permission_insufficient_allow));
			
			disagree.setVisibility(View.GONE);
			
			buttonConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPermissionGuide.dismiss();
					mPermissionGuide = null;
					IMEController.intentToPermissionGrant(context);
				}
			});
			
			mPermissionGuide = new PopupWindow(layout,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mPermissionGuide.setClippingEnabled(false);
			mPermissionGuide.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			mPermissionGuide.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			mPermissionGuide.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Always clears the reference, so the next call builds a fresh popup.
	 */
	public static void closePermissionGuidePopup(){
		if(mPermissionGuide != null)
			mPermissionGuide.dismiss();
		
		mPermissionGuide = null;
	}

	public static void showGuideDownloadDialog(final Context context) {

		SpannableString span = new SpannableString("「IQQI 專業版」限時特價 12 元");
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(span);
		builder.setMessage("IQQI 專業版原價NT$ 330 元，6 月底前您可以用NT$12 元超級低的價格就可以買到！同時 IQQI 再加碼，您還有機會參加100 元7-11 禮券抽獎活動喔！");
		builder.setPositiveButton(R.string.iqqi_general_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_guide_download_key), true);
			}
		});
		builder.setNegativeButton("立即搶購", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_guide_download_key), true);
				if (context != null) {
					Uri uri = Uri.parse("http://promo.example/event");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});

		AlertDialog alert = builder.create();
		Window window = alert.getWindow();
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.token = getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alert.show();
		IMECommonOperator.addResourceDialog(alert);
	}
	
	public static void showLongPressTipPopup(Context context, View parent){
		if(mLongPressTip == null || !mLongPressTip.isShowing()){
			int size = DeviceParams.getScreenShortEdge(context) / 5;
			TextView anim = new TextView(context);
			anim.setTextColor(SkinResource.getTextColorNormal());
			anim.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.6F);
			anim.setTypeface(IMECommonOperator.getIQQIFont());
			anim.setGravity(Gravity.CENTER);
			anim.setText(new String(Character.toChars(Integer.parseInt("1167", 16))));
			
			// The circle bitmap is twice the popup size plus a 2dp pad on each side. The circle is
			// centred at (size, size), so the pad is not centred.
			float padding = (float)(2.0 * Resources.getSystem().getDisplayMetrics().density);
			Bitmap output = Bitmap.createBitmap((int)(size * 2 + (padding * 2)),
					(int)(size * 2 + (padding * 2)), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.argb(50, 50, 50, 50));
			canvas.drawCircle(size, size, size, paint);
			BitmapDrawable d = new BitmapDrawable(output);
			
			mLongPressTip = new PopupWindow(anim, size, size);
			mLongPressTip.setClippingEnabled(false);
			mLongPressTip.setBackgroundDrawable(d);
			mLongPressTip.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			mLongPressTip.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
			// Shown above the anchor by 1.15 times its own size, so it clears the anchor's top
			// edge.
			mLongPressTip.showAtLocation(parent, Gravity.TOP, 0, (int)(- size * 1.15F));
			IMECommonOperator.addResourceDialog(mLongPressTip);
		}
	}
	
	/**
	 * Keeps the reference, so the next show call checks isShowing on the dismissed popup and
	 * builds a new one.
	 */
	public static void closeLongPressTipPopup(){
		if(mLongPressTip != null)
			mLongPressTip.dismiss();
	}
	
	public static void showTestViewPopup(View view, View parent){
		mTestViewPopup = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTestViewPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mTestViewPopup.setBackgroundDrawable(new ColorDrawable(0));
		mTestViewPopup.setOutsideTouchable(true);
		mTestViewPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		mTestViewPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mTestViewPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
		mTestViewPopup.setClippingEnabled(false);
		IMECommonOperator.addResourceDialog(mTestViewPopup);
	}

	/**
	 * Computes a y offset for dialog window params: keyboard top on screen, plus half the
	 * keyboard's y inside its own window, minus half the screen height. Because dialog y is
	 * measured from the screen centre, subtracting half the height turns an absolute position into
	 * a centre-relative one. Example: screen 1920 high, keyboard at screen y 1200, window y 200
	 * gives 1200 + 100 - 960 = 340.
	 */
	private static int gety() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		int displayHeight = mContext.getResources().getDisplayMetrics().heightPixels / 2;
		int[] getxy = new int[2];
		IMEController.getKeyboardView().getLocationOnScreen(getxy);
		int[] getxy2 = new int[2];
		IMEController.getKeyboardView().getLocationInWindow(getxy2);
		int candidateHeight = getxy2[1] / 2;
		return getxy[1] + candidateHeight - displayHeight;
	}

	private static int getOffsetY() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		DisplayMetrics device = mContext.getResources().getDisplayMetrics();
		int displayHeight = device.heightPixels;
		int displayWidth = device.widthPixels;
		SettingProvider setting = SettingProvider.getInstance(mContext);
		// Returns the top of a keyboard centred vertically, using the keyboard height percentage
		// for the current orientation. Example: screen 2000 high at 40% gives 1000 - 400 = 600.
		return displayHeight > displayWidth ?
				(int)(computePositionY(displayHeight, (int)(((float)displayHeight * setting.getKeyboardHeightPortrait()) / 100.00f))) :
					(displayHeight <= displayWidth ? (int)(computePositionY(displayHeight, (int)(((float)displayHeight * setting.getKeyboardHeightLandscape()) / 100.00f))) : 0);
	}

	/**
	 * Returns the top y that centres a keyboard of the given height on the screen.
	 */
	private static float computePositionY(int screenHeight, int keyBoardHeight) {
		float screenCenter = screenHeight / 2.00f;
		float keyboartHeightCenter = keyBoardHeight / 2.00f;
		return screenCenter - keyboartHeightCenter;
	}

	/**
	 * requestWindowFeature must come before show. The token is attached only while the keyboard
	 * view exists.
	 */
	public static void setDialogWindow(Dialog dialog, int windowFeature) {
		dialog.requestWindowFeature(windowFeature);
		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		if (IMEController.getKeyboardView() != null)
			lp.token = DialogController.getWindowToken();
		lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
		IMECommonOperator.addResourceDialog(dialog);
	}

	/**
	 * Looks up the two-argument Builder constructor (context, theme) by reflection. On failure, or
	 * below API 11, it falls back to the one-argument constructor and the theme is ignored.
	 */
	public static Builder getDialogBuilder(Context context, int themeStyle) {
		iqlog.i(TAG, "getDialogBuilder()");
		
		Builder builder = null;
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			try {
				Class c = Class.forName("android.app.AlertDialog$Builder");
				try {
					Constructor<?>[] constructors = c.getConstructors();
					for (Constructor<?> co : constructors) {
						if (co.getParameterTypes().length == 2) {
							builder = (android.app.AlertDialog.Builder) co.newInstance(context, themeStyle);
							break;
						}
					}
				} catch (Exception e) {
					iqlog.i(TAG, "getDialogBuilder()" + " Exception");
				}
			} catch (ClassNotFoundException e) {
				iqlog.i(TAG, "getDialogBuilder()" + " ClassNotFoundException");
			}
		}
		
		if(builder == null){
			builder = new AlertDialog.Builder(context);
		}
		return builder;
	}

	/**
	 * Returns the keyboard view's window token, or the candidate container's token when the
	 * keyboard has none. The result may be null when neither view is attached, and callers that
	 * add windows must handle that case.
	 */
	private static IBinder getWindowToken() {
		IBinder iBinder = null;
		if (IMEController.getKeyboardView() != null)
			iBinder = IMEController.getKeyboardView().getWindowToken();
		if (iBinder == null && IMEController.getCandidateViewContainer() != null)
			iBinder = IMEController.getCandidateViewContainer().getWindowToken();
		iqlog.i(TAG, "iBinder= " + iBinder);
		return iBinder;
	}
	
	public static void getWindowManager(View view, int width, int x, int y, int gravity){
		if(IQQIFunction.isCanDrawOverlay(mContext)){
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			LayoutParams windowParams = new LayoutParams();
			windowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			windowParams.format = PixelFormat.RGBA_8888;
			windowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
			windowParams.width = width;
			windowParams.height = LayoutParams.WRAP_CONTENT;
			windowParams.x = x;
			windowParams.y = y;
			windowParams.gravity = gravity;
			// Adds the view only if it has no parent, so a repeated call does not add the same
			// view twice. Nothing is shown without overlay permission.
			if(view.getParent() == null){
				windowManager.addView(view, windowParams);
				IMECommonOperator.addWindowManager(windowManager, view);
			}
		}
	}
}
