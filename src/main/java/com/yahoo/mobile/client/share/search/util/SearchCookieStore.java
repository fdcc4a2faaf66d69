package com.yahoo.mobile.client.share.search.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.yahoo.data.cookies.CookieHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Holds the cookies retrieved through CookieHelper together with the
 * bcookie, its source and the opt-out flag.
 */
public final class SearchCookieStore {
    private static Map<String, String> cookieMap = new HashMap<String, String>();
    public static String bcookie = null;
    public static CookieHelper.BcookieSource bcookieSource = null;
    public static boolean optedOut = false;

    // Joins all cookies into single cookie ("F=xx; k=xx; ...")
    public static String buildCookieString(final boolean excludeYT) {
        String result = "";
        Map<String, String> cookies = SearchCookieStore.getCookies();
        int count = cookies.size();

        // Y and T are taken out of the count first so the last kept cookie gets no trailing ';';
        // with F, Y, T and excludeYT, count is 1 and the result is "F=xx ".
        if (excludeYT) {
            // do not count the Y and T cookies
            if (cookies.containsKey("Y"))
                count--;
            if (cookies.containsKey("T"))
                count--;
        }

        // When every cookie is excluded, or the store is empty, the empty string is returned.
        if (count > 0) {
            StringBuilder buffer = new StringBuilder(4096); // anticipate large string

            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                if (excludeYT && (entry.getKey().equals("Y") || entry.getKey().equals("T"))) {
                    // skip the Y and T cookies
                    continue;
                }

                // Only the part before the first ';' is kept, so any attributes after the
                // name=value pair are dropped.
                buffer.append(entry.getValue().split(";")[0]);
                // The separator is "; " between cookies, but the last one still gets a trailing
                // space.
                if (--count > 0)
                    buffer.append(';');
                buffer.append(' ');
            }

            result = buffer.toString();
        }

        return result;
    }


    /**
     * The copy is taken under the class lock, so callers can iterate it while a callback is adding
     * cookies.
     */
    public static synchronized Map<String, String> getCookies() {
        return new HashMap<String, String>(cookieMap);
    }

    public synchronized static String getBcookie() {
        return bcookie;
    }

    public synchronized static String getBcookieSourceName() {
        return bcookieSource == null ? null : bcookieSource.name();
    }

    public synchronized static String getOptoutFlag() {
        return optedOut ? "1" : "0";
    }

    // Only load cookies if they aren't already set up.
    public static void loadCookies(final Context context) {
        // Only the presence of a non-empty B cookie is checked, so a store that has other cookies
        // but no B triggers a new fetch.
        if (!hasCookie("B")) {

            CookieHelper
                    .getCookies(context, new CookieHelper.CookieRetrievalCallback() {
                        @Override
                        public final void onCompleted(final ArrayList<Cookie> cookies,
                                final String bcookieString,
                                final CookieHelper.BcookieSource bcookieSource) {
                            synchronized (SearchCookieStore.class) {
                            if (cookieMap == null) {
                                cookieMap = new HashMap<String, String>();
                            }

                            // Null arguments leave the earlier bcookie and source in place instead
                            // of clearing them.
                            if (bcookieString != null) {
                                SearchCookieStore.bcookie = bcookieString;
                            }

                            if (bcookieSource != null) {
                                SearchCookieStore.bcookieSource = bcookieSource;
                            }

                            SearchCookieStore.optedOut = CookieHelper.getOptout();

                            CookieSyncManager.createInstance(context);

                            if (null != cookies) {

                                String name;
                                String value;
                                String cookieString;

                                for (Cookie cookie : cookies) {
                                    value = cookie.getValue();
                                    // Cookies with an empty value are neither stored nor pushed to
                                    // the WebView cookie manager.
                                    if (!TextUtils.isEmpty(value)) {
                                        name = cookie.getName();
                                        cookieString = name + "=" + value;
                                        cookieMap.put(cookie.getName(), cookie.getName() + "="
                                                + cookie.getValue());

                                        // Each cookie is set for the .yahoo.com domain so WebView
                                        // requests carry the same values as the map.
                                        CookieManager.getInstance().setCookie(".yahoo.com",
                                                cookieString);
                                    }
                                }

                                // reset the crumb now that new cookies were added
                                UrlBuilderUtils.setCrumb((UrlBuilderUtils.Crumb) null);
                            }
                            }
                        }
                    });
        }
    }

    // Returns true if cookie exists and is not empty
    public static synchronized boolean hasCookie(String name) {
        // A key mapped to an empty string counts as absent.
        return cookieMap != null && cookieMap.containsKey(name) && !TextUtils.isEmpty(cookieMap.get(name));
    }
}
