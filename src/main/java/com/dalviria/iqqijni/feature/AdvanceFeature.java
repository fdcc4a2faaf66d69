/*
 * Tracks paid and trial features of the input method in a license registry and turns them into the
 * global RegisterItems switches. Trial state is read from per-feature expiry dates stored as
 * yyyyMMdd strings, and isExpireDate sorts them into numeric codes that the boolean helpers test.
 * Purchases live in the FeatureOption bit mask: 1 is hard keyboard, 2 is custom background, 4 is
 * handwriting. openPurchaseFunction combines trials, purchases and HamiPass into the flags and
 * then shares the config. The check and trial methods write new expiry dates, so callers should
 * run them before openPurchaseFunction for the flags to see them.
 */
package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.os.Build;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.globalconfig.IMEServiceCommonConfig;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import preference.widget.LicenseRegistry;
import preference.widget.LicenseRegistry.RegField;

public class AdvanceFeature {
	public final static String TAG = "[S]" + AdvanceFeature.class.getSimpleName();
	private Context mContext;
	private LicenseRegistry mRegistry;
	public static String CUSTOMIZE_KEYBOARD = "customize_keyboard";
	public static String HARD_KEYBOARD = "hard_keyboard";
	public static String HAND_WRITING = "hand_writing";
	
	public AdvanceFeature(Context context) {
		mContext = context;
		mRegistry = new LicenseRegistry(mContext);
	}
	
	/**
	 * True for code 0 (date not yet passed) or 2 (date passed), meaning a date was found for this
	 * field on a matching device.
	 */
	public boolean hasRegistryRecord(RegField exp){
		return isExpireDate(exp) == 0 || isExpireDate(exp) == 2;
	}
	
	public boolean isTrialing(RegField exp){
		return isExpireDate(exp) == 0;
	}
	
	public boolean isExpired(RegField exp){
		return isExpireDate(exp) == 2;
	}
	
	public boolean isPurchased(){
		return isFeatureOptionOpen();
	}
	
	public boolean isNotTrialled(RegField exp){
		// Codes 1 and 4 both mean no trial date is stored, so the feature can still be offered a
		// fresh trial.
		return isExpireDate(exp) == 1 || isExpireDate(exp) == 4;// no license file or no date data
	}
	
	/**
	 * True only if every field in REGFIELD_EXP reports code 1 or 4; a single field with any other
	 * code makes it false.
	 */
	public boolean isNotTrialled(){
		boolean notTrialled = true;
		for(int i = 0; i < LicenseRegistry.REGFIELD_EXP.length; i++){
			if(!isNotTrialled(LicenseRegistry.REGFIELD_EXP[i])){
				notTrialled = false;
			}
		}
		return notTrialled;
	}
	
	public boolean isPurchasedNotTrial(){
		boolean notTrialled = true;
		for(int i = 0; i < LicenseRegistry.REGFIELD_EXP.length; i++){
			if(!isNotTrialled(LicenseRegistry.REGFIELD_EXP[i])){
				notTrialled = false;
			}
		}
		return notTrialled && isFeatureOptionOpen();
	}
	
	/**
	 * Parsing and re-formatting with the same pattern normalizes the stored value; if parsing
	 * fails, the raw string is compared unchanged.
	 */
	public boolean isPerpetuity() {
		String expDate = mRegistry.getRegistryInfo(RegField.ExpDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		try {
			Date date = sdf.parse(expDate);
			sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
			expDate = sdf.format(date);
		} catch (java.text.ParseException e) {
			iqlog.i(TAG, "getExpireDate() ParseException");
		}
		return expDate.equals("30001231");
	}
	
	public boolean isSamsungS5AndPerpetuity(){
		return Build.MODEL.startsWith("SM-G900") && isPerpetuity();
	}
	
	
	/**
	 * Converts the stored yyyyMMdd value to yyyy-MM-dd, and returns an empty string when the
	 * stored value can't be parsed.
	 */
	public String getExpireDate(RegField expItem) {
		String exp = mRegistry.getExpireDate(expItem);
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		try {
			Date date = sdf.parse(exp);
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			result = sdf.format(date);
		} catch (java.text.ParseException e) {
			iqlog.i("PurchaseTrial", "getExpireDate ParseException");
		}
		return result;
	}
	
	/**
	 * Adds one week to the handwriting expiry date and reports true only when the current time is
	 * strictly later; an unparsable date gives false rather than expired.
	 */
	public boolean isExpiredOneWeek(){
		boolean expired = true;
		Date expiredDate;
		Date now;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String exp = mRegistry.getExpireDate(RegField.ExpDateHandWriting);
		try{
			expiredDate = sdf.parse(exp);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(expiredDate);
			calendar.add(Calendar.WEEK_OF_YEAR, 1);
			expiredDate = calendar.getTime();
			now = Calendar.getInstance().getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		if(now.getTime() - expiredDate.getTime() <= 0){
			expired = false;
		}
		
		return expired;
	}
	
	public void setFreeTrialDate(String date)
    {
        mRegistry.setRegistryInfo(RegField.ExpDate, date);
    }
 
   /**
    * Any field other than the three feature dates, including null, writes to the general ExpDate.
    */
   public void setFreeTrialDate(String date,RegField item)
   {
       if(item == RegField.ExpDateHardKeyboard){
       		mRegistry.setRegistryInfo(RegField.ExpDateHardKeyboard, date);
       }else if(item == RegField.ExpDateSkin){
       		mRegistry.setRegistryInfo(RegField.ExpDateSkin, date);
       }else if(item == RegField.ExpDateHandWriting){
       		mRegistry.setRegistryInfo(RegField.ExpDateHandWriting, date);
       }else{
       		mRegistry.setRegistryInfo(RegField.ExpDate, date);
       }
   }
   
	/**
	 * 依購買、試用與 HamiPass 狀態設定各付費功能的開關，並同步共用設定
	 */
	public void openPurchaseFunction(){
		// A purchase or active HamiPass turns off ads and in-app expiry checks; otherwise both
		// flags are left as they were.
		if(isPurchased() || (IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS  && IMEController.isHamiPassEnable(mContext))){//如果有的商品購買的話，直接將trialling關閉
			RegisterItems.ENABLE_AD_AdMob = false;
			RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = false;
		} 
		
		// When the first condition fails, isHardKeyboardEnable is already false, so the else
		// branch always clears the flag. Each feature therefore ends either on or off.
		if (isTrialing(RegField.ExpDateHardKeyboard) || isHardKeyboardEnable() || (IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS  && IMEController.isHamiPassEnable(mContext))) {
			RegisterItems.ENABLE_HARDKEYBOARD = true;
		} else if( ! isHardKeyboardEnable()){
			//trialing all quit and not purchase this feature
			RegisterItems.ENABLE_HARDKEYBOARD = false;
		}

		if( isCustomBackgroundEnable() || (IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS  && IMEController.isHamiPassEnable(mContext) ) ){
			RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = true;
		} else if( ! isCustomBackgroundEnable() ){
			RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = false;
		}
		
		if (isTrialing(RegField.ExpDateHandWriting) || isHandwritingEnable() || (IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS  && IMEController.isHamiPassEnable(mContext))) {
			RegisterItems.ENABLE_HANDWRITING = true;
		} else if( ! isHandwritingEnable() ) {
			RegisterItems.ENABLE_HANDWRITING = false;
		}
		
		iqlog.i(TAG,"ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE:"+RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE);
		iqlog.i(TAG,"ENABLE_HARDKEYBOARD:"+RegisterItems.ENABLE_HARDKEYBOARD);
		iqlog.i(TAG,"ENABLE_HANDWRITING:"+RegisterItems.ENABLE_HANDWRITING);
		// Runs after all flags are set so the shared config gets the final values.
		IMEServiceCommonConfig.shareConfig(mContext);
	}
	
	//月試用
	public void setOneMonthTrial(RegField expItem){
		Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.MONTH, 1);
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",Locale.US);
	    String exp = dateFormat.format(cal.getTime());
	    setFreeTrialDate(exp,expItem);
	}
	
	//一年試用
	public void setOneYearTrial(RegField expItem){
		Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.YEAR, 1);
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",Locale.US);
	    String exp = dateFormat.format(cal.getTime());
	    setFreeTrialDate(exp,expItem);
	}
	
	 /**
	  * Starts a one-year skin trial only when no date exists, and enables the flag at once without
	  * waiting for openPurchaseFunction.
	  */
	 public void checkExpireDateSkin(){
	    	if(isNotTrialled(RegField.ExpDateSkin)){
	    		setOneYearTrial(RegField.ExpDateSkin);
	    		RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = true;
	    	}
	 }
	    
	    /**
	     * Hard keyboard and handwriting get one-month trials, unlike the one-year skin trial.
	     */
	    public void checkExpireDateKeyboard(){
	    	if(isNotTrialled(RegField.ExpDateHardKeyboard)){
	    		setOneMonthTrial(RegField.ExpDateHardKeyboard);
	    		RegisterItems.ENABLE_HARDKEYBOARD = true;
	    	}
	    }
	    
	 public void checkExpireDateHW(){
	    	if(isNotTrialled(RegField.ExpDateHandWriting)){
	    		setOneMonthTrial(RegField.ExpDateHandWriting);
	    		RegisterItems.ENABLE_HANDWRITING = true;
	    	}
	    }
	
	/**
	 * A missing TrialID is seeded as "000" (parsed as 0). Any stored ID below 3 is then raised to
	 * "003" whatever the list check finds, so this returns true at most once until TrialID is
	 * reset.
	 */
	public boolean checkReTrial(RegField exp) {
		boolean retrial = false;
		if(mRegistry.getRegistryInfo(RegField.TrialID) == null || mRegistry.getRegistryInfo(RegField.TrialID).equals("")) {
			mRegistry.setRegistryInfo(RegField.TrialID, "000");
		}
		if (getTrialId() < Integer.parseInt("003")) {
			if (checkTrialList(exp)) {
				mRegistry.setRegistryInfo(RegField.TrialID, "003");
				retrial = true;
			} else {
				mRegistry.setRegistryInfo(RegField.TrialID, "003");
			}
		}
		return retrial;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null as well as on non-numeric text, so
	 * both give 0.
	 */
	private int getTrialId() {
		int trialId = 0;
		try {
			trialId = Integer.parseInt(mRegistry.getRegistryInfo(RegField.TrialID));
		} catch (NumberFormatException e) {
			trialId = 0;
		}
		return trialId;
	}
	
	/**
	 * Skin and hard keyboard have their own resource arrays; every other field falls back to the
	 * handwriting array.
	 */
	private boolean checkTrialList(RegField exp){
		String[] TrialList;
		boolean found = true;
		
		if (exp == RegField.ExpDateSkin)
			TrialList = mContext.getResources().getStringArray(R.array.iqqi_setting_advanced_skin_trial_id);
		else if (exp == RegField.ExpDateHardKeyboard)
			TrialList = mContext.getResources().getStringArray(R.array.iqqi_setting_advanced_hardkeyboard_trial_id);
		else
			TrialList = mContext.getResources().getStringArray(R.array.iqqi_setting_advanced_handwriting_trial_id);
		int trialID = getTrialId();
		String AppName = mContext.getPackageName();
		
		// Entries are scanned from index trialID onward and need the form "id::pkg1;pkg2". For
		// example, with trialID 0, the entry "x::com.a;com.b" and package com.b, the method
		// returns true. Entries without "::" are skipped.
		if( trialID < TrialList.length ){
			for(int i=trialID; i<TrialList.length; i++){
				if(TrialList[i].split("::").length > 1){
					String[] listPackageName = TrialList[i].split("::")[1].split(";");
					for(int j=0; j<listPackageName.length; j++){
						if(listPackageName[j].equals(AppName)){
							return found;
						}
					}
				}
			}
		}
		return false;
	}
		
	

	public boolean isHardKeyboardEnable() {
		boolean enabled = true;
		String optionValue = mRegistry.getRegistryInfo(RegField.FeatureOption);
		if(optionValue == null || optionValue.equals("")) {
			enabled = false;
		} else {
			int option = Integer.parseInt(optionValue);
			// Bit 1 of the mask; for example, option 5 (binary 101) has it set, while option 6
			// does not.
			if((option & 1) != 1) {
				enabled = false;
			}
		}
		return enabled;
	}
	
	public boolean isCustomBackgroundEnable() {
		boolean enabled = false;
		String optionValue = mRegistry.getRegistryInfo(RegField.FeatureOption);
		if(optionValue != null && !optionValue.equals("")) {
			int option = Integer.parseInt(optionValue);
			if((option & 2) == 2) {
				enabled = true;
			}
		}
		return enabled;
	}
	
	public boolean isHandwritingEnable() {
		boolean enabled = false;
		String optionValue = mRegistry.getRegistryInfo(RegField.FeatureOption);
		if(optionValue != null && !optionValue.equals("")) {
			int option = Integer.parseInt(optionValue);
			if((option & 4) == 4) {
				enabled = true;
			}
		}
		return enabled;
	}
	
	/**
	 * Names other than the three constants always give true; a known name gives the state of its
	 * bit.
	 */
	public boolean isFeatureEnable(String feature) {
		return (!feature.equals(HARD_KEYBOARD) || isHardKeyboardEnable()) 
			&& (!feature.equals(CUSTOMIZE_KEYBOARD) || isCustomBackgroundEnable()) 
			&& (!feature.equals(HAND_WRITING) || isHandwritingEnable());
	}
	
	public boolean isLicenseValid() {
		String number = mRegistry.getRegistryInfo(RegField.LicenseNumber);
		if (number == null || number.equals(""))
			return false;
		return true;
	}

	/**
	 * Same codes as isExpireDate, but always checks the general ExpDate and normalizes it first.
	 * Calling it creates the storage directory as a side effect.
	 */
	public int isRegistry() {
		int i;
		String path = FileHelper.getIQQIExternalStorage() + "/" + mContext.getPackageName();
		File sdDir;
		sdDir = new File(path);
		sdDir.mkdirs();
		boolean sdCardExist = sdDir.isDirectory();
		if (sdCardExist) {
			File f = new File(path + "/License.dat");
			if (!f.exists()) {
				i = 1;
			} else {
				String mc = mRegistry.getRegistryInfo(RegField.MachineCode);
				String machineCode = Build.MANUFACTURER + "-" + Build.MODEL;
				if (mc.equals(machineCode)) {
					String expDate = mRegistry.getRegistryInfo(RegField.ExpDate);
					if (expDate.equals("")) {
						i = 4;
					} else {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
						try {
							Date date = sdf.parse(expDate);
							sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
							expDate = sdf.format(date);
						} catch (java.text.ParseException e) {
							iqlog.i(TAG, "getExpireDate() ParseException");
						}
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
						String currentDate = dateFormat.format(new Date());
						// Fixed-width yyyyMMdd strings sort in calendar order, so string
						// comparison works; the expiry day itself still counts as valid (0).
						if (currentDate.compareTo(expDate) <= 0) {
							i = 0; // exist, registry and not expired
						} else {
							i = 2; // exp date
						}
					}
				} else {
					// Code 3 means the license file belongs to another device, identified by
					// manufacturer and model.
					i = 3;
				}
			}
		} else {
			i = 4;
		}
		return i;
	}
	
	/**
	 * Codes: 0 date not yet passed, 1 no License.dat, 2 date passed, 3 machine code mismatch, 4
	 * empty date or storage path not a directory.
	 */
	public int isExpireDate(RegField exp) {
		int i;
		String path = FileHelper.getIQQIExternalStorage() + "/" + mContext.getPackageName();
		File sdDir;
		sdDir = new File(path);
		sdDir.mkdirs();
		boolean sdCardExist = sdDir.isDirectory();
		if (sdCardExist) {
			File f = new File(path + "/License.dat");
			if (!f.exists()) {
				i = 1;
			} else {
				String mc = mRegistry.getRegistryInfo(RegField.MachineCode);
				String machineCode = Build.MANUFACTURER + "-" + Build.MODEL;
				if (mc.equals(machineCode)) {
					String expDate = mRegistry.getRegistryInfo(exp);
					if (expDate.equals("")) {
						i = 4;
					} else {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
						String currentDate = dateFormat.format(new Date());
						if (currentDate.compareTo(expDate) <= 0) {
							i = 0; // exist, registry and not expired
						} else {
							i = 2; // exp date
						}
					}
				} else {
					i = 3;
				}
			}
		} else {
			i = 4;
		}
		return i;
	}
	
	public String getRegistryInfo(RegField Label) {
		return mRegistry.getRegistryInfo(Label);
	}
	
	/**
	 * Merges new bits into the stored mask with OR; for example, stored "3" plus "4" becomes "7".
	 * An empty or missing mask is replaced by optionValue as given.
	 */
	public void updateFeatureOption(final String optionValue) {
		if(getRegistryInfo(RegField.FeatureOption) != null && !getRegistryInfo(RegField.FeatureOption).equals("")) {
			int option = Integer.parseInt(getRegistryInfo(RegField.FeatureOption));
			int newOption = Integer.parseInt(optionValue);
			String featureOption = String.valueOf(option | newOption);
			mRegistry.modifyRegistryInfo(RegField.FeatureOption, featureOption);
		} else {
			mRegistry.setRegistryInfo(RegField.FeatureOption, optionValue);
		}
	}
	
	/**
	 * Subtracts the bit only when it is currently set, so a repeat call can't drive the value
	 * wrong; for example, "7" with HAND_WRITING becomes "3".
	 */
	public void closeFeatureOption(String feature) {
		String option = getRegistryInfo(RegField.FeatureOption);
		if(option != null && !option.equals("")) {
			int value = Integer.parseInt(option);
			if(feature.equals(HARD_KEYBOARD) && isHardKeyboardEnable()) {
				mRegistry.modifyRegistryInfo(RegField.FeatureOption, String.valueOf(value - 1));
			} else if(feature.equals(CUSTOMIZE_KEYBOARD) && isCustomBackgroundEnable()) {
				mRegistry.modifyRegistryInfo(RegField.FeatureOption, String.valueOf(value - 2));
			} else if(feature.equals(HAND_WRITING) && isHandwritingEnable()) {
				mRegistry.modifyRegistryInfo(RegField.FeatureOption, String.valueOf(value - 4));
			}
		}
	}
	
	/**
	 * Any non-empty mask other than the literal "000" counts as purchased.
	 */
	private boolean isFeatureOptionOpen(){
		return  getRegistryInfo(RegField.FeatureOption) != null && 
				!getRegistryInfo(RegField.FeatureOption).equals("000") &&
				!getRegistryInfo(RegField.FeatureOption).equals("");
	}
}
