package com.dalviria.iqqijni.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.LruMemoryCache;
import com.dalviria.iqqijni.feature.assistant.AssistantDialog;
import com.dalviria.iqqijni.preference.AdvanceInappService;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.CustomExpandGridView;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketInfo {

    public static final int CUSTOM_THEME_BEHAVIOR_ADD = 0;
    public static final int CUSTOM_THEME_BEHAVIOR_APPLY = 1;
    public static final int COLOR_GRAY_BG = Color.rgb(215, 215, 215);
    public static final int CUSTOM_THEME_MAX = 25;

    public static final int DATA_TITLE = 0;
    public static final int DATA_SUMMARY = 1;
    public static final int DATA_PREVIEW = 2;
    public static final int DATA_THEME_NAME = 3;
    public static final int DATA_STATE = 4;
    public static final int DATA_TYPE = 5;

    public static final String THEME_STATE_BUY = "BUY";
    public static final String THEME_STATE_APPLY = "APPLY";
    public static final String THEME_STATE_DOWNLOAD = "DOWNLOAD";

    private static final int THREAD_DOWNLOAD_PREVIEW = 0;

    private static HashMap<Integer, String[]> mCategoryIndex;
    private static HashMap<String, String[]> mThemeDetail;
    private static HashMap<String, ArrayList<String[]>> mCategory;

    public static AdvanceInappService mInapp;

    public static final int REQUEST_RESULT_CAMERA = 0;
    public static final int REQUEST_RESULT_ALBUM = 1;

    public static final String FRAME_BUNDLE_CROP = "CROP_IMAGE";
    public static final String FRAME_BUNDLE_VALUE = "FRAME_BUNDLE_VALUE";

    public static final String STYLE_PORTRAIT = "image_portrait";
    public static final String STYLE_LANDSCAPE = "image_landscape";

    private static boolean mIsInitSuccess = false;

    /**
     * Rebuilds the three static maps from the skin JSON stored in preferences. On a JSONException
     * it returns with the maps only partly filled and isInitialSuccess() false, so callers should
     * check that flag first.
     */
    public static void initialMarketList(Context context) {
        // initialize
        if (mCategory != null) {
            mCategory.clear();
            mCategory = null;
        }

        if (mCategoryIndex != null) {
            mCategoryIndex.clear();
            mCategoryIndex = null;
        }

        if (mThemeDetail != null) {
            mThemeDetail.clear();
            mThemeDetail = null;
        }

        mCategory = new HashMap<String, ArrayList<String[]>>();
        mCategoryIndex = new HashMap<Integer, String[]>();
        mThemeDetail = new HashMap<String, String[]>();

        // get installed package
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> packList = pManager.getInstalledPackages(0);
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        String json = setting.getString(context.getString(R.string.iqqi_setting_skin_json), "");
        try {
            JSONArray resJson = new JSONArray(json);

            for (int i = 0; i < resJson.length(); i++) {
                JSONObject category = resJson.getJSONObject(i);
                JSONArray list = category.getJSONArray("List");
                String type = category.getString("Type");
                String order = category.getString("Order");

                ArrayList<String[]> categoryList = new ArrayList<String[]>();
                for (int j = 0; j < list.length(); j++) {
                    JSONObject item = list.getJSONObject(j);
                    String packageName = item.getString("PackageName");
                    String state = item.getString("State");
                    // An installed non-system package overrides whatever state the JSON gives and
                    // is shown as APPLY.
                    if (isThemeInstalled(packList, packageName))
                        state = THEME_STATE_APPLY;
                    // The element order must match the DATA_* indices (title, summary, preview,
                    // package, state, type).
                    String[] detail = {
                            item.getString("Name"),
                            item.getString("Summary"),
                            item.getString("Preview"),
                            packageName,
                            state,
                            item.getString("Type"),
                    };
                    categoryList.add(detail);
                    // With a duplicate package name, the later entry replaces the earlier one
                    // here, while both stay in their category lists.
                    mThemeDetail.put(packageName, detail);
                }
                // Order becomes the key of mCategoryIndex. getThemeDownloadList walks keys 0 to
                // size-1, so orders are expected to be exactly 0..n-1.
                mCategoryIndex.put(Integer.valueOf(order), new String[]{type, category.getString("Name")});
                mCategory.put(type, categoryList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mIsInitSuccess = false;
            return;
        }
        mIsInitSuccess = true;
    }

    public static boolean isInitialSuccess() {
        return mIsInitSuccess;
    }

    public static HashMap<Integer, String[]> getThemeCategory() {
        return mCategoryIndex;
    }

    public static HashMap<String, ArrayList<String[]>> getThemeCategoryList() {
        return mCategory;
    }

    /**
     * The category name has the form "lang-COUNTRY:text;lang:text;...". An entry matching
     * language-country ends the search. An "en" entry is kept as the fallback, and if nothing
     * matches, the whole raw string is returned. Example: for "zh-TW:A;en:B", zh/TW gives A and
     * fr/FR gives B.
     */
    public static String getCatrgoryName(int index, String language, String country) {
        String name = mCategoryIndex.get(index)[1];
        String[] localeName = name.split(";");
        String defaultName = name;
        if (localeName.length > 0) {
            for (int i = 0; i < localeName.length; i++) {

                String[] locale = localeName[i].split(":");
                if (locale.length > 0 && locale[0].contains(language + "-" + country) && locale[0].contains(language)) {
                    defaultName = locale[1];
                    break;
                } else if (locale.length > 1 && locale[0].contains("en")) {
                    defaultName = locale[1];
                }
            }
        }

        return defaultName;
    }

    public static String[] getThemeDetail(String packageName) {
        if (mThemeDetail.containsKey(packageName))
            return mThemeDetail.get(packageName);
        else
            return null;
    }

    /**
     * Collects the themes whose state is APPLY, in category order and then in list order.
     */
    public static ArrayList<String[]> getThemeDownloadList() {
        ArrayList<String[]> result = new ArrayList<String[]>();

        for (int i = 0; i < mCategoryIndex.size(); i++) {
            ArrayList<String[]> list = mCategory.get(mCategoryIndex.get(i)[0]);

            for (int j = 0; j < list.size(); j++) {
                if (list.get(j)[DATA_STATE].equals(THEME_STATE_APPLY))
                    result.add(list.get(j));
            }
        }

        return result;
    }

    /**
     * Builds one tab label with a coloured bar under it. The width is screenWidth / tabCount, so
     * tabCount must not be 0. With 1080 px and 4 tabs: the width is 270, the text is 49 px, and
     * the label height is (1080/18)*2 = 120.
     */
    public static View getTabView(Context context, Object index, String text, int color, int screenWidth, int tabCount, final ViewPager pager) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView tab = new TextView(context);
        tab.setText(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / tabCount, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        int padding = (int) IQQIFunction.convertDpToPixel(8f, context);
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setTag(index);

        // Only tab 0 starts highlighted, matching the pager's first page.
        if (index != null && index instanceof Integer && ((Integer) index == 0))
            tab.setTextColor(context.getResources().getColor(R.color.iqqi_color_market_highlight_blue));
        else
            tab.setTextColor(Color.WHITE);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 22);

        tab.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        tab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the page index this tab switches to.
                if (v.getTag() != null)
                    pager.setCurrentItem((Integer) v.getTag());
            }
        });

        root.setLayoutParams(lp);
        root.addView(tab);
        // Height is set after addView because addView supplies the layout params being edited.
        tab.getLayoutParams().height = (screenWidth / 18) * 2;

        View view = new View(context);
        view.setBackgroundColor(color);
        root.addView(view);
        // The bar under the label is 3dp high and drawn in the given colour.
        view.getLayoutParams().height = (int) IQQIFunction.convertDpToPixel(3f, context);

        return root;
    }

    public static void setInappService(AdvanceInappService inapp) {
        mInapp = inapp;
    }

    public static AdvanceInappService getInappService() {
        return mInapp;
    }

    /**
     * Runs on the main thread, so the ImageView can be updated. msg.obj is laid out by the
     * ThreadDownloadImage POS_* indices.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object[] params = (Object[]) msg.obj;

            switch (msg.what) {
                case THREAD_DOWNLOAD_PREVIEW:
                    if (params != null && params.length > 1
                            && params[ThreadDownloadImage.POS_IMAGE] != null) {
                        // From API 11 the default executor is serial, so the thread pool lets
                        // several previews be saved at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) // Honeycomb
                            new storeBitmapAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    params[ThreadDownloadImage.POS_CONTEXT],
                                    params[ThreadDownloadImage.POS_NAME],
                                    params[ThreadDownloadImage.POS_IMAGE]);
                        else
                            new storeBitmapAsyncTask().execute(
                                    params[ThreadDownloadImage.POS_CONTEXT],
                                    params[ThreadDownloadImage.POS_NAME],
                                    params[ThreadDownloadImage.POS_IMAGE]);
                        ((LruMemoryCache) params[ThreadDownloadImage.POS_CACHE]).addBitmapToMemoryCache(
                                (String) params[ThreadDownloadImage.POS_NAME],
                                (Bitmap) params[ThreadDownloadImage.POS_IMAGE]);
                        ((ImageView) params[ThreadDownloadImage.POS_VIEW]).setImageBitmap(
                                (Bitmap) params[ThreadDownloadImage.POS_IMAGE]);
                    }
                    break;
            }
        }
    };

    /**
     * Saves a downloaded preview under the IQQI path (type 0) plus "/Preview", using the theme
     * name as the file name. Write errors are only logged.
     */
    private static class storeBitmapAsyncTask extends
            AsyncTask<Object, Long, Context> {

        @Override
        protected Context doInBackground(Object... para) {
            try {
                String pathImage = FileHelper.getIQQIPath(
                        (Context) para[0],
                        0) + "/Preview";
                String fileName = (String) para[1];
                FileHelper.writeFileBitmap(pathImage, fileName,
                        (Bitmap) para[2]);

            } catch (Exception e) {
                iqlog.i("file", "write file err:" + e);

            }
            return (Context) para[0];
        }

        @Override
        protected void onPostExecute(Context context) {

        }
    }

    /**
     * Downloads one preview image on its own thread. The result is handed to mHandler, which saves
     * it, caches it and shows it.
     */
    public static class ThreadDownloadImage extends Thread {
        private String mUrl;
        private Context mContext;
        private ImageView mView;
        private String mName;
        private Display mDisplay;
        private LruMemoryCache mMemoryCache;
        private boolean mRetried;

        public static final int POS_CONTEXT = 0;
        public static final int POS_VIEW = 1;
        public static final int POS_IMAGE = 2;
        public static final int POS_NAME = 3;
        public static final int POS_CACHE = 4;

        public ThreadDownloadImage(String name, String url, Context context, ImageView view, Display display, LruMemoryCache memoryCache) {
            mUrl = url;
            mContext = context;
            mView = view;
            mName = name;
            mDisplay = display;
            mMemoryCache = memoryCache;
        }

        @Override
        public void run() {
            // Prepared so the thread can run Looper.loop(). The looper is quit first, so run()
            // returns after sending the result.
            Looper.prepare();

            try {
                URL url = new URL(mUrl);
                Bitmap bitmap = ImageProcess.compressionPicture(mContext, url, mDisplay);
                // An RGB_565 copy is sent because the original bitmap is recycled right after; the
                // handler uses the copy later.
                Object[] result = {mContext, mView, bitmap.copy(Bitmap.Config.RGB_565, true), mName, mMemoryCache};
                IQQIFunction.sendHandlerMessage(THREAD_DOWNLOAD_PREVIEW, -1, -1, result, mHandler);
                bitmap.recycle();
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                // Any failure, including running out of memory, starts one fresh thread with the
                // same arguments; if that one fails too, the download is given up.
                reDownload();
            } catch (Exception ex) {
                ex.printStackTrace();
                reDownload();
            }

            Looper.myLooper().quit();
            Looper.loop();
        }

        private void reDownload() {
            if (mRetried)
                return;
            ThreadDownloadImage retry = new ThreadDownloadImage(mName, mUrl, mContext, mView, mDisplay, mMemoryCache);
            retry.mRetried = true;
            retry.start();
        }
    }

    private static boolean isThemeInstalled(List<PackageInfo> packList, String packageName) {
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo pak = packList.get(i);
            // System apps are ignored, so only user-installed packages count as installed themes.
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                if (pak.packageName.equals(packageName))
                    return true;
            }
        }

        return false;
    }

    public static void addCategoryTitle(Context context, String title, Display display, ViewGroup parent) {
        TextView categoryTitle = new TextView(context);
        categoryTitle.setText(title);
        categoryTitle.setTextColor(Color.WHITE);
        categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, display.getWidth() / 23);
        categoryTitle.setBackgroundResource(R.drawable.iqqi_shape_market_theme_category_bg);
        int padding = (int) IQQIFunction.convertDpToPixel(10f, context);
        categoryTitle.setPadding(padding, padding / 2, padding, padding / 2);
        categoryTitle.setGravity(Gravity.CENTER);
        parent.addView(categoryTitle);
        categoryTitle.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        ((LinearLayout.LayoutParams) categoryTitle.getLayoutParams()).topMargin = (int) IQQIFunction.convertDpToPixel(5f, context);
        ((LinearLayout.LayoutParams) categoryTitle.getLayoutParams()).bottomMargin = (int) IQQIFunction.convertDpToPixel(3f, context);
        ((LinearLayout.LayoutParams) categoryTitle.getLayoutParams()).leftMargin = (int) IQQIFunction.convertDpToPixel(3f, context);
    }

    /**
     * A COLOR_PARAM file in the folder marks a colour theme, otherwise an image theme. The array
     * follows the DATA_* layout, with the type in slot 5 and the screenshot path in the preview
     * slot.
     */
    public static ThemeUnit getCustomViewRect(Context context, int width, String path, String name, LruMemoryCache memoryCache) {
        Object[] data;
        if (FileHelper.isFileExist(path + "/COLOR_PARAM"))
            data = new Object[]{"", "", path + "/shot", name, "", "DEFAULT_COLOR"};
        else
            data = new Object[]{"", "", path + "/shot", name, "", "DEFAULT_IMAGE"};

        return new ThemeUnit(ThemeUnit.THEME_CUSTOM, context, width, data, null, memoryCache);
    }

    public static DemoKeyboardView getDemoKeyboard(Context context, View parent, int resId, Drawable keyDrawable) {
        DemoKeyboardView keyboardView = (DemoKeyboardView) parent
                .findViewById(resId);
        keyboardView.setKeyboard(new DemoKeyboard(context, R.xml.iqqi_demo_keyboard));
        keyboardView.setOnKeyboardActionListener(new DemoKeyboardActionListener());

        Field keyBackground = null;
        Field keyTextSize = null;
        try {
            // The framework KeyboardView keeps key background and text size in private fields, so
            // they are set by reflection.
            Class<?> keyboardViewClass = Class.forName("android.inputmethodservice.KeyboardView");
            try {

                keyBackground = keyboardViewClass.getDeclaredField("mKeyBackground");
                keyBackground.setAccessible(true);
                keyTextSize = keyboardViewClass.getDeclaredField("mKeyTextSize");
                keyTextSize.setAccessible(true);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // A text size of 1 px keeps key labels practically invisible in the demo.
            if (keyTextSize != null && keyBackground != null) {
                keyTextSize.set(keyboardView, 1);
                if (keyDrawable == null)
                    keyBackground.set(keyboardView, SkinResource.getKeyBackgroundResource());
                else
                    keyBackground.set(keyboardView, keyDrawable);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        keyboardView.setBackgroundColor(Color.TRANSPARENT);

        return keyboardView;
    }

    /**
     * Returns a square of side radius*2. It holds a half-transparent grey disk with a white disk
     * 2dp smaller drawn on top, leaving a grey ring. Example: radius 50 at density 2 gives an
     * inner radius of 46.
     */
    public static Bitmap getCircleShadowBitmap(Context context, int radius) {
        Bitmap output = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(Color.argb(128, 128, 128, 128));
        canvas.drawCircle(radius, radius, radius, paint);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        paint.setColor(Color.argb(255, 255, 255, 255));
        canvas.drawCircle(radius, radius, radius -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics), paint);

        return output;
    }

    /**
     * Opens the theme action dialog, or acts as a toggle. If a resource dialog is already showing,
     * or the context is null, it only closes the open dialog and returns without building a new
     * one.
     */
    public static void showThemeBehavior(final Context context, View parent, String titleText, final String packageName, final Bitmap previewImage, final Object bg, final boolean isRemove) {
        if (context == null || IMECommonOperator.isResourceDialogShowing())
            IMECommonOperator.closeResourceDialog();
        else {
            AlertDialog.Builder builder = DialogController.getDialogBuilder(context, 2);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.iqqi_market_popup_theme_share, null);

            final ImageView preview = (ImageView) view.findViewById(R.id.iqqi_market_popup_theme_share_preview);
            TextView title = (TextView) view.findViewById(R.id.iqqi_market_popup_theme_share_title);
            TextView close = (TextView) view.findViewById(R.id.iqqi_market_popup_theme_share_close);
            TextView share = (TextView) view.findViewById(R.id.iqqi_market_popup_theme_share_share);
            TextView remove = (TextView) view.findViewById(R.id.iqqi_market_popup_theme_share_remove);
            TextView apply = (TextView) view.findViewById(R.id.iqqi_market_popup_theme_share_apply);
            TextView shareIcon = (TextView) view.findViewById(R.id.iqqi_market_popup_theme_share_share_icon);
            TextView removeIcon = (TextView) view.findViewById(R.id.iqqi_market_popup_theme_share_remove_icon);
            TextView applyIcon = (TextView) view.findViewById(R.id.iqqi_market_popup_theme_share_apply_icon);

            int screenWidth = DeviceParams.getScreenShortEdge(context);
            // The dialog is scaled from the short screen edge. For example, with an edge of 1080:
            // size is 918, the preview is 734 wide and 623 high, and the top and bottom margins
            // are 91 each.
            int size = (int) (DeviceParams.getScreenShortEdge(context) * 0.85f);

            close.setTypeface(IMECommonOperator.getIQQIFont());
            close.setBackgroundColor(Color.argb(128, 150, 150, 150));
            close.setText(new String(Character.toChars(Integer.parseInt("125E", 16))));

            shareIcon.setTypeface(IMECommonOperator.getIQQIFont());
            removeIcon.setTypeface(IMECommonOperator.getIQQIFont());
            applyIcon.setTypeface(IMECommonOperator.getIQQIFont());

            shareIcon.setText(KeyCodeMapping.getFront("111E"));
            removeIcon.setText(KeyCodeMapping.getFront("125C"));
            applyIcon.setText(KeyCodeMapping.getFront("1267"));

            shareIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 26);
            removeIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 26);
            applyIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 26);

            share.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 28);
            remove.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 28);
            apply.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 28);

            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 24);
            close.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 24);

            if (titleText == null) {
                title.setVisibility(View.GONE);
            } else {
                title.setTextColor(Color.WHITE);
                title.setText(titleText);
            }

            if (bg instanceof Drawable) {
                // A drawable with no intrinsic width, such as a plain colour, has no size to
                // render into a bitmap, so it is used unblurred. Anything else is turned into a
                // bitmap and blurred first.
                if (((Drawable) bg).getIntrinsicWidth() > 0)
                    view.setBackgroundDrawable(new BitmapDrawable(
                            ImageProcess.fastBlur(ImageProcess.drawableToBitmap(
                                    (Drawable) bg),
                                    1.01f)));
                else
                    view.setBackgroundDrawable((Drawable) bg);
            } else if (bg instanceof Bitmap) {
                view.setBackgroundDrawable(new BitmapDrawable(
                        ImageProcess.fastBlur((Bitmap) bg,
                                1.01f)));
            }

            preview.setImageBitmap(previewImage);
            preview.setBackgroundColor(Color.TRANSPARENT);
            preview.getLayoutParams().width = (int) (size * 0.8f);
            preview.getLayoutParams().height = (int) (preview.getLayoutParams().width * 0.85f);
            ((LinearLayout.LayoutParams) preview.getLayoutParams()).bottomMargin = (int) (size * 0.1f);
            ((LinearLayout.LayoutParams) preview.getLayoutParams()).topMargin = (int) (size * 0.1f);

            share.setText(context.getString(R.string.iqqi_general_share));
            remove.setText(context.getString(R.string.iqqi_general_delete));
            apply.setText(context.getString(R.string.iqqi_general_apply));

            if (!isRemove) {
                ((ViewGroup) (remove.getParent().getParent())).setVisibility(View.GONE);
            } else {
                ((ViewGroup) (remove.getParent().getParent())).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IMECommonOperator.closeResourceDialog();

                        // Stored names carry a DEFAULT_COLOR or DEFAULT_IMAGE suffix. Stripping it
                        // gives the folder name under FileHelper path type 6.
                        String temp = packageName.replace("DEFAULT_COLOR", "").replace("DEFAULT_IMAGE", "");
                        String path = FileHelper.getIQQIPath(context, 6) + "/" + temp;
                        FileHelper.deleteDir(new File(path));

                        // If the deleted theme is the active one, the skin falls back to the
                        // default and the skin controller is rebuilt before the layout reloads.
                        if (packageName.equals(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)) {
                            IQQIConfig.Settings.KEYBOARD_SKIN_THEME = IQQIConfig.Settings.SKIN_DEFAULT;
                            SkinResource.commitSkinValue(IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
                            new SkinController(context);
                        }

                        FragmentTheme.reloadThemeLayout();
                    }
                });
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMECommonOperator.closeResourceDialog();
                }
            });

            ((ViewGroup) (apply.getParent().getParent())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMECommonOperator.closeResourceDialog();
                    // Runs before the skin value changes, so it sees the theme being applied.
                    SkinController.recordPreviousSound(context, packageName);

                    // Custom themes (isRemove) are always recommitted. Other themes are committed
                    // only when they differ from the stored skin style.
                    if (isRemove) {
                        IQQIConfig.Settings.KEYBOARD_SKIN_THEME = packageName;
                        SkinResource.commitSkinValue(IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
                        new SkinController(context);
                    } else {
                        String previousValue = SettingProvider.getInstance(context).getSkinStyle();

                        if (!packageName.equals(previousValue)) {
                            IQQIConfig.Settings.KEYBOARD_SKIN_THEME = packageName;
                            SkinResource.commitSkinValue(packageName);

                            new SkinController(context);
                        }
                    }

                    if (RegisterItems.ENABLE_AD_AdMob) {
                        if (!CommonConfig.SkinStyle.isPreloadTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)) {

                        }
                    }

                    SkinController.setSkinBackground(false);
                    FragmentTheme.updateThemeLayout();
                }
            });

            ((ViewGroup) (share.getParent().getParent())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMECommonOperator.closeResourceDialog();

                    Uri imageUri = AssistantDialog.getImageUri(context, ImageProcess.getViewDrawingCache(preview));
                    IQQIFunction.sharedOnChatApp(context, imageUri);
                }
            });

            builder.setView(view);
            AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setCanceledOnTouchOutside(true);
            alert.show();

            // Registering the dialog is what lets a later call close it through
            // closeResourceDialog.
            IMECommonOperator.addResourceDialog(alert);
        }
    }

    /**
     * Takes entries shaped "date-time". Entries that do not parse as two integers are skipped.
     * Entries are sorted newest first by date and time together.
     */
    public static String[] getFileSequence(String[] timeList) {
        List<Long> date = new ArrayList<Long>();
        for (int i = 0; i < timeList.length; i++) {
            String[] temp = timeList[i].split("-");
            int tDate;
            int tTime;

            try {
                tDate = Integer.parseInt(temp[0]);
                tTime = Integer.parseInt(temp[1]);
            } catch (Exception ex) {
                ex.printStackTrace();
                continue;
            }

            date.add(tDate * 1000000L + tTime);
        }

        Collections.sort(date, Collections.reverseOrder());

        String[] result = new String[date.size()];

        for (int i = 0; i < date.size(); i++) {
            // Parsing drops leading zeros, so the time is padded back to 6 digits, e.g. 4512
            // becomes "004512".
            String tTime = String.format(Locale.US, "%06d", date.get(i) % 1000000);

            result[i] = String.valueOf(date.get(i) / 1000000) + "-" + tTime;
        }

        return result;
    }

    public static CustomExpandGridView getExpandGridView(Context context) {
        CustomExpandGridView g = new CustomExpandGridView(context);
        // The theme grid always shows two columns.
        g.setNumColumns(2);

        return g;
    }
}
