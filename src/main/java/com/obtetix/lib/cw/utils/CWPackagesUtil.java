package com.obtetix.lib.cw.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bluelinelabs.logansquare.LoganSquare;

import java.util.ArrayList;

/**
 * Keeps the list of installed theme packages (as JSON in the clean window's preferences) and tells
 * whether a package is installed and enabled.
 */
public class CWPackagesUtil {

    private static final String KEY_INSTALLED_THEME = "KEY_INSTALLED_THEME_PACKAGES";

    public static CWPackagesInstalled getInstalledThemePackages(Context context) {
        String json = CWSharedPreferencesUtils.getString(context, KEY_INSTALLED_THEME, null);
        CWPackagesInstalled installed = null;
        if (json != null) {
            try {
                installed = LoganSquare.parse(json, CWPackagesInstalled.class);
            } catch (Exception ignored) {
            }
        }
        if (installed == null) {
            installed = new CWPackagesInstalled();
        }
        if (installed.packages == null) {
            installed.packages = new ArrayList<String>();
        }
        return installed;
    }

    public static void saveInstalledTheme(Context context, CWPackagesInstalled installed) {
        try {
            CWSharedPreferencesUtils.setString(context, KEY_INSTALLED_THEME, LoganSquare.serialize(installed));
        } catch (Exception ignored) {
        }
    }

    public static boolean isActivated(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
