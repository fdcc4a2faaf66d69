package com.obtetix.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtetix.R;
import com.obtetix.ads.AdController;
import com.obtetix.lib.cw.utils.CWNetworkTools;

import java.util.Random;

/**
 * Splash screen that shows fake progress and moves on either when an interstitial finishes loading
 * or after a fixed timeout, whichever comes first.
 */
@BaseActivity.PageName("page_splash")
public abstract class SplashAdActivity extends BaseActivity {

    private static final int UPDATE_EMOJI_INTERVAL = 600;
    private static final int MAX_PROGRESS = 100;

    private static final int GOTO_MAIN_DELAY_SMALL = 3000;
    private static final int UPDATE_PROGRESS_INTERVAL_SMALL = 30;

    /**
     * With a network, 100 steps of 70 ms reach 100% at the 7000 ms timeout; offline, 100 × 30 ms
     * matches 3000 ms.
     */
    private static final int GOTO_MAIN_DELAY_LARGE = 7000;
    private static final int UPDATE_PROGRESS_INTERVAL_LARGE = 70;

    /**
     * Milestones where the status text changes: PROGRESS1 is 20–54 and PROGRESS2 is 55–79, so the
     * first always comes before the second. They are chosen once per process.
     */
    private static final int PROGRESS1 = new Random().nextInt(35) + 20;
    private static final int PROGRESS2 = new Random().nextInt(25) + 55;

    private BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // Set before finish so a pending ad callback or timeout does not start the next
                // activity after the user left.
                checkHomeKeyClicked = true;
                SplashAdActivity.this.finish();
            }
        }
    };

    private AdLoadReceiver mAdLoadReceiver;
    private int gotoMainDelay;
    private int updateProgressInterval;
    private ImageView imeLogoIV;
    private ImageView loadingIV;
    private ProgressBar loadingPB;
    private TextView statusTV;
    private TextView progressTV;
    private LocalBroadcastManager localBroadcastManager;
    private ValueAnimator valueAnimator;
    private boolean checkHomeKeyClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_view);
        imeLogoIV = (ImageView) findViewById(R.id.iv_keyboard_logo);
        loadingIV = (ImageView) findViewById(R.id.iv_loading);
        statusTV = (TextView) findViewById(R.id.tv_status);
        loadingPB = (ProgressBar) findViewById(R.id.pb_loading);
        progressTV = (TextView) findViewById(R.id.tv_progress);

        setupImeLogo();
        initEmojiAnim();

        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Receivers and timers start here rather than in onCreate, after the layout is fully set
        // up.
        registerReceiver();
        if (CWNetworkTools.isNetworkConnected(getApplicationContext())) {
            updateProgressInterval = UPDATE_PROGRESS_INTERVAL_LARGE;
            gotoMainDelay = GOTO_MAIN_DELAY_LARGE;
            registerAdLoadReceiver();
            loadAd();
        } else {
            updateProgressInterval = UPDATE_PROGRESS_INTERVAL_SMALL;
            gotoMainDelay = GOTO_MAIN_DELAY_SMALL;
            Toast.makeText(getApplicationContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }
        postEmojiUpdateTask();
        postProgressTask();
        postGotoMainTask();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    private void stop() {
        unRegisterAdLoadReceiver();
        unregisterReceiver();
        removeAllHandleCallbacks();
    }

    private void setupImeLogo() {
        imeLogoIV.setImageResource(getDisplayIconId());
    }

    private void initEmojiAnim() {
        valueAnimator = ObjectAnimator.ofFloat(loadingIV, "rotationY", 0, 360).setDuration(1200);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }


    private int curEmojiIndex = 0;


    private int[] emojiIds = {R.drawable.loading1, R.drawable.loading2, R.drawable.loading3,
            R.drawable.loading4, R.drawable.loading5};


    private int progress = 0;


    private Handler handler = new Handler();

    private void postEmojiUpdateTask() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.postDelayed(updateEmojiRunnable, UPDATE_EMOJI_INTERVAL);
    }

    private Runnable updateEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmoji();
        }
    };

    private void postProgressTask() {
        handler.removeCallbacks(updateProgressRunnable);
        handler.postDelayed(updateProgressRunnable, updateProgressInterval);
    }

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    protected Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            launchActivity();
            finish();
        }
    };

    private void postGotoMainTask() {
        handler.removeCallbacks(gotoMainRunnable);
        handler.postDelayed(gotoMainRunnable, gotoMainDelay);
    }

    private void updateEmoji() {
        // Cycles 0..4 over the five loading drawables.
        curEmojiIndex = (curEmojiIndex + 1) % emojiIds.length;
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        postEmojiUpdateTask();
    }

    private void updateProgress() {
        // Stops rescheduling at 100; the timeout or ad load then moves on.
        if (progress < MAX_PROGRESS) {
            progress++;
            loadingPB.setProgress(progress);
            progressTV.setText(getString(R.string.splash_progress, progress));
            if (progress == PROGRESS1) {
                statusTV.setText(R.string.check_progress_2);
            } else if (progress == PROGRESS2) {
                statusTV.setText(R.string.check_progress_3);
            }

            postProgressTask();
        }
    }

    protected abstract String getAdId();

    protected abstract int getDisplayIconId();

    protected abstract Intent onGetNextActivityIntent(Intent originalIntent);

    private void loadAd() {
        // Loading an ad lets the splash close early; failure is ignored, and the timeout still
        // advances.
        AdController.getInstance().registerPreAdLoadInterstitialListener(getApplicationContext(), getAdId(), new AdController.SimpleLoadCallBack() {
            @Override
            public void AdLoaded(Object o) {
                launchActivity();
                finish();
            }

            @Override
            public void AdFailed(String errorMsg) {

            }
        });
    }

    private void launchActivity() {
        // Nothing starts after the home or close-dialogs event, or once this activity is finishing
        // (an earlier launch went first); callers still finish it.
        if (!checkHomeKeyClicked && !isFinishing()) {
            stop();
            // stop() already unregisters this receiver; the second call is harmless because the
            // field is null afterwards.
            unregisterReceiver();
            Intent originalIntent = getIntent();
            Intent intent = onGetNextActivityIntent(originalIntent);
            // Subclasses may return null to end on the splash without starting anything.
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    private void registerAdLoadReceiver() {
        if (mAdLoadReceiver == null) {
            mAdLoadReceiver = new AdLoadReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ad_loaded");
        intentFilter.addAction("ad_failed_to_load");
        localBroadcastManager.registerReceiver(mAdLoadReceiver, intentFilter);
    }

    private void unRegisterAdLoadReceiver() {
        if (mAdLoadReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(mAdLoadReceiver);
                // Cleared only on successful unregister so a later registerAdLoadReceiver builds a
                // fresh receiver.
                mAdLoadReceiver = null;
            } catch (Exception e) {

            }
        }

    }

    private class AdLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ad_loaded":
                    // Cancel the timeout first so gotoMainRunnable cannot launch the next activity
                    // a second time.
                    removeAllHandleCallbacks();
                    launchActivity();
                    finish();
                    break;

                case "ad_failed_to_load":
                    break;
            }
        }
    }

    private void unregisterReceiver() {
        if (mNavigationKeyEventReceiver != null) {
            try {
                unregisterReceiver(mNavigationKeyEventReceiver);

                mNavigationKeyEventReceiver = null;
            } catch (Exception e) {

            }
        }
    }

    private void registerReceiver() {
        // After the first unregister the field is null, so the receiver is never registered again.
        if (mNavigationKeyEventReceiver != null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mNavigationKeyEventReceiver, intentFilter);
        }
    }

    private void removeAllHandleCallbacks() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        handler.removeCallbacks(gotoMainRunnable);

        // Nulling the runnables makes later post calls hand null to the Handler; this is reached
        // only when leaving the screen.
        updateEmojiRunnable = null;
        updateProgressRunnable = null;
        gotoMainRunnable = null;
        valueAnimator.cancel();
        loadingIV.clearAnimation();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Apps normally do not receive HOME here; the ACTION_CLOSE_SYSTEM_DIALOGS receiver is the
        // path that reacts.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
