/*
 * Fetches a remote list of per-company configuration entries and, for each entry, downloads its
 * settings, skin pictures, symbol files and phrase files into the app's files directory, then
 * applies them to the running keyboard. updateAssignListTask reads the list with a ReadURLTask,
 * whose listener runs doDownLoadSelectedInfo; that starts one ReadURLTask each for settings,
 * symbols and phrases. The settings listener writes preferences and pushes them to IMEController,
 * then either fetches skin info, which starts two DownloadSkin tasks, or reinitialises the
 * keyboard at once. All tasks share mContext and one preferences editor, and mCount holds back
 * initKeyboard until both skin tasks have posted.
 */
package com.dalviria.iqqijni.f.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.AdjustDrawable;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalProjectInfo {
    private final String TAG = "ExternalProjectInfo";
    /**
     * Prefix that composeLink puts before company-relative links, that is, entry links that do not
     * start with a scheme.
     */
    private final String DOMAIN = "https://downloads.example/ftp/RemoteService";

    private Context mContext = null;

    private SharedPreferences mSetting = null;
    private SharedPreferences.Editor mSettingEditor = null;

    /**
     * Receives the result of doInBackground on the UI thread.
     */
    public interface OnPostExecuteListener {
        void onPostExecute(Boolean result);
    }

    /**
     * Reads the text at params[0] and parses each non-empty line as a JSONObject into the list the
     * caller passes in. The list is cleared first. Listeners in this class iterate that list
     * whatever the Boolean result is.
     */
    public class ReadURLTask extends AsyncTask<String, Long, Boolean> {

        private ArrayList<JSONObject> mInfo;
        private OnPostExecuteListener mOnPostExecuteLinsener;

        public ReadURLTask(ArrayList<JSONObject> info, OnPostExecuteListener listener) {
            mInfo = info;
            mOnPostExecuteLinsener = listener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection conn = null;
            InputStream inputStrean = null;
            try {
                StringBuilder br = new StringBuilder();
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                inputStrean = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                while ((length = inputStrean.read(data)) != -1) {
                    buffer.write(data, 0, length);
                }
                // The body is decoded with the platform default charset and trimmed, so a trailing
                // newline leaves no empty last element after the split.
                br.append(buffer.toString().trim());

                // Clearing keeps a reused list such as mInfo from keeping entries from an earlier
                // run.
                mInfo.clear();

                // one JSON object per line
                String[] allData = br.toString().split("\n");
                for (String tmp : allData) {
                    // A non-empty line that is not valid JSON throws JSONException. That ends
                    // parsing and the task returns false, with the objects before that line left
                    // in the list.
                    if (!tmp.isEmpty())
                        mInfo.add(new JSONObject(tmp));
                }

                // The finally block calls closeConnection as well, so on success the stream is
                // closed twice.
                inputStrean.close();
                conn.disconnect();
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                closeConnection(inputStrean, conn);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mOnPostExecuteLinsener.onPostExecute(result);
        }
    };

    /**
     * params[0] is the picture URL and params[1] is the orientation label ("Portrait" or
     * "Landscape"). The picture is decoded by AdjustDrawable and saved as a JPEG.
     */
    private class DownloadSkin extends AsyncTask<String, Long, Boolean> {

        private String mCompany;
        private int mType;

        public DownloadSkin(String company, int type) {
            mCompany = company;
            mType = type;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Bitmap SkinBackground = AdjustDrawable.adjusURIDrawable(params[0]);
            if (SkinBackground == null) // the picture could not be fetched or decoded
                return false;

            // The name is package.company.type.label. For example, package p, company "A", type 3
            // and label "Portrait" give "p.A.3.Portrait".
            StringBuilder fileName = new StringBuilder();
            fileName.append(mContext.getPackageName());
            fileName.append(".");
            fileName.append(mCompany);
            fileName.append(".");
            fileName.append(mType);
            fileName.append(".");
            fileName.append(params[1]);

            try {
                // mkdir creates only the last directory level and its result is not checked.
                File f = new File(mContext.getFilesDir().getPath());
                if (!f.exists()) {
                    f.mkdir();
                }

                // Throws IOException, which is caught below, when the built name resolves outside
                // the files directory, for example when company contains "../".
                File saveImage = resolveInFilesDir(fileName.toString());
                FileOutputStream outImage = new FileOutputStream(saveImage);
                SkinBackground.compress(Bitmap.CompressFormat.JPEG, 90, outImage);
                outImage.flush();
                outImage.close();
                iqlog.i(TAG, "DownloadSkin Success:" + fileName.toString());
                fileName.delete(0, fileName.length());
                // Runs only after the file is written, so the drawable is reloaded from the new
                // picture for this orientation.
                IMEController.readRemoteDrawable(mContext, params[1]);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs even when the download failed, so company and type are recorded whatever the
            // result.
            super.onPostExecute(result);
            
            //update the used company and type
            mSettingEditor.putString(
                    mContext.getString(R.string.iqqi_feature_remote_key_company), mCompany);
            mSettingEditor.putInt(mContext.getString(R.string.iqqi_feature_remote_key_type), mType);
            mSettingEditor.commit();
            
            // portrait and landscape both done
            mCount++;
            // Two DownloadSkin tasks are started per matching skin object. The second one to post
            // calls initKeyboard, which resets mCount to 0, so the next pair counts from zero.
            if (mCount == 2) {
                initKeyboard();                
            }
        }
    };

    /**
     * Downloads the text at params[0] and saves it under the same package.company.type.label
     * naming as DownloadSkin. Nothing happens after it finishes.
     */
    private class DownloadFile extends AsyncTask<String, Long, Boolean> {

        private String mCompany;
        private int mType;

        public DownloadFile(String company, int type) {
            mCompany = company;
            mType = type;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection conn = null;
            InputStream inputStrean = null;
            try {
                StringBuilder br = new StringBuilder();
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                inputStrean = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                while ((length = inputStrean.read(data)) != -1) {
                    buffer.write(data, 0, length);
                }
                // The trimmed text is later re-encoded with the default charset, so leading and
                // trailing whitespace is not kept in the saved file.
                br.append(buffer.toString().trim());

                StringBuilder fileName = new StringBuilder();
                fileName.append(mContext.getPackageName());
                fileName.append(".");
                fileName.append(mCompany);
                fileName.append(".");
                fileName.append(mType);
                fileName.append(".");
                fileName.append(params[1]);

                File f = new File(mContext.getFilesDir().getPath());
                if (!f.exists()) {
                    f.mkdir();
                }

                // Names that escape the files directory make this throw IOException, and the task
                // returns false.
                File savefile = resolveInFilesDir(fileName.toString());

                FileOutputStream outImage = new FileOutputStream(savefile);
                outImage.write(br.toString().getBytes());
                outImage.close();
                iqlog.i(TAG, "DownloadFile Success:" + fileName.toString());
                br.delete(0, br.length());
                fileName.delete(0, fileName.length());
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeConnection(inputStrean, conn);
            }
            return false;

        }
    };
    private String mAssignLink = "https://downloads.example/ftp/RemoteService/AssignList/AssignList.ini";
    /**
     * Filled by the ReadURLTask from updateAssignListTask and read by doDownLoadSelectedInfo only
     * after that task posts, so both touch it on the UI thread in turn.
     */
    private ArrayList<JSONObject> mInfo = new ArrayList<JSONObject>();;

    private String mSkinLink;

    /**
     * mSkinLink, mCompany and mType are overwritten for each entry. Each download receives its own
     * values as arguments, so a later entry does not change the targets of earlier tasks.
     */
    private String mCompany;
    private int mType = 0;

    /**
     * Counts DownloadSkin posts. It is reset only by initKeyboard.
     */
    private int mCount = 0;

    /**
     * Every commit in this class goes through this single editor, so puts that have not been
     * committed are written by whichever commit runs next.
     */
    public ExternalProjectInfo(Context context) {
        mContext = context;
        mSetting = PreferenceManager.getDefaultSharedPreferences(context);
        mSettingEditor = mSetting.edit();
    }

    /**
     * Entry point. The listener goes on to doDownLoadSelectedInfo even if the list download
     * failed, and then it works with whatever mInfo holds.
     */
    public void updateAssignListTask() {
        ReadURLTask readURLTask = new ReadURLTask(mInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {

                doDownLoadSelectedInfo();
            }
        });
        readURLTask.execute(mAssignLink);

    }

    /**
     * Each entry needs Type, Company, SkinInfo, SettingInfo, SymbolInfo and PhraseInfo. A missing
     * key skips the rest of that entry only. For example, without PhraseInfo the settings and
     * symbols downloads have already started, but the phrase download does not.
     */
    private void doDownLoadSelectedInfo() {
        iqlog.i(TAG, "doDownLoadOtherInfo");

        for (JSONObject info : mInfo) {
            try {
                mType = info.getInt("Type");
                mCompany = info.getString("Company");
                
                mSkinLink = info.getString("SkinInfo");

                String Link = info.getString("SettingInfo");
                // A link without a scheme is taken as relative to DOMAIN and the company. For
                // example, "s.ini" for company "A" becomes DOMAIN + "/A/s.ini".
                if(!parseDomainBoolean(Link)) 
                    doDownSettingInfo(composeLink(DOMAIN, mCompany, Link), mSkinLink, mType, mCompany);
                else
                    doDownSettingInfo(Link, mSkinLink, mType, mCompany);
                    
                Link = info.getString("SymbolInfo");
                if(!parseDomainBoolean(Link)) 
                    doDownSymbolsInfo(composeLink(DOMAIN, mCompany, Link), mType, mCompany);
                else
                    doDownSymbolsInfo(Link, mType, mCompany);

                Link = info.getString("PhraseInfo");
                if(!parseDomainBoolean(Link)) 
                    doDownPhraseInfo(composeLink(DOMAIN, mCompany, Link), mType, mCompany);
                else
                    doDownPhraseInfo(Link, mType, mCompany);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * skinLink, type and company are passed in rather than read from fields, so the listener uses
     * this entry's values even after the loop has moved on.
     */
    private void doDownSettingInfo(String settingLink, String skinLink, int type, String company) {
        final ArrayList<JSONObject> settingInfo = new ArrayList<JSONObject>();
        ReadURLTask readURLTask = new ReadURLTask(settingInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {
                for (JSONObject info : settingInfo) {
                    // indexOf returns 0 only for the first parsed object, so only the first line
                    // of the settings file is applied.
                    if (settingInfo.indexOf(info) == 0)
                        try {
                            //Skin
                            mSettingEditor.putString(
                                    mContext.getString(R.string.iqqi_setting_skin_key_effect),
                                    info.getString(mContext
                                            .getString(R.string.iqqi_setting_skin_key_effect)));
                            
                            //2D Candidate
                            mSettingEditor.putBoolean(
                                    mContext.getString(R.string.iqqi_setting_2d_candidate_key),
                                    info.getBoolean(mContext
                                            .getString(R.string.iqqi_setting_2d_candidate_key)));

                            //KeyPreview
                            mSettingEditor.putBoolean(
                                    mContext.getString(R.string.iqqi_setting_keypreview_key),
                                    info.getBoolean(mContext
                                            .getString(R.string.iqqi_setting_keypreview_key)));

                            //KeyVibrate
                            mSettingEditor.putBoolean(
                                    mContext.getString(R.string.iqqi_setting_keyvibrate_key),
                                    info.getBoolean(mContext
                                            .getString(R.string.iqqi_setting_keyvibrate_key)));

                            //AutoSpace
                            mSettingEditor.putBoolean(
                                    mContext.getString(R.string.iqqi_setting_autospace_key),
                                    info.getBoolean(mContext
                                            .getString(R.string.iqqi_setting_autospace_key)));

                            //AutoCap
                            mSettingEditor.putBoolean(
                                    mContext.getString(R.string.iqqi_setting_autocaps_key),
                                    info.getBoolean(mContext
                                            .getString(R.string.iqqi_setting_autocaps_key)));

                            //CandidateTextSize
                            mSettingEditor.putString(
                                    mContext
                                            .getString(R.string.iqqi_setting_candidate_textsize_key),
                                    info.getString(mContext
                                            .getString(R.string.iqqi_setting_candidate_textsize_key)));

                            //Idiom
                            mSettingEditor.putBoolean(
                                    mContext.getString(R.string.iqqi_setting_idiom_key),
                                    info.getBoolean(mContext
                                            .getString(R.string.iqqi_setting_idiom_key)));

                            //KeySound
                            if(info.getBoolean(mContext.getString(R.string.iqqi_setting_keysound_key_effect))){
                                // The key-sound flag is read as a boolean but stored as the string
                                // "1" or "0".
                                mSettingEditor.putString(
                                        mContext.getString(R.string.iqqi_setting_keysound_key_effect),
                                        "1");
                            }else{
                                mSettingEditor.putString(
                                        mContext.getString(R.string.iqqi_setting_keysound_key_effect),
                                        "0");
                            }

                            //PenWaitTime
                            mSettingEditor.putInt(
                                    mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_wait_time),
                                    info.getInt(mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_wait_time)));

                            //PenWidth
                            mSettingEditor.putInt(
                                    mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_pen_width),
                                    info.getInt(mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_pen_width)));

                            //PenColor
                            mSettingEditor.putInt(
                                    mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_pen_color),
                                    Color.parseColor(info.getString(mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_pen_color))));

                            //InputMode
                            mSettingEditor.putString(
                                    mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_input_mode),
                                    String.valueOf(info.getString(mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_input_mode))));

                            //IsFullScreen
                            mSettingEditor.putBoolean(
                                    mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_is_full_screen),
                                    info.getBoolean(mContext
                                            .getString(R.string.iqqi_setting_handwriting_key_is_full_screen)));

                            // A single commit writes all the values together. If any key is
                            // missing, JSONException is thrown before this commit and the pending
                            // values stay in the shared editor.
                            mSettingEditor.commit();

                            SettingProvider settingProvider = SettingProvider
                                    .getInstance(mContext);
                            // Sends the refreshed preference map to IMEController so that the
                            // running input method picks up the new values.
                            IMEController.updateSettings(settingProvider.getHashMap());

                            iqlog.i(TAG, "doDownSettingInfo Success");
                            // Skin info is fetched only when this configured skin value is 9999.
                            // Otherwise the keyboard is reinitialised at once, with no skin
                            // download.
                            if(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE == 9999){
                                if(!parseDomainBoolean(skinLink))
                                    doDownSkinInfo(composeLink(DOMAIN, company, skinLink), type, company);
                                else
                                    doDownSkinInfo(skinLink, type, company);
                            }else{
                                initKeyboard();
                            }
                        } catch (JSONException e) {
                            // Apart from JSONException, this catch does not cover an
                            // IllegalArgumentException that Color.parseColor throws for an
                            // unparseable pen colour.
                            e.printStackTrace();
                        }
                }
            }
        });

        readURLTask.execute(settingLink);

    };

    /**
     * For every skin object whose Type equals the entry's type, two DownloadSkin tasks are
     * started, so there may be more than two posts when several objects match.
     */
    private void doDownSkinInfo(String skinInfoLink, int type, String company) {
        final ArrayList<JSONObject> skinInfo = new ArrayList<JSONObject>();
        ReadURLTask readURLTask = new ReadURLTask(skinInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {

                for (JSONObject info : skinInfo) {

                    try {
                        if (info.getInt("Type") == type) {

                            JSONObject picture = info.getJSONObject("Picture");

                            // Picture paths without a scheme are resolved against the directory of
                            // the skin info link.
                            new DownloadSkin(company, type).execute(
                                    parseDomainString(skinInfoLink, picture.getString("Portrait")),
                                    "Portrait");

                            new DownloadSkin(company, type).execute(parseDomainString(skinInfoLink,
                                    picture.getString("Landscape")), "Landscape");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        readURLTask.execute(skinInfoLink);

    }

    /**
     * Saves five files, symbol_0 to symbol_4, for each object with a matching Type. A missing
     * symbol key ends the loop for that object, and the tasks already started keep running.
     */
    private void doDownSymbolsInfo(String symbolsInfoLink, int type, String company) {
        final ArrayList<JSONObject> symbolsInfo = new ArrayList<JSONObject>();
        ReadURLTask readURLTask = new ReadURLTask(symbolsInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {

                for (JSONObject info : symbolsInfo) {
                    try {
                        if (info.getInt("Type") == type) {

                            for (int i = 0; i < 5; i++) {
                                new DownloadFile(company, type)
                                        .execute(parseDomainString(symbolsInfoLink,
                                                info.getString("symbol_" + i)), "symbol_" + i);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        readURLTask.execute(symbolsInfoLink);
    }

    /**
     * Saves Phrase_default and then one "Phrase_" + IME id file for each IME except "Phone", for
     * each object with a matching Type.
     */
    private void doDownPhraseInfo(String PhraseInfoLink, int type, String company) {
        final ArrayList<JSONObject> PhraseInfo = new ArrayList<JSONObject>();
        ReadURLTask readURLTask = new ReadURLTask(PhraseInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {

                for (JSONObject info : PhraseInfo) {
                    try {
                        if (info.getInt("Type") == type) {

                            new DownloadFile(company, type).execute(
                                    parseDomainString(PhraseInfoLink,
                                            info.getString("Phrase_default")), "Phrase_default");

                            // The index runs over the length of IME_LIST and is mapped to an id by
                            // IMEController. Each lookup has its own catch, so one missing IME key
                            // does not stop the others.
                            for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
                                String imeId = IMEController.getIMEIDByIndex(i);
                                if(!imeId.equals("Phone")){
                                    try {
                                        new DownloadFile(company, type).execute(
                                                parseDomainString(PhraseInfoLink,
                                                        info.getString(imeId)), "Phrase_" + imeId);
                                    } catch (JSONException e) {
                                        iqlog.i(TAG, "JSONException get ime");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        iqlog.i(TAG, "JSONException get Type");
                        e.printStackTrace();
                    }
                }
            }
        });
        readURLTask.execute(PhraseInfoLink);
    }

    /**
     * For example, ("d", "A", "x.ini") gives "d/A/x.ini".
     */
    private String composeLink(String domain, String company, String link) {
        StringBuffer br = new StringBuffer();
        br.append(domain);
        br.append("/");
        br.append(company);
        br.append("/");
        br.append(link);
        return br.toString();
    }

    // relative paths are resolved against the directory of the given link
    private String parseDomainString(String link, String path) {
        if ((!path.contains("http://")) && (!path.contains("https://")) && (!path.contains("ftp://"))) {
            int index = link.lastIndexOf("/");
            String head = link.substring(0, index + 1);
            path = head + path;
        }
        return path;
    }

    /**
     * Either argument may be null because the download can fail before the connection or the
     * stream is opened.
     */
    private void closeConnection(InputStream in, HttpURLConnection conn) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Compares canonical paths so that "..", "." and symbolic links are resolved before the check.
     * For example, "../x" resolves to the parent directory, does not start with base plus
     * separator, and throws. A name that resolves to the base directory itself is rejected as
     * well.
     */
    private File resolveInFilesDir(String name) throws IOException {
        File base = new File(mContext.getFilesDir().getPath());
        File file = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Unlike parseDomainString, this test requires the scheme at the very start of the link.
     */
    private boolean parseDomainBoolean(String link) {
        return ((link.startsWith("http://")) || link.startsWith("https://") ||  link
                .startsWith("ftp://"));
    }
    
    /**
     * Reinitialises the keyboard only when an editor is focused, its input type is not TYPE_NULL
     * and an input view exists. mCount is reset in every case.
     */
    private void initKeyboard(){
        EditorInfo ed = IMEServiceInfo.getService().getCurrentInputEditorInfo();
        if (ed != null) {
            if (ed.inputType != InputType.TYPE_NULL) {
                if (IMEController.getInputViewContainer() != null) {
                    IMEController.init_before_switch();
                }
            }
        }
        mCount = 0;
    }

}
