package com.dalviria.iqqijni.glispa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import preference.widget.IQQIGoogleAdmobs;

public class GlispaBanner extends GlispaController {
    private static final String TAG = GlispaBanner.class.getSimpleName();
    /**
     * Static, so every instance shares the last Context passed to a constructor.
     */
    private static Context mContext;
    private int mViewHeight;
    private GlispaInfo mInfo;
    private GlispaNativeAd mCurrentAd;

    private RelativeLayout mGlispaBannerParent;

    private View mGlispaBanner;
    private ImageView mGlispaBannerIcon;
    private TextView mGlispaBannerTitle;
    private TextView mGlispaBannerDescription;
    private TextView mGlispaBannerDownload;

    private Bitmap mIconBitmap;
    private String mIconTag;

    public GlispaBanner(Context context, GlispaInfo info) {
        mContext = context;
        mInfo = info;
    }

    /**
     * Clears the cached icon first, so a stale bitmap cannot be matched to a new ad. It only
     * prefetches while the icon view is on screen and the URL is http(s).
     */
    public void loadNextIcon(String url) {
        mIconBitmap = null;
        if (mGlispaBannerIcon != null && mGlispaBannerIcon.isShown() && url != null && url.startsWith("http")) {
            iqlog.i(TAG, "loadNextIcon download:" + url);
            Network network = new Network();
            network.downloadImage(mContext, url, new Network.AsyncDownloadImage() {
                @Override
                public void DownloadFinishListener(Object[] result) {
                    if (result == null || result.length <= 1 || result[1] == null)
                        return;

                    // Tag and bitmap are stored together so updateGlipsaBanner can check the
                    // cached bitmap belongs to its ad.
                    mIconTag = (String) result[0];
                    mIconBitmap = (Bitmap) result[1];
                }
            });
        }
    }

    public void updateGlipsaBanner() {
        if (mGlispaBanner == null) {
            mGlispaBanner = LayoutInflater.from(mContext).inflate(R.layout.iqqi_native_ad_glispa_banner, null);

            mGlispaBannerIcon = (ImageView) mGlispaBanner.findViewById(R.id.iqqi_native_ad_glispa_banner_icon);
            mGlispaBannerTitle = (TextView) mGlispaBanner.findViewById(R.id.iqqi_native_ad_glispa_banner_title);
            mGlispaBannerDescription = (TextView) mGlispaBanner.findViewById(R.id.iqqi_native_ad_glispa_banner_description);
            mGlispaBannerDownload = (TextView) mGlispaBanner.findViewById(R.id.iqqi_native_ad_glispa_banner_download);

            mGlispaBannerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mGlispaBannerTitle.setTextColor(Color.WHITE);
            mGlispaBannerDownload.setTextColor(Color.WHITE);
            mGlispaBannerDownload.setBackgroundColor(Color.BLACK);
            mGlispaBannerDownload.setTypeface(IMECommonOperator.getIQQIFont());
            mGlispaBannerDownload.setText(KeyCodeMapping.getFront("1263"));
            mGlispaBannerDescription.setTextColor(Color.WHITE);
            // Description size follows the banner height at inflate time and is not updated by
            // updateBannerSize.
            mGlispaBannerDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, mViewHeight * 0.25f);
        }
        updateBannerSize();

        // The banner is only filled and swapped into the parent once GlispaInfo reports a loaded
        // ad.
        if (mInfo.isLoaded()) {
            mCurrentAd = mInfo.getGlispaNativeAd();

            if (mContext != null && mCurrentAd.getIcon() != null) {
                mGlispaBannerIcon.setImageDrawable(null);
                // Use the preloaded icon when it matches the current ad
                if (mIconBitmap != null && mCurrentAd.getIcon().equals(mIconTag)) {
                    mGlispaBannerIcon.setImageBitmap(mIconBitmap);
                } else if (mCurrentAd.getIcon().startsWith("http")) {
                    Network network = new Network();
                    network.downloadImage(mContext, mCurrentAd.getIcon(), new Network.AsyncDownloadImage() {
                        @Override
                        public void DownloadFinishListener(Object[] result) {
                            // Drops late downloads whose URL no longer matches the shown ad, so a
                            // slow fetch cannot overwrite a newer icon.
                            if (mGlispaBannerIcon == null || result == null || result.length <= 1 || result[1] == null || !mCurrentAd.getIcon().equals(result[0]))
                                return;
                            mGlispaBannerIcon.setImageBitmap((Bitmap) result[1]);
                        }
                    });
                }
                mGlispaBannerTitle.setText(mCurrentAd.getTitle());
                mGlispaBannerDescription.setText(mCurrentAd.getDescription());
                mGlispaBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGlispaMarket(mContext, mCurrentAd.getUrl());
                    }
                });
                YoYo.with(Techniques.FlipInX).duration(800).playOn(mGlispaBanner);
            }
            if (mGlispaBanner != null) {
                // Re-adds the banner so it has exactly one parent, this container.
                mGlispaBannerParent.removeAllViews();
                mGlispaBannerParent.addView(mGlispaBanner);
            }

            // Prefetches the next ad's icon before advancing the index, so the next refresh can
            // use the cache.
            loadNextIcon(mInfo.getGlispaNativeAd(mInfo.getNextIndex()).getIcon());
            mInfo.switchToNext();
        }
    }

    /**
     * Everything scales from the admob view height h. Icon and download are h by h squares, and
     * the text column takes measured width minus 2h. Example: h = 100 gives text at 35px, download
     * glyph at 60px.
     */
    public void updateBannerSize() {
        mViewHeight = IQQIGoogleAdmobs.getViewHeight(mContext);
        if (mGlispaBanner != null) {
            mGlispaBannerParent.measure(View.MeasureSpec.makeMeasureSpec(DeviceParams.getDefaultDisplay(mContext).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ((View) mGlispaBannerTitle.getParent()).getLayoutParams().width = mGlispaBannerParent.getMeasuredWidth() - mViewHeight * 2;
            ((View) mGlispaBannerTitle.getParent()).getLayoutParams().height = mViewHeight;
            mGlispaBannerIcon.getLayoutParams().width = mViewHeight;
            mGlispaBannerIcon.getLayoutParams().height = mViewHeight;
            mGlispaBannerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mViewHeight * 0.35f);
            mGlispaBannerDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, mViewHeight * 0.6f);
            mGlispaBannerDownload.getLayoutParams().width = mViewHeight;
            mGlispaBannerDownload.getLayoutParams().height = mViewHeight;
        }
    }

    public View getView() {
        // Builds a new container when none exists or the old one is already attached elsewhere,
        // since a view can have only one parent.
        if( mGlispaBanner == null || mGlispaBannerParent == null || mGlispaBannerParent.getParent() != null) {
            mGlispaBanner = null;
            mGlispaBannerParent = null;

            mViewHeight = IQQIGoogleAdmobs.getViewHeight(mContext);
            mGlispaBannerParent = new RelativeLayout(mContext);
            mGlispaBannerParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mViewHeight));
            mGlispaBannerParent.setBackgroundColor(Color.argb(180, 0, 0, 0));
            updateGlipsaBanner();

            // updateGlipsaBanner attaches the banner only when an ad is loaded; this covers the
            // not-loaded case.
            if (mGlispaBanner.getParent() == null)
                mGlispaBannerParent.addView(mGlispaBanner);
        }
        startRefreshGlispaAd();

        return mGlispaBannerParent;
    }

    /**
     * Returns 1 if the container is visible but the banner is not, 0 if both are visible, and 2 if
     * the container is missing or hidden.
     */
    public int getBannerState(){
        if( mGlispaBannerParent != null && mGlispaBannerParent.isShown() && ( mGlispaBanner == null || !mGlispaBanner.isShown() )){
            return 1;
        }
        else if( mGlispaBannerParent != null && mGlispaBannerParent.isShown()){
            return 0;
        }
        else{
            return 2;
        }
    }

}
