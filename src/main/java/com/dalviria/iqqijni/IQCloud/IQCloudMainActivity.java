/*
 * Runs the cloud account screen: the user picks or types an email, a background IQCloudRegistry
 * checks whether that account exists, and the answer enables either the register or the sign-in
 * button. The register, sign-in and function controllers each draw into the shared root layout,
 * and every result they or the registry produce comes back as a BaseIQCloud.ActionResult code
 * through mHandler. Login data lives in the PREF_NAME preferences and is read again in onResume to
 * choose between the function page and the selection page. Static controller and email fields
 * outlive a recreated activity, so onResume can rebuild an open register or sign-in page.
 */
package com.dalviria.iqqijni.IQCloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.DialogWidth;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * IQQICloud主控制程式.
 * 
 * 入口
 */
@SuppressLint("InflateParams")
public class IQCloudMainActivity extends Activity {

	/**
	 * Tag for every iqlog call in this class.
	 */
	private final String TAG = getClass().getSimpleName();

	private Context mContext;
	/**
	 * Accounts from UserLog.getLocalAccount split on ':'. The isGoogleAccount checks test against
	 * this array, and it is rebuilt whenever the account list dialog opens.
	 */
	private String[] mEmail;

	/**
	 * Padding in dp, turned into pixels in init; the landscape layout uses twice this value.
	 */
	private final int BUTTON_PADDING_PARA = 10;
	/**
	 * Mode codes shared by showComentTextBlack and changeAccountState; showComentTextBlack also
	 * takes 2 for the register prompt and any other value for no prompt.
	 */
	private final int SELECT_EMAIL = 0;
	private final int LOCK_SELECT_EMAIL = 1;

	/**
	 * Local list of accounts that have logged in: filled on LOGIN_SUCCESS, trimmed by a long press
	 * in the list, and merged into the list dialog.
	 */
	private IQCloudSQLite mIQCloudSQLite;

	/**
	 * Product name sent with the user check and the last-backup query.
	 */
	private final IQQIConfig.ProductName mProductName = IQQIConfig.Functions.PRODUCT_TYPE_NAME;
	/**
	 * Set on LOGIN_SUCCESS or read from preferences in onResume; setSelectedEmail reads it to
	 * decide whether the function page must be torn down first.
	 */
	private boolean mLoginState = false;

	/**
	 * Preferences file that holds the login user, password, key, GUID and login flag.
	 */
	public static final String PREF_NAME = "DBService_User_Data";

	// for dialog
	private View mDialogView;
	/**
	 * Row that opens the add-email dialog; it sits inside the account list dialog view.
	 */
	private LinearLayout mAddLinearLayout;
	private ListView mListView;
	/**
	 * Account list dialog, built once in initDialog and shown again for each selection.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Static, so a dialog still showing after recreation is only resized by initAddDialog;
	 * onDestroy dismisses it and clears it.
	 */
	private static AlertDialog mAddAlertDialog;

	/**
	 * Root view handed to each controller so they can find and change their own views in it.
	 */
	private View mIQCloudLayout;

	// page layout
	private RelativeLayout mMinaLayout;
	private TextView mTitialText;
	private ImageView mHintImage;
	private TextView mComentsText;
	private TextView mComentsTextBlack;
	private Button mSelectedAccountButton;
	private TextView mSelectedAccountText;

	// page control 1:main button
	private LinearLayout mMainButton;

	// page control 2:sub button
	private LinearLayout mSubButtonLayout;
	private Button mRegisterButton;
	private Button mSignInButton;
	private Button mFinishButton;
	private Button mSuccessCloseButton;

	// for success
	private LinearLayout mSuccessLayout;
	private ImageView mSuccessImage;

	// for function
	private TextView mFunctionText;
	private LinearLayout mFunctionLayout;
	private LinearLayout mNormalButtonLayout;
	private Button mExit;

	/**
	 * Static so that onResume can tell an open register page survived recreation and rebuild it.
	 */
	private static IQQICloudRegistryController mIqqiCloudRegistryController;
	/**
	 * Static for the same reason as the register controller; PASSWORD_ERROR reports into it when
	 * it exists.
	 */
	private static IQQICloudSignInController mIqqiCloudSignInController;
	/**
	 * Not static: onResume rebuilds the function page from the stored login flag instead.
	 */
	private IQQICloudFuctionController mIqqiCloudFuctionController;
	/**
	 * The user-exists check currently running; checkEmail replaces it and dismisses its progress
	 * dialog first.
	 */
	private static IQCloudRegistry mIQCloudRegistry;
	/**
	 * Static copy of the chosen email, put back into the account button by onResume when a
	 * sub-page is restored.
	 */
	private static String mSelectedEmail;

	// 存放view的寬度，手動調整為Layout的寬度
	private int mLayoutWidth;

	/**
	 * Created while the activity is built, so it handles messages on the main thread and can touch
	 * views. msg.what is mapped to an ActionResult, and msg.obj carries a String or String[] as
	 * each case expects.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Read once per message; LOGIN_SUCCESS writes to it and BACKUP_SUCCESS reads the GUID
			// from it.
			SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

			BaseIQCloud.ActionResult cmd = BaseIQCloud.ActionResult
					.valueOf(msg.what);

			switch (cmd) {
			// Both sub-controllers are exited and cleared so onResume will not restore a register
			// or sign-in page over the success page.
			case REGISTER_SUCCESS:
				if (mIqqiCloudRegistryController != null) {
					mIqqiCloudRegistryController.exit();
					mIqqiCloudRegistryController = null;
				}

				if (mIqqiCloudSignInController != null) {
					mIqqiCloudSignInController.exit();
					mIqqiCloudSignInController = null;
				}
				toggleSucecessPage();
				break;

			// msg.obj holds the failure detail, added after the localized prefix in the toast.
			case SERVICE_FAILURE:
				iqlog.i(TAG, "SERVICE_FAILURE:" + (String) msg.obj);
				Toast.makeText(getApplicationContext(),
						mContext.getString(R.string.iqqi_setting_iqcloud_callback_expection)
								+ (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case SERVICE_UNKNOWN:
				Toast.makeText(getApplicationContext(),
						R.string.iqqi_setting_iqcloud_callback_unknow,
						Toast.LENGTH_LONG).show();
				break;
			case ACCOUNT_EXISTED:
				Toast.makeText(getApplicationContext(),
						R.string.iqqi_setting_iqcloud_callback_account_existed,
						Toast.LENGTH_LONG).show();
				break;
			// Asks again for the last backup time using the stored GUID (empty if missing); the
			// answer comes back as USER_LAST_BACKUP_DATE.
			case BACKUP_SUCCESS:
				Toast.makeText(getApplicationContext(),
						R.string.iqqi_setting_iqcloud_callback_backup_success,
						Toast.LENGTH_LONG).show();
				mIqqiCloudFuctionController.initIQCloudUserDicInfo(settings
						.getString(
								mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid),
								""), mProductName,
						IQCloudWebService.UserDictCommandType.UserLastBackupDateTime);
				break;
			case RESTORE_SUCCESS:
				Toast.makeText(getApplicationContext(),
						R.string.iqqi_setting_iqcloud_callback_restore_success,
						Toast.LENGTH_LONG).show();
				break;
			// The error appears inside the sign-in page when one is open and also as a toast.
			case PASSWORD_ERROR:
				if (mIqqiCloudSignInController != null) {
					mIqqiCloudSignInController
							.showError(mContext
									.getResources()
									.getString(
											R.string.iqqi_setting_iqcloud_callback_password_error));
				}
				Toast.makeText(getApplicationContext(),
						R.string.iqqi_setting_iqcloud_callback_password_error,
						Toast.LENGTH_LONG).show();
				break;
			// Answer to the user check: an existing account may only sign in, and the select
			// button is locked to the chosen email.
			case USER_EXIST:
				mRegisterButton.setEnabled(false);
				mSignInButton.setEnabled(true);
				mComentsText.setText("");
				showComentTextBlack(LOCK_SELECT_EMAIL);
				break;
			// A new account may only register; mode 2 adds the register prompt.
			case USER_NOT_EXIST:
				mRegisterButton.setEnabled(true);
				mSignInButton.setEnabled(false);
				mComentsText
						.setText(mContext
								.getString(R.string.iqqi_setting_iqcloud_not_register));
				showComentTextBlack(2);
				break;
			// msg.obj is four strings: user, password, key and GUID, in that order. commit writes
			// them at once, before doFunctionPage reads the GUID back.
			case LOGIN_SUCCESS: {
				mLoginState = true;
				String[] data = (String[]) msg.obj;
				Editor editor = settings.edit();
				editor.putString(
						mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user),
						data[0]);
				editor.putString(
						mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_password),
						data[1]);
				editor.putString(
						mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_key),
						data[2]);
				editor.putString(
						mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid),
						data[3]);
				editor.putBoolean(mContext.getString(R.string.iqqi_setting_iqcloud_key_login_state), true);
				editor.commit();
				// for local db
				mIQCloudSQLite.saveData(data[0]);

				if (mIqqiCloudRegistryController != null) {
					mIqqiCloudRegistryController.exit();
					mIqqiCloudRegistryController = null;
				}

				if (mIqqiCloudSignInController != null) {
					mIqqiCloudSignInController.exit();
					mIqqiCloudSignInController = null;
				}
				Toast.makeText(getApplicationContext(),
						R.string.iqqi_setting_iqcloud_login_success,
						Toast.LENGTH_SHORT).show();
				doFunctionPage();
				break;
			}
			// msg.obj is the raw time string that adjustDate converts. With label length L and
			// date length D, the label is scaled 1.2 over 0..L and the newline plus date 0.8 over
			// L..L+1+D; for example, L=4 and D=19 give spans 0..4 and 4..24.
			case USER_LAST_BACKUP_DATE: {
				String backup_date = mContext
						.getString(R.string.iqqi_setting_iqcloud_login_backup_date);
				String backup_date_time = adjustDate((String) msg.obj);

				SpannableString sp = new SpannableString(backup_date + "\n"
						+ backup_date_time + "\n");
				sp.setSpan(new RelativeSizeSpan((float) 1.2), 0,
						backup_date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sp.setSpan(new RelativeSizeSpan((float) 0.8),
						backup_date.length(), backup_date.length() + 1
								+ backup_date_time.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				mFunctionText.setText(sp);
				mFunctionText.setVisibility(View.VISIBLE);
			}
				break;
			// The account has no cloud dictionary yet, so the text shows that message instead of a
			// date.
			case NOT_FIND_CLOUD_DIC:
				mFunctionText.setVisibility(View.VISIBLE);
				mFunctionText.setText(mContext
						.getString(R.string.iqqi_setting_iqcloud_account_not_find));
				break;
			default:

				break;
			}
		}
	};

	/**
	 * The window flags and requestWindowFeature come before setContentView, which Android requires
	 * for feature requests. The init calls run in a fixed order: init may change mLayoutWidth in
	 * landscape, and initAddDialog sizes its field from that value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(
				R.layout.com_dalviria_iqqijni_iqcloud_login_register, null);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		mIQCloudLayout = layout;
		mContext = this;

		// Layout width is the smaller of the dialog width and 80% of the screen width; for
		// example, a 1080 px screen gives 864, so a 900 px dialog width yields 864.
		int dialog_width = new DialogWidth(mContext).getWidth_RL();
		int phone_width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);

		if (dialog_width < phone_width) {
			mLayoutWidth = dialog_width;
		} else {
			mLayoutWidth = phone_width;
		}

		// Stretches the outer layout to the full display.
		View mainLayout = findViewById(R.id.service_iqcloud_login_or_create_title_parent_layout);
		if (mainLayout != null) {
			mainLayout.getLayoutParams().height = getResources()
					.getDisplayMetrics().heightPixels;
			mainLayout.getLayoutParams().width = getResources()
					.getDisplayMetrics().widthPixels;
		}

		// console
		mMinaLayout = (RelativeLayout) findViewById(R.id.service_iqcloud_login_or_create_main_layout);
		mTitialText = (TextView) findViewById(R.id.service_iqcloud_login_or_create_title_textview);
		mHintImage = (ImageView) findViewById(R.id.service_iqcloud_login_or_create_container_imageView);
		mComentsText = (TextView) findViewById(R.id.service_iqcloud_login_or_create_edittext_comments_gray);
		mComentsTextBlack = (TextView) findViewById(R.id.service_iqcloud_login_or_create_edittext_comments_black);
		mSelectedAccountButton = (Button) findViewById(R.id.service_iqcloud_login_or_create_email_spinner);
		mSelectedAccountText = (TextView) findViewById(R.id.service_iqcloud_login_or_create_email_spinner_textView);

		mMainButton = (LinearLayout) findViewById(R.id.service_iqcloud_login_or_create_layout_button_main);
		mSubButtonLayout = (LinearLayout) findViewById(R.id.service_iqcloud_login_or_create_layout_button_subbutton);
		mRegisterButton = (Button) findViewById(R.id.service_iqcloud_login_or_create_register_button);
		mSignInButton = (Button) findViewById(R.id.service_iqcloud_login_or_create_signin_button);
		mFinishButton = (Button) findViewById(R.id.service_iqcloud_login_or_create_close_button);
		mSuccessCloseButton = (Button) findViewById(R.id.service_iqcloud_login_or_create_layout_success_close_button);

		// success
		mSuccessLayout = (LinearLayout) findViewById(R.id.service_iqcloud_login_or_create_layout_success);
		mFunctionText = (TextView) findViewById(R.id.service_iqcloud_login_or_create_layout_function_text);
		mSuccessImage = (ImageView) findViewById(R.id.service_iqcloud_login_or_create_layout_success_imageview);

		// dialog
		mDialogView = mInflater.inflate(
				R.layout.com_dalviria_iqqijni_dialog_iqcloud_selected_email, null);
		mAddLinearLayout = (LinearLayout) mDialogView
				.findViewById(R.id.com_dalviria_iqqijni_iqcloud_add_layout);
		mListView = (ListView) mDialogView
				.findViewById(R.id.com_dalviria_iqqijni_iqcloud_listView);

		mNormalButtonLayout = (LinearLayout) findViewById(R.id.service_iqcloud_layout_button_fuction);
		mExit = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_iqcloud_login_exit);

		mFunctionLayout = (LinearLayout) findViewById(R.id.service_iqcloud_function_layout);

		// initEmail must run before the dialogs, since the list listeners set in init read mEmail
		// and the SQLite helper.
		initEmail();
		init();
		initPage();
		initDialog();
		initAddDialog();
	}

	/**
	 * Colours the title, sizes the views for the current orientation, grows the title and comment
	 * text, and wires every listener.
	 */
	private void init() {
		SpannableString sp = new SpannableString(mTitialText.getText()
				.toString());
		// The title text needs at least two characters: the first two turn white and the rest
		// blue.
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#3ba6cc")), 2, sp
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTitialText.setText(sp);

		// Checks the orientation of the screen
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int screen_height = mContext.getResources().getDisplayMetrics().heightPixels;
			mMinaLayout.getLayoutParams().height = (int) (screen_height * 0.4);

			mHintImage.getLayoutParams().width = mLayoutWidth;
			mHintImage.getLayoutParams().height = (int) (mLayoutWidth * 0.4);

			mSuccessImage.getLayoutParams().width = (int) (mLayoutWidth * 0.9);
			mSuccessImage.getLayoutParams().height = screen_height / 2;

			mFunctionLayout.getLayoutParams().width = (int) (mLayoutWidth * 0.6);
			mFunctionLayout.getLayoutParams().height = (int) (screen_height * 0.2);

			int default_padding = Math
					.round(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							BUTTON_PADDING_PARA, mContext.getResources()
									.getDisplayMetrics()));
			mMainButton.getLayoutParams().height = (int) (screen_height * 0.1);
			mSubButtonLayout.getLayoutParams().height = mMainButton
					.getLayoutParams().height;
			mNormalButtonLayout.getLayoutParams().height = mMainButton
					.getLayoutParams().height;

			View containLayout = findViewById(R.id.service_iqcloud_login_or_create_container_layout);
			containLayout.getLayoutParams().height = getResources()
					.getDisplayMetrics().heightPixels
					- mMainButton.getLayoutParams().height
					- mMinaLayout.getLayoutParams().height - default_padding;
			mSelectedAccountButton.setWidth(mLayoutWidth);
			// Raises the title size by 1 px until its width reaches 90% of the hint image width; a
			// title already that wide keeps its size.
			while (mTitialText.getPaint().measureText(
					mTitialText.getText().toString()) < mHintImage
					.getLayoutParams().width * 0.9) {
				mTitialText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mTitialText.getTextSize() + 1);
			}
		} else {
			// Landscape: two half-width panes fill the screen, and mLayoutWidth is reset to 45% of
			// screen width (864 on a 1920 px screen) for the buttons and later dialogs.
			int screen_width = mContext.getResources().getDisplayMetrics().widthPixels;
			int screen_height = mContext.getResources().getDisplayMetrics().heightPixels;
			View scrollview = findViewById(R.id.service_iqcloud_login_or_create_title_ScrollView_layout);
			scrollview.getLayoutParams().width = screen_width;
			scrollview.getLayoutParams().height = screen_height;
			View parent = findViewById(R.id.service_iqcloud_landspace_containt_parent);
			parent.getLayoutParams().width = screen_width;
			parent.getLayoutParams().height = screen_height;
			View left = findViewById(R.id.service_iqcloud_landspace_left);
			left.getLayoutParams().width = screen_width / 2;
			left.getLayoutParams().height = screen_height;
			View right = findViewById(R.id.service_iqcloud_landspace_right);
			right.getLayoutParams().width = screen_width / 2;
			right.getLayoutParams().height = screen_height;

			View background_image = findViewById(R.id.service_iqcloud_backbround_image);
			background_image.getLayoutParams().width = screen_width;
			background_image.getLayoutParams().height = screen_height;

			mHintImage.getLayoutParams().width = (int) (screen_width * 0.5);
			mHintImage.getLayoutParams().height = (int) (screen_height * 0.25);

			mLayoutWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.45);
			mSelectedAccountButton.setWidth(mLayoutWidth);
			mMainButton.getLayoutParams().width = mLayoutWidth;
			mSubButtonLayout.getLayoutParams().width = mMainButton
					.getLayoutParams().width;
			mNormalButtonLayout.getLayoutParams().width = mMainButton
					.getLayoutParams().width;

			mFunctionLayout.getLayoutParams().width = (int) (mLayoutWidth * 0.7);
			mFunctionLayout.getLayoutParams().height = (int) (screen_height * 0.3);

			// Twice the base padding, subtracted from the right title's 25% height share.
			int default_padding = Math
					.round(TypedValue
							.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP,
									BUTTON_PADDING_PARA * 2, mContext
											.getResources()
											.getDisplayMetrics()));

			LinearLayout right_titile = (LinearLayout) findViewById(R.id.service_iqcloud_login_or_create_right_titile);
			right_titile.getLayoutParams().width = mLayoutWidth;
			right_titile.getLayoutParams().height = (int) (screen_height * 0.25)
					- default_padding;
			right_titile.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM);

			// Same growth loop as portrait, aimed at 90% of the new layout width.
			while (mTitialText.getPaint().measureText(
					mTitialText.getText().toString()) < mLayoutWidth * 0.9) {
				mTitialText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mTitialText.getTextSize() + 1);
			}
		}

		mComentsText.setTextColor(Color.LTGRAY);

		// The resource must hold at least two lines; its second line sets the comment text size,
		// and the function text copies that size.
		String[] comment_sub = mContext.getString(
				R.string.iqqi_setting_iqcloud_create_cloud).split("\n");
		autoTextSize(mComentsTextBlack, comment_sub[1]);
		mFunctionText.setTextSize(mComentsTextBlack.getTextSize());

		mRegisterButton.setOnClickListener(mFunctionButton);
		mSignInButton.setOnClickListener(mFunctionButton);
		mFinishButton.setOnClickListener(mFunctionButton);
		mExit.setOnClickListener(mFunctionButton);
		mSuccessCloseButton.setOnClickListener(mFunctionButton);

		mAddLinearLayout.setOnClickListener(mAddOnClickListener);

		// Only emails not in mEmail can be deleted. After confirming, the entry is removed from
		// the local store and the dialog is reopened to rebuild the list. Returning true consumes
		// the long press.
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						final String email = ((TextView) view
								.findViewById(R.id.iqqi_list_items_textView))
								.getText().toString();

						if (!isGoogleAccount(email)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage("刪除" + email + "?");
							builder.setPositiveButton("確認",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											mIQCloudSQLite.deleteData(email);
											dialog.dismiss();
											showSelectedEmailDialog();
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
						return true;
					}
				});

		// Tapping a row selects that email and closes the list.
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						setSelectedEmail(((TextView) view
								.findViewById(R.id.iqqi_list_items_textView))
								.getText().toString());
						mAlertDialog.dismiss();
					}
				});

		mSelectedAccountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectedEmailDialog();
			}
		});
	}

	/**
	 * Reloads both account sources each time it is called, so the list dialog always shows the
	 * current accounts.
	 */
	private void initEmail() {
		mEmail = UserLog.getLocalAccount(this).split(":");
		mIQCloudSQLite = new IQCloudSQLite(mContext);
	}

	/**
	 * 初始化頁面.
	 */
	private void initPage() {
		// Resets to the select step. Both action buttons stay disabled until the user check
		// answers.
		iqlog.i(TAG, "initPage");

		mFunctionLayout.setVisibility(View.GONE);
		mSignInButton.setEnabled(false);
		mRegisterButton.setEnabled(false);
		mComentsText.setText("");
		mSelectedAccountButton.setText(mContext
				.getString(R.string.iqqi_setting_iqcloud_select_account));
		showComentTextBlack(SELECT_EMAIL);
		mMainButton.setVisibility(View.VISIBLE);
		mComentsText.setVisibility(View.VISIBLE);
	}

	/**
	 * Always writes the first two resource lines, then a blank line and a prompt for modes 0, 1
	 * and 2. Any other mode, such as -1 from the sub-pages, leaves just the two lines.
	 */
	private void showComentTextBlack(int select) {
		StringBuffer br = new StringBuffer();
		String[] comment_sub = mContext.getString(
				R.string.iqqi_setting_iqcloud_create_cloud).split("\n");
		br.append(comment_sub[0]);
		br.append("\n");
		br.append(comment_sub[1]);

		switch (select) {
		case SELECT_EMAIL:
			br.append("\n\n");
			br.append(mContext
					.getString(R.string.iqqi_setting_iqcloud_choose_email));
			break;
		case LOCK_SELECT_EMAIL:
			br.append("\n\n");
			br.append(mContext
					.getString(R.string.iqqi_setting_iqcloud_choose_login));
			break;
		case 2:
			br.append("\n\n");
			br.append(mContext
					.getString(R.string.iqqi_setting_iqcloud_choose_register));
			break;
		}

		mComentsTextBlack.setVisibility(View.VISIBLE);
		mComentsTextBlack.setText(br.toString());
	}

	/**
	 * The dialog window type makes it attach to the activity window; its content is the shared
	 * list view.
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		mAlertDialog = builder.create();
		mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mAlertDialog.setCancelable(true);
		mAlertDialog.setCanceledOnTouchOutside(true); 

		mAlertDialog.setView(mDialogView, 0, 0, 0, 0);
		Window window = mAlertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG; 
		window.setAttributes(lp);
	}

	/**
	 * 根據字數調整字體大小與控制項寬度.
	 * 
	 * @param textView
	 * @param text
	 */
	private void autoTextSize(TextView textView, String text) {
		// Measures and reads size from mComentsTextBlack, the view every caller passes. The first
		// loop grows the text to 90% of mLayoutWidth and the second shrinks it below; with
		// mLayoutWidth 864 the text ends under 777.6 px and the view is that width plus 20 dp.
		int string_width = (int) mComentsTextBlack.getPaint().measureText(text);
		while (string_width < mLayoutWidth * 0.9) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mComentsTextBlack.getTextSize() + 1);
			string_width = (int) mComentsTextBlack.getPaint().measureText(text);
		}
		while (string_width >= mLayoutWidth * 0.9) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mComentsTextBlack.getTextSize() - 1);
			string_width = (int) mComentsTextBlack.getPaint().measureText(text);
		}
		int padding = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources()
						.getDisplayMetrics()));
		textView.setWidth(string_width + padding);
	}

	/**
	 * Choosing the email already shown does nothing. Otherwise a logged-in session is closed and
	 * its stored login cleared before the static email is set and the new user check starts.
	 */
	private void setSelectedEmail(String selectedEmail) {
		if (!selectedEmail.equals(mSelectedAccountButton.getText().toString())) {
			if (mLoginState) {
				if (mIqqiCloudFuctionController != null) {
					mIqqiCloudFuctionController.exit();
					mIqqiCloudFuctionController = null;
				}
				clearAccountDate();
				exitFunction();
				changeAccountState(SELECT_EMAIL);
				initPage();
			}
			mSelectedEmail = selectedEmail;
			mSelectedAccountButton.setText(mSelectedEmail);
			checkEmail();
		}
	}

	/**
	 * 設定新增e-mail的頁面.
	 */
	private void initAddDialog() {
		// A static dialog still showing from an earlier instance is only resized; otherwise a new
		// dialog with its own input field is built.
		if (mAddAlertDialog != null && mAddAlertDialog.isShowing()) {
			mAddAlertDialog.getWindow().setLayout(
					new DialogWidth(mContext).getWidth_RL(), LayoutParams.WRAP_CONTENT);
		} else {
			RelativeLayout linearLayout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams linear_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(linear_params);

			// The field spans 90% of the layout width, centred.
			final EditText editText = new EditText(mContext);
			editText.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams edittext_param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			edittext_param.width = (int) (mLayoutWidth * 0.9);
			edittext_param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			editText.setLayoutParams(edittext_param);
			editText.setPadding(20, 0, 20, 0);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

			linearLayout.removeAllViews();
			linearLayout.addView(editText);

			AlertDialog.Builder bulder = new AlertDialog.Builder(mContext);
			bulder.setTitle(mContext
					.getString(R.string.iqqi_setting_iqcloud_enter_email));
			bulder.setView(linearLayout);
			mAddAlertDialog = bulder.create();
			mAddAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mAddAlertDialog.setCancelable(true);
			mAddAlertDialog.setCanceledOnTouchOutside(true); 
			mAddAlertDialog.setButton(getString(R.string.iqqi_general_ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Email format: @ symbol, 4 charts in length.
							if (editText.getText().length() > 3
									&& editText.getText().toString()
											.contains("@")) {
								if (IMEServiceInfo.getService() != null) {
									InputConnection ic = IMEServiceInfo
											.getService()
											.getCurrentInputConnection();
									ic.finishComposingText();
								}
								setSelectedEmail(editText.getText().toString());
							}
						}
					});

			mAddAlertDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * Locking swaps the button for plain text showing the chosen email; SELECT_EMAIL restores the
	 * button. Other modes change nothing.
	 */
	private void changeAccountState(int mode) {
		switch (mode) {
		case LOCK_SELECT_EMAIL:
			mSelectedAccountButton.setVisibility(View.GONE);
			mSelectedAccountText.setText(mSelectedAccountButton.getText());
			mSelectedAccountText.setVisibility(View.VISIBLE);
			break;
		case SELECT_EMAIL:
			mSelectedAccountButton.setVisibility(View.VISIBLE);
			mSelectedAccountText.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Keeps the first list's non-empty entries in order, then adds second-list entries that are
	 * non-empty and not already present. For example, ["a@x",""] and ["b@y","a@x"] give
	 * ["a@x","b@y"].
	 */
	private String[] combinEmail(String[] googleEmail,
			ArrayList<String> softKeyboardEmail) {

		ArrayList<String> emailList = new ArrayList<String>();
		for (String email : googleEmail) {
			// some google account setting is empty
			if (email.length() > 0) {
				emailList.add(email);
			}
		}

		for (String email : softKeyboardEmail) {
			if (!emailList.contains(email) && email.length() > 0) {
				emailList.add(email);
			}
		}

		return emailList.toArray(new String[emailList.size()]);
	}

	// 顯示信箱選單的dialog
	private void showSelectedEmailDialog() {
		// A new adapter is built on every call, and the width is set after show so it applies to
		// the live window.
		initEmail();
		mListView.setAdapter(new IQCloudCustomAdapter(mContext,
				R.layout.com_dalviria_iqqijni_listview_items_imageview_textview,
				combinEmail(mEmail, mIQCloudSQLite.getAccount())));
		mAlertDialog.show();

		DialogWidth dialogWidth = new DialogWidth(mContext);
		mAlertDialog.getWindow().setLayout(dialogWidth.getWidth_RL(),
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * True when the email on the account button is one of the mEmail entries.
	 */
	private boolean isGoogleAccount() {
		boolean isGoogleAccount = false;
		for (String email : mEmail) {
			if (email.equals(mSelectedAccountButton.getText().toString())) {
				isGoogleAccount = true;
				break;
			}
		}

		return isGoogleAccount;
	}

	/**
	 * True when the given email is one of the mEmail entries; the long-press handler uses it to
	 * block deleting those accounts.
	 */
	private boolean isGoogleAccount(String account) {
		boolean isGoogleAccount = false;
		for (String email : mEmail) {
			if (email.equals(account)) {
				isGoogleAccount = true;
				break;
			}
		}
		return isGoogleAccount;
	}

	/**
	 * With no register or sign-in controller alive, the stored login flag picks the function page,
	 * shown for the stored user or "null" if none is stored, or the select page. Otherwise the
	 * surviving sub-page is rebuilt in the locked state, with register taking precedence.
	 */
	@Override
	protected void onResume() {
		iqlog.i(TAG, "onResume");
		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		mLoginState = settings.getBoolean(getString(R.string.iqqi_setting_iqcloud_key_login_state), false);

		if (mIqqiCloudRegistryController == null
				&& mIqqiCloudSignInController == null) {
			if (mLoginState) {
				mSelectedAccountButton.setText(settings
						.getString(getString(R.string.iqqi_setting_iqcloud_key_login_user),
								"null"));
				doFunctionPage();
			} else {
				initPage();
			}
		} else {
			mSelectedAccountButton.setText(mSelectedEmail);
			mMainButton.setVisibility(View.GONE);
			mSubButtonLayout.setVisibility(View.VISIBLE);
			mFunctionLayout.setVisibility(View.GONE);
			mSuccessCloseButton.setVisibility(View.INVISIBLE);
			changeAccountState(LOCK_SELECT_EMAIL);
			if (mIqqiCloudRegistryController != null) {
				mComentsText.setVisibility(View.GONE);
				doRegisterPage();
			} else if (mIqqiCloudSignInController != null) {
				mComentsText.setVisibility(View.GONE);
				doSignInPage();
			}
		}
		super.onResume();
	}

	/**
	 * The static add dialog is dismissed and cleared so the next instance builds its own.
	 */
	@Override
	protected void onDestroy() {
		if (mAddAlertDialog != null) {
			mAddAlertDialog.dismiss();
			mAddAlertDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows the registration success animation, hides the cancel and ok buttons in favour of the
	 * close button, and resizes the mail activation text.
	 */
	private void toggleSucecessPage() {
		mSuccessCloseButton.setVisibility(View.VISIBLE);
		mSuccessLayout.setVisibility(View.VISIBLE);
		mFunctionText.setVisibility(View.GONE);
		mComentsText.setVisibility(View.VISIBLE);
		mComentsTextBlack.setVisibility(View.VISIBLE);
		mSuccessImage
				.setBackgroundResource(R.drawable.iqqi_iqcloud_register_success_animation);
		// The background must be an animation drawable for this cast and start to work.
		AnimationDrawable anim = (AnimationDrawable) mSuccessImage
				.getBackground();
		anim.start();
		mSubButtonLayout.findViewById(
				R.id.service_iqcloud_login_or_create_button_cancel)
				.setVisibility(View.INVISIBLE);
		mSubButtonLayout.findViewById(
				R.id.service_iqcloud_login_or_create_layout_success_close_button)
				.setVisibility(View.VISIBLE);
		mSubButtonLayout.findViewById(
				R.id.service_iqcloud_login_or_create_button_ok).setVisibility(
				View.INVISIBLE);
		String title = mContext
				.getString(R.string.iqqi_setting_iqcloud_account_exist);
		String depiction = mContext
				.getString(R.string.iqqi_setting_iqcloud_active_via_mail);
		mComentsText.setText(title);
		mComentsTextBlack.setText(depiction);
		autoTextSize(mComentsTextBlack, depiction);
	}

	/**
	 * Any earlier check is stopped by dismissing its progress dialog. A new CheckUserExist request
	 * for the button's email, with an empty password, runs on its own thread and reports to
	 * mHandler, where USER_EXIST and USER_NOT_EXIST enable the matching button.
	 */
	private void checkEmail() {
		if (mIQCloudRegistry != null) {
			mIQCloudRegistry.dimissProgressdialog();
			mIQCloudRegistry = null;
		}

		// Check account.
		mIQCloudRegistry = new IQCloudRegistry(mContext);
		mIQCloudRegistry.setProductName(mProductName);
		mIQCloudRegistry
				.setCommand(IQCloudWebService.ActivateCommand.CheckUserExist);
		mIQCloudRegistry.setProgressDialog(ProgressDialog.show(mContext, "",
				mContext.getString(R.string.iqqi_setting_iqcloud_login_please_wait),
				true));
		mIQCloudRegistry.setUserInfo(mSelectedAccountButton.getText()
				.toString(), "");
		mIQCloudRegistry.setHandler(mHandler);
		new Thread(mIQCloudRegistry).start();
	}

	/**
	 * Builds a fresh register controller on the shared layout and passes whether the email is in
	 * mEmail. The -1 prompt mode drops the selection prompt line.
	 */
	private void doRegisterPage() {
		mIqqiCloudRegistryController = new IQQICloudRegistryController(mContext,
				mIQCloudLayout);
		mIqqiCloudRegistryController.setLayoutWidth(mLayoutWidth);
		mIqqiCloudRegistryController.setHandler(mHandler);
		mIqqiCloudRegistryController.setIsGmail(isGoogleAccount());
		mIqqiCloudRegistryController
				.setAccountEmail(mSelectedAccountButton.getText().toString());
		mIqqiCloudRegistryController.setCancerListener(mSubCancerListener);
		mIqqiCloudRegistryController.show(isGoogleAccount());
		showComentTextBlack(-1);
	}

	/**
	 * Same as doRegisterPage but for the sign-in controller.
	 */
	private void doSignInPage() {
		mIqqiCloudSignInController = new IQQICloudSignInController(mContext,
				mIQCloudLayout);
		mIqqiCloudSignInController.setLayoutWidth(mLayoutWidth);
		mIqqiCloudSignInController.setHandler(mHandler);
		mIqqiCloudSignInController.setIsGmail(isGoogleAccount());
		mIqqiCloudSignInController.setAccountEmail(mSelectedAccountButton
				.getText().toString());
		mIqqiCloudSignInController.setCancerListener(mSubCancerListener);
		mIqqiCloudSignInController.show(isGoogleAccount());
		showComentTextBlack(-1);
	}

	/**
	 * Switches to the logged-in layout, builds a new function controller and asks for the last
	 * backup time using the stored GUID, with an empty string when none is stored.
	 */
	private void doFunctionPage() {
		iqlog.i(TAG, "doFunctionPage");
		changeAccountState(LOCK_SELECT_EMAIL);
		mComentsText.setVisibility(View.GONE);
		mComentsTextBlack.setVisibility(View.GONE);
		mNormalButtonLayout.setVisibility(View.VISIBLE);
		mSuccessLayout.setVisibility(View.VISIBLE);
		mFunctionLayout.setVisibility(View.VISIBLE);
		mExit.setVisibility(View.VISIBLE);
		mMainButton.setVisibility(View.GONE);
		mSubButtonLayout.setVisibility(View.GONE);
		mSuccessCloseButton.setVisibility(View.GONE);
		mIqqiCloudFuctionController = new IQQICloudFuctionController(mContext,
				mIQCloudLayout);
		mIqqiCloudFuctionController.setHandler(mHandler);
		mIqqiCloudFuctionController.setCancerListener(mSubCancerListener);
		mIqqiCloudFuctionController.setChangeUserListener(mChangeUserListener);

		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		mIqqiCloudFuctionController.initIQCloudUserDicInfo(settings.getString(
				mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid),
				""), mProductName,
				IQCloudWebService.UserDictCommandType.UserLastBackupDateTime);
	}

	/**
	 * Hides every view the function page showed.
	 */
	private void exitFunction() {
		mNormalButtonLayout.setVisibility(View.GONE);
		mSuccessLayout.setVisibility(View.GONE);
		mFunctionText.setVisibility(View.GONE);
		mFunctionLayout.setVisibility(View.GONE);
	}

	/**
	 * Empties all four login values and sets the login flag to false, so onResume will show the
	 * select page.
	 */
	private void clearAccountDate() {
		SharedPreferences settings = mContext.getSharedPreferences(
				PREF_NAME, Activity.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user),
				"");
		editor.putString(
				mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_password), "");
		editor.putString(mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_key),
				"");
		editor.putString(mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid),
				"");
		editor.putBoolean(mContext.getString(R.string.iqqi_setting_iqcloud_key_login_state), false);
		editor.commit();
	}

	/**
	 * Expects three space-separated tokens: date, 12-hour time and AM or PM. The first two are
	 * parsed as UTC and 12 hours are added for PM, so "02:30:00 PM" becomes 14:30 and "12:15:00
	 * PM" becomes 00:15 then 12:15. The output is formatted on a 24-hour clock in the device's
	 * default time zone, since sdf sets no zone.
	 */
	@SuppressLint("SimpleDateFormat")
	private String adjustDate(String date) {
		int pmOffset = 0;
		String[] str = (date).split(" ");

		if (str[2].equals("PM")) {
			pmOffset = pmOffset + 12;
		}
		Date dt;
		Date tdt = null;
		Calendar cal;

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);

		try {
			SimpleDateFormat utcFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", Locale.US);
			utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			dt = utcFormat.parse(str[0] + " " + str[1]);
			cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.setTime(dt); 

			cal.add(Calendar.HOUR, pmOffset);
			tdt = cal.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(tdt);
	}

	/**
	 * Closes whichever controller is open, checking register, then sign-in, then function; leaving
	 * the function page also clears the stored login. All cases return to the unlocked select
	 * page.
	 */
	private CancerListener mSubCancerListener = new CancerListener() {

		@Override
		public void cancel() {
			if (mIqqiCloudRegistryController != null) {
				mIqqiCloudRegistryController.exit();
				mIqqiCloudRegistryController = null;
			} else if (mIqqiCloudSignInController != null) {
				mIqqiCloudSignInController.exit();
				mIqqiCloudSignInController = null;
			} else if (mIqqiCloudFuctionController != null) {
				mIqqiCloudFuctionController.exit();
				mIqqiCloudFuctionController = null;
				clearAccountDate();
				exitFunction();
			}
			mSubButtonLayout.setVisibility(View.GONE);
			initPage();
			changeAccountState(SELECT_EMAIL);
		}

	};
	/**
	 * Lets the function page reopen the account list to switch users.
	 */
	private ChangeUserListener mChangeUserListener = new ChangeUserListener() {

		@Override
		public void change() {
			showSelectedEmailDialog();
		}
	};

	/**
	 * Callback the controllers use to leave their page.
	 */
	public interface CancerListener {
		public abstract void cancel();
	}

	/**
	 * Callback the function page uses to request the account list.
	 */
	public interface ChangeUserListener {
		public abstract void change();
	}

	/**
	 * Swaps the list dialog for the add-email dialog. The keyboard is toggled after a 100 ms delay
	 * so the new dialog is showing when it opens.
	 */
	private OnClickListener mAddOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mAlertDialog.dismiss();
			mAddAlertDialog.show();
			mAddAlertDialog.getWindow().setLayout(
					new DialogWidth(mContext).getWidth_RL(), LayoutParams.WRAP_CONTENT);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 100);
		}
	};

	/**
	 * Register and sign-in switch to the sub-button row and open their page. The close, finish and
	 * exit buttons end the activity.
	 */
	private OnClickListener mFunctionButton = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mRegisterButton || v == mSignInButton) {
				mMainButton.setVisibility(View.GONE);
				mSubButtonLayout.setVisibility(View.VISIBLE);
				mFunctionLayout.setVisibility(View.GONE);
				mSuccessCloseButton.setVisibility(View.INVISIBLE);

				changeAccountState(LOCK_SELECT_EMAIL);
				mComentsText.setVisibility(View.GONE);

				if (v == mRegisterButton) {
					doRegisterPage();
				} else if (v == mSignInButton) {
					doSignInPage();
				}
			} else if (v == mSuccessCloseButton || v == mFinishButton
					|| v == mExit) {
				finish();
			}
		}
	};

	/**
	 * List rows for the account dialog: a tick marks the email currently on the account button.
	 */
	private class IQCloudCustomAdapter extends ArrayAdapter<String> {
		private int mResourceId;
		private String[] mItems;

		public IQCloudCustomAdapter(Context context, int resourceId,
				String[] items) {
			super(context, resourceId, items);
			mResourceId = resourceId;
			mItems = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Reuses the recycled row when the list provides one.
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(mResourceId, parent, false);
			}

			TextView label = (TextView) row
					.findViewById(R.id.iqqi_list_items_textView);
			label.setText(mItems[position]);
			label.setPadding(0, 10, 0, 10);
			LinearLayout.LayoutParams label_param = (LinearLayout.LayoutParams) label
					.getLayoutParams();

			// Width 0 with weights 10 and 1 splits the row about 10:1 between label and tick.
			label_param.width = 0;
			label_param.weight = 10;
			ImageView icon = (ImageView) row
					.findViewById(R.id.iqqi_list_items_imageView);

			icon.setImageResource(R.drawable.iqqi_btn_tick);
			// Measures the label unconstrained so the tick's height can match it.
			label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			icon.getLayoutParams().height = label.getMeasuredHeight();
			icon.setPadding(10, 0, 10, 0);
			LinearLayout.LayoutParams icon_param = (LinearLayout.LayoutParams) icon
					.getLayoutParams();

			icon_param.width = 0;
			icon_param.weight = 1;

			if (!mItems[position].equals(mSelectedAccountButton.getText()
					.toString())) {
				icon.setVisibility(View.INVISIBLE);
			} else {
				icon.setVisibility(View.VISIBLE);
			}

			return row;
		}
	}
}
