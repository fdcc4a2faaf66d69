/*
 * Downloads remote configuration for the input method: it fetches an assignment list of
 * line-delimited JSON objects, and for each entry fetches skin, setting, symbol and phrase
 * descriptors. From those it saves pictures and text files into the app's files directory and
 * writes settings into the default shared preferences. Control runs updateAssignListTask, then
 * ReadURLTask, then doDownLoadSelectedInfo, then the four doDown methods. Each of those starts
 * another ReadURLTask whose listener launches DownloadSkin or DownloadFile tasks. All of them
 * share one preferences editor, and mCount counts finished skin downloads so that the keyboard is
 * reinitialised after a pair of them.
 */
package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.SettingProvider;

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
    private final String DOMAIN = "https://files.example/ftp/IQQIService";
    /**
     * Location of the assignment list, built from DOMAIN; each non-empty line of it is one entry
     * with Type, Company, SkinInfo, SettingInfo, SymbolInfo and PhraseInfo.
     */
    private String mAssignLink = DOMAIN + "/AssignList/IQQIAssignList.ini";
    
    private SharedPreferences mSetting;
    /**
     * One editor is created in the constructor and reused by the settings listener and by every
     * DownloadSkin, so their commits also flush each other's pending puts.
     */
    private SharedPreferences.Editor mSettingEditor;
    private Context mContext;
    
    /**
     * Filled by the ReadURLTask started in updateAssignListTask and read by doDownLoadSelectedInfo
     * once that task has finished.
     */
    private ArrayList<JSONObject> mInfo = new ArrayList<JSONObject>();
    /**
     * mCompany, mSkinLink and mType are overwritten for every assignment entry; the download tasks
     * receive the values as arguments, so later entries do not change tasks already started.
     */
    private String mCompany;
    private String mSkinLink;
    private int mType = 0;
    /**
     * Number of DownloadSkin tasks whose onPostExecute has run since the last initKeyboard; it
     * reaches 2 after one portrait and one landscape task.
     */
    private int mCount = 0;
    
    public ExternalProjectInfo(Context context) {
        mContext = context;
        mSetting = PreferenceManager.getDefaultSharedPreferences(context);
        mSettingEditor = mSetting.edit();
    }
    
    /**
     * Returns at once; the list is read on a background thread and the downloads start from the
     * listener on the main thread.
     */
    public void updateAssignListTask() {
        ReadURLTask readURLTask = new ReadURLTask(mInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {
                // Runs whether the read succeeded or not, since the result is ignored; after a
                // failed connection mInfo keeps its previous content.
                doDownLoadSelectedInfo();
            }
            
        });
        readURLTask.execute(mAssignLink);
    }
    
    /**
     * A relative link is prefixed with DOMAIN and the company, for example company "c1" with
     * SkinInfo "skin.ini" becomes DOMAIN + "/c1/skin.ini", while a link starting with a scheme is
     * used unchanged. A missing key throws and skips the rest of that entry, so the downloads
     * already started for it still run.
     */
    private void doDownLoadSelectedInfo() {
        iqlog.i(TAG, "doDownLoadOtherInfo");
        for(JSONObject info: mInfo) {
            String Link = null;
            try {
                 mType = info.getInt("Type");
                 mCompany = info.getString("Company");
                 mSkinLink = info.getString("SkinInfo");
                 if(!parseDomainBoolean(mSkinLink)) {
                     doDownSkinInfo(composeLink(DOMAIN, mCompany, mSkinLink), mType, mCompany);
                 } else {
                     doDownSkinInfo(mSkinLink, mType, mCompany);
                 }
                 Link = info.getString("SettingInfo");
                 if(!parseDomainBoolean(Link)) {
                     doDownSettingInfo(composeLink(DOMAIN, mCompany, Link));
                 } else {
                     doDownSettingInfo(Link);
                 }
                 Link = info.getString("SymbolInfo");
                 if(!parseDomainBoolean(Link)) {
                     doDownSymbolsInfo(composeLink(DOMAIN, mCompany, Link), mType, mCompany);
                 } else {
                     doDownSymbolsInfo(Link, mType, mCompany);
                 }
                 Link = info.getString("PhraseInfo");
                 if(!parseDomainBoolean(Link)) {
                     doDownPhraseInfo(composeLink(DOMAIN, mCompany, Link), mType, mCompany);
                 } else {
                     doDownPhraseInfo(Link, mType, mCompany);
                 }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reads the settings descriptor and applies only its first object: JSONObject does not
     * override equals, so indexOf returns 0 for the element at index 0 alone. Every listed key
     * must be present, otherwise the exception skips the commit and the controller update below.
     */
    private void doDownSettingInfo(String settingLink) {
        final ArrayList<JSONObject> settingInfo = new ArrayList<JSONObject>();
        ReadURLTask readURLTask = new ReadURLTask(settingInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {
                for(JSONObject info: settingInfo) {
                    if(settingInfo.indexOf(info) == 0) {
                        try {
                            mSettingEditor.putString(mContext.getString(R.string.iqqi_setting_skin_key_effect), info.getString(mContext.getString(R.string.iqqi_setting_skin_key_effect)));
                            mSettingEditor.putBoolean(mContext.getString(R.string.iqqi_setting_2d_candidate_key), info.getBoolean(mContext.getString(R.string.iqqi_setting_2d_candidate_key)));
                            mSettingEditor.putBoolean(mContext.getString(R.string.iqqi_setting_keypreview_key), info.getBoolean(mContext.getString(R.string.iqqi_setting_keypreview_key)));
                            mSettingEditor.putBoolean(mContext.getString(R.string.iqqi_setting_keyvibrate_key), info.getBoolean(mContext.getString(R.string.iqqi_setting_keyvibrate_key)));
                            mSettingEditor.putBoolean(mContext.getString(R.string.iqqi_setting_autospace_key), info.getBoolean(mContext.getString(R.string.iqqi_setting_autospace_key)));
                            mSettingEditor.putBoolean(mContext.getString(R.string.iqqi_setting_autocaps_key), info.getBoolean(mContext.getString(R.string.iqqi_setting_autocaps_key)));
                            mSettingEditor.putString(mContext.getString(R.string.iqqi_setting_candidate_textsize_key), info.getString(mContext.getString(R.string.iqqi_setting_candidate_textsize_key)));
                            mSettingEditor.putBoolean(mContext.getString(R.string.iqqi_setting_idiom_key), info.getBoolean(mContext.getString(R.string.iqqi_setting_idiom_key)));
                            mSettingEditor.putInt(mContext.getString(R.string.iqqi_setting_handwriting_key_wait_time), info.getInt(mContext.getString(R.string.iqqi_setting_handwriting_key_wait_time)));
                            mSettingEditor.putInt(mContext.getString(R.string.iqqi_setting_handwriting_key_pen_width), info.getInt(mContext.getString(R.string.iqqi_setting_handwriting_key_pen_width)));
                            // The pen colour is stored as an int, for example "#FF0000" is stored
                            // as 0xFFFF0000.
                            mSettingEditor.putInt(mContext.getString(R.string.iqqi_setting_handwriting_key_pen_color), Color.parseColor(info.getString(mContext.getString(R.string.iqqi_setting_handwriting_key_pen_color))));
                            mSettingEditor.putString(mContext.getString(R.string.iqqi_setting_handwriting_key_input_mode), String.valueOf(info.getString(mContext.getString(R.string.iqqi_setting_handwriting_key_input_mode))));
                            mSettingEditor.putBoolean(mContext.getString(R.string.iqqi_setting_handwriting_key_is_full_screen), info.getBoolean(mContext.getString(R.string.iqqi_setting_handwriting_key_is_full_screen)));
                            // commit writes synchronously, so the preferences are stored before
                            // the provider's map is handed to IMEController.
                            mSettingEditor.commit();
                            
                            SettingProvider settingProvider = SettingProvider.getInstance(mContext);
                            IMEController.updateSettings(settingProvider.getHashMap());
                            iqlog.i(TAG, "doDownSettingInfo Success");
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
        });
        readURLTask.execute(settingLink);
    }
    
    /**
     * Only descriptor objects whose Type equals the assignment's type are used. Each starts two
     * DownloadSkin tasks, one for Portrait and one for Landscape, and relative picture paths are
     * resolved against the descriptor's own directory.
     */
    private void doDownSkinInfo(final String skinInfoLink, final int type, final String company) {
        final ArrayList<JSONObject> skinInfo = new ArrayList<JSONObject>();
        
        ReadURLTask readURLTask = new ReadURLTask(skinInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {
                for(JSONObject info: skinInfo) {
                    try {
                        if(info.getInt("Type") == type) {
                            JSONObject picture = info.getJSONObject("Picture");
                            // The second argument becomes the suffix of the saved file name and
                            // the key passed to IMEController.readRemoteDrawable.
                            new DownloadSkin(company, type).execute(parseDomainString(skinInfoLink, picture.getString("Portrait")), "Portrait");
                            new DownloadSkin(company, type).execute(parseDomainString(skinInfoLink, picture.getString("Landscape")), "Landscape");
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
     * A matching descriptor must hold exactly the keys symbol_0 to symbol_4; if one is missing the
     * exception stops the loop, and the files already started still download.
     */
    private void doDownSymbolsInfo(final String symbolsInfoLink, final int type, final String company) {
        final ArrayList<JSONObject> symbolsInfo = new ArrayList<JSONObject>();
        
        ReadURLTask readURLTask = new ReadURLTask(symbolsInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {
                for(JSONObject info: symbolsInfo) {
                    try {
                        if(info.getInt("Type") == type) {
                            for(int i=0; i<5; i++) {
                                new DownloadFile(company, type).execute(parseDomainString(symbolsInfoLink, info.getString("symbol_"+i)), "symbol_"+i);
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
     * Downloads Phrase_default and then one phrase file per input method index, saved as "Phrase_"
     * plus its id, skipping the id "Phone".
     */
    private void doDownPhraseInfo(final String PhraseInfoLink, final int type, final String company) {
        final ArrayList<JSONObject> PhraseInfo = new ArrayList<JSONObject>();
        
        ReadURLTask readURLTask = new ReadURLTask(PhraseInfo, new OnPostExecuteListener() {

            @Override
            public void onPostExecute(Boolean result) {
                for(JSONObject info: PhraseInfo) {
                    try {
                        if(info.getInt("Type") == type) {
                            new DownloadFile(company, type).execute(parseDomainString(PhraseInfoLink, info.getString("Phrase_default")), "Phrase_default");
                            for(int i=0;i<IQQIConfig.Version.IME_LIST.length;i++) {
                                String imeId = IMEController.getIMEIDByIndex(i);
                                if(imeId.equals("Phone"))
                                    continue;
                                // The inner catch means a key missing for one input method skips
                                // only that one, not the rest of the loop.
                                try {
                                    new DownloadFile(company, type).execute(parseDomainString(PhraseInfoLink, info.getString(imeId)), "Phrase_"+imeId);
                                } catch (JSONException e) {
                                    iqlog.i(TAG, "JSONException get ime");
                                    e.printStackTrace();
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
     * Joins the parts with single slashes without trimming existing ones, for example ("D", "c1",
     * "a.ini") gives "D/c1/a.ini".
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
    
    /**
     * Fetches one URL, splits the body into lines and parses each non-empty line into a JSONObject
     * in a list owned by the caller. The caller reads that same list in its listener after
     * doInBackground has finished.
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
            try {
                StringBuilder br = new StringBuilder();
                // Only the first parameter is read.
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                
                InputStream inputStrean = conn.getInputStream();
                try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                while((length = inputStrean.read(data)) != -1) {
                    bytes.write(data, 0, length);
                }
                // The bytes are decoded with the platform default charset and trimmed, so leading
                // and trailing blank lines are dropped before splitting.
                br.append(new String(bytes.toByteArray()).trim());
                
                // Each non-empty line holds one JSON object
                mInfo.clear();
                // The list is cleared before filling, so it reflects only this response; a line
                // that is not valid JSON ends parsing with false, leaving the lines parsed before
                // it in the list.
                String[] allData = br.toString().split("\n");
                for(String tmp: allData) {
                    if(!tmp.isEmpty())
                        mInfo.add(new JSONObject(tmp));
                }                

                } finally {
                // The finally block closes the stream and disconnects on both the success and the
                // exception path once the stream has been opened.
                inputStrean.close();
                conn.disconnect();
                }
                
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after any caught failure; the listeners in this class do not look at this
            // value.
            return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // AsyncTask calls this on the main thread, so listeners can start further tasks and
            // touch preferences there.
            mOnPostExecuteLinsener.onPostExecute(result);
        }
        
    }
    /**
     * Callback used by ReadURLTask to hand control back once its list is filled or the read has
     * failed.
     */
    public interface OnPostExecuteListener {
        public void onPostExecute(Boolean result);
    }
    
    /**
     * Fetches a picture through AdjustDrawable, saves it as JPEG at quality 90 under the name
     * package.company.type.orientation, for example "p.c1.2.Portrait", then asks IMEController to
     * load that orientation.
     */
    private class DownloadSkin extends AsyncTask<String, Long, Boolean>{
        private String mCompany;
        private int mType;
        
        public DownloadSkin(String company, int type) {
            mCompany = company;
            mType = type;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            final Bitmap SkinBackground = AdjustDrawable.adjusURIDrawable(params[0]);
            // A null bitmap ends the task with false, but onPostExecute still runs.
            if (SkinBackground == null) // the picture could not be fetched or decoded
                return false;
            StringBuilder fileName = new StringBuilder();
            fileName.append(mContext.getPackageName());
            fileName.append(".");
            fileName.append(mCompany);
            fileName.append(".");
            fileName.append(mType);
            fileName.append(".");
            fileName.append(params[1]);

            FileOutputStream outImage;
            try {
                // Creates the files directory if it is missing before the file is opened inside
                // it.
                File f = new File(mContext.getFilesDir().getPath());
                if(!f.exists())
                    f.mkdir();
                // Throws IOException if the company or suffix would place the file outside the
                // files directory, for example a company of "../x"; the catch below then returns
                // false.
                File saveImage = resolveInFilesDir(fileName.toString());
                outImage = new FileOutputStream(saveImage);
                SkinBackground.compress(Bitmap.CompressFormat.JPEG, 90, outImage);
                outImage.flush();
                outImage.close();
                iqlog.i(TAG, "DownloadSkin Success:" + fileName.toString());
                fileName.delete(0, fileName.length());
                // Called from the background thread after the file is closed, so the saved picture
                // is complete when it is read.
                IMEController.readRemoteDrawable(mContext, params[1]);
                return true;
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mSettingEditor.putString(mContext.getString(R.string.iqqi_feature_remote_key_company), mCompany);
            mSettingEditor.putInt(mContext.getString(R.string.iqqi_feature_remote_key_type), mType);
            mSettingEditor.commit();
            
            // Reinitialise the keyboard once both the portrait and the landscape skin are done
            mCount++;
            // The counter is shared by the tasks of every entry, so two entries give four tasks
            // and two reinitialisations, each after a pair of tasks finishes in whatever order.
            if(mCount == 2)
                initKeyboard();
        }
    }
    
    /**
     * Downloads one file and stores its text in the files directory using the same naming scheme
     * as DownloadSkin; it has no onPostExecute, so nothing runs on the main thread when it ends.
     */
    private class DownloadFile extends AsyncTask<String, Long, Boolean>{
        private String mCompany;
        private int mType;
        
        public DownloadFile(String company, int type) {
            mCompany = company;
            mType = type;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                StringBuilder br = new StringBuilder();
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                
                InputStream inputStrean = conn.getInputStream();
                try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int length;
                while((length = inputStrean.read(data)) != -1) {
                    bytes.write(data, 0, length);
                }
                StringBuilder fileName = new StringBuilder();
                fileName.append(mContext.getPackageName());
                fileName.append(".");
                fileName.append(mCompany);
                fileName.append(".");
                fileName.append(mType);
                fileName.append(".");
                fileName.append(params[1]);

                FileOutputStream outImage;
                File f = new File(mContext.getFilesDir().getPath());
                if(!f.exists())
                    f.mkdir();
                File saveFile = resolveInFilesDir(fileName.toString());
                outImage = new FileOutputStream(saveFile);
                // The body is decoded with the default charset, trimmed and encoded again, so the
                // stored file has no leading or trailing whitespace.
                outImage.write(new String(bytes.toByteArray()).trim().getBytes());
                outImage.close();
                iqlog.i(TAG, "DownloadFile Success:" + fileName.toString());
                br.delete(0, br.length());
                fileName.delete(0, fileName.length());
                return true;
                } finally {
                inputStrean.close();
                conn.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        
    }
    
    /**
     * Compares canonical paths, which resolves ".." and links. The separator appended to the base
     * keeps a sibling directory sharing the same prefix from passing, for example "files2" when
     * the base is "files".
     */
    private File resolveInFilesDir(String name) throws IOException {
        File base = new File(mContext.getFilesDir().getPath());
        File target = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if(!target.getCanonicalPath().startsWith(basePath))
            throw new IOException("Invalid file name: " + name);
        return target;
    }
    
    /**
     * A path containing a scheme anywhere is returned unchanged. Otherwise it replaces the last
     * segment of the descriptor link, for example "D/c1/skin.ini" with "p.jpg" gives "D/c1/p.jpg";
     * a link without "/" gives lastIndexOf -1, plus 1 is 0, so only the path is returned.
     */
    private String parseDomainString(String settingInfoLink, String path) {
        if(path.contains("http://") || path.contains("https://") || path.contains("ftp://"))
            return path;
        else
            return settingInfoLink.substring(0, settingInfoLink.lastIndexOf("/")+1)+path;
    }
    
    private boolean parseDomainBoolean(String Link) {
        if(Link.startsWith("http://") || Link.startsWith("https://") || Link.startsWith("ftp://"))
            return true;
        else
            return false;
    }
    
    /**
     * Reinitialises only while an editor with a non-null input type is active and the input view
     * container exists.
     */
    private void initKeyboard() {
        EditorInfo ed = IMEServiceInfo.getService().getCurrentInputEditorInfo();
        if(ed != null && ed.inputType != InputType.TYPE_NULL) {
            if (IMEController.getInputViewContainer() != null) {
                IMEController.init_before_switch();
            }
        }
        // Reset in every case, so the next pair of skin downloads triggers the check again.
        mCount = 0;
    }

}
