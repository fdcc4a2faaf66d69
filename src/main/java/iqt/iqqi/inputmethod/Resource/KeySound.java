package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static key-click player: one SoundPool shared by the whole process, rebuilt by initSound.
 */
public class KeySound
{
    private static Context mContext;
    private static SoundPool mSoundPool;
    private static HashMap<Integer, Integer> mSoundPoolMap= new HashMap<Integer, Integer>();
    private static ArrayList<Integer> mKeyCodeArrayList = new ArrayList<Integer>();
    private static final int SOUND_DEFAULT = 0;
    private static String TAG = "Resource.KeySound";


    private static SoundPool.OnLoadCompleteListener listen = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId,
                                   int status) {
            iqlog.i(TAG, "onLoadComplete():" + sampleId);

            // Sample ids are matched to key codes by load order, assuming ids start at 1 and
            // follow the order of load calls; id 1 maps to the first key code added.
            synchronized (KeySound.class) {
                if (mKeyCodeArrayList.size() > sampleId - 1 && mSoundPoolMap.containsKey(mKeyCodeArrayList.get(sampleId - 1))) {
                    mSoundPoolMap.put(mKeyCodeArrayList.get(sampleId - 1), sampleId);
                }
            }
        }
    };

    public static synchronized void initSound(Context context) {
        iqlog.i(TAG, "initSound()");
        mContext = context;

        if (mSoundPool != null)
            mSoundPool.release();

        // Any previous pool is released before a new one is built, and the maps are cleared so
        // stale sample ids are not replayed.
        mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
        mSoundPoolMap.clear();
        mKeyCodeArrayList.clear();
        mSoundPool.setOnLoadCompleteListener(listen);
        ImportDefaultSound importDefaultSound = new ImportDefaultSound(IQQIFunction.getRawResource(mContext,
                IQQIConfig.Settings.KEYBOARD_SOUND_VALUE));
        importDefaultSound.execute("");
    }

    public static class ImportSound extends AsyncTask<Integer, Long, Void> {
        private int mStart = 0;
        private int[] mRes;
        private int[] mSpecialKeycode;
        private int[] mSpecialRes;

        public ImportSound(int start, int[] res) {
            mStart = start;
            mRes = res;
        }

        public void setSepcial(int[] keycode, int[] res) {
            mSpecialKeycode = keycode;
            mSpecialRes = res;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            for (int i = 0; i < mRes.length; i++)
                addSound(mStart + i, mRes[i]);
            if (mSpecialKeycode != null && mSpecialRes != null) {
                // Special sounds are only loaded when both arrays have the same length; otherwise
                // all are dropped.
                if (mSpecialKeycode.length == mSpecialRes.length) {
                    for (int i = 0; i < mSpecialKeycode.length; i++) {
                        addSound(mSpecialKeycode[i], mSpecialRes[i]);
                    }
                }
            }
            return null;
        }
    }

    private static class ImportDefaultSound extends AsyncTask<String, Integer, Void> {
        private int mDefaultRes;

        public ImportDefaultSound(int res) {
            mDefaultRes = res;
        }

        @Override
        protected Void doInBackground(String... params) {
            addSound(SOUND_DEFAULT, mDefaultRes);
            return null;
        }
    }

    public static synchronized void addSound(int keycode, int res) {
        // A key already present or a zero resource is ignored, so the first registration of a key
        // code wins.
        if (!mSoundPoolMap.containsKey(keycode) && res != 0) {
            // -1 marks a key whose sample is still loading; the load listener replaces it with the
            // real id.
            mSoundPoolMap.put(keycode, -1);
            mKeyCodeArrayList.add(keycode);
            if (mSoundPool != null)
                mSoundPool.load(mContext, res, 1);
        }
    }

    public static synchronized void playSound(int KeyCode) {
        if (mKeyCodeArrayList.size() == 0)
            return;

        AudioManager mgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int systemVolume = mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // The passed key code is overwritten by the configured sound resource, so the argument
        // never affects which sound plays.
        KeyCode = IQQIFunction.getRawResource(mContext, IQQIConfig.Settings.KEYBOARD_SOUND_VALUE);

        switch (KeyCode) {
            // When the configured resource is 0, matching SOUND_DEFAULT, no sound plays.
            case SOUND_DEFAULT:
                return;

            default:
                // Always plays the first loaded key code, which after initSound is SOUND_DEFAULT.
                KeyCode = mKeyCodeArrayList.get(0);
                break;
        }

        // Silent when the system stream volume is 0, even though playback uses the music stream.
        if(systemVolume != 0) {
            int id = mSoundPool.play(mSoundPoolMap.get(KeyCode),
                    IQQIConfig.Settings.KEYBOARD_SOUND_VOLUME,
                    IQQIConfig.Settings.KEYBOARD_SOUND_VOLUME,
                    0,
                    0,
                    1);
            iqlog.i(TAG, "playSound id:" + id);
        }
    }
}
