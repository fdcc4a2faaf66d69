package com.obtetix.lib.cw.utils;

import android.content.Context;

/**
 * Looks up the app's string resources by name, so the library needs no R of the app.
 */
public class CWResUtils {

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
