package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * Computes a key height from a stored percentage of screen height; portrait and landscape use
 * separate keys.
 */
public class CustomKeyboardHeight {
	private static final String TAG = "CustomKeyboardHeight";
	
    private int mKeyHeight = 0;
    private int mRemainder = 0;
    
    public CustomKeyboardHeight(Context iqIME, HashMap<String, String> hmr, int iqConst_STD_Qwerty_MaxRows){
    	customKeyboardHeight(iqIME, hmr, iqConst_STD_Qwerty_MaxRows);
    }
    
    public CustomKeyboardHeight(Context iqIME, HashMap<String, String> hmr, boolean existSuggestBar){
    	customKeyboardHeight(iqIME, hmr, existSuggestBar);
    }
    
    private void customKeyboardHeight(Context iqIME, HashMap<String, String> hmr, int iqConst_STD_Qwerty_MaxRows){
    	iqlog.i(TAG, "customKeyboardHeight() context= "+iqIME);
    	if(iqIME != null){
		  	DisplayMetrics dm = new DisplayMetrics();
		  	dm = iqIME.getResources().getDisplayMetrics();
		  	int deviceWidth = dm.widthPixels;
		  	int deviceHeight = dm.heightPixels;
		    
		  	int common_candidateView_height = IMECommonOperator.getCandidateViewHeight();
		  	
		    if(deviceHeight>=deviceWidth && hmr.containsKey(iqIME.getResources().getString(R.string.iqqi_preference_key_height_portrait))){
		    	double Straight = Double.parseDouble(hmr.get(iqIME.getResources().getString(R.string.iqqi_preference_key_height_portrait))) / 100.0;
		    	// Example: height 2000 at 40%, candidate bar 100, 4 rows gives (800-100)/4 = 175
		    	// with remainder 0.
		    	mKeyHeight = (int)((deviceHeight * Straight)-common_candidateView_height)/iqConst_STD_Qwerty_MaxRows;
		      	// The remainder is the pixels left over after dividing evenly among the rows.
		      	mRemainder = (int)((deviceHeight * Straight)-common_candidateView_height)%iqConst_STD_Qwerty_MaxRows;
		    }
		    // If neither key is present, the height and remainder stay 0.
		    if(deviceHeight<deviceWidth && hmr.containsKey(iqIME.getResources().getString(R.string.iqqi_preference_key_height_landscape))){
		        double Horizontal = Double.parseDouble(hmr.get(iqIME.getResources().getString(R.string.iqqi_preference_key_height_landscape))) / 100.0;
		     	mKeyHeight = (int)((deviceHeight * Horizontal)-common_candidateView_height)/iqConst_STD_Qwerty_MaxRows;
		      	mRemainder = (int)((deviceHeight * Horizontal)-common_candidateView_height)%iqConst_STD_Qwerty_MaxRows;
		    }
    	}
    }
    private void customKeyboardHeight(Context iqIME, HashMap<String, String> hmr, boolean existSuggestBar){
    	iqlog.i(TAG, "customKeyboardHeight() context= "+iqIME);
    	if(iqIME != null){
		  	DisplayMetrics dm = new DisplayMetrics();
		  	dm = iqIME.getResources().getDisplayMetrics();
		  	int deviceWidth = dm.widthPixels;
		  	int deviceHeight = dm.heightPixels;

		    int ci_h;
		    if(existSuggestBar) {
		    	ci_h = 0; 
		    }else{
		    	// A missing key would make parseInt fail when there is no suggest bar.
		    	ci_h = Integer.parseInt(hmr.get(iqIME.getResources().getString(R.string.iqqi_preference_key_candidateview_height)));
		    }
		  	
		    if(deviceHeight>=deviceWidth && hmr.containsKey(iqIME.getResources().getString(R.string.iqqi_preference_key_height_portrait))){
		    	double Straight = Double.parseDouble(hmr.get(iqIME.getResources().getString(R.string.iqqi_preference_key_height_portrait))) / 100.0;
		    	// This form returns the whole keyboard height, not a per-row height.
		    	mKeyHeight = (int)((deviceHeight * Straight)-ci_h);
		    	// This is the same value as the key height, not a division remainder.
		    	mRemainder = (int)((deviceHeight * Straight)-ci_h);
		    }
		    if(deviceHeight<deviceWidth && hmr.containsKey(iqIME.getResources().getString(R.string.iqqi_preference_key_height_landscape))){
		        double Horizontal = Double.parseDouble(hmr.get(iqIME.getResources().getString(R.string.iqqi_preference_key_height_landscape))) / 100.0; 
		     	mKeyHeight = (int)((deviceHeight * Horizontal)-ci_h);
		      	mRemainder = (int)((deviceHeight * Horizontal)-ci_h);
		    }
    	}
    }
    
    public int getKeyHeight(){
    	return mKeyHeight;
    }
    
    public int getRemainder(){
    	return mRemainder;
    }
}
