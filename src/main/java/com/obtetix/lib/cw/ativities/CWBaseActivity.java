package com.obtetix.lib.cw.ativities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.obtetix.lib.cw.report.Tracker;
import com.obtetix.lib.cw.tracker.CWMoreTimeEvent;
import com.obtetix.lib.cw.tracker.CWReportEvent;
import com.obtetix.lib.cw.tracker.CWTracker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base activity that reports page enter, back and usage events under a page name, and flushes
 * pending reports on pause.
 */
public class CWBaseActivity extends AppCompatActivity {
    /**
     * Must be retained at runtime because getPage reads it through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PageName {
        String value();
    }

    private String mPageName;
    private long   mTime;
    protected Handler mExeHandler;
    @Override
    public void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);
        mTime = System.currentTimeMillis();
        // getPage is resolved here, so a subclass's annotation is applied before any event is
        // sent.
        CWTracker.onEvent(this,getPage(),"page_enter");
        Bundle bundle = new Bundle();
        bundle.putString("page_name", getPage());
        bundle.putString("launch_type", "app");
        mExeHandler = new Handler(Looper.getMainLooper());
        Tracker.onAgentOnUse(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending events are flushed on every pause, since the activity may not come back to the
        // foreground.
        CWReportEvent.sendAll();
        CWMoreTimeEvent.sendAll();
    }

    @Override
    public void onBackPressed() {
        CWTracker.onEvent(this,getPage(),"back");
        super.onBackPressed();
        Log.e("back","event");
    }

    @Override
    public void finish() {
        super.finish();
        Log.e("finsih","event");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's whole memory cache, not only the images of this page.
        Glide.get(this).clearMemory();
    }
    protected String getPage(){
        // The page name is cached after the first lookup; activities without the annotation all
        // report "page".
        if (mPageName != null){
            return mPageName;
        }
        Class<?> type = getClass();
        PageName anno = type.getAnnotation(PageName.class);
        if (anno != null){
            mPageName = anno.value();
        }else{
            mPageName = "page";
        }
        return mPageName;
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        // Creates the handler lazily, in case this is called before onCreate has set it.
        if(mExeHandler == null) {
            mExeHandler = new Handler(Looper.getMainLooper());
        }
        mExeHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        if (mExeHandler != null && runnable != null) {
            mExeHandler.removeCallbacks(runnable);
        }
    }
}
