/*
 * Runs an input-method panel that lists PTT board articles or Ipeen restaurants of one category,
 * fetched from a web API, and sends a chosen entry into the editor as text. A search is a chain:
 * startSearch clears the list and calls getToken, whose reply posts START_PTT_TASK or
 * START_IPEEN_TASK to the handler `message`, which starts the matching fetch. That reply is parsed
 * by convertJSONtoString into parallel string lists and posts GET_LIST, or TIMEOUT_LIST on
 * failure. GET_LIST stores the JSON in HackathonDB under mCurrentId and builds the list, while
 * TIMEOUT_LIST rebuilds the list from the stored record.
 */
package com.dalviria.iqqijni.f.feature.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.IMEFeatureSwitcher;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.FloatWindow;
import iqt.iqqi.inputmethod.Resource.GIFImageButton;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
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
 * Implements the scroll listener so the list can append another 30 rows after scrolling stops on
 * the last row.
 */
public class AssistantController implements AbsListView.OnScrollListener {
	
	/**
	 * Rows returned by queryRecordTable for the current search key. Only row 0 is read: item 1 is
	 * compared against list entries to restore the selection, and item 2 holds the stored JSON
	 * reply.
	 */
	private ArrayList<HackathonDBRecordSite> mArrayRecordSite;
	
	/**
	 * Each entry is a "title board" pair separated by one space. initialPttBoard splits it, and
	 * getRecordData matches it as "PTT_title_board".
	 */
	private String[] mPttBroadList;
	/**
	 * mIpeenList holds display names and mIpeenListMap holds the type values sent to the API. Both
	 * are read with the same index, so the two arrays must stay in the same order and have the
	 * same length.
	 */
	private String[] mIpeenList;
	private String[] mIpeenListMap;
	
	private ListView mListView;
	private ListAdapterCustom mListAdapter;
	private CheckBox mCheckAddress;
	private Button mButtonLinkOfficial, mButtonGooglePlay, mButtonTeach;
	
	private RelativeLayout mHackathonLayout;
	/**
	 * Background saved before the layout is tinted dark gray for loading. GET_LIST and
	 * TIMEOUT_LIST restore it when they hide the loading animation.
	 */
	private Drawable mPreviousBackground;
	
	/**
	 * Index of the last visible row, kept by onScroll and compared with the adapter's last index
	 * when scrolling stops.
	 */
	private int mVisibleItemIndex;
	private SharedPreferences mPref;
	/**
	 * Period and limit are sent as the first two values of the PTT request, followed by the board
	 * and the token.
	 */
	private String mPttSearchPeriod = "15";
	private String mPttSearchLimit = "90";
	/**
	 * An empty board stands for the hot list: initialPttBoard turns "HotNews" into "", and the
	 * analytics calls turn "" back into "HotNews".
	 */
	private String mPttSearchBoard = "";
	private String mPttTitleBoard = "";
	/**
	 * Overwritten by the located city, a dialog choice, or a stored record. It can become null
	 * when getUserCoordinate finds no location and no city has been chosen yet.
	 */
	private String mIpeenCity = "台北市";
	private String mIpeenType = "";
	private Context mContext;
	private Display mDisplay;
	/**
	 * Static, so every controller instance shares one popup reference, and each initialPopupMenu
	 * call replaces it.
	 */
	private static PopupWindow mPopupWindow; 
	private Button mButtonBack, mButtonPtt, mButtonIpeen;
	private GIFImageButton mGIFImageView;
    private HackathonDB mDBHelper;
    private HackathonDBRecordSite mRecordSite;
    
	/**
	 * Posts the deferred page loads from onScrollStateChanged on the thread that built the
	 * controller.
	 */
	private Handler mHanlderLoad;
	/**
	 * Token parsed from the get_token reply and appended to every fetch. If that reply fails to
	 * parse, the previous token is kept and the fetch still runs.
	 */
	private String mToken = "";
	/**
	 * Serves as both the HackathonDB key and the saved search preference, in the form
	 * "PTT_title_board" or "IPEEN_type_city".
	 */
	private String mCurrentId = "";
	/**
	 * Last reply that parsed to at least one entry. GET_LIST writes it to the database only when
	 * it is not empty.
	 */
	private String mCurrentJson = "";
	
	/**
	 * The five PTT lists are parallel: convertJSONtoString appends exactly one value to each per
	 * article, "" for a missing field, so index i in all five describes the same article.
	 */
	private ArrayList<String> mPttBoard = new ArrayList<String>();
	private ArrayList<String> mPttTitle = new ArrayList<String>();
	private ArrayList<String> mPttUrl = new ArrayList<String>();
	private ArrayList<String> mPttPush = new ArrayList<String>();
	private ArrayList<String> mPttTime = new ArrayList<String>();
	
	/**
	 * The seven Ipeen lists are parallel in the same way. A skipped restaurant is dropped before
	 * any list receives a value, so the indexes stay aligned.
	 */
	private ArrayList<String> mIpeenTel = new ArrayList<String>();
	private ArrayList<String> mIpeenShopName = new ArrayList<String>();
	private ArrayList<String> mIpeenUrl = new ArrayList<String>();
	private ArrayList<String> mIpeenViews = new ArrayList<String>();
	private ArrayList<String> mIpeenPlace = new ArrayList<String>();
	private ArrayList<String> mIpeenPicUrl = new ArrayList<String>();
	private ArrayList<String> mIpeenCost = new ArrayList<String>();
	
	/**
	 * Per-row display text for the current result: the summary line, and for PTT a star string.
	 * Both are rebuilt by convertToArrayList after clearArrayList.
	 */
	private ArrayList<String> mSummary = new ArrayList<String>();
	private ArrayList<String> mStar = new ArrayList<String>();
	
	/**
	 * Selects the branch taken by parsing, list building and paging. It stays 0 until getSearchKey
	 * or a board choice sets it.
	 */
	private int mDoWhichSearch = 0;
	private final int SEARCH_PTT = 1;
	private final int SEARCH_FB = 2;
	private final int SEARCH_IPEEN = 3;
	/**
	 * Handler message codes. They share numbers with the SEARCH_ constants but are only compared
	 * against msg.what.
	 */
	private final int START_PTT_TASK = 1;
	private final int START_IPEEN_TASK = 2;
	private final int GET_LIST = 3;
	private final int TIMEOUT_LIST = 4;

	/**
	 * Rows preselected when the PTT or Ipeen choice dialogs open.
	 */
	private int mCurrentPttSearchIndex = 0;
	private int mCuttentIpeenIndex = 0;
	/**
	 * Counts the pages appended by loadListViewData. The scroll path loads only while it is below
	 * 3, so scrolling adds at most three pages of 30 beyond the first rows.
	 */
	private int mCountLoadLevel = 0;
	private int mKeyboardHeight;
	private View mKeyboardView, mLayout, mCandidateView;
	private TextView mTextViewTitle, mTextViewSetting;
	/**
	 * City picked in the city dialog. getUserCoordinate returns it whenever no location is
	 * available, so the dialog is needed only once.
	 */
	private String mLastSearch = null;
	

	private String TAG = "[S]Hackathon";
	
	/**
	 * initial() must run before initialListContent(), because the latter reads mPref and writes to
	 * the title and list views that initial() looks up. A missing network shows a toast and asks
	 * the switcher to close the panel, but construction still continues.
	 */
	public AssistantController(Context context, View keyboardView, View candidateView) {
		System.gc();
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = inflater.inflate(R.layout.iqqi_assistant_view, null);
		mKeyboardView = keyboardView.findViewById(R.id.service_hackathon_group);
		mKeyboardView.setVisibility(View.GONE);
		mCandidateView = candidateView;
		((RelativeLayout) mKeyboardView).removeAllViews();
		((RelativeLayout) mKeyboardView).addView(mLayout);
		AssistantResource.setKeyboardView(mKeyboardView);
		if(!Network.isNetworkCanUsed(mContext)){
			IMEController.showToast(mContext, "請開起網路", Toast.LENGTH_LONG);
			IMEFeatureSwitcher.closeAssistant();
		}
		AssistantResource.initial(mContext);
		AssistantDialog.initial(mContext);
		mDBHelper = new HackathonDB(mContext);
		mPttBroadList = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_board);
		mIpeenList = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ipeen_board);
		mIpeenListMap = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ipeen_board_map);
		initial();
		initialListContent();
	}
	
	/**
	 * Example: a keyboard height of 600 px, 5 dp at density 2 (10 px) and a candidate height of
	 * 100 give 710 px. The candidate strip's height is added because showAssistant hides that
	 * strip just before calling this.
	 */
	private void resetLayoutSize() {
		mKeyboardHeight = IMECommonOperator.getKeyboardViewHeight();
		mKeyboardView.getLayoutParams().height = mKeyboardHeight;
		ViewGroup.LayoutParams lp = mKeyboardView.getLayoutParams();
		if (lp != null) {
			lp.height = IMECommonOperator.getKeyboardViewHeight()
					+ (int) IQQIFunction.convertDpToPixel(5, mContext);
			lp.height += CommonConfig.CANDIDATE_HEIGHT;
		}
		// Reads back the final height, so mKeyboardHeight holds the enlarged value, not the plain
		// keyboard height.
		mKeyboardHeight = mKeyboardView.getLayoutParams().height;
	}

	/**
	 * The candidate strip is hidden before resetLayoutSize so that the panel takes over the
	 * strip's space.
	 */
	public void showAssistant(){
		mCandidateView.setVisibility(View.GONE);
		mKeyboardView.setVisibility(View.VISIBLE);
		resetLayoutSize();
	}
	
	public boolean isShow() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Returns the switcher to the normal keyboard type, shows the candidate strip again, and has
	 * the service redraw the keyboard.
	 */
	public void closeAssistant(){
        iqlog.i(TAG, "closeSymbols");
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
        mKeyboardView.setVisibility(View.GONE);
        mCandidateView.setVisibility(View.VISIBLE);
        IMEServiceInfo.updateKeyboard();
	}
	
	/**
	 * Looks up the views and wires their listeners. The list content is not loaded here;
	 * initialListContent does that afterwards.
	 */
	private void initial() {
		mDisplay = DeviceParams.getDefaultDisplay(mContext);
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		mListView = (ListView) mLayout.findViewById(R.id.hackathon_listview);
		mHackathonLayout = (RelativeLayout) mLayout.findViewById(R.id.iqt_iqqijni_hackathon_layout);
		
		mTextViewTitle = (TextView) mLayout.findViewById(R.id.hackathon_textview_title);
		mTextViewSetting = (TextView) mLayout.findViewById(R.id.hackathon_textview_setting);
		mButtonBack = (Button) mLayout.findViewById(R.id.hackathon_button_back);
		mButtonPtt = (Button) mLayout.findViewById(R.id.hackathon_button_ptt);
		mButtonIpeen = (Button) mLayout.findViewById(R.id.hackathon_button_ipeen);
		
		
		// Builds the popup here so that mCheckAddress exists before any list listener calls
		// isChecked() on it.
		initialPopupMenu();
		
		mTextViewSetting.setTextColor(Color.WHITE);
		mGIFImageView = (GIFImageButton) mLayout.findViewById(R.id.hackathon_imageview_gif);
		mGIFImageView.setResourceId(R.drawable.iqqi_assistant_loading);
		mGIFImageView.setVisibility(View.GONE);
		mHanlderLoad = new Handler();
		
		mListView.setOnScrollListener(this);
		
		// On the first run in the assistant keyboard type, flips the stored first-use flag from
		// "0" to "1".
		if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON){
			if(mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_the_first), "0").equals("0")){
				IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_assistant_key_the_first), "1");
			}
		}
		// The dismiss listener clears KEYBOARD_LISTENER_ENABLE for 200 ms. An outside tap on this
		// view that closes the popup therefore does not reopen it straight away.
		mTextViewSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonConfig.KEYBOARD_LISTENER_ENABLE){
					if (mPopupWindow != null && mPopupWindow.isShowing()){
						closePopupMenu();
					}else{
						mTextViewSetting.setTextColor(mContext.getResources().getColor(R.color.iqqi_hackathon_dark_gray));
						openPopupMenu();
					}
				}
			}
		});
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IMEFeatureSwitcher.closeAssistant();
				// Stops pending list image downloads along with closing the panel.
				Network.cancelDownloadImageTask();
			}
		});
		
		mButtonPtt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preselects the current board. The chosen index is handed to initialPttBoard,
				// which starts the search.
				AssistantDialog.showSingleChoiceDialog(false, mCurrentPttSearchIndex, mPttBroadList, new AssistantDialog.ItemDialogListener() {
					
					@Override
					public void onClick(int what) {
						initialPttBoard(what);
					}
				}, null);
			}
		});
		
		mButtonIpeen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showIpeenList();
			}
		});
	}

	/**
	 * Each label is getIpeenUnicode(i) followed by the category name, the same prefix that the
	 * title uses.
	 */
	private void showIpeenList(){
		String[] list = new String[mIpeenList.length];
		for(int i = 0 ; i < mIpeenList.length ; i++){
			list[i] = getIpeenUnicode(i) + mIpeenList[i];
		}
		AssistantDialog.showSingleChoiceDialog(false, mCuttentIpeenIndex, list, new AssistantDialog.ItemDialogListener() {
			
			@Override
			public void onClick(int what) {
				initialIpeenBoard(what);
			}
		}, "美食分類");
	}
	
	/**
	 * Chooses between a fresh fetch and the cached record for the stored search, then falls back
	 * to an Ipeen search if no list was built.
	 */
	private void initialListContent(){
		
		long StartTime = System.currentTimeMillis();
		
		// With nothing stored, "".split("-") returns a one-element array, so recordTime.length is
		// 1 and the first-run branch below runs.
		String[] recordTime = mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_time), "").split("-");
		String[] recordClass = mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_class), "").split("_");
		String[] currentTime = AssistantResource.getSystemTime().split("-");
		
		// The stored time and the current time are compared field by field. Example with a
		// recorded third field of 10: a current 13 exceeds 12 and refreshes, while 12 reuses the
		// cache.
		if(recordTime.length > 1){
			if(recordClass[0].equals("PTT")){
				String recordSearch;
				// The "熱門" class is searched with an empty board, the same value that
				// initialPttBoard uses for HotNews.
				if(recordClass[1].equals("熱門")){
					recordSearch = "";
				}else{
					recordSearch = recordClass[2];
				}
				if(Integer.valueOf(currentTime[0]) > Integer.valueOf(recordTime[0])){
					refreshRecordData(recordClass[1], recordSearch);
				}else if(Integer.valueOf(currentTime[1]) > Integer.valueOf(recordTime[1])){
					refreshRecordData(recordClass[1], recordSearch);
				}else if(Integer.valueOf(currentTime[2]) > Integer.valueOf(recordTime[2]) + 2){
					refreshRecordData(recordClass[1], recordSearch);
				}else{
					// The cache is recent enough: the list is rebuilt from the database, but only
					// while the switcher is in the assistant keyboard type.
					if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON){
						getRecordData();
					}
				}
			}else if(recordClass[0].equals("IPEEN")){
				if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON){
					getRecordData();
				}
			}
		}else{
			// Example with the default key "PTT_笑話_Joke": the title is "笑話" and the search is
			// "Joke". A key with only two parts searches with "".
			String[] defaultClass = getSearchKey().split("_");
			refreshRecordData(defaultClass[1], defaultClass.length > 2 ? defaultClass[2] : "");
			if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON){
				getRecordData();
			}
		}
		if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON){
			// If neither the fetch nor the cache has produced an adapter yet, an Ipeen search
			// starts with the first category.
			if(mListAdapter == null){
				initialIpeenBoard(0);
			}
		}
		iqlog.i(TAG, "initialListContent:"+(System.currentTimeMillis() - StartTime));
	}
	
	/**
	 * The prefix of the stored key decides whether title and search fill the PTT fields or the
	 * Ipeen fields. mDoWhichSearch, set inside getSearchKey, then chooses the search to start.
	 */
	private void refreshRecordData(String title, String search){
		String key = getSearchKey();
		iqlog.i(TAG, "refreshRecordData key:" + key);
		if(key.split("_")[0].equals("PTT")){
            mPttTitleBoard = title;
            mPttSearchBoard = search;
            mCurrentId = key;
		}else if(key.split("_")[0].equals("IPEEN")){
			mIpeenType = title;
			mIpeenCity = search;
			// Ipeen ids are rebuilt from type and city. PTT ids keep the stored key unchanged.
			mCurrentId = "IPEEN"+ "_" + mIpeenType + "_" + mIpeenCity;
		}else{
            mPttTitleBoard = title;
            mPttSearchBoard = search;
            mCurrentId = "PTT"+ "_" + mPttTitleBoard + "_" + mPttSearchBoard;
		}
		startSearch(mDoWhichSearch);
	}
	
	/**
	 * Rebuilds the list from the stored record for the saved search key without any network call.
	 * It does nothing when no record exists.
	 */
	private void getRecordData(){
		String key = getSearchKey();
		mArrayRecordSite = mDBHelper.queryRecordTable(key);
		if(mArrayRecordSite.size() > 0){
			if(mDoWhichSearch == SEARCH_PTT){
				// Example: the entry "T B" matches a stored id of "PTT_T_B", which restores the
				// selected index and sets board B.
				for(int i = 0 ; i < mPttBroadList.length ; i ++){
					if(mArrayRecordSite.get(0).getStringItem(1).equals(
							"PTT_"+mPttBroadList[i].replace(" ", "_"))){
						mCurrentPttSearchIndex = i;
                        mPttSearchBoard = mPttBroadList[i].split(" ")[1];
					}
				}
			}else if(mDoWhichSearch == SEARCH_IPEEN){
				for(int i = 0 ; i < mIpeenList.length ; i ++){
					if(mArrayRecordSite.get(0).getStringItem(1).equals(
							"IPEEN_"+mIpeenList[i].replace(" ", "_"))){
						mCuttentIpeenIndex = i;
						mIpeenCity = mIpeenList[i].split(" ")[1];
					}
				}
			}
			iqlog.i(TAG, "getRecordData:" + mArrayRecordSite.get(0).getStringItem(2));
			// Reuses the network parser on the stored JSON. That parser appends, so the lists must
			// be empty first, which is why TIMEOUT_LIST clears them before calling here.
			convertJSONtoString(mArrayRecordSite.get(0).getStringItem(2));
			convertToArrayList();
		}
	}
	
	
	/**
	 * Sets title and board from the chosen "title board" entry, then starts the PTT search and
	 * records the index and the id.
	 */
	private void initialPttBoard(int position){
		String[] temp = mPttBroadList[position].split(" ");
        mPttTitleBoard = temp[0];
        mPttSearchBoard = temp[1];
		if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
			// Analytics is sent before the HotNews mapping below, so it reports "HotNews" rather
			// than an empty board.
			IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Search", mPttSearchBoard);
		}
        if(mPttSearchBoard.equals("HotNews")){
        	mPttSearchBoard = "";
        }
        mTextViewTitle.setText(mPttTitleBoard);
		startSearch(SEARCH_PTT);
		mCurrentPttSearchIndex = position;
		mCurrentId = "PTT" + "_" + mPttTitleBoard + "_" + mPttSearchBoard;
	}
	
	/**
	 * Returns a fixed string for category indexes 0 to 7, and one shared string for any other
	 * index. It is used as a label prefix.
	 */
	private String getIpeenUnicode(int index){
		String s;
		switch(index){
		case 0 :
			s = "\ud83c\udf04";
			break;
		case 1 :
			s = "\ud83c\udf70";
			break;
		case 2 :
			s = "\ud83c\udf72";
			break;
		case 3 :
			s = "\ud83c\udf7b";
			break;
		case 4 :
			s = "\ud83c\udf63";
			break;
		case 5 :
			s = "\ud83c\udf5d";
			break;
		case 6 :
			s = "\ud83c\udf57";
			break;
		case 7 :
			s = "\ud83c\udf62";
			break;
		default :
			s = "\ud83c\udf67";
			break;
		}
		return s;
	}
	
	/**
	 * Shows the loading tint before the location lookup. The type comes from mIpeenListMap at the
	 * chosen index.
	 */
	private void initialIpeenBoard(final int position) {
		mPreviousBackground = mHackathonLayout.getBackground();
		mHackathonLayout.setBackgroundColor(mContext.getResources().getColor(R.color.iqqi_hackathon_dark_gray));
		mGIFImageView.setVisibility(View.VISIBLE);
		
		mCuttentIpeenIndex = position;
		mIpeenType = mIpeenListMap[mCuttentIpeenIndex];
		mIpeenCity = getUserCoordinate();
		// With no location, a city list is shown after 50 ms with row 1 preselected. The choice is
		// kept in mLastSearch so that later searches skip this dialog.
		if(mIpeenCity == null){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					final String[] city = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_city);
					AssistantDialog.showSingleChoiceDialog(false, 1, city, new AssistantDialog.ItemDialogListener() {
						
						@Override
						public void onClick(int what) {
							mLastSearch = city[what];
							mIpeenCity = city[what];
							if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
								IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ipeen Search", mIpeenType);
							}
					        mTextViewTitle.setText(getIpeenUnicode(position) + mIpeenList[position]);
					        closePopupMenu();
							mListView.setAdapter(null);
							mDoWhichSearch = SEARCH_IPEEN;
							mCurrentId = "IPEEN"+ "_" +mIpeenType + "_" + mIpeenCity;
							startSearch(SEARCH_IPEEN);
						}
					}, "搜尋地區");
				}
			}, 50);
		}else{
			// These steps repeat the ones in the dialog callback above, so both paths have to be
			// changed together.
			if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ipeen Search", mIpeenType);
			}
	        mTextViewTitle.setText(getIpeenUnicode(position) + mIpeenList[position]);
	        closePopupMenu();
			mListView.setAdapter(null);
			mDoWhichSearch = SEARCH_IPEEN;
			mCurrentId = "IPEEN"+ "_" +mIpeenType + "_" + mIpeenCity;
			startSearch(SEARCH_IPEEN);
		}
	}
	
	/**
	 * mDoWhichSearch must be set before getToken, because the token reply picks its message code
	 * from it.
	 */
	private void startSearch(int whichSearch){
		closePopupMenu();
		mListView.setAdapter(null);
		if(mListAdapter != null){
			mListAdapter.clearAdapter();
		}
		mDoWhichSearch = whichSearch;
		getToken();
	}

	
	/**
	 * Starts every search by asking for a token. The loading tint and animation stay until
	 * GET_LIST or TIMEOUT_LIST.
	 */
	private void getToken() {
		iqlog.i(TAG, "getToken");
		// The background is saved only while the animation is hidden. initialIpeenBoard has
		// already tinted the layout, and saving again would capture the gray and restore gray
		// afterwards.
		if(mGIFImageView.getVisibility() != View.VISIBLE)
			mPreviousBackground = mHackathonLayout.getBackground();
		mHackathonLayout.setBackgroundColor(mContext.getResources().getColor(R.color.iqqi_hackathon_dark_gray));
		mGIFImageView.setVisibility(View.VISIBLE);
		
		Network.AsyncParseWebsite listener = new Network.AsyncParseWebsite() {
			
			@Override
			public void AsyncParseStartListener() {
				
			}
			
			@Override
			public void AsyncParseFinishListener(String ReceivedString) {
				try {
					// The reply is expected as {"result":{"token":...}}. On a parse error the
					// previous token stays and the fetch proceeds anyway.
					JSONObject jsonObject = new JSONObject(ReceivedString).getJSONObject("result");
					mToken = jsonObject.getString("token");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				// Any search other than PTT continues as an Ipeen fetch.
				if(mDoWhichSearch == SEARCH_PTT){
					msg.what = START_PTT_TASK;
				}else{
					msg.what = START_IPEEN_TASK;
				}
				message.sendMessage(msg);
			}
			
			@Override
			public void AsyncParseExceptListener() {
				// A failed token request leads to TIMEOUT_LIST, which shows the cached record
				// instead.
				Message msg = new Message();
				msg.what = TIMEOUT_LIST;
				message.sendMessage(msg);
			}
		};

		Network.PostInfo mPostInfo = new Network.PostInfo();
		mPostInfo.postUrl = "http://api.ser.ideas.iii.org.tw:80/api/user/get_token";
		mPostInfo.postName = AssistantResource.TOKEN_KEY;
		mPostInfo.postValue = AssistantResource.TOKEN_INFO;
		// The field names and values come from AssistantResource. The last argument is 2000 here
		// and 6000 for the article request.
		Network.postWebsiteContent(mContext, listener, mPostInfo, "utf-8", 2000);
	}
	
	/**
	 * Posts the PTT article request. The reply is parsed straight into the PTT lists, and GET_LIST
	 * is posted afterwards.
	 */
	private void getPttAsyncTask() {
		iqlog.i(TAG, "getPttAsyncTask");

		Network.AsyncParseWebsite listener = new Network.AsyncParseWebsite() {
			
			@Override
			public void AsyncParseStartListener() {
				
			}
			
			@Override
			public void AsyncParseFinishListener(String ReceivedString) {
				iqlog.i(TAG, "getPttAsyncTask:" + ReceivedString);
				convertJSONtoString(ReceivedString);
				Message msg = new Message();
				msg.what = GET_LIST;
				message.sendMessage(msg);
			}
			
			@Override
			public void AsyncParseExceptListener() {
				Message msg = new Message();
				msg.what = TIMEOUT_LIST;
				message.sendMessage(msg);
			}
		};

		// Values are passed in this order beside the names in AssistantResource.PTT_KEY: period,
		// limit, board and token.
		String[] PTT_INFO = {mPttSearchPeriod, mPttSearchLimit, mPttSearchBoard, mToken};

		Network.PostInfo mPostInfo = new Network.PostInfo();
		mPostInfo.postUrl = "http://api.ser.ideas.iii.org.tw:80/api/top_article/ptt";
		mPostInfo.postName = AssistantResource.PTT_KEY;
		mPostInfo.postValue = PTT_INFO;
		Network.postWebsiteContent(mContext, listener, mPostInfo, "utf-8", 6000);
	}
	
	/**
	 * Requests restaurants for the current city and type with a GET query built by concatenation.
	 * No request is sent while mIpeenCity is null.
	 */
	private void getIpeenAsyncTask(){
		
		Network.AsyncParseWebsite listener = new Network.AsyncParseWebsite() {
			
			@Override
			public void AsyncParseStartListener() {
				
			}
			
			@Override
			public void AsyncParseFinishListener(String ReceivedString) {
				iqlog.i(TAG, "getIpeenAsyncTask:" + ReceivedString);
				convertJSONtoString(ReceivedString);
				Message msg = new Message();
				msg.what = GET_LIST;
				message.sendMessage(msg);
			}
			
			@Override
			public void AsyncParseExceptListener() {
				Message msg = new Message();
				msg.what = TIMEOUT_LIST;
				message.sendMessage(msg);
			}
		};
		
		if(mIpeenCity != null){
			String url = "http://api.ser.ideas.iii.org.tw:80/api/lbs_restaurant/restaurant_city_search?"
					+ "city=" + mIpeenCity + "&type=" + mIpeenListMap[mCuttentIpeenIndex] + "&sort=review&token=" + mToken;
			Network.parseWebsiteContent(mContext, url, listener, "utf-8");
		}
	}
	
	/**
	 * Network callbacks post here, so list and view changes run on the looper of the thread that
	 * created the controller.
	 */
	private Handler message = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case START_PTT_TASK:
                // Clears every list before the fetch, because convertJSONtoString only appends.
                clearArrayList();
                getPttAsyncTask();
                break;
            case START_IPEEN_TASK:
                clearArrayList();
                getIpeenAsyncTask();
                break;
            case GET_LIST:
				// Saves mCurrentId as the search preference so the next launch restores this
				// search. The database write runs only when mCurrentJson holds a parsed reply.
				AssistantResource.commitSearchPreference(mCurrentId);
            	if(!mCurrentJson.equals(""))
            		setRecordData();
				// The adapter is built only while the switcher is in the assistant keyboard type.
				// The data has already been stored either way.
				if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON){
					convertToArrayList();
				}
				mGIFImageView.setVisibility(View.GONE);
				mHackathonLayout.setBackgroundDrawable(mPreviousBackground);
                break;
            case TIMEOUT_LIST:
            	// Even on failure the search preference is saved. The list is then rebuilt from
            	// the stored record of that key.
            	AssistantResource.commitSearchPreference(mCurrentId);
				if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON){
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
	 * Builds the summary and star text for every parsed row, then creates the adapter showing the
	 * first 30 rows. When a result is empty, no adapter is created.
	 */
	private void convertToArrayList(){
		if(mDoWhichSearch == SEARCH_PTT){
			iqlog.i(TAG, "convert PTT ToArrayList");
			for(int i = 0 ; i < mPttTitle.size() ; i++){
				mSummary.add("推文:"+ mPttPush.get(i) + "　" + mPttTime.get(i));
				// Stars compare each row's comment count with row 0's. If either count is blank,
				// the star is "".
				if(!mPttPush.get(0).equals("") && !mPttPush.get(i).equals("")){
					mStar.add(AssistantResource.countStar(Integer.parseInt(mPttPush.get(0)), Integer.parseInt(mPttPush.get(i))));
				}else{
					mStar.add("");
				}
			}
			if(mPttTitle.size()>0){
				setPttList(mPttTitle, mSummary, mStar, mPttUrl, 30);
			}
		}else if(mDoWhichSearch == SEARCH_IPEEN){
			for(int i = 0 ; i < mIpeenShopName.size() ; i++){
				mSummary.add("瀏覽:"+ mIpeenViews.get(i));
			}
			
			if(mIpeenShopName.size()>0){
				setIpeenList(mIpeenShopName, mSummary, 30);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 25 with 6 visible rows gives 30, the last visible index.
        mVisibleItemIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Rows are counted in the adapter, not in the data lists, so the last index refers to the
        // rows currently shown.
        int itemsLastIndex = mListAdapter.getCount() -1;
        final int lastIndex = itemsLastIndex;
        // load the next page once scrolling stops at the last item
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mVisibleItemIndex == lastIndex){
        	mHanlderLoad.postDelayed(new Runnable() {

        		public void run() {
        		    if(mCountLoadLevel < 3){
                    	loadListViewData();
        		    }
        		}
        	    	}, 500);
        }
	}

	/**
	 * Appends up to 30 rows after those already shown, capped at the list size. Example: 30 shown
	 * of 75 adds rows 30 to 59, and the next call adds 60 to 74.
	 */
	private void loadListViewData(){
		iqlog.i(TAG, "loadListViewData():" + mCountLoadLevel);
		mCountLoadLevel ++;
		int count = mListAdapter.getCount();
		count += 30;
		if(mDoWhichSearch == SEARCH_PTT){
			if(count >= mPttTitle.size()){
				count = mPttTitle.size();
			}
			String title, push, star = "";
			for(int i = mListAdapter.getCount() ; i < count ; i++){
				star = "";
				title = AssistantResource.cutPttSentence(mPttTitle.get(i));
				push = "推文:"+ mPttPush.get(i) + "　" + mPttTime.get(i);
				// Uses the same star rule as convertToArrayList, computed again here because only
				// rows added to the adapter get star text.
				if(!mPttPush.get(0).equals("") && !mPttPush.get(i).equals("")){
					star = AssistantResource.countStar(Integer.parseInt(mPttPush.get(0)), Integer.parseInt(mPttPush.get(i)));
				}
				mListAdapter.addListItem(title, push, star);
			}
			mListAdapter.AdapterNotifyDataSetChanged();
		}else if(mDoWhichSearch == SEARCH_IPEEN){
			if(count >= mIpeenShopName.size()){
				count = mIpeenShopName.size();
			}
			String title, summary, cost = "";
			for(int i = mListAdapter.getCount() ; i < count ; i++){
				title = mIpeenShopName.get(i);
				summary = "瀏覽:"+ mIpeenViews.get(i);
				cost = "平均消費:"+ mIpeenCost.get(i);
				mListAdapter.addListItem(title, summary, mIpeenPicUrl.get(i), mIpeenPlace.get(i), cost);
			}
			mListAdapter.AdapterNotifyDataSetChanged();
		}
	}
	
	/**
	 * Creates a fresh Ipeen adapter with up to indexBottom rows, restores the saved scroll and
	 * page count, and wires the four row listeners.
	 */
	private void setIpeenList(final ArrayList<String> content, ArrayList<String> summary, int indexBottom){
		mListAdapter = new ListAdapterCustom(mContext, R.layout.iqqi_assistant_listview_content_button, true);
		mListAdapter.setTextButton("");
		mListAdapter.setBackgroundButton(R.drawable.iqqi_assistant_listview_shape_ipeen_more);
		// The bottom index is clamped so that a result with fewer than 30 rows does not read past
		// the lists.
		if(content.size() < indexBottom){
			indexBottom = content.size();
		}
		for(int i = 0 ; i < indexBottom ; i ++){
			mListAdapter.addListItem(content.get(i), summary.get(i), mIpeenPicUrl.get(i), mIpeenPlace.get(i), "平均消費: $"+mIpeenCost.get(i));
		}
		mListView.setItemsCanFocus(false);

		mListView.setAdapter(mListAdapter);
		
		if(mPref.getInt("Record_Scroll_Preference", 0) > 0){
			// Any saved scroll offset above 0 is reapplied to the new list.
			mListView.scrollTo(0, mPref.getInt("Record_Scroll_Preference", 0));
		}
		if(mPref.getInt("Record_Load_Preference", 0) > 0){
			// Replays the saved number of extra pages. Each call also raises mCountLoadLevel,
			// which reduces the pages that scrolling can still add.
			for(int i = 0 ; i < mPref.getInt("Record_Load_Preference", 0) ; i ++){
				loadListViewData();
			}
		}
		ListAdapterCustom.onButtonClickListener onButtonClick = new ListAdapterCustom.onButtonClickListener() {
			
			@Override
			public void onClick(int position) {
				if(CommonConfig.KEYBOARD_LISTENER_ENABLE){
					// Opens the share popup with the row's phone, address, name, link, image and
					// the current type, but only while the keyboard listener flag is on.
					AssistantDialog.showSareListPopup(mIpeenTel.get(position), mIpeenPlace.get(position), content.get(position), mIpeenUrl.get(position), mIpeenPicUrl.get(position), mIpeenType);
				}
			}
		};
		
		ListAdapterCustom.onItemLongClickListener onItemLongClick = new ListAdapterCustom.onItemLongClickListener() {

			@Override
			public void onLongClick(int position) {
				if(mCheckAddress.isChecked()){
					// (int)(Math.random()*5) picks one of the phrase indexes 0 to 4. The link is
					// appended only while the address checkbox is checked.
					AssistantResource.sendSentence(content.get(position) + "，" + AssistantResource.getIpeenString((int)(Math.random()*5)) + "\n"+ mIpeenUrl.get(position));					
				}else{
					AssistantResource.sendSentence(content.get(position) + "，" + AssistantResource.getIpeenString((int)(Math.random()*5)));
				}
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ipeen Send", mIpeenType);
				}
			}
		};
		
		/**preview the page, with an option to send it**/
		ListAdapterCustom.onItemClickListener onItemClick = new ListAdapterCustom.onItemClickListener() {

			@Override
			public void onClick(final int position) {
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ipeen Preview", mIpeenType);
				}
			    // From API level 11 the page opens in an in-app web view with a send button. Older
			    // versions open a browser, and FLAG_ACTIVITY_NEW_TASK is needed there when
			    // starting an activity from a context that is not an Activity.
			    if (android.os.Build.VERSION.SDK_INT >= 11) {
			    	AssistantDialog.showWebViewWindow(mIpeenUrl.get(position), new FloatWindow.DialogSendListener() {
			    		
						@Override
						public void onClick() {
							if(mCheckAddress.isChecked()){
								AssistantResource.sendSentence(content.get(position) + "，" + AssistantResource.getIpeenString((int)(Math.random()*5)) + "\n"+ mIpeenUrl.get(position));					
							}else{
								AssistantResource.sendSentence(content.get(position) + "，" + AssistantResource.getIpeenString((int)(Math.random()*5)));
							}
							if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
								IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ipeen Preview & Send", mIpeenType);
							}
						}
					}, WebSettings.TextSize.NORMAL);
				}else {
					  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mIpeenUrl.get(position)));
				      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				      mContext.startActivity(intent);
				}
			}
		};
		
		ListAdapterCustom.onImageClickListener onImageClick = new ListAdapterCustom.onImageClickListener() {
			
			@Override
			public void onClick(int position) {
				// Sets the share text to name plus link, then sends a composite image built from
				// the row picture, the title, and the phone and address text.
				AssistantResource.setAssistantShareText(content.get(position) + "\n" + mIpeenUrl.get(position));					
				String title = content.get(position);
				String tel = mIpeenTel.get(position) + "\n";
				String place =  mIpeenPlace.get(position);
				SpannableString message = new SpannableString(tel + place);
				// The phone text includes its trailing newline. Example: a phone of "12" gives
				// "12\n", colored over 0 to 3, and the address is colored from 3 to the end.
				message.setSpan(new ForegroundColorSpan(Color.rgb(230, 230, 0)) , 0, tel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				message.setSpan(new ForegroundColorSpan(Color.rgb(255, 150, 150)) , tel.length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The picture is fetched from the adapter by its URL, so the image shown in the
				// row is reused.
				AssistantDialog.sendCompositeImage(mContext, mKeyboardView, mListAdapter.getUrlImage(mIpeenPicUrl.get(position)), title, message);
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ipeen Send", mIpeenType);
				}
			}
		};
		mListAdapter.setImageOnClickListener(onImageClick);
		mListAdapter.setOnButtonClickListener(onButtonClick);
		mListAdapter.setItemOnClickListener(onItemClick);
		mListAdapter.setOnItemLongClickListener(onItemLongClick);
	}

	/**
	 * Creates a fresh PTT adapter with up to indexBottom rows. Here `button` holds the article
	 * URLs, which are used for preview and sending.
	 */
	private void setPttList(final ArrayList<String> content, ArrayList<String> summary, ArrayList<String> star, 
			final ArrayList<String> button, int indexBottom){
		mListAdapter = new ListAdapterCustom(mContext, R.layout.iqqi_assistant_listview_content_button, false);
		mListAdapter.setTextButton("");
		mListAdapter.setTextSizeTitle(18);
		if(content.size() < indexBottom){
			indexBottom = content.size();
		}
		for(int i = 0 ; i < indexBottom ; i ++){
			// Displayed titles are shortened by cutPttSentence, while the full title is passed to
			// buildPttSentence when sending.
			mListAdapter.addListItem(AssistantResource.cutPttSentence(content.get(i)), 
					summary.get(i), 
					star.get(i));
		}

		mListView.setItemsCanFocus(false);
		mListView.setAdapter(mListAdapter);
		if(mPref.getInt("Record_Scroll_Preference", 0) > 0){
			mListView.scrollTo(0, mPref.getInt("Record_Scroll_Preference", 0));
		}
		if(mPref.getInt("Record_Load_Preference", 0) > 0){
			for(int i = 0 ; i < mPref.getInt("Record_Load_Preference", 0) ; i ++){
				loadListViewData();
			}
		}
		ListAdapterCustom.onButtonClickListener onButtonClick = new ListAdapterCustom.onButtonClickListener() {
			
			@Override
			public void onClick(int position) {
				// The button and the long press both send the same sentence. Analytics reports
				// "HotNews" for the empty board.
				buildPttSentence(content.get(position), button.get(position));
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					if(mPttSearchBoard.equals("")){
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Send", "HotNews");
					}else {
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Send", mPttSearchBoard);
					}
				}
			}
		};
		
		ListAdapterCustom.onItemLongClickListener onItemLongClick = new ListAdapterCustom.onItemLongClickListener() {

			@Override
			public void onLongClick(int position) {
				buildPttSentence(content.get(position), button.get(position));
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					if(mPttSearchBoard.equals("")){
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Send", "HotNews");
					}else {
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Send", mPttSearchBoard);
					}
				}
			}
		};

		/**preview the page, with an option to send it**/
		ListAdapterCustom.onItemClickListener onItemClick = new ListAdapterCustom.onItemClickListener() {
		
			@Override
			public void onClick(final int position) {
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					if(mPttSearchBoard.equals("")){
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Preview", "HotNews");
					}else {
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Preview", mPttSearchBoard);
					}
				}
				 // Same API level split as the Ipeen preview, with the web view text size set to
				 // SMALLEST.
				 if (android.os.Build.VERSION.SDK_INT >= 11) {
					    AssistantDialog.showWebViewWindow(button.get(position), new FloatWindow.DialogSendListener() {
					    	
							@Override
							public void onClick() {
								buildPttSentence(content.get(position), button.get(position));
								if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
									if(mPttSearchBoard.equals("")){
										IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Preview & Send", "HotNews");
									}else {
										IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Hackathon", "Ptt Preview & Send", mPttSearchBoard);
									}
								}
							}
						}, WebSettings.TextSize.SMALLEST);
				    }else{
						  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(button.get(position)));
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
	 * Parses a reply into the parallel lists of the current search type. It appends without
	 * clearing, so callers empty the lists first.
	 */
	private void convertJSONtoString(String temp){
		if(mDoWhichSearch == SEARCH_PTT){
			iqlog.i(TAG, "convert PTT JSONtoString");
			JSONArray jsonArray;
			try {
				// The PTT reply is expected as {"result":[...]}, one object per article.
				jsonArray = new JSONObject(temp).getJSONArray("result");
				for(int i = 0 ; i < jsonArray.length() ; i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if(!jsonObject.isNull("board"))
						mPttBoard.add(jsonObject.getString("board"));
					else
						mPttBoard.add("");
					
					if(!jsonObject.isNull("title"))
						mPttTitle.add(jsonObject.getString("title"));
					else
						mPttTitle.add("");
					
					if(!jsonObject.isNull("url"))
						mPttUrl.add(jsonObject.getString("url"));
					else
						mPttUrl.add("");
					
					if(!jsonObject.isNull("comments"))
						mPttPush.add(jsonObject.getString("comments"));
					else
						mPttPush.add("");
					
					if(!jsonObject.isNull("time"))
						mPttTime.add(jsonObject.getString("time").split(" ")[0]);
					else
						mPttTime.add("");
				}
				// mCurrentJson changes only when at least one entry was parsed. An empty result
				// leaves its earlier value in place.
				if(mPttBoard.size() > 0){
					mCurrentJson = temp;
				}
			} catch (JSONException e) {
				// After a parse error mCurrentJson is cleared, so GET_LIST writes nothing to the
				// database. Entries appended before the failing item stay in the lists.
				e.printStackTrace();
				mCurrentJson = "";
			}
		}else if(mDoWhichSearch == SEARCH_IPEEN){
			try {
				// The Ipeen reply is expected as {"result":{"restaurant":[...]}}.
				JSONArray jsonArray = new JSONObject(temp).getJSONObject("result").getJSONArray("restaurant");
			
				for(int i = 0 ; i < jsonArray.length() ; i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					// skip shops that are closed or moved, and those without a cost
					if(!jsonObject.isNull("shopname") && (jsonObject.getString("shopname").contains("已歇業") || jsonObject.getString("shopname").contains("已搬遷"))){
						continue;
					}
					// Restaurants whose avg_cost is exactly "0" are skipped. A missing avg_cost is
					// kept and stored as "".
					if(!jsonObject.isNull("avg_cost")){
						if(jsonObject.getString("avg_cost").equals("0")){
							continue;
						}
					}
					// From here on, each of the seven lists receives one value for this
					// restaurant, which keeps them aligned.
					if(!jsonObject.isNull("shopname")){
						mIpeenShopName.add(jsonObject.getString("shopname"));
					}else{
						mIpeenShopName.add("");
					}
					if(!jsonObject.isNull("url")){
						mIpeenUrl.add(jsonObject.getString("url"));
					}else{
						mIpeenUrl.add("");
					}
					if(!jsonObject.isNull("views")){
						mIpeenViews.add(jsonObject.getString("views"));
					}else{
						mIpeenViews.add("");
					}
					if(!jsonObject.isNull("address")){
						mIpeenPlace.add(jsonObject.getString("address"));
					}else{
						mIpeenPlace.add("");
					}
					if(!jsonObject.isNull("tel")){
						mIpeenTel.add(jsonObject.getString("tel"));
					}else{
						mIpeenTel.add("");
					}
					if(!jsonObject.isNull("image")){
						mIpeenPicUrl.add(jsonObject.getString("image"));
					}else{
						mIpeenPicUrl.add("");
					}
					if(!jsonObject.isNull("avg_cost")){
						mIpeenCost.add(jsonObject.getString("avg_cost"));
					}else{
						mIpeenCost.add("");
					}
				}
				if(mIpeenShopName.size() > 0){
					mCurrentJson = temp;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mCurrentJson = "";
			}
		}
	}

	/**
	 * Updates the row for mCurrentId if one exists, otherwise inserts a new row, so each id keeps
	 * a single stored reply.
	 */
	private void setRecordData(){
		iqlog.i(TAG, "setRecordData():" + mCurrentId);
        if(mDBHelper.queryRecordTable(mCurrentId).size() > 0){
            mDBHelper.updateRecordTable(mCurrentId, mCurrentJson);
        }else{
            mRecordSite = new HackathonDBRecordSite(mCurrentId, mCurrentJson);
            mDBHelper.insertRecordData(mRecordSite);
        }
	}
	
	/**
	 * Builds a random sentence from the article title and appends the URL on a new line while the
	 * address checkbox is checked.
	 */
	private void buildPttSentence(String content, String url) {
		if(mCheckAddress.isChecked()){
			AssistantResource.sendSentence(AssistantResource.buildRandomPttSetence(content) + "\n" + url);					
		}else{
			AssistantResource.sendSentence(AssistantResource.buildRandomPttSetence(content));
		}
	}
	
	/**
	 * Wires the popup controls. It runs on every initialPopupMenu call, because each call inflates
	 * new views.
	 */
	private void initialListener(){
		
        mCheckAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            	// The state is stored as the string "true" or "false". initialPopupMenu checks the
            	// box unless the stored value is "false".
            	IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_assistant_key_sentence), Boolean.toString(isChecked));
            	AssistantResource.setUrlState(isChecked);
            }
        });
        
        mButtonLinkOfficial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// From API level 11 the link opens in the in-app URL dialog, otherwise in a
            	// browser.
            	if (android.os.Build.VERSION.SDK_INT >= 11) {
            		AssistantDialog.showUrlDialog("http://www.vendor.example/products/ime.asp");
				}else{
					  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/products/ime.asp"));
				      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			          mContext.startActivity(intent);
				}
            }
        });
        
        mButtonGooglePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens the store listing for this package through a market URI.
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalviria.iqqijni.f"));
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        mContext.startActivity(intent);
            }
        });
        
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Turns off KEYBOARD_LISTENER_ENABLE for 200 ms so that the tap which closed the
				// popup is not also handled by the setting view or the row buttons.
				CommonConfig.KEYBOARD_LISTENER_ENABLE = false;
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						CommonConfig.KEYBOARD_LISTENER_ENABLE = true;
					}
				}, 200);
				mTextViewSetting.setTextColor(Color.WHITE);
			}
		});
        
	}
	
	/**
	 * Reads the stored search class, defaulting to "PTT_笑話_Joke". It sets mDoWhichSearch and the
	 * title as side effects and returns the whole unsplit string.
	 */
	private String getSearchKey(){
		String[] recordClass = mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_class), "PTT_笑話_Joke").split("_");
		iqlog.i(TAG, mContext.getResources().getString(R.string.iqqi_assistant_key_class) + recordClass[0]);
		if(recordClass[0].equals("PTT")){
			mDoWhichSearch = SEARCH_PTT;
			mTextViewTitle.setText(recordClass[1]);
		}else if(recordClass[0].equals("FB")){
			mDoWhichSearch = SEARCH_FB;
			mTextViewTitle.setText(" 熱門地點 - " + recordClass[1]);
		}else if(recordClass[0].equals("IPEEN")){
			mDoWhichSearch = SEARCH_IPEEN;
			mTextViewTitle.setText(getIpeenTitle(recordClass[1]));
		}else{
			// Any unknown prefix is treated as a PTT search with a fixed title.
			mDoWhichSearch = SEARCH_PTT;
			mTextViewTitle.setText("八卦板");
		}
		return mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_class), "PTT_笑話_Joke");
	}
	
	/**
	 * Maps a type value to its prefixed display name. A value not found in mIpeenListMap is
	 * returned unchanged.
	 */
	private String getIpeenTitle(String key){
		for(int i = 0 ; i < mIpeenListMap.length ; i++){
			if(mIpeenListMap[i].equals(key)){
				key = getIpeenUnicode(i) + mIpeenList[i];
				break;
			}
		}
		return key;
	}

	/**
	 * Empties all fourteen string lists, both search types plus the summary and star rows, so
	 * stale rows cannot mix with a new parse.
	 */
	private void clearArrayList(){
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
	
	private void closePopupMenu(){
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Rebuilds the popup on every open, so its checkbox reflects the stored preference. It is
	 * placed at the top of the keyboard view, just below the title height plus 2 dp.
	 */
	private void openPopupMenu(){
		initialPopupMenu();
		mPopupWindow.showAtLocation(mKeyboardView, Gravity.TOP,
				mDisplay.getWidth(), (int) (mTextViewTitle.getHeight() + IQQIFunction.convertDpToPixel(2, mContext)));
	}
	
	private void initialPopupMenu(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View drawerLayout = inflater.inflate(R.layout.iqqi_assistant_slidingdrawer_content, null);
		mButtonLinkOfficial = (Button) drawerLayout.findViewById(R.id.hackathon_button_official);
		mButtonTeach = (Button) drawerLayout.findViewById(R.id.hackathon_button_teach);
		mButtonGooglePlay = (Button) drawerLayout.findViewById(R.id.hackathon_button_googleplay);
		mCheckAddress = (CheckBox) drawerLayout.findViewById(R.id.hackathon_checkbox_address);
		mButtonLinkOfficial.setBackgroundResource(R.drawable.iqqi_assistant_slidingdrawer_shape_btn);
		mButtonTeach.setBackgroundResource(R.drawable.iqqi_assistant_slidingdrawer_shape_btn);
		mButtonGooglePlay.setBackgroundResource(R.drawable.iqqi_assistant_slidingdrawer_shape_btn);
		mButtonTeach.setVisibility(View.GONE);
		if(mPref.getString(mContext.getResources().getString(R.string.iqqi_assistant_key_sentence), "true").equals("false")){
			mCheckAddress.setChecked(false);
		}else{
			mCheckAddress.setChecked(true);
		}
		// The popup is half the display width wide and four candidate-strip heights tall. Outside
		// touches dismiss it.
		mPopupWindow = new PopupWindow(drawerLayout, (int) (mDisplay.getWidth() * 0.5), CommonConfig.CANDIDATE_HEIGHT * 4);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Registers the popup with IMECommonOperator's list of resource dialogs.
		IMECommonOperator.addResourceDialog(mPopupWindow);
		initialListener();
	}
	
	/**
	 * Returns null until a list has been built.
	 */
	public ListAdapterCustom getListAdapter(){
		return mListAdapter;
	}

	/**
	 * Reverse-geocodes the network provider's last known location and returns the address's admin
	 * area. If the provider is off, no fix exists, the lookup fails or the result list is empty,
	 * it returns mLastSearch, which is null until a city is picked.
	 */
	public String getUserCoordinate(){
		LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Location loc_network = ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (loc_network != null){
				Double longitude = loc_network.getLongitude();
				Double latitude = loc_network.getLatitude();
				// Locale.TAIWAN sets the language of the returned address, which is then sent as
				// the city value.
				Geocoder gc = new Geocoder(mContext, Locale.TAIWAN);
				
				try{
					List<Address> lstAddress = gc.getFromLocation(latitude,longitude, 1);
					Address address = lstAddress.get(0);
					return address.getAdminArea();
				}catch(IOException e){
					e.printStackTrace();
				}catch(IndexOutOfBoundsException e){
					e.printStackTrace();
				}
			} 
		} 
		return mLastSearch;
	}
}
