package com.dalviria.iqqijni.feature;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds, wires and immediately shows the rating dialog; the last built dialog and its context are
 * held in static fields, so a new instance replaces what isShow and getIQQIScore report.
 */
public class ScoreDialog {
	private static String mScore = "";
	private static AlertDialog mAlertDialog;
	private static Context mContext;
	private View mView;
	private RatingBar mRatingBar;
	private Button mButtonOk;
	private Button mButtonCancel;
	private AlertDialog mIntentMarketDialog;

	public ScoreDialog(Context context) {
		mContext = context;

		AlertDialog.Builder builder = DialogController.getDialogBuilder(mContext, 2);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_score, null);

		mRatingBar = (RatingBar) mView
				.findViewById(R.id.com_dalviria_iqqijni_dialog_score_ratingbar);
		mButtonOk = (Button) mView
				.findViewById(R.id.com_dalviria_iqqijni_dialog_score_ok);
		mButtonCancel = (Button) mView
				.findViewById(R.id.com_dalviria_iqqijni_dialog_score_cancel);

		final TextView textRecommend = (TextView) mView
				.findViewById(R.id.com_dalviria_iqqijni_dialog_score_recommend);

		mRatingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						textRecommend.setText(getStarRecommend((int) rating));
					}
				});

		mButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}

				IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_score_key_time), true);

				// The score string is rebuilt from empty on every OK press, one star character per
				// whole star; a rating of 4.5 truncates to 4 and gives four characters, 0 gives an
				// empty string.
				mScore = "";
				for (int i = 0; i < (int) mRatingBar.getRating(); i++) {
					mScore = mScore + "\u2606";
				}
				
				IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_score_key), mScore);

				// Analytics is sent only when the feature flag is on and a framework instance
				// exists; the label carries the whole-star count and the device brand.
				if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS
						&& IMECommonOperator.getGoogleAnalyticsFramework() != null) {
					IMECommonOperator.getGoogleAnalyticsFramework()
							.sendGoogleAnalytics(
									mContext,
									mContext.getPackageName(),
									"IQQI評分",
									String.valueOf((int) mRatingBar.getRating())
											+ "顆星" + " - " + Build.BRAND);
				}

				// Three stars or fewer opens the feedback mail; four or more offers the store page
				// instead.
				if (mRatingBar.getRating() <= 3) {
					sendEmail();
				} else {
					showConfirmDialog(mContext,
							mContext.getString(R.string.iqqi_setting_score_market_title),
							mContext.getString(R.string.iqqi_setting_score_market_message),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The store page is opened by package name, so it always
									// points at this app's own listing.
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri
											.parse("market://details?id="
													+ mContext.getPackageName()));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									try {
										mContext.startActivity(intent);
									} catch (ActivityNotFoundException ex) {
									}
									IMECommonOperator.closeResourceDialog();
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									IMECommonOperator.closeResourceDialog();
								}
							}, mContext.getString(R.string.iqqi_setting_score_market_ok));
				}
			}
		});

		mButtonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
			}
		});

		// The view must be set before create, and the window type and flags below must be applied
		// before show to take effect on the first display.
		builder.setView(mView);

		mAlertDialog = builder.create();

		mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = mAlertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The attached dialog type together with FLAG_ALT_FOCUSABLE_IM lets the dialog sit over
		// the keyboard without taking input method focus from the edited field.
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mAlertDialog.show();
		// Registered so closeResourceDialog can dismiss it along with other dialogs opened from
		// the keyboard.
		IMECommonOperator.addResourceDialog(mAlertDialog);
	}

	public boolean isShow() {
		return mAlertDialog != null && mAlertDialog.isShowing();
	}
	
	/**
	 * Returns the stars from the last OK press in this process, or an empty string if none has
	 * been pressed yet.
	 */
	public static String getIQQIScore(){
		return mScore;
	}

	/**
	 * Opens a mail chooser limited to four known mail packages, prefilled with the rating and
	 * device details; without any of them a toast is shown, and without any send handler at all
	 * nothing happens.
	 */
	private void sendEmail() {
		String brand = android.os.Build.BRAND;
		String product = android.os.Build.MODEL;
		String release = android.os.Build.VERSION.RELEASE;
		String region = getUserCoordinate();
		String language = Locale.getDefault().getDisplayName(Locale.US);

		PackageInfo packageInfo = null;
		String version = "";
		PackageManager manager = mContext.getPackageManager();

		try {
			packageInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
			// The version reads as versionName then versionCode, for example "2.1" and 45 give
			// "2.1.45"; on lookup failure it stays empty.
			version = packageInfo.versionName + "."
					+ String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		final List<ResolveInfo> resInfo = mContext.getPackageManager()
				.queryIntentActivities(emailIntent, 0);
		if (!resInfo.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			for (ResolveInfo info : resInfo) {
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("message/rfc822");
				ActivityInfo activityInfo = info.activityInfo;

				// Only these packages get a targeted intent, so other share targets never appear
				// in the chooser.
				if (activityInfo.packageName.equals("com.android.email")
						|| activityInfo.packageName
								.equals("com.google.android.gm")
						|| activityInfo.packageName
								.equals("com.google.android.apps.inbox")
						|| activityInfo.packageName
								.equals("com.microsoft.office.outlook")) {
					targeted.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "feedback@mail.example" });
					targeted.putExtra(Intent.EXTRA_SUBJECT,
							mContext.getString(R.string.iqqi_setting_score_email_subject) + " "
									+ (int) mRatingBar.getRating() + " "
									+ mContext.getString(R.string.iqqi_setting_score_email_subject_star));
					targeted.putExtra(Intent.EXTRA_TEXT,
							"\n--------------------\n" + mContext.getString(R.string.iqqi_setting_score_phone_brand) + brand + "\n"
									+ mContext.getString(R.string.iqqi_setting_score_phone_model) + product + "\n"
									+ mContext.getString(R.string.iqqi_setting_score_phone_release) + release + "\n"
									+ mContext.getString(R.string.iqqi_setting_score_phone_region) + region + "\n"
									+ mContext.getString(R.string.iqqi_setting_score_phone_language) + language + "\n"
									+ mContext.getString(R.string.iqqi_setting_score_phone_version) + version + "\n"
									+ mContext.getString(R.string.iqqi_setting_score_phone_keyboard) + mContext.getString(R.string.iqqi_version_app_name)
									+ "\n--------------------");
					targeted.setPackage(activityInfo.packageName);
					targetedShareIntents.add(targeted);
				}
			}

			if (targetedShareIntents.size() == 0) {
				IMEController.showToast(mContext, "No APP to share",
						Toast.LENGTH_LONG);
			} else {
				// The first targeted intent becomes the chooser's main intent and the rest go in
				// as initial intents, so each app is listed once.
				Intent chooserIntent = Intent.createChooser(
						targetedShareIntents.remove(0), mContext.getString(R.string.iqqi_setting_score_choose_app));
				if (chooserIntent != null) {
					// NEW_TASK is needed because the context may not be an Activity, and starting
					// from a non-Activity context requires it.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetedShareIntents
									.toArray(new Parcelable[0]));

					try {
						mContext.startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
					}
				}
			}
		}
	}

	/**
	 * Maps a whole-star count to its label; any value outside 1 to 4, including 0 and 5, falls to
	 * the highest label.
	 */
	public String getStarRecommend(int star) {
		String string;
		switch (star) {
		case 1:
			string = mContext.getString(R.string.iqqi_setting_score_hate);
			break;
		case 2:
			string = mContext.getString(R.string.iqqi_setting_score_dislike);
			break;
		case 3:
			string = mContext.getString(R.string.iqqi_setting_score_not_bad);
			break;
		case 4:
			string = mContext.getString(R.string.iqqi_setting_score_like);
			break;
		default:
			string = mContext.getString(R.string.iqqi_setting_score_love);
			break;
		}
		return string;
	}
	
	/**
	 * Builds and shows a title, message and two-button confirm dialog; a null title or message
	 * hides that view, a null button text uses the default OK text.
	 */
	private void showConfirmDialog(Context context, String title,
			String message, View.OnClickListener onClickListenerPositive,
			View.OnClickListener onClickListenerNegative,
			String confirmButtonText) {

		AlertDialog.Builder builder = DialogController.getDialogBuilder(mContext, 2);

		final View popupConfirm = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.com_dalviria_iqqijni_popup_confirm, null);

		TextView titleTextView = (TextView) popupConfirm
				.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_title);
		TextView messageTextView = (TextView) popupConfirm
				.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_message);
		Button cancelButton = (Button) popupConfirm
				.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_cancel);
		Button confirmButton = (Button) popupConfirm
				.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_ok);

		int displayWidth = 0;

		// Width is two thirds of the shorter screen side, for example 1080 by 1920 gives 720, so
		// text width matches in both orientations.
		if (context.getResources().getDisplayMetrics().widthPixels < context
				.getResources().getDisplayMetrics().heightPixels) {
			displayWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		} else {
			displayWidth = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
		}

		if (title == null) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);
			titleTextView.setWidth(displayWidth);
		}

		if (message == null) {
			messageTextView.setVisibility(View.GONE);
		} else {
			messageTextView.setText(message);
			messageTextView.setWidth(displayWidth);
		}

		cancelButton.setText(R.string.iqqi_general_cancel);

		cancelButton.setOnClickListener(onClickListenerNegative);

		if (confirmButtonText == null) {
			confirmButton.setText(R.string.iqqi_general_ok);
		} else {
			confirmButton.setText(confirmButtonText);
		}

		confirmButton.setOnClickListener(onClickListenerPositive);

		LinearLayout popupConfirmLayout = (LinearLayout) popupConfirm
				.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_root);
		popupConfirmLayout.setBackgroundColor(Color.TRANSPARENT);

		View.OnClickListener defaultNegativeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IMECommonOperator.closeResourceDialog();
			}
		};

		// This replaces the listener set above; with a null negative listener the cancel button
		// closes the resource dialogs.
		if (onClickListenerNegative == null) {
			cancelButton.setOnClickListener(defaultNegativeListener);
		} else {
			cancelButton.setOnClickListener(onClickListenerNegative);
		}

		builder.setView(popupConfirm);

		mIntentMarketDialog = builder.create();
		DialogController.setDialogWindow(mIntentMarketDialog, 1);
	}
	
	/**
	 * Returns the country name from the last known network location, in US English; returns an
	 * empty string when the network provider is off, no location is known, the lookup fails or no
	 * address comes back.
	 */
	public String getUserCoordinate() {
		String countryName = "";
		LocationManager Alm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		boolean networkProviderEnabled = Alm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (networkProviderEnabled == true) {

			Double longitude;
			Double latitude;
			List<Address> listAddresses;
			String providerName = LocationManager.NETWORK_PROVIDER;

			LocationManager locationManager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);

			Location location = locationManager.getLastKnownLocation(providerName);

			// check the last known location
			if (location != null) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();

				// geocoder to have address from latitude / longitude
				Geocoder gc = new Geocoder(mContext, Locale.US);

				try {

					// One result is enough; an empty list throws IndexOutOfBoundsException at
					// get(0), which is caught and leaves the country empty.
					listAddresses = gc.getFromLocation(latitude, longitude, 1);

					Address Address = listAddresses.get(0);
					countryName = Address.getCountryName();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}
		return countryName;
	}
}
