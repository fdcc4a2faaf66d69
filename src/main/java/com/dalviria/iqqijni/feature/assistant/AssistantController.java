/*
 * Runs a panel inside the keyboard that loads lists of articles or shop listings from a web API,
 * caches each response in a local database, and lets the user send, preview or share an entry. A
 * search goes through startSearch and getToken, which posts for a token. The `message` handler
 * then starts the matching data request. Its callback fills parallel lists through
 * convertJSONtoString, and GET_LIST stores the raw JSON under mCurrentId and builds the adapter.
 * mDoWhichSearch picks both the parse branch and the list branch, so it must be set before a
 * response arrives; the lists must be cleared first because parsing only appends.
 */
package com.dalviria.iqqijni.feature.assistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.TextSize;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.FloatWindow;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.Helper.Network.PostInfo;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns the assistant layout placed inside the keyboard's group view, the
 * scroll-driven paging of the list, and the settings popup. Constructing it may immediately
 * rebuild the list from cache or start a network search.
 */
@SuppressLint("CutPasteId")
public class AssistantController implements OnScrollListener
{
    /**
     * Sent as the first two values of the article request. They are kept as strings because
     * PostInfo takes a string array.
     */
    private String               mPttSearchPeriod       = "15";
    private String               mPttSearchLimit        = "90";
    /**
     * An empty board means the hot list, because initialPttBoard maps the "HotNews" search token
     * to "".
     */
    private String               mPttSearchBoard        = "";
    private String               mPttTitleBoard         = "";

    /**
     * Default city literal; initialIpeenBoard overwrites it with the geocoded area or a city the
     * user picks.
     */
    private String               mIpeenCity             = "\u53f0\u5317\u5e02";
    private String               mIpeenType             = "";

    private String               mToken                 = "";
    /**
     * Database key for the current search, shaped "PTT_<title>_<search>" or "IPEEN_<type>_<city>".
     * It is committed as the search preference and used by setRecordData as the row id.
     */
    private String               mCurrentId             = "";
    /**
     * Raw JSON of the last response that parsed into at least one row. GET_LIST persists it only
     * when it is non-empty.
     */
    private String               mCurrentJson           = "";

    private View                 mLayout;
    private View                 mKeyboardView;
    private View                 mCandidateView;

    private Context              mContext;

    private ListView             mListView;
    private CheckBox             mCheckAddress;
    private Button               mButtonBack;
    private Button               mButtonPtt;
    private Button               mButtonIpeen;
    private Button               mButtonLinkOfficial;
    private Button               mButtonTeach;
    private Button               mButtonGooglePlay;
    /**
     * Static, so every controller shares one popup; initialPopupMenu replaces it each time the
     * menu opens.
     */
    private static PopupWindow   mPopupWindow;

    private RelativeLayout       mHackathonLayout;
    private TextView             mTextViewTitle;
    private TextView             mTextViewSetting;

    private ListAdapterCustom    mListAdapter;
    private HackathonDB          mDBHelper;
    private HackathonDBRecordSite mRecordSite;
    private ArrayList<HackathonDBRecordSite> mArrayRecordSite;

    private SharedPreferences    mPref;
    private Display              mDisplay;

    /**
     * Parallel lists filled row by row in convertJSONtoString. Index i in each list describes the
     * same article, and blank strings stand in for null fields so the indices stay aligned.
     */
    private ArrayList<String>    mPttBoard              = new ArrayList<String>();
    private ArrayList<String>    mPttTitle              = new ArrayList<String>();
    private ArrayList<String>    mPttUrl                = new ArrayList<String>();
    private ArrayList<String>    mPttPush               = new ArrayList<String>();
    private ArrayList<String>    mPttTime               = new ArrayList<String>();

    /**
     * Parallel per-shop lists. convertJSONtoString appends to all seven for each kept row, so
     * adapter position i indexes every one of them.
     */
    private ArrayList<String>    mIpeenTel              = new ArrayList<String>();
    private ArrayList<String>    mIpeenShopName         = new ArrayList<String>();
    private ArrayList<String>    mIpeenUrl              = new ArrayList<String>();
    private ArrayList<String>    mIpeenViews            = new ArrayList<String>();
    private ArrayList<String>    mIpeenPlace            = new ArrayList<String>();
    private ArrayList<String>    mIpeenPicUrl           = new ArrayList<String>();
    private ArrayList<String>    mIpeenCost             = new ArrayList<String>();

    /**
     * Display lines and star ratings derived in convertToArrayList. They are cleared with the
     * other lists, because they are appended, not replaced.
     */
    private ArrayList<String>    mSummary               = new ArrayList<String>();
    private ArrayList<String>    mStar                  = new ArrayList<String>();

    /**
     * Entries are space-separated pairs, "<title> <search>". initialPttBoard and getRecordData
     * split on the space and read tokens 0 and 1.
     */
    private String[]             mPttBroadList;
    /**
     * mIpeenList holds display labels and mIpeenListMap the matching API type keys, paired by
     * index.
     */
    private String[]             mIpeenList;
    private String[]             mIpeenListMap;

    /**
     * Holds one of the SEARCH_ values, and selects the parse, list-building and paging branches.
     */
    private int                  mDoWhichSearch         = 0;
    private final int            SEARCH_PTT             = 1;
    private final int            SEARCH_FB              = 2;
    private final int            SEARCH_IPEEN           = 3;

    /**
     * Message codes for the `message` handler. START_PTT_TASK equals SEARCH_PTT (1), which
     * startSearch(START_PTT_TASK) relies on to set the PTT mode. START_IPEEN_TASK equals SEARCH_FB
     * (2), so the two sets must not be mixed elsewhere.
     */
    private final int            START_PTT_TASK         = 1;
    private final int            START_IPEEN_TASK       = 2;

    /**
     * Results-ready and failure message codes. They are handled separately from the SEARCH_ values
     * even though GET_LIST shares the value 3 with SEARCH_IPEEN.
     */
    private final int            GET_LIST               = 3;
    private final int            TIMEOUT_LIST           = 4;

    private int                  mCurrentPttSearchIndex = 0;
    private int                  mCuttentIpeenIndex     = 0;
    /**
     * Adapter index of the last visible row, updated by onScroll and compared with the adapter's
     * last index when scrolling stops.
     */
    private int                  mVisibleItemIndex;
    /**
     * Counts calls to loadListViewData; the scroll path stops asking for more rows once this
     * reaches 3.
     */
    private int                  mCountLoadLevel        = 0;
    /**
     * City the user picked in the fallback dialog; getUserCoordinate returns it when no location
     * can be resolved.
     */
    private String               mLastSearch            = null;
    /**
     * Background saved before the dark loading background goes on, and restored when GET_LIST or
     * TIMEOUT_LIST is handled.
     */
    private Drawable             mPreviousBackground;

    private String               TAG                    = "[S]Hackathon";

    private ImageView            mGIFImageView;
    private Handler              mHanlderLoad;

    /**
     * Final panel height computed by resetLayoutSize.
     */
    private int                  mKeyboardHeight;
    
    /**
     * Inflates the assistant layout into the keyboard's hackathon group and hides it until
     * showAssistant. It then loads the board arrays and runs initial() before
     * initialListContent(), because list building needs the views and popup that initial()
     * creates.
     */
    public AssistantController(Context context, View keyboardView, View candidateView)
    {
        super();
        System.gc();
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = inflater.inflate(R.layout.iqqi_assistant_view, null);
        // The group view's children are replaced with the freshly inflated layout, so each new
        // controller shows only its own views.
        mKeyboardView = keyboardView.findViewById(R.id.service_hackathon_group);
        mKeyboardView.setVisibility(View.GONE);
        mCandidateView = candidateView;
        ((RelativeLayout) mKeyboardView).removeAllViews();
        ((RelativeLayout) mKeyboardView).addView(mLayout);
        AssistantResource.setKeyboardView(mKeyboardView);
        // Without a network, a toast is shown and the assistant is asked to close, but
        // construction still continues so cached data can be used.
        if (!Network.isNetworkCanUsed(mContext))
        {
            IMEController.showToast(mContext, "\u8acb\u958b\u8d77\u7db2\u8def", Toast.LENGTH_LONG);
            IMEFeatureSwitcher.closeAssistant();
        }
        AssistantResource.initial(mContext);
        AssistantDialog.initial(context);
        mDBHelper = new HackathonDB(mContext);
        // These arrays must be loaded before initial(), since the dialogs and getRecordData index
        // into them.
        mPttBroadList = context.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_board);
        mIpeenList = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ipeen_board);
        mIpeenListMap = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ipeen_board_map);
        initial();
        initialListContent();
    }

    /**
     * Sets the panel height to the keyboard height plus 5dp plus the candidate bar height, so the
     * panel also covers the candidate bar that showAssistant hides. Example: a keyboard of 600px,
     * 5dp at density 2 (10px) and a candidate bar of 100px give 710px.
     */
    @SuppressWarnings("deprecation")
    private void resetLayoutSize()
    {
        mKeyboardHeight = IMECommonOperator.getKeyboardViewHeight();
        mKeyboardView.getLayoutParams().height = mKeyboardHeight;
        ViewGroup.LayoutParams lp = mKeyboardView.getLayoutParams();
        if (lp != null)
        {
            lp.height = IMECommonOperator.getKeyboardViewHeight()
                    + (int) iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction.convertDpToPixel(5, mContext);
            lp.height += (CommonConfig.mCandidateHeight);
        }        
        mKeyboardHeight = mKeyboardView.getLayoutParams().height;
    }

    /**
     * The candidate bar is hidden before the resize, and the panel grows by the candidate height
     * to fill that space.
     */
    public void showAssistant()
    {
        mCandidateView.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        resetLayoutSize();
    }
    public boolean isShow()
    {
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }
    /**
     * Restores the normal keyboard type before swapping visibility back, then asks the service to
     * redraw the keyboard.
     */
    public void closeAssistant()
    {
        iqlog.i(TAG, "closeSymbols");
        BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
        mKeyboardView.setVisibility(View.GONE);
        mCandidateView.setVisibility(View.VISIBLE);
        IMEServiceInfo.updateKeyboard();
    }

    /**
     * Finds the panel views, builds the popup once so mCheckAddress exists, sizes the loading
     * animation and wires the header buttons.
     */
    private void initial()
    {
        mDisplay = DeviceParams.getDefaultDisplay(mContext);
        mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        mListView = (ListView) mLayout.findViewById(R.id.hackathon_listview);
        mHackathonLayout = (RelativeLayout) mLayout.findViewById(R.id.iqt_iqqijni_hackathon_layout);
        mTextViewTitle = (TextView) mLayout.findViewById(R.id.hackathon_textview_title);
        mTextViewSetting = (TextView) mLayout.findViewById(R.id.hackathon_textview_setting);
        mButtonBack = (Button) mLayout.findViewById(R.id.hackathon_button_back);
        mButtonPtt = (Button) mLayout.findViewById(R.id.hackathon_button_ptt);
        mButtonIpeen = (Button) mLayout.findViewById(R.id.hackathon_button_ipeen);
        initialPopupMenu();
        mTextViewSetting.setTextColor(Color.WHITE);
        mGIFImageView = (ImageView) mLayout.findViewById(R.id.hackathon_imageview_gif);
        // The spinner is a square one fifth of the screen's short edge; for example, a 1080px
        // short edge gives 216px.
        int size = DeviceParams.getScreenShortEdge(mContext) / 5;
        mGIFImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mGIFImageView.getLayoutParams().width = size;
        mGIFImageView.getLayoutParams().height = size;
        // The animation is started once and left running; later code only toggles the visibility
        // of its view to show loading.
        final AnimationDrawable anim = (AnimationDrawable) mGIFImageView.getDrawable();
        anim.start();
        mGIFImageView.setVisibility(View.GONE);
        mHanlderLoad = new Handler();
        mListView.setOnScrollListener(this);
        // On the first open in hackathon keyboard mode, the first-run preference is flipped from
        // "0" to "1".
        if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON
                && mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_the_first), "0").equals(
                        "0"))
        {
        	iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(
                    R.string.iqqi_assistant_key_the_first), "1");
        }
        // Toggles the popup. The mKeyboardListenerEnable guard is cleared for 200 ms after each
        // dismissal, so the same tap that closed the popup by touching outside it cannot reopen
        // it.
        mTextViewSetting.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (CommonConfig.mKeyboardListenerEnable)
                {
                    if (mPopupWindow != null && mPopupWindow.isShowing())
                    {
                        mPopupWindow.dismiss();
                    }
                    else
                    {
                        mTextViewSetting.setTextColor(mContext.getResources().getColor(R.color.iqqi_hackathon_dark_gray));
                        openPopupMenu();
                    }
                }
            }
        });

        // Image downloads are cancelled on close so they do not keep running for a hidden list.
        mButtonBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                IMEFeatureSwitcher.closeAssistant();
                Network.cancelDownloadImageTask();
            }
        });

        // Opens a single-choice list preselected at the current board; a choice goes to
        // initialPttBoard, which starts a new search.
        mButtonPtt.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                AssistantDialog.showSingleChoiceDialog(false, mCurrentPttSearchIndex, mPttBroadList,
                        new AssistantDialog.ItemDialogListener()
                        {
                            @Override
                            public void onClick(int what)
                            {
                                initialPttBoard(what);
                            }
                        }, null);
            }
        });
        mButtonIpeen.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showIpeenList();
            }
        });
    }

    /**
     * Builds the dialog labels by prefixing each category with its symbol from getIpeenUnicode;
     * the index chosen maps back to both mIpeenList and mIpeenListMap.
     */
    private void showIpeenList()
    {
        String[] list = new String[mIpeenList.length];
        for (int i = 0; i < mIpeenList.length; i++)
        {
            list[i] = getIpeenUnicode(i) + mIpeenList[i];
        }
        AssistantDialog.showSingleChoiceDialog(false, mCuttentIpeenIndex, list, new AssistantDialog.ItemDialogListener()
        {
            @Override
            public void onClick(int what)
            {
                initialIpeenBoard(what);
            }
        }, "\u7f8e\u98df\u5206\u985e");
    }

    /**
     * Decides at startup whether to refetch or reuse the cached response, based on the saved
     * search class ("KIND_title[_search]") and a saved timestamp split on "-". It ends by opening
     * shop category 0 when no list was built.
     */
    private void initialListContent()
    {
        long StartTime = System.currentTimeMillis();
        String[] recordTime = mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_time), "")
                .split("-");
        String[] recordClass = mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_class), "")
                .split("_");
        String[] currentTime = AssistantResource.getSystemTime().split("-");
        // A stored time with fewer than two fields, such as the empty default, means no search was
        // ever saved, so the else branch seeds a default search.
        if (recordTime.length > 1)
        {
            if (recordClass[0].equals("PTT"))
            {
                String recordSearch;
                // For this title the search token is treated as empty, matching the empty board
                // used for the hot list.
                if (recordClass[1].equals("\u71b1\u9580"))
                {
                    recordSearch = "";
                }
                else
                {
                    recordSearch = recordClass[2];
                }
                // The fields are compared in order: a larger first or second field, or a third
                // field more than 2 above the saved one, triggers a refetch. Example: saved
                // "5-10-3" and current "5-10-6" refetch, since 6 > 3+2; current "5-10-5" reuses
                // the cache.
                if (Integer.valueOf(currentTime[0]).intValue() > Integer.valueOf(recordTime[0]).intValue())
                {
                    refreshRecordData(recordClass[1], recordSearch);
                }
                else if (Integer.valueOf(currentTime[1]).intValue() > Integer.valueOf(recordTime[1]).intValue())
                {
                    refreshRecordData(recordClass[1], recordSearch);
                }
                else if (Integer.valueOf(currentTime[2]).intValue() > Integer.valueOf(recordTime[2]).intValue() + 2)
                {
                    refreshRecordData(recordClass[1], recordSearch);
                }
                else
                {
                    if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON)
                    {
                        getRecordData();
                    }
                }
            }
            else if (recordClass[0].equals("IPEEN"))
            {
                if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON)
                {
                    getRecordData();
                }
            }
        }
        else
        {
            // A fixed default title and search pair is fetched, and any cached row for the default
            // key is shown while the request runs.
            refreshRecordData("\u7b11\u8a71", "Joke");
            if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON)
            {
                getRecordData();
            }
        }
        // If nothing produced an adapter in hackathon mode, the first shop category is loaded so
        // the list is not left empty.
        if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON && mListAdapter == null)
        {
            initialIpeenBoard(0);
        }
        iqlog.i(TAG, "initialListContent:" + (System.currentTimeMillis() - StartTime));
    }

    /**
     * Applies a title and search pair to the fields that match the saved search class, builds
     * mCurrentId, and starts a search in the mode getSearchKey just set.
     */
    private void refreshRecordData(String title, String search)
    {
        String key = getSearchKey();
        iqlog.i(TAG, "refreshRecordData key:" + key);
        // For a PTT key the saved key itself becomes the id. For IPEEN the id is rebuilt from type
        // and city, and any other prefix falls back to PTT fields with a rebuilt id.
        if (key.split("_")[0].equals("PTT"))
        {
            mPttTitleBoard = title;
            mPttSearchBoard = search;
            mCurrentId = key;
        }
        else if (key.split("_")[0].equals("IPEEN"))
        {
            mIpeenType = title;
            mIpeenCity = search;
            mCurrentId = "IPEEN_" + mIpeenType + "_" + mIpeenCity;
        }
        else
        {
            mPttTitleBoard = title;
            mPttSearchBoard = search;
            mCurrentId = "PTT_" + mPttTitleBoard + "_" + mPttSearchBoard;
        }
        // mDoWhichSearch was set by getSearchKey above, so the call reruns the saved kind of
        // search.
        startSearch(mDoWhichSearch);
    }

    /**
     * Loads the cached row for the saved search key, restores the selection index from it, then
     * parses and displays its JSON without a network request. Nothing happens when no row exists.
     */
    private void getRecordData()
    {
        String key = getSearchKey();
        mArrayRecordSite = mDBHelper.queryRecordTable(key);
        if (mArrayRecordSite.size() > 0)
        {
            if (mDoWhichSearch == SEARCH_PTT)
            {
                // A row id such as "PTT_A_B" matches the board entry "A B" after its spaces become
                // underscores; the match sets the dialog index and takes "B" as the search board.
                for (int i = 0; i < mPttBroadList.length; i++)
                {
                    if (mArrayRecordSite.get(0).getStringItem(1).equals("PTT_" + mPttBroadList[i].replace(" ", "_")))
                    {
                        mCurrentPttSearchIndex = i;
                        mPttSearchBoard = mPttBroadList[i].split(" ")[1];
                    }
                }
            }
            else if (mDoWhichSearch == SEARCH_IPEEN)
            {
                for (int i = 0; i < mIpeenList.length; i++)
                {
                    if (mArrayRecordSite.get(0).getStringItem(1).equals("IPEEN_" + mIpeenList[i].replace(" ", "_")))
                    {
                        mCuttentIpeenIndex = i;
                        mIpeenCity = mIpeenList[i].split(" ")[1];
                    }
                }
            }
            iqlog.i(TAG, "getRecordData:" + mArrayRecordSite.get(0).getStringItem(2));
            // Parsing depends on mDoWhichSearch, which getSearchKey set from the same key, so the
            // cached JSON goes through the right branch.
            convertJSONtoString(mArrayRecordSite.get(0).getStringItem(2));
            convertToArrayList();
        }
    }

    /**
     * Splits the chosen entry into title and search token, reports it, then starts the request.
     * START_PTT_TASK has the same value as SEARCH_PTT, so startSearch puts the controller into PTT
     * mode.
     */
    private void initialPttBoard(int position)
    {
        String[] temp = mPttBroadList[position].split(" ");
        mPttTitleBoard = temp[0];
        mPttSearchBoard = temp[1];
        if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
        {
            IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                    mContext.getPackageName() + ".Hackathon", "Ptt Search", mPttSearchBoard);
        }
        // The analytics event above still reports "HotNews"; the request itself sends an empty
        // board.
        if (mPttSearchBoard.equals("HotNews"))
        {
            mPttSearchBoard = "";
        }
        mTextViewTitle.setText(mPttTitleBoard);
        startSearch(START_PTT_TASK);
        // Index and id are updated after startSearch; the id is read again when GET_LIST or
        // TIMEOUT_LIST is handled.
        mCurrentPttSearchIndex = position;
        mCurrentId = "PTT_" + mPttTitleBoard + "_" + mPttSearchBoard;
    }

    /**
     * Maps a category index to its display symbol: indexes 0 to 7 each have their own, and any
     * other index, including a negative one, gets the default.
     */
    private String getIpeenUnicode(int index)
    {
        String s = "";
        switch (index)
        {
            case 0:
                s = "\uD83C\uDF04";
                break;
            case 1:
                s = "\uD83C\uDF70";
                break;
            case 2:
                s = "\uD83C\uDF72";
                break;
            case 3:
                s = "\uD83C\uDF7B";
                break;
            case 4:
                s = "\uD83C\uDF63";
                break;
            case 5:
                s = "\uD83C\uDF5D";
                break;
            case 6:
                s = "\uD83C\uDF57";
                break;
            case 7:
                s = "\uD83C\uDF62";
                break;
            default:
                s = "\uD83C\uDF67";
                break;
        }
        return s;
    }

    /**
     * Starts a shop search for a category. The city comes from the device location, or from a
     * delayed city dialog when no location can be resolved.
     */
    private void initialIpeenBoard(int position)
    {
        // The spinner is made visible here, before getToken, so getToken does not overwrite
        // mPreviousBackground with the dark background set on the next line.
        mPreviousBackground = mHackathonLayout.getBackground();
        mHackathonLayout.setBackgroundColor(mContext.getResources().getColor(R.color.iqqi_hackathon_dark_gray));
        mGIFImageView.setVisibility(View.VISIBLE);
        mCuttentIpeenIndex = position;
        mIpeenType = mIpeenListMap[mCuttentIpeenIndex];
        // Returns null only when geocoding failed and the user has not yet picked a city.
        mIpeenCity = getUserCoordinate();
        if (mIpeenCity == null)
        { // GPS定位不到再使用 Search Hint 功能
            // The city dialog is posted after 50 ms instead of being shown inline; the dialog
            // opens with entry 1 preselected.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    final String[] city = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_city);
                    AssistantDialog.showSingleChoiceDialog(false, 1, city, new AssistantDialog.ItemDialogListener()
                    {
                        @Override
                        public void onClick(int which)
                        {
                            // Remembered so later searches without a location reuse this city
                            // instead of asking again.
                            mLastSearch = city[which];
                            mIpeenCity = city[which];
                            if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                            {
                                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                        mContext.getPackageName() + ".Hackathon", "Ipeen Search", mIpeenType);
                            }
                            mTextViewTitle.setText(getIpeenUnicode(position) + mIpeenList[position]);
                            closePopupMenu();
                            mListView.setAdapter(null);
                            mDoWhichSearch = SEARCH_IPEEN;
                            mCurrentId = "IPEEN_" + mIpeenType + "_" + mIpeenCity;
                            startSearch(SEARCH_IPEEN);
                        }
                    }, "\u641c\u5c0b\u5730\u5340");
                }
            }, 50);
        }
        else
        {
            if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
            {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                        mContext.getPackageName() + ".Hackathon", "Ipeen Search", mIpeenType);
            }
            // Mirrors the dialog branch: set the title, clear the list, switch to shop mode, build
            // the id and start the search.
            mTextViewTitle.setText(getIpeenUnicode(position) + mIpeenList[position]);
            closePopupMenu();
            mListView.setAdapter(null);
            mDoWhichSearch = SEARCH_IPEEN;
            mCurrentId = "IPEEN_" + mIpeenType + "_" + mIpeenCity;
            startSearch(SEARCH_IPEEN);
        }
    }

    /**
     * Resets the visible list and the old adapter's rows, records the search kind, and starts the
     * token request that leads to the real data request.
     */
    private void startSearch(int whichSearch)
    {
        closePopupMenu();
        mListView.setAdapter(null);
        if (mListAdapter != null)
        {
            mListAdapter.clearAdapter();
        }
        mDoWhichSearch = whichSearch;
        getToken();
    }

    /**
     * Shows the loading state and posts for a fresh token. Its callbacks turn success into
     * START_PTT_TASK or START_IPEEN_TASK and failure into TIMEOUT_LIST on the `message` handler.
     */
    private void getToken()
    {
        iqlog.i(TAG, "getToken");
        // The background is saved only when no load is already showing, so a second call keeps the
        // original background instead of the dark one.
        if (mGIFImageView.getVisibility() != View.VISIBLE)
            mPreviousBackground = mHackathonLayout.getBackground();
        mHackathonLayout.setBackgroundColor(mContext.getResources().getColor(R.color.iqqi_hackathon_dark_gray));
        mGIFImageView.setVisibility(View.VISIBLE);
        Network.AsyncParseWebsite listener = new Network.AsyncParseWebsite()
        {

            @Override
            public void AsyncParseStartListener()
            {}

            @Override
            public void AsyncParseFinishListener(String result)
            {
                try
                {
                    // If "result.token" is missing, the exception is only printed; mToken keeps
                    // its previous value and the data request still starts.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("result");
                    mToken = jsonObject.getString("token");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                Message msg = new Message();
                // Any mode other than SEARCH_PTT, including SEARCH_FB, continues with the shop
                // request.
                if (mDoWhichSearch == SEARCH_PTT)
                    msg.what = START_PTT_TASK;
                else
                    msg.what = START_IPEEN_TASK;
                message.sendMessage(msg);
            }

            @Override
            public void AsyncParseExceptListener()
            {
                Message msg = new Message();
                msg.what = TIMEOUT_LIST;
                message.sendMessage(msg);
            }

        };
        PostInfo mPostInfo = new PostInfo();
        mPostInfo.mPostUrl = "http://api.ser.ideas.iii.org.tw:80/api/user/get_token";
        mPostInfo.mPostName = AssistantResource.TOKEN_KEY;
        mPostInfo.mPostValue = AssistantResource.TOKEN_INFO;
        // 2000 is passed as this request's timeout argument, shorter than the 6000 used for the
        // article request.
        Network.postWebsiteContent(mContext, listener, mPostInfo, "utf-8", 2000);
    }

    /**
     * Posts the article query; the callback parses it into the PTT lists before posting GET_LIST,
     * so the handler finds the lists already filled.
     */
    private void getPttAsyncTask()
    {
        iqlog.i(TAG, "getPttAsyncTask");
        Network.AsyncParseWebsite listener = new Network.AsyncParseWebsite()
        {
            @Override
            public void AsyncParseStartListener()
            {}

            @Override
            public void AsyncParseFinishListener(String result)
            {
                iqlog.i(TAG, "getPttAsyncTask:" + result);
                convertJSONtoString(result);
                Message msg = new Message();
                msg.what = GET_LIST;
                message.sendMessage(msg);
            }

            @Override
            public void AsyncParseExceptListener()
            {
                Message msg = new Message();
                msg.what = TIMEOUT_LIST;
                message.sendMessage(msg);
            }
        };
        // Order matters: period, limit, board and token are sent as values paired with the names
        // in AssistantResource.PTT_KEY.
        String PTT_INFO[] = { mPttSearchPeriod, mPttSearchLimit, mPttSearchBoard, mToken };
        PostInfo mPostInfo = new PostInfo();
        mPostInfo.mPostUrl = "http://api.ser.ideas.iii.org.tw:80/api/top_article/ptt";
        mPostInfo.mPostName = AssistantResource.PTT_KEY;
        mPostInfo.mPostValue = PTT_INFO;
        Network.postWebsiteContent(mContext, listener, mPostInfo, "utf-8", 6000);
    }

    /**
     * Fetches restaurants for the current city and category, sorted by review, through a GET
     * request whose callback parses and then posts GET_LIST.
     */
    private void getIpeenAsyncTask()
    {
        Network.AsyncParseWebsite listener = new Network.AsyncParseWebsite()
        {
            @Override
            public void AsyncParseStartListener()
            {}

            @Override
            public void AsyncParseFinishListener(String result)
            {
                iqlog.i(TAG, "getIpeenAsyncTask:" + result);
                convertJSONtoString(result);
                Message msg = new Message();
                msg.what = GET_LIST;
                message.sendMessage(msg);
            }

            @Override
            public void AsyncParseExceptListener()
            {
                Message msg = new Message();
                msg.what = TIMEOUT_LIST;
                message.sendMessage(msg);
            }
        };
        // When no city is known, no request is made, so no GET_LIST or TIMEOUT_LIST message
        // follows.
        if (mIpeenCity != null)
        {
            String url = "http://api.ser.ideas.iii.org.tw:80/api/lbs_restaurant/restaurant_city_search?city="
                    + mIpeenCity + "&type=" + mIpeenListMap[mCuttentIpeenIndex] + "&sort=review&token=" + mToken;
            Network.parseWebsiteContent(mContext, url, listener, "utf-8");
        }
    }

    /**
     * Turns the parsed lists into display rows and builds a fresh adapter holding the first 30 of
     * them; nothing is built when the list is empty.
     */
    private void convertToArrayList()
    {
        if (mDoWhichSearch == SEARCH_PTT)
        {
            iqlog.i(TAG, "convert PTT ToArrayList");
            for (int i = 0; i < mPttTitle.size(); i++)
            {
                // Each summary is the push count and date joined by an ideographic space, in the
                // same format loadListViewData uses for later pages.
                mSummary.add("\u63a8\u6587:" + mPttPush.get(i) + "\u3000" + mPttTime.get(i));
                // Stars are scored relative to the first row's push count, so a blank count in row
                // 0 or in this row leaves the star empty and avoids parseInt on "".
                if (mPttPush.get(0).equals("") || mPttPush.get(i).equals(""))
                {
                    mStar.add("");
                    continue;
                }
                mStar.add(AssistantResource.countStar(Integer.parseInt(mPttPush.get(0)),
                        Integer.parseInt(mPttPush.get(i))));
            }
            if (mPttTitle.size() > 0)
            {
                setPttList(mPttTitle, mSummary, mStar, mPttUrl, 30);
            }
        }
        else if (mDoWhichSearch == SEARCH_IPEEN)
        {
            for (int i = 0; i < mIpeenShopName.size(); i++)
            {
                mSummary.add("\u700f\u89bd:" + mIpeenViews.get(i));
            }
            if (mIpeenShopName.size() > 0)
            {
                setIpeenList(mIpeenShopName, mSummary, 30);
            }
        }
    }

    /**
     * Example: first visible 20 with 11 visible rows gives index 30, the last one on screen.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        mVisibleItemIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * When scrolling stops with the last adapter row visible, one more page is requested after 500
     * ms, unless three loads have already happened.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        int itemsLastIndex = mListAdapter.getCount() - 1;
        int lastIndex = itemsLastIndex;
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mVisibleItemIndex == lastIndex)
        {
            mHanlderLoad.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mCountLoadLevel < 3)
                    {
                        loadListViewData();
                    }
                }
            }, 500);
        }
    }

    /**
     * Appends up to 30 more rows from the already parsed lists to the existing adapter. Rows are
     * added in list order, so adapter positions keep matching list indices.
     */
    private void loadListViewData()
    {
        iqlog.i(TAG, "loadListViewData():" + mCountLoadLevel);
        mCountLoadLevel++;
        int count = mListAdapter.getCount();
        // Example: 30 rows shown and 45 titles parsed gives listSize 60, which is clamped to 45,
        // so rows 30 to 44 are added.
        int listSize = count + 30;
        if (mDoWhichSearch == SEARCH_PTT)
        {
            if (listSize >= mPttTitle.size())
                listSize = mPttTitle.size();
            String star = "";
            for (int i = count; i < listSize; i++)
            {
                String content = AssistantResource.cutPttSentence(mPttTitle.get(i));
                // The summary is rebuilt here instead of read from mSummary, using the same push
                // and date format.
                String summary = "推文:" + mPttPush.get(i) + "　" + mPttTime.get(i);
                // Rows without a push count show no star rating
                star = "";
                if (!mPttPush.get(0).equals("") && !mPttPush.get(i).equals(""))
                {
                    star = AssistantResource.countStar(Integer.parseInt(mPttPush.get(0)),
                            Integer.parseInt(mPttPush.get(i)));
                }
                mListAdapter.addListItem(content, summary, star);
            }
            mListAdapter.AdapterNotifyDataSetChanged();
        }
        else if (mDoWhichSearch == SEARCH_IPEEN)
        {
            if (listSize >= mIpeenShopName.size())
                listSize = mIpeenShopName.size();
            for (int i = count; i < listSize; i++)
            {
                String summary = "瀏覽:" + mIpeenViews.get(i);
                String cost = "平均消費:" + mIpeenCost.get(i);
                mListAdapter.addListItem(mIpeenShopName.get(i), summary, mIpeenPicUrl.get(i), mIpeenPlace.get(i), cost);
            }
            mListAdapter.AdapterNotifyDataSetChanged();
        }
    }

    /**
     * Builds the shop adapter with the first indexBottom rows, restores saved scroll and page
     * counts, and wires four actions. The content and summary lists are captured as final, so
     * listener positions index them directly.
     */
    private void setIpeenList(final ArrayList<String> content, final ArrayList<String> summary, int indexBottom)
    {
        mListAdapter = new ListAdapterCustom(mContext, R.layout.iqqi_assistant_listview_content_button, true);
        mListAdapter.setTextButton("");
        mListAdapter.setBackgroundButton(R.drawable.iqqi_assistant_listview_shape_ipeen_more);
        // Caps the first page at the number of shops, so fewer than 30 results do not overrun.
        if (content.size() < indexBottom)
            indexBottom = content.size();
        for (int i = 0; i < indexBottom; i++)
        {
            mListAdapter.addListItem(content.get(i), summary.get(i), mIpeenPicUrl.get(i), mIpeenPlace.get(i),
                    "\u5e73\u5747\u6d88\u8cbb: $" + mIpeenCost.get(i));
        }
        mListView.setItemsCanFocus(false);
        mListView.setAdapter(mListAdapter);
        // A positive saved offset is applied as a pixel scroll of the list view.
        if (mPref.getInt("Record_Scroll_Preference", 0) > 0)
        {
            mListView.scrollTo(0, mPref.getInt("Record_Scroll_Preference", 0));
        }
        // Replays the saved number of extra pages; each replay also counts toward mCountLoadLevel.
        if (mPref.getInt("Record_Load_Preference", 0) > 0)
        {
            for (int i = 0; i < mPref.getInt("Record_Load_Preference", 0); i++)
            {
                loadListViewData();
            }
        }
        // Opens the share popup with every stored field for this shop, guarded by the same 200 ms
        // flag as the settings menu.
        ListAdapterCustom.onButtonClickListener onButtonClick = new ListAdapterCustom.onButtonClickListener()
        {
            @Override
            public void onClick(int position)
            {
                if (CommonConfig.mKeyboardListenerEnable)
                {
                    AssistantDialog.showSareListPopup(mIpeenTel.get(position), mIpeenPlace.get(position),
                            content.get(position), mIpeenUrl.get(position), mIpeenPicUrl.get(position), mIpeenType);
                }
            }
        };
        // Long-press sends the shop name, a random phrase and, if the address checkbox is checked,
        // the link. (int)(Math.random()*5) yields 0 to 4.
        ListAdapterCustom.onItemLongClickListener onItemLongClick = new ListAdapterCustom.onItemLongClickListener()
        {
            @Override
            public void onLongClick(int position)
            {
                if (mCheckAddress.isChecked())
                {
                    AssistantResource.sendSentence(content.get(position) + "，"
                            + AssistantResource.getIpeenString((int) (Math.random() * 5)) + "\n" + mIpeenUrl.get(position));
                }
                else
                {
                    AssistantResource.sendSentence(content.get(position) + "，"
                            + AssistantResource.getIpeenString((int) (Math.random() * 5)));
                }
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                            mContext.getPackageName() + ".Hackathon", "Ipeen Send", mIpeenType);
                }
            }
        };
        ListAdapterCustom.onItemClickListener onItemClick = new ListAdapterCustom.onItemClickListener()
        {
            @Override
            public void onClick(int position)
            {
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                            mContext.getPackageName() + ".Hackathon", "Ipeen Preview", mIpeenType);
                }
                // Honeycomb and later preview the page in a floating web view whose send button
                // repeats the long-press text; older versions open the link in an external viewer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    AssistantDialog.showWebViewWindow(mIpeenUrl.get(position), new FloatWindow.DialogSendListener()
                    {
                        @Override
                        public void onClick()
                        {
                            if (mCheckAddress.isChecked())
                            {
                                AssistantResource.sendSentence(content.get(position) + "，"
                                        + AssistantResource.getIpeenString((int) (Math.random() * 5)) + "\n"
                                        + mIpeenUrl.get(position));
                            }
                            else
                            {
                                AssistantResource.sendSentence(content.get(position) + "，"
                                        + AssistantResource.getIpeenString((int) (Math.random() * 5)));
                            }
                            if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                            {
                                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                        mContext.getPackageName() + ".Hackathon", "Ipeen Preview & Send", mIpeenType);
                            }
                        }
                    }, TextSize.NORMAL);
                else
                {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mIpeenUrl.get(position)));
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        };
        // Shares a composite image built from the shop picture the adapter cached for this URL,
        // with the name as title and phone and address as colored text.
        ListAdapterCustom.onImageClickListener onImageClick = new ListAdapterCustom.onImageClickListener()
        {
            @Override
            public void onClick(int position)
            {
                AssistantResource.setAssistantShareText(content.get(position) + "\n" + mIpeenUrl.get(position));
                String title = content.get(position);
                String tel = mIpeenTel.get(position) + "\n";
                String place = mIpeenPlace.get(position);
                // The phone ends with "\n", so the first span covers the phone line and the second
                // covers the address up to the end.
                SpannableString message = new SpannableString(tel + place);
                message.setSpan(new ForegroundColorSpan(Color.rgb(230, 230, 0)), 0, tel.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                message.setSpan(new ForegroundColorSpan(Color.rgb(255, 150, 150)), tel.length(), message.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                AssistantDialog.sendCompositeImage(mContext, mKeyboardView,
                        mListAdapter.getUrlImage(mIpeenPicUrl.get(position)), title, message);
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                            mContext.getPackageName() + ".Hackathon", "Ipeen Send", mIpeenType);
                }
            }
        };
        mListAdapter.setImageOnClickListener(onImageClick);
        mListAdapter.setOnButtonClickListener(onButtonClick);
        mListAdapter.setItemOnClickListener(onItemClick);
        mListAdapter.setOnItemLongClickListener(onItemLongClick);
    }

    /**
     * Builds the article adapter with the first indexBottom rows, using shortened titles. The
     * `button` list holds the article URLs, which sending and preview read by position.
     */
    private void setPttList(final ArrayList<String> content, final ArrayList<String> summary,
            final ArrayList<String> star, final ArrayList<String> button, int indexBottom)
    {
        // Unlike the shop list, this adapter is made with flag false and an 18 size for titles,
        // and it gets no image listener.
        mListAdapter = new ListAdapterCustom(mContext, R.layout.iqqi_assistant_listview_content_button, false);
        mListAdapter.setTextButton("");
        mListAdapter.setTextSizeTitle(18);
        if (content.size() < indexBottom)
            indexBottom = content.size();
        for (int i = 0; i < indexBottom; i++)
        {
            mListAdapter.addListItem(AssistantResource.cutPttSentence(content.get(i)), summary.get(i), star.get(i));
        }
        mListView.setItemsCanFocus(false);
        mListView.setAdapter(mListAdapter);
        if (mPref.getInt("Record_Scroll_Preference", 0) > 0)
        {
            mListView.scrollTo(0, mPref.getInt("Record_Scroll_Preference", 0));
        }
        if (mPref.getInt("Record_Load_Preference", 0) > 0)
        {
            for (int i = 0; i < mPref.getInt("Record_Load_Preference", 0); i++)
            {
                loadListViewData();
            }
        }
        // The button and long-press both send the article text via buildPttSentence. Analytics
        // reports an empty board as "HotNews".
        ListAdapterCustom.onButtonClickListener onButtonClick = new ListAdapterCustom.onButtonClickListener()
        {
            @Override
            public void onClick(int position)
            {
                buildPttSentence(content.get(position), button.get(position));
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                {
                    if (mPttSearchBoard.equals(""))
                    {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                mContext.getPackageName() + ".Hackathon", "Ptt Send", "HotNews");
                    }
                    else
                    {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                mContext.getPackageName() + ".Hackathon", "Ptt Send", mPttSearchBoard);
                    }
                }
            }
        };
        ListAdapterCustom.onItemLongClickListener onItemLongClick = new ListAdapterCustom.onItemLongClickListener()
        {
            @Override
            public void onLongClick(int position)
            {
                buildPttSentence(content.get(position), button.get(position));
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                {
                    if (mPttSearchBoard.equals(""))
                    {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                mContext.getPackageName() + ".Hackathon", "Ptt Send", "HotNews");
                    }
                    else
                    {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                mContext.getPackageName() + ".Hackathon", "Ptt Send", mPttSearchBoard);
                    }
                }
            }
        };
        // Preview uses a floating web view at the smallest text size on Honeycomb and later,
        // otherwise an external viewer.
        ListAdapterCustom.onItemClickListener onItemClick = new ListAdapterCustom.onItemClickListener()
        {
            @Override
            public void onClick(int position)
            {
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                {
                    if (mPttSearchBoard.equals(""))
                    {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                mContext.getPackageName() + ".Hackathon", "Ptt Preview", "HotNews");
                    }
                    else
                    {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                mContext.getPackageName() + ".Hackathon", "Ptt Preview", mPttSearchBoard);
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    AssistantDialog.showWebViewWindow(button.get(position), new FloatWindow.DialogSendListener()
                    {
                        @Override
                        public void onClick()
                        {
                            buildPttSentence(content.get(position), button.get(position));
                            if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                            {
                                if (mPttSearchBoard.equals(""))
                                {
                                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                            mContext.getPackageName() + ".Hackathon", "Ptt Preview & Send", "HotNews");
                                }
                                else
                                {
                                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                            mContext.getPackageName() + ".Hackathon", "Ptt Preview & Send",
                                            mPttSearchBoard);
                                }
                            }
                        }
                    }, TextSize.SMALLEST);
                else
                {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(button.get(position)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        };
        mListAdapter.setOnButtonClickListener(onButtonClick);
        mListAdapter.setItemOnClickListener(onItemClick);
        mListAdapter.setOnItemLongClickListener(onItemLongClick);
    }

    /**
     * Parses a response into the parallel lists of the current mode, appending without clearing.
     * It keeps the raw JSON in mCurrentJson only when at least one row was added, and a parse
     * failure empties it.
     */
    private void convertJSONtoString(String temp)
    {
        if (mDoWhichSearch == SEARCH_PTT)
        {
            iqlog.i(TAG, "convert PTT JSONtoString");
            try
            {
                // Articles come from the top-level "result" array. Each field falls back to ""
                // when it is null, so all five lists grow together.
                JSONArray jsonArray = new JSONObject(temp).getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (!jsonObject.isNull("board"))
                        mPttBoard.add(jsonObject.getString("board"));
                    else
                        mPttBoard.add("");
                    if (!jsonObject.isNull("title"))
                        mPttTitle.add(jsonObject.getString("title"));
                    else
                        mPttTitle.add("");
                    if (!jsonObject.isNull("url"))
                        mPttUrl.add(jsonObject.getString("url"));
                    else
                        mPttUrl.add("");
                    if (!jsonObject.isNull("comments"))
                        mPttPush.add(jsonObject.getString("comments"));
                    else
                        mPttPush.add("");
                    // Only the text before the first space is kept; for example "A B" becomes "A".
                    if (!jsonObject.isNull("time"))
                        mPttTime.add(jsonObject.getString("time").split(" ")[0]);
                    else
                        mPttTime.add("");
                }
                // mPttBoard has one entry per article, so its size counts the parsed rows.
                if (mPttBoard.size() > 0)
                    mCurrentJson = temp;
            }
            catch (JSONException e)
            {
                // Emptying the JSON keeps GET_LIST from caching a response that failed to parse.
                mCurrentJson = "";
                e.printStackTrace();
            }
        }
        else if (mDoWhichSearch == SEARCH_IPEEN)
        {
            try
            {
                // Shops come from "result.restaurant", one level deeper than the article array.
                JSONArray jsonArray = new JSONObject(temp).getJSONObject("result").getJSONArray("restaurant");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A shop is skipped when its name contains either of the two marker phrases or
                    // its average cost is exactly "0"; skipped rows add nothing to any list.
                    if ((!jsonObject.isNull("shopname") && (jsonObject.getString("shopname").contains("已歇業") || jsonObject
                            .getString("shopname").contains("已搬遷")))
                            || (!jsonObject.isNull("avg_cost") && jsonObject.getString("avg_cost").equals("0")))
                    {
                        continue;
                    }
                    else
                    {
                        // A kept row appends to all seven shop lists, with "" for a null field, so
                        // their indices stay aligned.
                        if (!jsonObject.isNull("shopname"))
                            mIpeenShopName.add(jsonObject.getString("shopname"));
                        else
                            mIpeenShopName.add("");
                        if (!jsonObject.isNull("url"))
                            mIpeenUrl.add(jsonObject.getString("url"));
                        else
                            mIpeenUrl.add("");
                        if (!jsonObject.isNull("views"))
                            mIpeenViews.add(jsonObject.getString("views"));
                        else
                            mIpeenViews.add("");
                        if (!jsonObject.isNull("address"))
                            mIpeenPlace.add(jsonObject.getString("address"));
                        else
                            mIpeenPlace.add("");
                        if (!jsonObject.isNull("tel"))
                            mIpeenTel.add(jsonObject.getString("tel"));
                        else
                            mIpeenTel.add("");
                        if (!jsonObject.isNull("image"))
                            mIpeenPicUrl.add(jsonObject.getString("image"));
                        else
                            mIpeenPicUrl.add("");
                        if (!jsonObject.isNull("avg_cost"))
                            mIpeenCost.add(jsonObject.getString("avg_cost"));
                        else
                            mIpeenCost.add("");
                    }
                }
                if (mIpeenShopName.size() > 0)
                    mCurrentJson = temp;
            }
            catch (JSONException e)
            {
                mCurrentJson = "";
                e.printStackTrace();
            }
        }
    }

    /**
     * Upserts the cached JSON under mCurrentId: it updates when a row with that id exists,
     * otherwise it inserts a new record.
     */
    private void setRecordData()
    {
        iqlog.i(TAG, "setRecordData():" + mCurrentId);
        if (mDBHelper.queryRecordTable(mCurrentId).size() > 0)
        {
            mDBHelper.updateRecordTable(mCurrentId, mCurrentJson);
        }
        else
        {
            mRecordSite = new HackathonDBRecordSite(mCurrentId, mCurrentJson);
            mDBHelper.insertRecordData(mRecordSite);
        }
    }

    /**
     * The link is appended on its own line only when the address checkbox is checked.
     */
    private void buildPttSentence(String content, String url)
    {
        if (mCheckAddress.isChecked())
        {
            AssistantResource.sendSentence(AssistantResource.buildRandomPttSetence(content) + "\n" + url);
        }
        else
        {
            AssistantResource.sendSentence(AssistantResource.buildRandomPttSetence(content));
        }
    }

    /**
     * Runs the steps after each network callback on the thread whose looper this Handler was
     * created on, which the list and view updates depend on.
     */
    private Handler message = new Handler()
                            {
                                public void handleMessage(Message msg)
                                {
                                    switch (msg.what)
                                    {
                                        // The lists are cleared before the request because parsing
                                        // only appends; without this, results from different
                                        // searches would mix.
                                        case START_PTT_TASK:
                                            clearArrayList();
                                            getPttAsyncTask();
                                            break;
                                        case START_IPEEN_TASK:
                                            clearArrayList();
                                            getIpeenAsyncTask();
                                            break;
                                        // On success the current id is committed as the search
                                        // preference and the JSON is cached if it parsed. The list
                                        // is built only in hackathon mode, and the loading state
                                        // is always cleared.
                                        case GET_LIST:
                                            AssistantResource.commitSearchPreference(mCurrentId);
                                            if (!mCurrentJson.equals(""))
                                                setRecordData();
                                            if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON)
                                            {
                                                convertToArrayList();
                                            }
                                            mGIFImageView.setVisibility(View.GONE);
                                            mHackathonLayout.setBackgroundDrawable(mPreviousBackground);
                                            break;
                                        // On failure in hackathon mode, the lists are cleared and
                                        // refilled from the cached record for the saved key, so
                                        // the last good result stays visible.
                                        case TIMEOUT_LIST:
                                            AssistantResource.commitSearchPreference(mCurrentId);
                                            if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON)
                                            {
                                                clearArrayList();
                                                getRecordData();
                                            }
                                            mGIFImageView.setVisibility(View.GONE);
                                            mHackathonLayout.setBackgroundDrawable(mPreviousBackground);
                                            break;
                                    }
                                    super.handleMessage(msg);
                                }
                            };

    /**
     * Binds the popup's controls; it is called from initialPopupMenu because every popup rebuild
     * creates new views.
     */
    private void initialListener()
    {
        // Persists the checkbox as "true"/"false"; initialPopupMenu reads this value back, and
        // AssistantResource is told the new state.
        mCheckAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            	iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(
                        R.string.iqqi_assistant_key_sentence), Boolean.toString(isChecked));
                AssistantResource.setUrlState(isChecked);
            }
        });
        mButtonLinkOfficial.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Honeycomb and later show the page in a dialog; older versions hand it to an
                // external viewer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    AssistantDialog.showUrlDialog("http://www.vendor.example/products/keyboard.asp");
                else
                {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://www.vendor.example/products/keyboard.asp"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        mButtonGooglePlay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.dalviria.iqqijni.f"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Dismissing clears mKeyboardListenerEnable for 200 ms and resets the settings text, which
        // was grey while the popup was open, back to white.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                CommonConfig.mKeyboardListenerEnable = false;
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        CommonConfig.mKeyboardListenerEnable = true;
                    }
                }, 200);
                mTextViewSetting.setTextColor(Color.WHITE);
            }
        });
    }

    /**
     * Reads the saved search class (default a PTT key), sets mDoWhichSearch and the header title
     * from its first "_" field, and returns the whole string. Example: "IPEEN_x_y" selects
     * SEARCH_IPEEN and shows the label for type "x".
     */
    private String getSearchKey()
    {
        String[] recordClass = mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_class),
                "PTT_\u7b11\u8a71_Joke").split("_");
        iqlog.i(TAG, mContext.getResources().getString(R.string.iqqi_assistant_key_class) + recordClass[0]);
        // Any prefix other than PTT, FB or IPEEN falls back to PTT mode with a fixed title.
        if (recordClass[0].equals("PTT"))
        {
            mDoWhichSearch = SEARCH_PTT;
            mTextViewTitle.setText(recordClass[1]);
        }
        else if (recordClass[0].equals("FB"))
        {
            mDoWhichSearch = SEARCH_FB;
            mTextViewTitle.setText(" \u71b1\u9580\u5730\u9ede - " + recordClass[1]);
        }
        else if (recordClass[0].equals("IPEEN"))
        {
            mDoWhichSearch = SEARCH_IPEEN;
            mTextViewTitle.setText(getIpeenTitle(recordClass[1]));
        }
        else
        {
            mDoWhichSearch = SEARCH_PTT;
            mTextViewTitle.setText("\u516b\u5366\u677f");
        }
        return mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_class),
                "PTT_\u7b11\u8a71_Joke");
    }

    /**
     * Turns an API type key into its symbol plus display label by index; an unknown key is
     * returned unchanged.
     */
    private String getIpeenTitle(String key)
    {
        for (int i = 0; i < mIpeenListMap.length; i++)
        {
            if (mIpeenListMap[i].equals(key))
            {
                key = getIpeenUnicode(i) + mIpeenList[i];
                break;
            }
        }
        return key;
    }

    /**
     * Empties all twelve parsed lists plus the summary and star lists, so the next parse starts at
     * index 0 for every list.
     */
    private void clearArrayList()
    {
        mIpeenTel.clear();
        mIpeenUrl.clear();
        mIpeenShopName.clear();
        mIpeenPlace.clear();
        mIpeenViews.clear();
        mIpeenPicUrl.clear();
        mIpeenCost.clear();
        mPttBoard.clear();
        mPttUrl.clear();
        mPttTitle.clear();
        mPttTime.clear();
        mPttPush.clear();
        mSummary.clear();
        mStar.clear();
    }

    /**
     * Safe to call before the popup exists; dismissing an already hidden popup has no effect.
     */
    private void closePopupMenu()
    {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
     * The popup is rebuilt before each show, so it picks up the current checkbox preference. It is
     * placed from the top, just below the title bar plus 2dp.
     */
    private void openPopupMenu()
    {
        initialPopupMenu();
        mPopupWindow.showAtLocation(mKeyboardView, Gravity.TOP, mDisplay.getWidth(),
                (int) (mTextViewTitle.getHeight() + iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction.convertDpToPixel(2, mContext)));
    }

    /**
     * Inflates the settings drawer into a popup that is half the display wide and four candidate
     * heights tall. For example, a 1080px display and a 100px candidate bar give 540x400.
     */
    private void initialPopupMenu()
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup drawerLayout = (ViewGroup) inflater.inflate(R.layout.iqqi_assistant_slidingdrawer_content, null);
        mButtonLinkOfficial = (Button) drawerLayout.findViewById(R.id.hackathon_button_official);
        mButtonTeach = (Button) drawerLayout.findViewById(R.id.hackathon_button_teach);
        mButtonGooglePlay = (Button) drawerLayout.findViewById(R.id.hackathon_button_googleplay);
        mCheckAddress = (CheckBox) drawerLayout.findViewById(R.id.hackathon_checkbox_address);
        mButtonLinkOfficial.setBackgroundResource(R.drawable.iqqi_assistant_slidingdrawer_shape_btn);
        mButtonTeach.setBackgroundResource(R.drawable.iqqi_assistant_slidingdrawer_shape_btn);
        mButtonGooglePlay.setBackgroundResource(R.drawable.iqqi_assistant_slidingdrawer_shape_btn);
        mButtonTeach.setVisibility(View.GONE);
        // The checkbox is unchecked only when the stored value is exactly "false"; a missing value
        // leaves it checked.
        if (mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_sentence), "true").equals(
                "false"))
        {
            mCheckAddress.setChecked(false);
        }
        else
        {
            mCheckAddress.setChecked(true);
        }
        mPopupWindow = new PopupWindow(drawerLayout, (int) (mDisplay.getWidth() * 0.5), CommonConfig.mCandidateHeight * 4);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
        // A transparent background drawable lets PopupWindow dismiss on outside touches, which
        // setOutsideTouchable relies on.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        IMECommonOperator.addResourceDialog(mPopupWindow);
        initialListener();
    }

    /**
     * Null until a list has been built.
     */
    public ListAdapterCustom getListAdapter()
    {
        return mListAdapter;
    }

    /**
     * Reverse-geocodes the network provider's last known location with a Taiwan locale and returns
     * the first address's administrative area. Otherwise it returns the last city the user chose.
     */
    public String getUserCoordinate()
    {
        if (((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            Location location = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null)
            {
                Double longitude = location.getLongitude();
                Double latitude = location.getLatitude();
                Geocoder gc = new Geocoder(mContext, Locale.TAIWAN);
                try
                {
                    List<Address> lstAddress = gc.getFromLocation(latitude.doubleValue(), longitude.doubleValue(), 1);
                    // An empty address list throws IndexOutOfBoundsException here, which is caught
                    // so the method falls through to mLastSearch.
                    return lstAddress.get(0).getAdminArea();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the provider is off, no location is known or geocoding failed; the value
        // may be null.
        return mLastSearch;
    }
}
