package com.obtetix.lib.cw.utils;

import com.obtetix.lib.cw.listeners.CWAdListener;

import java.lang.ref.WeakReference;

/**
 * Holds one ad slot's settings and state: type, unit, cache duration, display count, retry count,
 * the per-network unit ids and loaded ads, and a listener held weakly. Fields are plain values
 * with no validation.
 */
public class CWAd {
    /**
     * 广告类型
     */
    protected String mAdType;

    protected String mAdUnit;
    /**
     * 广告缓存过期时长
     */
    protected long mDuration;

    /**
     * 广告是否可用
     */
    protected boolean mState;

    /**
     * 广告显示的次数
     */
    protected int mTimes;

    /**
     * FacebookAdPlacementId
     */
    protected String mFbAdUnitId;

    /**
     * AdMobAdUnitId
     */
    protected String mAdmobAdUnitId;

    /**
     * FB广告
     */
    protected Object mFbAd;

    /**
     * ADMOB广告
     */
    protected Object mAdmobAd;

    /**
     * 当前广告重试加载第几次
     */
    protected int mReloadCount;

    /**
     * 广告回调监听器,弱引用
     */
    protected WeakReference<CWAdListener> mAdListener;

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public String getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(String adUnit) {
        mAdUnit = adUnit;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public boolean isState() {
        return mState;
    }

    public void setState(boolean state) {
        mState = state;
    }

    public int getTimes() {
        return mTimes;
    }

    public void setTimes(int times) {
        mTimes = times;
    }

    public String getFbAdUnitId() {
        return mFbAdUnitId;
    }

    public void setFbAdUnitId(String fbAdUnitId) {
        mFbAdUnitId = fbAdUnitId;
    }

    public String getAdmobAdUnitId() {
        return mAdmobAdUnitId;
    }

    public void setAdmobAdUnitId(String admobAdUnitId) {
        mAdmobAdUnitId = admobAdUnitId;
    }

    public Object getFbAd() {
        return mFbAd;
    }

    public void setFbAd(Object fbAd) {
        mFbAd = fbAd;
    }

    public Object getAdmobAd() {
        return mAdmobAd;
    }

    public void setAdmobAd(Object admobAd) {
        mAdmobAd = admobAd;
    }

    public int getReloadCount() {
        return mReloadCount;
    }

    public void setReloadCount(int reloadCount) {
        mReloadCount = reloadCount;
    }

    /**
     * Throws NullPointerException if setAdListener was never called; returns null once the
     * listener has been garbage collected, so callers must null-check the result.
     */
    public CWAdListener getAdListener() {
        return mAdListener.get();
    }

    /**
     * Only a weak reference is kept, so the caller must hold its own strong reference or callbacks
     * silently stop arriving.
     */
    public void setAdListener(CWAdListener adListener) {
        mAdListener = new WeakReference<CWAdListener>(adListener);
    }

    @Override
    public String toString() {
        // One "key:value" per line; unset fields print as "null", 0 or false. The listener and the
        // ad objects are not included.
        StringBuilder builder = new StringBuilder();
        builder.append("adUnit:").append(getAdUnit())
                .append("\n").append("adType:").append(getAdType())
                .append("\n").append("state:").append(isState())
                .append("\n").append("times:").append(getTimes())
                .append("\n").append("FbAdUnitId:").append(getFbAdUnitId())
                .append("\n").append("adMobAdUiniId:").append(getAdmobAdUnitId())
                .append("\n").append("reloadCount:").append(getReloadCount())
                .append("\n").append("duration:").append(getDuration());
        return builder.toString();
    }
}
