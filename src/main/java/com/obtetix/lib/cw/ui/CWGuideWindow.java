package com.obtetix.lib.cw.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.ads.CWAdController;
import com.obtetix.lib.cw.ativities.CWBatteryOptimizeActivity;
import com.obtetix.lib.cw.ativities.CWSettingsActivity;
import com.obtetix.lib.cw.constant.CWAdConstants;
import com.obtetix.lib.cw.manager.CWAdManager;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.tracker.CWTracker;
import com.obtetix.lib.memory.AllocateMem;

import java.util.Random;

/**
 * Guide popup whose layout, texts, background and ad slot are all chosen by one of the TYPE_
 * constants passed at construction.
 */
public class CWGuideWindow extends FrameLayout {

	public static final int TYPE_COOLER = 0;
	public static final int TYPE_BOOSTER = 1;
	public static final int TYPE_CLEANER = 2;
	public static final int TYPE_INSTALL = 3;
	/**
	 * battery low
	 */
	public static final int TYPE_BATTERY_LOW = 4;
	/**
	 * battery full
	 */
	public static final int TYPE_BATTER_FULL = 5;
	/**
	 * power disconnected
	 */
	public static final int TYPE_POWER_DISCONNECTED = 6;
	/**
	 * insufficient memory capacity
	 */
	public static final int TYPE_INSUFFICIENT_MEMORY_CAPACITY = 7;
	/**
	 * insufficient memory capacity and finish cleaning
	 */
	public static final int TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING = 8;
	/**
	 * Uninstall the application
	 */
	public static final int TYPE_UNINSTALL_APP = 9;
	/**
	 * after uninstall app finish cleaning
	 */
	public static final int TYPE_UNINSTALL_APP_FINISH_CLEANING = 10;
	/**
	 * boost complete
	 */
	public static final int TYPE_BOOST_COMPLETE = 11;
	/**
	 * uninstall app (by launcher style)
	 */
	public static final int TYPE_UNINSTALL_APP_LAUNCHER_STYLE = 12;
	/**
	 * uncharged (by launcher style)
	 */
	public static final int TYPE_UNCHARGED_LAUNCHER_STYLE = 13;
	/**
	 * battery low (by launcher style)
	 */
	public static final int TYPE_BATTERY_LOW_LAUNCHER_STYLE = 14;
	/**
	 * clean (by launcher style)
	 */
	public static final int TYPE_CLEAN_LAUNCHER_STYLE = 15;

	/**
	 * window type, one of the TYPE_ constants
	 */
	private final int mType;
	@NonNull
	private String mTypeName;
	@NonNull
	private Context mContext;

	@Nullable
	private TextView mTitleTV;
	@Nullable
	private TextView mContentTV;
	@Nullable
	private CWFlashButton mTryBtn;

	public CWGuideWindow(Context context) {
		this(context, TYPE_CLEANER);
	}

	/**
	 * Order matters here. mType must be set before inflate() reads it, and inflate() must run
	 * before initViews() and initListeners() look up child views.
	 */
	public CWGuideWindow(@NonNull Context context, int type) {
		super(context);
		mContext = context;

		mType = type;
		mTypeName = getTypeNameByType(type);

		inflate(context);
		initViews(type);
		initListeners();
	}

	public static final boolean isInsufficientMemAdType(int type) {
		return type == CWGuideWindow.TYPE_INSUFFICIENT_MEMORY_CAPACITY;
	}

	public static final boolean isInsufficientMemAdTypeFinishCleaning(int type) {
		return type == CWGuideWindow.TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING;
	}

	public static final boolean isUninstallAppAdType(int type) {
		return type == CWGuideWindow.TYPE_UNINSTALL_APP;
	}

	public static final boolean isUninstallAppAdTypeFinishCleaning(int type) {
		return type == CWGuideWindow.TYPE_UNINSTALL_APP_FINISH_CLEANING;
	}

	public static final boolean isBoostCompleteType(int type) {
		return type == CWGuideWindow.TYPE_BOOST_COMPLETE;
	}

	/**
	 * The finish cleaning and boost complete types use a separate layout picked by the boost
	 * complete style. If that style is neither NORMAL nor THUMB_UP, nothing is inflated.
	 */
	private void inflate(@NonNull Context context) {
		if(isInsufficientMemAdTypeFinishCleaning(mType) || isUninstallAppAdTypeFinishCleaning(mType)
				|| isBoostCompleteType(mType)) {
			if(CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.NORMAL) {
				LayoutInflater.from(context).inflate(R.layout.cw_layout_guide_insufficient_mem_finish_cleaning_window, this);
			} else if(CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.THUMB_UP) {
				LayoutInflater.from(context).inflate(R.layout.cw_layout_guide_insufficient_mem_finish_cleaning_window_thumb_up, this);
			}
		} else {
			LayoutInflater.from(context).inflate(R.layout.cw_layout_guide_window, this);
		}
	}

	@NonNull
	public String getTypeName() {
		return mTypeName;
	}

	private void initViews(int type) {
		final ViewGroup topContainer = (ViewGroup) findViewById(R.id.topContainer);
		final ViewGroup adContainer = (ViewGroup) findViewById(R.id.ad_container);
		final ImageView appIconIV = (ImageView) findViewById(R.id.topContainerIcIcon);
		final int topContainerBgRes = getTopContainerBgResId(type);
		final Spannable contentTVSpan = getContentTvText(type);
		final String tryBtnTxt = getTryBtnText(type);
		// The icon is set only when the app icon resource id is positive.
		if (appIconIV != null && CWConfig.getAppIconRes() > 0) {
			appIconIV.setBackgroundResource(CWConfig.getAppIconRes());
		}

		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mContentTV = (TextView) findViewById(R.id.contentTV);
		mTryBtn = (CWFlashButton) findViewById(R.id.tryBtn);

		if (topContainerBgRes > 0 && topContainer != null) {
			topContainer.setBackgroundResource(topContainerBgRes);
		}

		if (contentTVSpan != null && mContentTV != null) {
			mContentTV.setText(contentTVSpan);
		}

		if(mTitleTV != null) {
			mTitleTV.setText(CWConfig.getProductName());
		}

		if (mTryBtn != null) {
			mTryBtn.setText(tryBtnTxt);
			// -1 makes the flash repeat forever. It is set before startAnimation because the count
			// is read only at start.
			mTryBtn.setRepeatCount(ValueAnimator.INFINITE);
			mTryBtn.startAnimation();
		}

		// topContainer is dereferenced without a null check, so every inflated layout must contain
		// R.id.topContainer.
		View setting = topContainer.findViewById(R.id.gotoSettingIV);
		if(setting != null) {
			// The settings icon is hidden only for the boost complete type.
			setting.setVisibility(isBoostCompleteType(mType) ? GONE : VISIBLE);
		}

		// ad unit for the finish cleaning / boost complete types
		int finishCleaningAdUnitId = -1;
		if(isInsufficientMemAdTypeFinishCleaning(type)) {
			finishCleaningAdUnitId = CWAdConstants.AdUnit.Insufficient_Memory_Finish_Cleaning.ordinal();
		} else if(isUninstallAppAdTypeFinishCleaning(type)) {
			finishCleaningAdUnitId = CWAdConstants.AdUnit.Uninstall_app_Finish_Cleaning.ordinal();
		} else if(isBoostCompleteType(type)) {
			finishCleaningAdUnitId = CWAdConstants.AdUnit.Boost_Complete.ordinal();
		}

		if (finishCleaningAdUnitId >= 0) {

			final TextView numCleanedTv = (TextView) findViewById(R.id.num_cleaned_tv);
			if(numCleanedTv != null) {
				// nextInt(50) gives 0 to 49, and values under 10 are raised to 10. The shown count
				// is therefore 10 to 49.
				int randomNum = new Random(System.currentTimeMillis()).nextInt(50);
				if(randomNum < 10) randomNum = 10;
				if(CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.NORMAL) {
					// The NORMAL style formats the number inside getString. THUMB_UP formats a
					// prefix string with String.format instead.
					numCleanedTv.setText(String.format(numCleanedTv.getContext().getString(R.string.cw_num_mem_cleaned, randomNum)));
				} else if(CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.THUMB_UP) {
					numCleanedTv.setText(String.format(numCleanedTv.getContext().getString(R.string.cw_num_mem_thumb_up_prefix), randomNum));
				}
			}

			// Takes the cached ad for this unit, so a second window of the same type may find none
			// left. With no ad, adContainer is left as inflated.
			NativeAd adItem = CWAdManager.getInstance().consumeCachedNativeAd(finishCleaningAdUnitId);
			if (adItem != null) {
				View adView = CWAdController.getInstance().wrapInsufficientMemFinishCleaningAdView(CWApp.getContext(), adItem);
				if(adView != null) {
					// Existing children are removed so the container holds only the wrapped ad
					// view.
					adContainer.removeAllViews();
					adContainer.addView(adView);
				}
			}
		}
	}

	@NonNull
	private static String getTypeNameByType(int type) {
		String typeName;
		// These names go into tracking events and the extra_source_from extra, so changing a
		// string changes what gets reported.
		switch (type) {
			case TYPE_COOLER:
				typeName = "type_cooler";
				break;
			case TYPE_BOOSTER:
				typeName = "type_booster";
				break;
			case TYPE_CLEANER:
				typeName = "type_cleaner";
				break;
			case TYPE_INSTALL:
				typeName = "type_install";
				break;
			case TYPE_BATTERY_LOW:
				typeName = "type_battert_low";
				break;
			case TYPE_BATTER_FULL:
				typeName = "type_battert_full";
				break;
			case TYPE_POWER_DISCONNECTED:
				typeName = "type_usb_disconnected";
				break;
			case TYPE_INSUFFICIENT_MEMORY_CAPACITY:
				typeName = "type_insufficient_memory_capacity";
				break;
			case TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING:
				typeName = "type_insufficient_memory_capacity_finish_cleaning";
				break;
			case TYPE_UNINSTALL_APP:
				typeName = "type_uninstall_app";
				break;
			case TYPE_UNINSTALL_APP_FINISH_CLEANING:
				typeName = "type_uninstall_app_finish_cleaning";
				break;
			case TYPE_BOOST_COMPLETE:
				typeName = "type_boost_complete";
				break;
			case TYPE_UNINSTALL_APP_LAUNCHER_STYLE:
				typeName = "type_uninstall_app_launcher_style";
				break;
			case TYPE_UNCHARGED_LAUNCHER_STYLE:
				typeName = "type_uncharged_launcher_style";
				break;
			case TYPE_BATTERY_LOW_LAUNCHER_STYLE:
				typeName = "type_battery_low_app_launcher_style";
				break;
			case TYPE_CLEAN_LAUNCHER_STYLE:
				typeName = "type_clean_app_launcher_style";
				break;
			default:
				typeName = "UNKNOW";
				break;
		}
		return typeName;
	}

	private void initListeners() {
		// closeIV is required in every layout, because findViewById is used here without a null
		// check.
		findViewById(R.id.closeIV).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tracking layout name is "insufficient_mem_window" only for the two finish
				// cleaning types. Boost complete still reports "battery_window".
				String kaeLayout = "battery_window";
				if(mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
					kaeLayout = "insufficient_mem_window";
					// Memory pressure runs on the worker handler, not the UI thread, and only for
					// the two finish cleaning types.
					CWApp.getWorkerHandler().post(new Runnable() {
						@Override
						public void run() {
							AllocateMem.getInstance().pressurizedMem(CWApp.getContext());
						}
					});
				}
				// The manager is notified and the window destroyed before tracking. Any navigation
				// happens after destroyView.
				CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, v);
				CWGuideWindowManager.getInstance().destoryView(mContext, mType);
				CWTracker.onEventRealTime(mContext, kaeLayout, getTypeName(), "close", null);
			}
		});

		View closeBtnContainer = findViewById(R.id.closeIV_container);
		if(closeBtnContainer != null) {
			// Same handling as closeIV, applied to the larger touch area around it when the layout
			// provides one.
			closeBtnContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String kaeLayout = "battery_window";
					if(mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
						kaeLayout = "insufficient_mem_window";
						CWApp.getWorkerHandler().post(new Runnable() {
							@Override
							public void run() {
								AllocateMem.getInstance().pressurizedMem(CWApp.getContext());
							}
						});
					}
					CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, v);
					CWGuideWindowManager.getInstance().destoryView(mContext, mType);
					CWTracker.onEventRealTime(mContext, kaeLayout, getTypeName(), "close", null);
				}
			});
		}

		View goToSettingBtnContainer = findViewById(R.id.gotoSettingIV_container);
		if(goToSettingBtnContainer != null) {
			goToSettingBtnContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String kaeLayout = "battery_window";
					if(mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
						kaeLayout = "insufficient_mem_window";
					}
					CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, v);
					CWGuideWindowManager.getInstance().destoryView(mContext, mType);
					// The default flow may be turned off in config. The click then only notifies
					// and closes, and the listener handles navigation.
					if (CWConfig.getCWGuideWindowUseDefaultFlow()) {
						gotoSettings();
					}
					CWTracker.onEventRealTime(mContext, kaeLayout, getTypeName(), "setting", null);
				}
			});
		}

		View goToSettingBtn = findViewById(R.id.gotoSettingIV);
		if(goToSettingBtn != null) {
			goToSettingBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String kaeLayout = "battery_window";
					if (mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
						kaeLayout = "insufficient_mem_window";
					}
					CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, v);
					CWGuideWindowManager.getInstance().destoryView(mContext, mType);
					if (CWConfig.getCWGuideWindowUseDefaultFlow()) {
						gotoSettings();
					}
					CWTracker.onEventRealTime(mContext, kaeLayout, getTypeName(), "setting", null);
				}
			});
		}

		if (mTryBtn != null) {
			mTryBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String kaeLayout = "battery_window";
					if (mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
						kaeLayout = "insufficient_mem_window";
					}
					CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, v);
					CWGuideWindowManager.getInstance().destoryView(mContext, mType);
					// With the default flow, the optimize button opens CWBatteryOptimizeActivity,
					// carrying the type name and number.
					if (CWConfig.getCWGuideWindowUseDefaultFlow()) {
						gotoResult();
					}
					CWTracker.onEventRealTime(mContext, kaeLayout, getTypeName(), "optimize", null);
				}
			});
		}
	}

	/**
	 * Returns null for types with no message here, including the finish and boost types. The
	 * caller then keeps the layout's own text.
	 */
	@Nullable
	private Spannable getContentTvText(int type) {
		Spannable contentSpan = null;
		switch (type) {
			case TYPE_BATTERY_LOW:
				contentSpan = new SpannableString(mContext.getString(R.string.battery_low));
				break;
			case TYPE_BATTER_FULL:
				contentSpan = new SpannableString(mContext.getString(R.string.battery_full));
				break;
			case TYPE_POWER_DISCONNECTED:
				contentSpan = new SpannableString(mContext.getString(R.string.power_disconnected));
				break;
			case TYPE_INSUFFICIENT_MEMORY_CAPACITY:
			case TYPE_CLEAN_LAUNCHER_STYLE:
				contentSpan = new SpannableString(Html.fromHtml(mContext.getString(R.string.insufficient_memory)));
				break;
			case TYPE_UNINSTALL_APP:
			case TYPE_UNINSTALL_APP_LAUNCHER_STYLE:
				// nextInt(128) gives 0 to 127, raised to at least 10, so the uninstall message
				// shows 10 to 127.
				int randomInt = new Random(System.currentTimeMillis()).nextInt(128);
				if(randomInt < 10) randomInt = 10;
				contentSpan = new SpannableString(Html.fromHtml(mContext.getString(R.string.uninstall_app_msg_postfix, randomInt)));
				break;
			case TYPE_UNCHARGED_LAUNCHER_STYLE:
				contentSpan = new SpannableString(mContext.getString(R.string.cw_uncharged_launcher_style_msg));
				break;
			case TYPE_BATTERY_LOW_LAUNCHER_STYLE:
				contentSpan = new SpannableString(mContext.getString(R.string.cw_battery_low_launcher_style_msg));
				break;
			default:
				break;
		}
		return contentSpan;
	}

	@NonNull
	private String getTryBtnText(int type) {
		String tryBtnText;
		switch (type) {
			case TYPE_INSUFFICIENT_MEMORY_CAPACITY:
			case TYPE_CLEAN_LAUNCHER_STYLE:
			case TYPE_UNINSTALL_APP:
			case TYPE_UNINSTALL_APP_LAUNCHER_STYLE:
				tryBtnText = mContext.getString(R.string.clean_now);
				break;
			default:
				tryBtnText = mContext.getString(R.string.optimize);
				break;
		}
		return tryBtnText;
	}

	@DrawableRes
	private int getTopContainerBgResId(int type) {
		int bgResId;
		switch (type) {
			case TYPE_BATTERY_LOW:
			case TYPE_BATTERY_LOW_LAUNCHER_STYLE:
				bgResId = R.drawable.cw_battery_low;
				break;
			case TYPE_UNCHARGED_LAUNCHER_STYLE:
			case TYPE_BATTER_FULL:
				bgResId = R.drawable.cw_battery_full;
				break;
			case TYPE_POWER_DISCONNECTED:
				bgResId = R.drawable.cw_battery_full;
				break;
			case TYPE_INSUFFICIENT_MEMORY_CAPACITY:
			case TYPE_CLEAN_LAUNCHER_STYLE:
				bgResId = R.drawable.cw_insufficient_memory;
				break;
			case TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING:
			case TYPE_UNINSTALL_APP_FINISH_CLEANING:
				bgResId = R.drawable.cw_top_corner_green;
				break;
			case TYPE_UNINSTALL_APP:
			case TYPE_UNINSTALL_APP_LAUNCHER_STYLE:
				bgResId = R.drawable.cw_uninstall_app;
				break;
			// When the style is neither NORMAL nor THUMB_UP, there is no break, so execution falls
			// through to default and returns -1.
			case TYPE_BOOST_COMPLETE:
				if(CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.NORMAL) {
					bgResId = R.drawable.cw_top_corner_green;
					break;
				} else if(CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.THUMB_UP) {
					bgResId = R.drawable.ic_thumb_up;
					break;
				}
			default:
				// -1 means no background, and initViews skips any value that is not positive.
				bgResId = -1;
				break;
		}
		return bgResId;
	}


	private void gotoSettings() {
		Intent intent;
		if (CWConfig.getCustomSettingActivity() != null) {
				intent = new Intent(mContext, CWConfig.getCustomSettingActivity());
		} else {
			intent = new Intent(mContext, CWSettingsActivity.class);
		}
		// NEW_TASK is needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	private void gotoResult() {
		Intent intent = new Intent(mContext, CWBatteryOptimizeActivity.class);
		intent.putExtra("extra_source_from", getTypeName());
		intent.putExtra("extra_source_type", mType);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
