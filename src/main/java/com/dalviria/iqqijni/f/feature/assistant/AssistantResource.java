package com.dalviria.iqqijni.f.feature.assistant;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static holder for the assistant feature's shared state and sentence builders; initial() must run
 * before any method that reads mContext, or those calls throw NullPointerException.
 */
public class AssistantResource {
	//Global variable
	private static Context mContext;
	private static View mKeyboardView;
	private static ListAdapterCustom mAssistantAdapter;
	private static boolean mIsWithUrl;
	//API
	public static final String POST_TOKEN_URL = "http://api.ser.ideas.iii.org.tw:80/api/user/get_token";
	public static final String POST_IPEEN_URL = "http://api.ser.ideas.iii.org.tw:80/api/lbs_restaurant/restaurant_city_search?city=";
	public static final String POST_PTT_URL = "http://api.ser.ideas.iii.org.tw:80/api/top_article/ptt";
	//key
	public static final String[] TOKEN_KEY = {"id","secret_key"};
	public static final String[] PTT_KEY = {"period","limit","board","token"};
	//token
	public static final String TOKEN_ID = "YOUR_TOKEN_ID";
	public static final String TOKEN_SECRET_KEY = "YOUR_TOKEN_SECRET_KEY";
	public static final String[] TOKEN_INFO = {TOKEN_ID,TOKEN_SECRET_KEY};
	//Random
	private static Random mRandom = new Random();
	//PTT current setence
	private static String[] mPttCurrentSentence = {"","","",""};
	//special character		
	private static final String PTT_STAR = "\u2606";
	//switch to assistant 
	private static boolean mIsSwitchToAssistant = false;	
	private static String mPreviousPackageName = "";
	//share
	private static boolean mIsShare = false;	
	private static String mShareContent = null;
	//Record
	public static final String RECORD_LOAD_PREF = "Record_Load_Preference";
	public static final String RECORD_SCROLL_PREF = "Record_Scroll_Preference";
	/*
	 * state accessors 
	 */
	public static void initial(Context context){
		mContext = context;
	}
	public static void setKeyboardView(View keyboardView){
		mKeyboardView = keyboardView;
	}
	public static View getKeyboardView(){
		return mKeyboardView;
	}
	public static void setUrlState(boolean isWithUrl){
		mIsWithUrl = isWithUrl;
	}
	public static boolean isWithUrl(){
		return mIsWithUrl;
	}	
	public static ListAdapterCustom getListAdapter(){
		return mAssistantAdapter;
	}
	public static void setAdapter(ListAdapterCustom adapter){
		mAssistantAdapter = adapter;
	}	
	public static void setSwitchToAssistant(boolean isSwitch){
		mIsSwitchToAssistant = isSwitch;
	}	
	public static boolean isSwitchToAssistant(){
		return mIsSwitchToAssistant;
	}	
	public static void setAssistantShare(boolean isShare){
		mIsShare = isShare;
	}	
	public static boolean isAssistantShare(){
		return mIsShare;
	}
	public static void setAssistantShareText(String text){
		mShareContent = text;
	}	
	public static String getAssistantShareText(){
		return mShareContent;
	}
	public static void setPreviousPackageName(String name){
		mPreviousPackageName = name;
	}	
	public static String getPreviousPackageName(){
		return mPreviousPackageName;
	}
	public static void sendSentence(String target){
		// Does nothing when there is no current input connection, so a sentence sent with no
		// focused editor is dropped.
		InputConnection mInputConnection = IMEServiceInfo.getService().getCurrentInputConnection();
        if(null != mInputConnection)
        {
            //send content to chat programs
        	String[] packageName = IMEServiceInfo.getService().getResources().getStringArray(R.array.iqqi_assistant_list_chatapp);
        	String name = IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
        	String targetPackage = "";        	
        	// The loop does not break, so a duplicate entry in the chat app list still yields the
        	// same match.
        	for (int i=0;i<packageName.length;i++){
        		if(name.equals(packageName[i])){
        			targetPackage = packageName[i];
        		}
        	}
        	// The clearing steps run only for packages in the chat app list; other editors keep
        	// their text and receive the sentence at the cursor.
        	if(!targetPackage.equals("")){
        		//clear the existing text in known chat apps
                mInputConnection.commitText(" ", 0);  
                // The space is committed first so the following delete and select-all act on a
                // non-empty field; the order of commit, delete, select-all, delete must stay as
                // is.
                IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);  
                mInputConnection.performContextMenuAction(android.R.id.selectAll);  
                IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);  
            } 
        	mInputConnection.beginBatchEdit();
        	mInputConnection.commitText(target, 1);
        	mInputConnection.endBatchEdit();         	
        } 
	}	
	/*
	 * IPeen 
	 */
	public static String getIpeenString(int i){
		String target;
		// Indexes 0 to 3 pick fixed phrases; any other value, negative included, falls to the
		// default phrase.
		switch(i){
			case 0 : 
				target = "好像很不錯！";				
			break;
			case 1 : 
				target = "有沒有吃過？";
			break;
			case 2 : 
				target = "要不要吃吃看？"; 
			break;
			case 3 : 
				target = "很多人都有推薦這家!"; 
			break;
			default : 
				target = "很多人都說不錯！"; 
		}
		return target;
	}
	public static String countStar(int userFav,int opFav){
		String star;
		// Splits userFav into five equal bands and returns one to five stars by the band opFav
		// falls in. Example: userFav 50 gives unitValue 10, so opFav 25 lands in [20,30) and gets
		// three stars. With userFav 0 every opFav of 0 or more gets five stars, and a negative
		// opFav gets one.
		float unitValue = userFav/5.0f;
		if(opFav<unitValue){
			star = PTT_STAR;
		}else if(opFav>=unitValue && opFav<(unitValue*2.0f)){
			star = PTT_STAR + PTT_STAR ;
		}else if(opFav>=(unitValue*2.0f) && opFav<(unitValue*3.0f)){
			star = PTT_STAR + PTT_STAR + PTT_STAR;
		}else if(opFav>=(unitValue*3.0f) && opFav<(unitValue*4.0f)){
			star = PTT_STAR + PTT_STAR + PTT_STAR + PTT_STAR;
		}else {
			star = PTT_STAR + PTT_STAR + PTT_STAR + PTT_STAR + PTT_STAR;
		}		
		return star;
	}
	/*
	 * commit Search Preference 
	 */
	public static void commitSearchPreference(String content){
		//commit preferences
		IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_assistant_key_class), content);
		IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_assistant_key_time), getSystemTime());
	}
	public static String getSystemTime (){
		// Stored as a date only, with Locale.US so the digits stay ASCII under any device locale.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);    
		String time = sDateFormat.format(new Date());
		return time;
	}
	/*
	 * PTT 
	 */
	public static String buildRandomPttSetence(String value){
		String newValue = "";
		// Slot 0 holds the pattern number 1, 2 or 3 as text, so parseInt never fails here.
		String CurrentSetence[] = analysisSentence(value);	
		String time = getPttTimesuggest();
		String conjunction = getPttConjuctionsuggest();	
		String end = getPttEndsuggest();		
		switch(Integer.parseInt(CurrentSetence[0])){
			case 1:
				newValue = time + CurrentSetence[3] + end;
			break;
			case 2:	
				newValue = time + getPttTitleSuggest() + CurrentSetence[2] + conjunction + CurrentSetence[3] + end;
			break;
			case 3:	
				// Pattern 3 means the title had a "Re" or "Fw" style prefix; getPttTitleSuggest
				// uses the general unit list if that prefix is neither "Re" nor "Fw".
				newValue = time + getPttTitleSuggest(CurrentSetence[1]) + CurrentSetence[2] + conjunction + CurrentSetence[3] + end;
			break;
		}		
		// Saves the randomly picked time, conjunction and ending so buildFixedPttSetence can reuse
		// them for the next title.
		storePttCurrentSentence(CurrentSetence[0],time,conjunction,end);
		return newValue;
	}
	public static String buildFixedPttSetence(String value){
		// This is the shared array itself, not a copy. Before any call to buildRandomPttSetence
		// slot 0 is "", and parseInt throws NumberFormatException.
		String CurrentSetence[] = mPttCurrentSentence;	
		String newValue = "";
		String nowSetence[] = analysisSentence(value);
		
		switch(Integer.parseInt(CurrentSetence[0])){
		case 1:
			// Reuses the stored pattern and phrases, but takes the text slots from the new title;
			// a pattern mismatch between the two titles still uses the stored pattern.
			newValue = CurrentSetence[1] + nowSetence[3] + CurrentSetence[3];
		break;
		case 2:	
			newValue = CurrentSetence[1] + getPttTitleSuggest() + nowSetence[2] + CurrentSetence[2] + nowSetence[3] + CurrentSetence[3];
		break;
		case 3:	
			newValue = CurrentSetence[1] + getPttTitleSuggest(nowSetence[1]) + nowSetence[2] + CurrentSetence[2] + nowSetence[3] + CurrentSetence[3];
		break;
		default:
		
			break;
	}			
		return newValue;
	}
	/**
	 * Example: "[Re: [board] topic] rest" becomes "Re:【 board】 topic rest"-style text. The first
	 * bracket pair gives the category before ":", and later "]"-separated parts are rejoined with
	 * full-width brackets. The first space is then dropped.
	 */
	public static String cutPttSentence(String value){
		String target = "";	
		String rTarget = "";
		String titleSplit[] = value.split("]");
		
		if(titleSplit.length>1){			
			if(titleSplit.length>2){
				for(int i=1;i<titleSplit.length-1;i++){
					target += titleSplit[i].replace("[", "【") + "】";
				}				
				titleSplit[1] = target + titleSplit[titleSplit.length-1];
				
			}
			String categorySplit[] = titleSplit[0].replace("[", "").split(":");
			if(categorySplit.length>1){
				rTarget = categorySplit[0] + ":" +titleSplit[1] ;
			}else{
				rTarget = titleSplit[1] ;
			}
		}else{
			rTarget = titleSplit[0] ;
		}
		return rTarget.replaceFirst(" ", "");
	}
	private static String getPttTimesuggest(){
		String start[] = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_start);
		return start[mRandom.nextInt(start.length)];
	}
	private static String getPttTitleSuggest(){
		String start[] = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_unit);
		return start[mRandom.nextInt(start.length)];
	}
	private static String getPttTitleSuggest(String category){
		String start[] = null;	
		// Only "Re" and "Fw" have their own lists; any other category uses the general unit list.
		if(category.equals("Re")){
			start = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_re);
		}else if(category.equals("Fw")){
			start = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_fw);
		}else{
			start = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_unit);
		}
		
		return start[mRandom.nextInt(start.length)];
	}
	private static String getPttConjuctionsuggest(){
		String conj[] = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_conj);
		// A full-width comma is appended so the conjunction joins the two title parts.
		return conj[mRandom.nextInt(conj.length)] + "，";
	}
	private static String getPttEndsuggest(){
		String end[] = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_end);
		return end[mRandom.nextInt(end.length)];
	}
	/**
	 * Returns {pattern, category, board-like part, title}. Pattern 1 means there is no "]", 2
	 * means a bracket part without ":", and 3 means a bracket part with "category:".
	 */
	private static String[] analysisSentence(String sentence){
		
		String SenSplit[] = {"","","",""};
		int count = 1 ;		
		String targetString = "";
		String titleSplit[] = sentence.split("]");
	
		if(titleSplit.length>1){			
			if(titleSplit.length>2){
				for(int i=1;i<titleSplit.length-1;i++){
					targetString += titleSplit[i].replace("[", "【") + "】";
				}				
				titleSplit[1] = targetString + titleSplit[titleSplit.length-1];				
			}
			count += 1 ;			
			String categorySplit[] = titleSplit[0].replace("[", "").split(":");
			if(categorySplit.length>1){
				count += 1 ;
				SenSplit[1] = categorySplit[0];
				SenSplit[2] = categorySplit[1];
				SenSplit[3] = titleSplit[1];
			}else{
				// In pattern 2 the whole bracket text goes into slot 2 and slot 1 stays "".
				SenSplit[2] = titleSplit[0].replace("[", "");
				SenSplit[3] = titleSplit[1] ;
			}
		}else{
			SenSplit[3] = titleSplit[0] ;
		}
		SenSplit[0] = Integer.toString(count);
		
		return SenSplit;
	}
	private static void storePttCurrentSentence(String index,String time,String conjunction,String end){
		mPttCurrentSentence[0] = index;
		mPttCurrentSentence[1] = time;
		mPttCurrentSentence[2] = conjunction;
		mPttCurrentSentence[3] = end;
	}
	
}
