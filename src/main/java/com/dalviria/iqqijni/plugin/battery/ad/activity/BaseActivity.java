package com.dalviria.iqqijni.plugin.battery.ad.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends AppCompatActivity {
    private long mTime;
    private String mPageName;
    protected Handler mExeHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is filled with the page name and launch type but is not passed anywhere after
        // this.
        Bundle bundle = new Bundle();
        bundle.putString("page_name", getPage());
        bundle.putString("launch_type", "app");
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
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's memory cache is cleared each time any subclass screen is destroyed.
        Glide.get(this).clearMemory();
    }

    /**
     * The result is cached in mPageName, so the annotation lookup runs at most once per instance;
     * unannotated subclasses get "page".
     */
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

    /**
     * Runtime retention is required, since getPage reads the annotation by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        // The handler is created on first use and bound to the main looper, so runnables run on
        // the UI thread whichever thread posts them.
        if (mExeHandler == null)
            mExeHandler = new Handler(Looper.getMainLooper());
        mExeHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // Does nothing if nothing was ever posted or the runnable is null.
        if (mExeHandler != null && runnable != null)
            mExeHandler.removeCallbacks(runnable);
    }
}
