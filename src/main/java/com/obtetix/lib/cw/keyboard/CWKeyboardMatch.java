package com.obtetix.lib.cw.keyboard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obtetix.lib.cw.utils.CWType;

import java.util.LinkedList;
import java.util.List;

/**
 * Base for one rule of recognising keyboard packages; instances link through next to form a chain,
 * and recognised package names build up in mCandidates.
 */
public abstract class CWKeyboardMatch {

    protected Context applicationContext;

    protected final List<String> mCandidates = new LinkedList<>();

    protected CWKeyboardMatch next; // 责任链

    public CWKeyboardMatch(Context context) {
        this.applicationContext = context;
    }

    public boolean match(String pkg, PackageInfo packageInfo) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // Adds a package to the candidates only when identify accepts it, and at most once; an
        // empty or null package name is rejected before identify runs.
        boolean result = identify(pkg, packageInfo);
        if (result) {
            // Unlike clearAllCandidates, this check-then-add runs without locking mCandidates.
            if (!mCandidates.contains(pkg)) {
                mCandidates.add(pkg);
            }
        }
        return result;
    }

    /**
     * Returns the live list itself, not a copy, so a caller's changes show up here.
     */
    public List<String> candidates() {
        return mCandidates;
    }

    /**
     * 增加这个包名是键盘的规则
     * */

    public abstract boolean addCandidate(String pkg);

    /**
     * 判断这个包名是不是键盘包名
     * */

    public abstract boolean identify(String pkg, PackageInfo packageInfo);

    public void clearAllCandidates() {
        synchronized (mCandidates) {
            mCandidates.clear();
        }
    }

    /**
     * 版本检测
     * */

    public abstract int supportVersion(String keyboard);

    /**
     * 已安装优先级最高的键盘
     * */
    public abstract String installedHighestPriorityKeyboard();

    /**
     * 未安装优先级最高的键盘
     * */
    public abstract String notInstalledHighestPriorityKeyboard();

    /**
     * 输入法的类型
     * */

    public abstract CWType type();
}
