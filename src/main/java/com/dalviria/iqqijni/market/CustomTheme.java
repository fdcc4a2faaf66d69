package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.GeneralInterface.OnCompleteListener;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Wizard for building a custom keyboard theme: pick a background (color or cropped image), then
 * key press style, then letter color, then save. Each step is a fragment keyed by a FRAME_ name in
 * mFragments.
 */
public class CustomTheme extends FragmentActivity

{
    private static final String FRAME_CUSTOM_BG = "FRAME_CUSTOM_BG";
    private static final String FRAME_CROP = "FRAME_CROP";
    private static final String FRAME_KEYPRESS = "FRAME_KEYPRESS";
    private static final String FRAME_LETTER = "FRAME_LETTER";
    private static final String FRAME_COLOR = "FRAME_COLOR";
    private static final String EDIT_MODE_COLOR = "MODE_COLOR";
    private static final String EDIT_MODE_IMAGE = "MODE_IMAGE";
    private static final String EDIT_MODE_NULL = "MODE_NULL";
    private ProgressDialog mDialog;
    private TextView mBack, mTitle, mSave;
    private HashMap<String, Fragment> mFragments;
    private FragmentCustomLetter mFrameLetter;
    private FragmentCustomBg mFrameBg;
    private FragmentCustomKeypress mFrameKeypress;
    private FragmentCustomCrop mFrameCrop;
    private FragmentCustomColor mFrameColor;
    private String mCurrentFrame = FRAME_CUSTOM_BG;
    /**
     * Index 0 is the portrait image and index 1 the landscape image; both stay null unless the
     * crop step completes.
     */
    private Bitmap mCustomResult[] = new Bitmap[2];
    private String mLetterJson, mKeypressJson, mColorJson;
    private Drawable mBackgroundDrawable;
    private Drawable mKeyDrawable;
    private Bitmap mSelectedBitmap = null;
    private long mLastClickTime;
    private int mHighlightBlue;

    /* Set when any of the save writes fails */
    private boolean mStoreFailed = false;

    /* The state of edit mode */
    private String mState = EDIT_MODE_NULL;

    /* The list of background tasks */
    private ArrayList<AsyncTask<?, ?, ?>> mTasks = new ArrayList<AsyncTask<?, ?, ?>>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Prohibit landscape mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.iqqi_market_activity_custom_theme);

        mFragments = new HashMap<String, Fragment>();

        mHighlightBlue = this.getResources().getColor(R.color.iqqi_color_market_blue);

        mSave = (TextView)findViewById(R.id.iqqi_market_activity_custom_theme_save);
        mBack = (TextView)findViewById(R.id.iqqi_market_activity_custom_theme_title_back);
        mTitle = (TextView)findViewById(R.id.iqqi_market_activity_custom_theme_title);

        // Text sizes come from the short screen edge, so they are the same in pixels on either
        // orientation; a 1080 px edge gives 54 px titles and a 43.2 px save button.
        int textsize = DeviceParams.getScreenShortEdge(this) / 20;
        mBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        mSave.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize * 0.8f);

        mSave.setVisibility(View.GONE);
        mSave.setText(R.string.iqqi_general_next);

        mBack.setTypeface(IMECommonOperator.getIQQIFont());
        mBack.setText(KeyCodeMapping.getFront("1272"));

        mTitle.setText(this.getString(R.string.iqqi_feature_market_custom_theme_select));

        // Starts the 500 ms double-tap guard on the save button from activity creation.
        mLastClickTime = System.currentTimeMillis();

        // Set Back Button
        ((ViewGroup)mTitle.getParent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // This branch wins for FRAME_LETTER, so the FRAME_LETTER test in the next
                // condition is never reached.
                if (mCurrentFrame.equals(FRAME_LETTER))
                {
                    mSave.setText(R.string.iqqi_general_next);
                    showFrame(FRAME_KEYPRESS);
                }
                else if (mCurrentFrame.equals(FRAME_LETTER) || mCurrentFrame.equals(FRAME_KEYPRESS) || mCurrentFrame.equals(FRAME_CROP) ||
                        mCurrentFrame.equals(FRAME_COLOR))
                {
                    mSave.setText(R.string.iqqi_general_next);
                    mState = EDIT_MODE_NULL;
                    mCustomResult[0] = null;
                    mCustomResult[1] = null;

                    mSave.setVisibility(View.GONE);
                    if (mBackgroundDrawable != null)
                    {
                        // Detaches the drawable from any view callback before the reference is
                        // dropped, so the old background is not kept alive.
                        mBackgroundDrawable.setCallback(null);
                        mBackgroundDrawable = null;
                    }
                    resetCustomValues();
                    showFrame(FRAME_CUSTOM_BG);
                }
                else
                {
                    CustomTheme.this.finish();
                }
            }
        });

        // Set Save Button
        mSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Taps within 500 ms of the previous accepted tap are ignored so one press cannot
                // advance two steps.
                if ((System.currentTimeMillis() - mLastClickTime) < 500)
                {
                    return;
                }
                mLastClickTime = System.currentTimeMillis();

                if (mCurrentFrame.equals(FRAME_COLOR))
                {
                    mState = EDIT_MODE_COLOR;
                    mBackgroundDrawable = mFrameColor.getColorDrawable();
                    mColorJson = mFrameColor.getColorJson();
                    showFrame(FRAME_KEYPRESS);
                }
                else if (mCurrentFrame.equals(FRAME_CROP))
                {
                    showFrame(FRAME_KEYPRESS);
                }
                else if (mCurrentFrame.equals(FRAME_KEYPRESS))
                {// Get the data to save
                    // The key press results are read before leaving the step, because showFrame
                    // removes that fragment.
                    mKeypressJson = mFrameKeypress.getKeyPressJson();
                    mKeyDrawable = mFrameKeypress.getKeyDrawable();
                    showFrame(FRAME_LETTER);
                    mSave.setText(R.string.iqqi_general_save);
                }
                else if (mCurrentFrame.equals(FRAME_LETTER))
                {// Save

                    // There is no setting. Return directly.
                    if (mState.equals(EDIT_MODE_NULL))
                    {
                        return;
                    }

                    // Set the listener to do nothing when the button is pushed in saving
                    mSave.setOnClickListener(null);

                    // Show the dialog for saving
                    mDialog = ProgressDialog.show(CustomTheme.this, "", CustomTheme.this.getString(R.string.iqqi_general_save), true);
                    mDialog.setCancelable(false);
                    mDialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            // Clear the task references before finishing
                            mTasks.clear();

                            CustomTheme.this.finish();
                        }
                    });

                    // The timestamp becomes the theme folder name, for example 20240305-091507.
                    // MONTH is zero based, hence the +1.
                    Calendar calendar = new GregorianCalendar();
                    String timestamp =
                            getTimeString(calendar.get(Calendar.YEAR)) + getTimeString(calendar.get(Calendar.MONTH) + 1) +
                                    getTimeString(calendar.get(Calendar.DAY_OF_MONTH)) + "-"
                                    + getTimeString(calendar.get(Calendar.HOUR_OF_DAY)) + getTimeString(calendar.get(Calendar.MINUTE)) +
                                    getTimeString(calendar.get(Calendar.SECOND));
                    String path = FileHelper.getIQQIPath(CustomTheme.this, 6) + "/";
                    FileHelper.builderFile(path + timestamp);
                    mLetterJson = mFrameLetter.getLetterJson();

                    String type;
                    if (mState.equals(EDIT_MODE_IMAGE))
                    {
                        type = "DEFAULT_IMAGE";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            // On HONEYCOMB and later, plain execute runs tasks one after another,
                            // so the thread pool executor is used to write both images in
                            // parallel.
                            mTasks.add((AsyncTask<?, ?, ?>) new storeBitmapAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    CustomTheme.this, mCustomResult[0], path, timestamp, "image_portrait"));
                            mTasks.add((AsyncTask<?, ?, ?>) new storeBitmapAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    CustomTheme.this, mCustomResult[1], path, timestamp, "image_landscape"));
                        }
                        else
                        {
                            mTasks.add((AsyncTask<?, ?, ?>) new storeBitmapAsyncTask().execute(CustomTheme.this, mCustomResult[0], path,
                                    timestamp, "image_portrait"));
                            mTasks.add((AsyncTask<?, ?, ?>) new storeBitmapAsyncTask().execute(CustomTheme.this, mCustomResult[1], path,
                                    timestamp, "image_landscape"));
                        }
                    }
                    else
                    {
                        type = "DEFAULT_COLOR";
                    }

                    // THEME_PARAM is assembled by hand; mKeypressJson and mLetterJson are inserted
                    // raw and must already be valid JSON.
                    String theme = "{\"type\":\"" + type + "\",\"keypress\":" + mKeypressJson + ",\"letter\":" + mLetterJson + "}";
                    FileHelper.writeFileString(path + timestamp, "THEME_PARAM", theme);

                    // Save the custom color setting
                    if (mState.equals(EDIT_MODE_COLOR))
                    {
                        FileHelper.writeFileString(path + timestamp, "COLOR_PARAM", mColorJson);
                        IQQIConfig.Settings.KEYBOARD_SKIN_THEME = "DEFAULT_COLOR" + timestamp;
                        IQQIFunction.commitPreferences(CustomTheme.this, getString(R.string.iqqi_setting_skin_key_effect),
                                IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
                        SkinResource.commitSkinValue(IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
                        new SkinResource(CustomTheme.this);
                        SkinController.setSkinBackground(false);
                    }

                    // The snapshot is always written, for either theme type, so every saved theme
                    // has a "shot" preview.
                    Bitmap shotBitmap = mFrameLetter.getKeyboardCache();// The snapshot of the keyboard
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        mTasks.add((AsyncTask<?, ?, ?>) new storeBitmapAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                CustomTheme.this, shotBitmap, path, timestamp, "shot"));
                    }
                    else
                    {
                        mTasks.add((AsyncTask<?, ?, ?>) new storeBitmapAsyncTask().execute(CustomTheme.this, shotBitmap, path, timestamp,
                                "shot"));
                    }

                    if (RegisterItems.ENABLE_AD_AdMob)
                    {
                    }
                }
            }
        });

        mFrameBg = new FragmentCustomBg();
        mFrameCrop = new FragmentCustomCrop();
        mFrameKeypress = new FragmentCustomKeypress();
        mFrameLetter = new FragmentCustomLetter();
        mFrameColor = new FragmentCustomColor();

        mFrameBg.setColorClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                mSave.setVisibility(View.VISIBLE);// 背景更换就会显示完成按钮
                showFrame(FRAME_COLOR);
            }
        });

        mFrameCrop.setOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Object result)
            {
                mState = EDIT_MODE_IMAGE;
                mSave.setVisibility(View.VISIBLE);// 背景更换就会显示完成按钮

                // Replaces the whole array with the crop result, so it must hold a portrait bitmap
                // at 0 and a landscape one at 1.
                mCustomResult = (Bitmap[])result;
                mBackgroundDrawable = new BitmapDrawable(mCustomResult[0]);

                showFrame(FRAME_KEYPRESS);
            }
        });

        // Initial the fragments
        mFragments.put(FRAME_COLOR, mFrameColor);
        mFragments.put(FRAME_CUSTOM_BG, mFrameBg);
        mFragments.put(FRAME_CROP, mFrameCrop);
        mFragments.put(FRAME_KEYPRESS, mFrameKeypress);
        mFragments.put(FRAME_LETTER, mFrameLetter);

        // Enter the customized background frame
        showFrame(mCurrentFrame);
    }

    private void resetCustomValues()
    {
        FragmentCustomKeypress.resetCustomValues();
        FragmentCustomLetter.resetCustomValues();
    }

    /**
     * Pads to two digits: 7 becomes "07" and 12 stays "12". Values of 100 or more are not cut.
     */
    private String getTimeString(int num)
    {
        String result = null;
        if (num < 10)
        {
            result = "0" + String.valueOf(num);
        }
        else
        {
            result = String.valueOf(num);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 0 is the camera and 1 is the photo album.
        if (resultCode == Activity.RESULT_OK && requestCode == MarketInfo.REQUEST_RESULT_CAMERA)
        {// Open camera to shoot photo

            String srcPath = mFrameBg.getCameraOutputPath();
            if (FileHelper.isFileExist(srcPath))
            {// The image that user took
                mSelectedBitmap = ImageProcess.compressionPicture(this, srcPath, DeviceParams.getDefaultDisplay(this));
                showFrame(FRAME_CROP);
                // The camera file is deleted once it has been decoded into mSelectedBitmap, so
                // only the in-memory copy is left.
                FileHelper.deleteFile(srcPath);
            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == MarketInfo.REQUEST_RESULT_ALBUM && data.getData() != null)
        {// Use Photo Album
            try
            {
                ContentResolver cr = this.getContentResolver();
                BitmapFactory.Options opts = new BitmapFactory.Options();

                // The stream is opened twice because measuring the sample size uses up the first
                // stream. The second one is decoded.
                InputStream sizeStream = cr.openInputStream(data.getData());
                try
                {
                    opts.inSampleSize =
                            ImageProcess.setSampleSize(this, opts, sizeStream, DeviceParams.getDefaultDisplay(this));
                }
                finally
                {
                    if (sizeStream != null)
                    {
                        sizeStream.close();
                    }
                }
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inPurgeable = true;
                opts.inInputShareable = true;

                InputStream decodeStream = cr.openInputStream(data.getData());
                try
                {
                    mSelectedBitmap = BitmapFactory.decodeStream(decodeStream, null, opts);
                }
                finally
                {
                    if (decodeStream != null)
                    {
                        decodeStream.close();
                    }
                }
                showFrame(FRAME_CROP);
            }
            catch (FileNotFoundException e)
            {
            }
            catch (IOException e)
            {
            }
            catch (OutOfMemoryError error)
            {
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the current fragment, then installs the named one with its data in a BundleValue
     * under "FRAME_BUNDLE_VALUE". commitAllowingStateLoss lets this run from onActivityResult
     * after the state has been saved. frameName must be a key of mFragments, or frame is null.
     */
    private void showFrame(String frameName)
    {
        FragmentManager fm = this.getSupportFragmentManager();
        if (mFragments.containsKey(mCurrentFrame))
        {
            fm.beginTransaction().remove(mFragments.get(mCurrentFrame)).commitAllowingStateLoss();
        }
        mCurrentFrame = frameName;

        // Pass the data by the fragment arguments
        Fragment frame = mFragments.get(mCurrentFrame);
        Bundle bundle = new Bundle();
        BundleValue value = new BundleValue();
        if (frameName.equals(FRAME_CROP))
        {
            value.setCropBitmap(mSelectedBitmap);
            mTitle.setText("");
        }
        else if (frameName.equals(FRAME_KEYPRESS))
        {
            value.setBackgroundDrawable(mBackgroundDrawable);
            mTitle.setText(this.getString(R.string.iqqi_feature_market_custom_theme_keypress));
        }
        else if (frameName.equals(FRAME_LETTER))
        {
            value.setBackgroundDrawable(mBackgroundDrawable);
            value.setKeyDrawable(mKeyDrawable);
            mTitle.setText(this.getString(R.string.iqqi_feature_market_custom_theme_font_color));
        }
        else if (frameName.equals(FRAME_COLOR))
        {
            mTitle.setText(this.getString(R.string.iqqi_feature_market_custom_color));
        }
        else
        {
            mTitle.setText(this.getString(R.string.iqqi_feature_market_custom_theme_select));
        }

        bundle.putParcelable("FRAME_BUNDLE_VALUE", value);
        frame.setArguments(bundle);

        fm.beginTransaction().replace(R.id.iqqi_market_activity_custom_theme_framelayout, mFragments.get(frameName))
                .commitAllowingStateLoss();

        /**
         * 为了让背景图更好地铺满屏屏幕，找图的时候会进入裁剪画面，把title的文字隐藏，并取消掉背景颜色
         */
        if (mCurrentFrame.equals(FRAME_CROP))
        {
            // The crop step has no save button; the crop fragment's completion listener moves the
            // flow on.
            mSave.setVisibility(View.GONE);
            ((ViewGroup)mTitle.getParent().getParent()).setBackgroundColor(Color.BLACK);
        }
        else
        {
            ((ViewGroup)mTitle.getParent().getParent()).setBackgroundColor(mHighlightBlue);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears the static custom values held by the fragment classes, so the next run of the
        // wizard starts from defaults.
        resetCustomValues();

        System.gc();
    }

    /**
     * Dismisses the progress dialog when the calling task is the last one still running. The
     * caller still counts as RUNNING during onPostExecute, so a count of 1 means only itself is
     * left.
     */
    private void closeDialog()
    {
        if (mTasks != null)
        {
            int activeTaskCount = 0;
            for (int i = 0; i < mTasks.size(); i++)
            {
                AsyncTask<?, ?, ?> task = mTasks.get(i);
                if (task != null && !task.isCancelled() && task.getStatus().equals(AsyncTask.Status.RUNNING))
                {
                    activeTaskCount++;
                }
            }

            if (activeTaskCount <= 1)
            {
                mDialog.dismiss();
            }
        }
        else
        {
            mDialog.dismiss();
        }
    }

    private boolean isLastTask()
    {
        int activeTaskCount = 0;
        for (AsyncTask<?, ?, ?> task : mTasks)
        {
            if (task != null && !task.isCancelled() && task.getStatus().equals(AsyncTask.Status.RUNNING))
            {
                activeTaskCount++;
            }
        }
        return activeTaskCount <= 1;
    }

    private class storeBitmapAsyncTask extends AsyncTask<Object, Long, Object[]>
    {
        @Override
        protected Object[] doInBackground(Object... parms)
        {
            iqlog.i("", "storeBitmapAsyncTask");

            String path = (String)parms[2];
            String timestamp = (String)parms[3];

            try
            {
                FileHelper.writeFileBitmap(path + timestamp, (String)parms[4], (Bitmap)parms[1]);
            }
            catch (Exception e)
            {
                iqlog.i("file", "write file err:" + e);
                return null;
            }
            return new Object[] { parms[0], timestamp };
        }

        @Override
        protected void onPostExecute(Object[] results)
        {
            if (results == null)
            {
                mStoreFailed = true;
            }

            // Apply the image theme if it is not applied yet, once the last write has finished and all writes succeeded
            if (!mStoreFailed && isLastTask() && mState.equals(EDIT_MODE_IMAGE) &&
                    !IQQIConfig.Settings.KEYBOARD_SKIN_THEME.equals("DEFAULT_IMAGE" + (String)results[1]))
            {
                IQQIConfig.Settings.KEYBOARD_SKIN_THEME = "DEFAULT_IMAGE" + (String)results[1];
                SkinResource.commitSkinValue(IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
                new SkinController((Context)results[0]);
                SkinController.setSkinBackground(false);
            }

            closeDialog();
        }
    }
}
