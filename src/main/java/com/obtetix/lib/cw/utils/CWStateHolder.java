package com.obtetix.lib.cw.utils;

/**
 * Immutable snapshot of a status, package name and CWType; no setter exists, so values are fixed
 * at construction.
 */
public class CWStateHolder {

    private int mState;
    private String mPackageName;
    private CWType mType;

    public CWStateHolder(int status, String packageName, CWType type) {
        this.mState = status;
        mPackageName = packageName;
        mType = type;
    }

    public int getStatus() {
        return mState;
    }

    public CWType getType() {
        return mType;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String toString() {
        return "StateHolder{" +
                "mState=" + mState +
                ", mPackageName='" + mPackageName + '\'' +
                ", mType=" + (mType == null ? "null" : mType.name()) +
                '}';
    }
}
