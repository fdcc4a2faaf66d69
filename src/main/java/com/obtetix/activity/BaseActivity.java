package com.obtetix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base activity that records its creation time, clears Glide's memory cache on destroy, and offers
 * a lazily created main-thread handler.
 */
public class BaseActivity extends AppCompatActivity {
    private long mTime = 0;

    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        mTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("back", "event");
    }

    @Override
    public void finish() {
        super.finish();
        Log.e("finsih", "event");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's in-memory image cache for the whole app, not only this activity's images.
        Glide.get(this).clearMemory();
    }

    private String mPageName;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }

    protected String getPage() {
        if (mPageName != null) {
            return mPageName;
        }

        Class<?> type = getClass();
        PageName anno = type.getAnnotation(PageName.class);
        if (anno != null) {
            mPageName = anno.value();
        } else {
            mPageName = "page";
        }
        return mPageName;
    }

    protected Handler mExeHandler;

    /**
     * The handler is created on first use, so removeCallbacks before any postDelay does nothing.
     */
    public void postDelay(Runnable runnable, long ms) {
        if (mExeHandler == null) {
            mExeHandler = new Handler(Looper.getMainLooper());
        }
        mExeHandler.postDelayed(runnable, ms);
    }

    public void removeCallbacks(Runnable runnable) {
        if (mExeHandler != null && runnable != null) {
            mExeHandler.removeCallbacks(runnable);
        }
    }
}
