package com.dalviria.iqqijni.market;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.ads.IQQIMarketSplashActivity;
import com.dalviria.iqqijni.feature.ScoreDialog;
import com.dalviria.iqqijni.preference.IMELanguageActivity;
import com.dalviria.iqqijni.preference.SettingActivity;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.GeneralInterface;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import preference.widget.KeySoundDialog;

/**
 * Container for the market screen: toolbar with a left drawer of settings shortcuts, and a frame
 * that only ever holds FragmentTheme.
 */
@SuppressLint("NewApi")
public class IQQIMarketActivity extends AppCompatActivity {
    /* 藍頭 Actionbar */
    private RelativeLayout mDrawerLeftRoot;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /* 藍頭 Left drawer */
    public String[] MENU_ITEMS;
    public String[] MENU_BOTTOM_ITEMS;
    private ListView mDrawerLeftListView;
    private ListView mDrawerBottomListView;
    private AdapterDrawerList mDrawerListAdapter;
    private AdapterDrawerList mDrawerListBottomAdapter;
    private ArrayList<Fragment> mFragments;

    private static final int SHOW_AD_AFTER_COUNT = 1;
    private static final String KEY_IQQIMARKETACTIVITY_ENTER_COUNT = "KEY_IQQIMARKETACTIVITY_ENTER_COUNT";

    private ScoreDialog mScoreDialog;
    private KeySoundDialog mSoundDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.iqqi_market_parent);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        IQQIConfig.Settings.KEYBOARD_SKIN_THEME = sp.getString(getString(R.string.iqqi_setting_skin_key_effect), IQQIConfig.Settings.SKIN_DEFAULT);
        // Entry count is stored with the pre-increment, so the splash screen opens from the second
        // entry onward, because the count must be greater than SHOW_AD_AFTER_COUNT = 1.
        int curEnterCount = sp.getInt(KEY_IQQIMARKETACTIVITY_ENTER_COUNT, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_IQQIMARKETACTIVITY_ENTER_COUNT, ++curEnterCount).apply();
        if (curEnterCount > SHOW_AD_AFTER_COUNT) {
            startActivity(new Intent(this, IQQIMarketSplashActivity.class));
        }
        MENU_ITEMS = new String[]{
                getString(R.string.iqqi_setting_skin_title_effect), //主題
                getString(R.string.iqqi_setting_language_select_title), //輸入語言
                getString(R.string.iqqi_setting_keysound_title_effect), //按鍵效果
                getString(R.string.iqqi_setting_title), //一般設定
        };

        MENU_BOTTOM_ITEMS = new String[]{
                getString(R.string.iqqi_feature_market_question), //常見問題
                getString(R.string.iqqi_feature_market_feedback), //意見回報
                getString(R.string.iqqi_setting_score_title), //評估此 APP
        };
        Toolbar toolbar = (Toolbar) findViewById(R.id.iqqi_market_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.iqqi_color_market_blue));
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.iqqi_market_drawerlayout);
        mDrawerLayout.setDrawerShadow(R.xml.iqqi_key_background_transparent_shadow, GravityCompat.START);
        mDrawerToggle = new ActionBarDrawerToggle(
                this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                toolbar, //替換導覽列
                R.string.iqqi_drawer_open, /* "open drawer" description for accessibility */
                R.string.iqqi_drawer_close /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
            }

            public void onDrawerOpened(View drawerView) {
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mDrawerLeftListView = (ListView) findViewById(R.id.iqqi_market_drawer_left_list);
        mDrawerBottomListView = (ListView) findViewById(R.id.iqqi_market_drawer_left_bottom_list);
        mDrawerLeftRoot = (RelativeLayout) findViewById(R.id.iqqi_market_drawer_left);
        // Drawer takes 70% of screen width, e.g. 756 px on a 1080 px display.
        mDrawerLeftRoot.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7f);
        mDrawerLeftRoot.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        HashMap<Integer, Object[]> list = new HashMap<>();
        // Keys are list positions and must match MENU_ITEMS indices, because onClick positions are
        // passed straight to selectMenuItem. The string is passed to AdapterDrawerList along with
        // the title.
        list.put(0, new Object[]{"1116", MENU_ITEMS[0]});
        list.put(1, new Object[]{"121C", MENU_ITEMS[1]});
        list.put(2, new Object[]{"1269", MENU_ITEMS[2]});
        list.put(3, new Object[]{"1118", MENU_ITEMS[3]});
        mDrawerListAdapter = new AdapterDrawerList(this, new GeneralInterface.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                selectMenuItem(position);
            }
        }, list);
        mDrawerLeftListView.setAdapter(mDrawerListAdapter);
        /* 左滑下半 Menu */
        HashMap<Integer, Object[]> list2 = new HashMap<>();
        list2.put(0, new Object[]{"111D", MENU_BOTTOM_ITEMS[0]});
        list2.put(1, new Object[]{"126A", MENU_BOTTOM_ITEMS[1]});
        list2.put(2, new Object[]{"126B", MENU_BOTTOM_ITEMS[2]});
        mDrawerListBottomAdapter = new AdapterDrawerList(this, new GeneralInterface.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Position 3 can be handled, but list2 only has entries 0 to 2.
                switch (position) {
                    case 0:
                        String url1 = Network.getIQQIDomain() + "IQQI/releasenote/play/com.dalviria.iqqijni.f/FAQ.html";
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                        startActivity(intent1);
                        break;
                    case 1:
                        sendEmail();
                        break;
                    case 2:
                        // A new dialog is not opened while one is already showing.
                        if (mScoreDialog == null || !mScoreDialog.isShow())
                            mScoreDialog = new ScoreDialog(IQQIMarketActivity.this);
                        break;
                    case 3:
                        String url3 = "https://social.example/page/";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url3));
                        startActivity(intent);
                        break;
                }
            }
        }, list2);
        mDrawerBottomListView.setAdapter(mDrawerListBottomAdapter);
        /* Fragment 初始化 */
        mFragments = new ArrayList<>();
        /* add Theme only*/
        mFragments.add(new FragmentTheme());
        // Position 0 is the only index with a fragment in mFragments, so the theme page is shown
        // on start.
        selectMenuItem(0);
    }

    private void sendEmail() {
        final String brand = Build.BRAND;
        final String product = Build.MODEL;
        final String release = Build.VERSION.RELEASE;
        final String language = Locale.getDefault().getDisplayName(Locale.US);
        PackageManager packageManager = getPackageManager();
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName + "." + String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String version = versionName;
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        // Only apps that can handle rfc822 mail are listed. The loop keeps the known mail clients,
        // each with the address, subject and a device info block filled in.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : resInfo) {
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("message/rfc822");
                ActivityInfo activityInfo = info.activityInfo;
                String packageName = activityInfo.packageName;
                if (activityInfo.packageName.equals("com.android.email") || activityInfo.packageName.equals("com.google.android.gm") || activityInfo.packageName.equals("com.google.android.apps.inbox") || activityInfo.packageName.equals("com.microsoft.office.outlook")) {
                    targetedShareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.iqqi_feature_market_feedback)); //主旨
                    StringBuilder builder = new StringBuilder();
                    builder.append("\n");
                    builder.append("--------------------").append("\n");
                    builder.append(getString(R.string.iqqi_setting_score_phone_brand)).append(brand).append("\n");
                    builder.append(getString(R.string.iqqi_setting_score_phone_model)).append(product).append("\n");
                    builder.append(getString(R.string.iqqi_setting_score_phone_release)).append(release).append("\n");
                    builder.append(getString(R.string.iqqi_setting_score_phone_language)).append(language).append("\n");
                    builder.append(getString(R.string.iqqi_setting_score_phone_version)).append(version).append("\n");
                    builder.append(getString(R.string.iqqi_setting_score_phone_keyboard)).append(getString(R.string.iqqi_version_app_name)).append("\n");
                    builder.append("--------------------");
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }
            }
            if (targetedShareIntents.size() == 0) {
                IMEController.showToast(this, "No APP to share", Toast.LENGTH_LONG);
            } else {
                // The first targeted intent becomes the chooser's main target, and the rest go in
                // as extra initial intents, so each listed app gets its own prefilled intent.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.iqqi_setting_score_choose_app));
                if (chooserIntent != null) {
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        /* No Email app available */
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * -1 means no item is selected yet, so the first selectMenuItem(0) always attaches the theme
     * fragment.
     */
    private int mCurrentMenuItemPosition = -1;

    private void selectMenuItem(int position) {
        Intent intent = new Intent();
        switch (position) {
            case 0: /* 主題*/
                if (mCurrentMenuItemPosition != position) {
                    FragmentManager fm = getSupportFragmentManager();
                    /* 移除當前 fragment */
                    if (mCurrentMenuItemPosition >= 0 && mCurrentMenuItemPosition < mFragments.size())
                        fm.beginTransaction().remove(mFragments.get(mCurrentMenuItemPosition)).commit();
                    /* 將新 fragment 放上屏幕 */
                    fm.beginTransaction().replace(R.id.iqqi_market_framelayout, mFragments.get(position)).commit();
                    mDrawerLeftListView.setItemChecked(position, true);
                    getSupportActionBar().setTitle(MENU_ITEMS[position]);
                }
                break;
            case 1: /* 輸入語言 */
                intent.setClass(this, IMELanguageActivity.class);
                startActivityForResult(intent, 0);
                break;
            case 2: /* 按鍵效果*/
                // If the dialog is already showing, the break falls through to the common tail,
                // which sets the position and closes the drawer.
                if (mSoundDialog != null && mSoundDialog.isShow())
                    break;
                mSoundDialog = new KeySoundDialog(this);
                // Returning here leaves the drawer open after the sound dialog opens. The position
                // is still recorded, so choosing theme again afterwards rebuilds the fragment.
                mCurrentMenuItemPosition = position; // keep setting key sound current position
                return;
            case 3: /* 一般設定 */
                intent.setClass(this, SettingActivity.class);
                startActivityForResult(intent, 0);
                break;
        }
        // Activity launches for positions 1 and 3 also overwrite the current position.
        // Re-selecting theme after them then re-adds the fragment.
        mCurrentMenuItemPosition = position;
        mDrawerLayout.closeDrawer(mDrawerLeftRoot);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            // The toggle controls the start drawer. Any drawer open on the right is closed as well
            // when the home button is used.
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        iqlog.i("", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Only the purchase request (code 10001) is routed to the in-app service. All other results
        // are dropped, and super runs only when the service handles the result.
        if (10001 == requestCode && MarketInfo.getInappService() != null) {
            // Pass on the activity result to the helper for handling
            if (MarketInfo.getInappService().onActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
