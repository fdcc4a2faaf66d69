package com.dalviria.iqqijni.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ExternalSkinInfo;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the option lists and preview tables for the settings screens. Several methods return
 * parallel arrays whose entries must stay in the same order.
 */
public class ListPreferenceItem {
	private Context mContext;

    public ListPreferenceItem(Context c) {
    	this.mContext = c;
    }
	/**
	 * Returns the stored values of the skin list. The position of each entry is the index that
	 * getSkinTitleIndex returns and the key used by getSkinItemBackground, so inserting or
	 * reordering entries shifts both.
	 */
	public String[] getSkinItemValues()
	{		
		ArrayList<String> skin_item = new ArrayList<String>();
		// This reduces to SUPPORT_KEYBACKGROUND || SUPPORT_IN_APP || SUPPORT_PURCHASE_TRIAL. When
		// it holds, the image and color skins take the first two positions.
		if((IQQIConfig.Settings.SUPPORT_KEYBACKGROUND == false && 
				(IQQIConfig.Settings.SUPPORT_IN_APP || IQQIConfig.Settings.SUPPORT_PURCHASE_TRIAL)) ||
				IQQIConfig.Settings.SUPPORT_KEYBACKGROUND == true) {			
			//*** Skin effect setting[Start] ***//	
			skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_Image)); // SKIN_BACKGROUND_IMAGE
			skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_Color)); // SKIN_BACKGROUND_COLOR
		}

		// ExternalSkinInfo appends to skin_item in place, so extra skins sit after image/color and
		// before the built-in list below.
		if(IQQIConfig.Functions.SUPPORT_EXTRA_SKIN) {
			ExternalSkinInfo.getSkinValue(skin_item);
		}

		// Every value added here must parse as an integer, or Integer.valueOf in
		// getSkinItemBackground throws NumberFormatException.
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_heart_beat)); // SKIN_HEARTBEAT
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_extra_cash)); // SKIN_EXTRA_CASH
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_firework)); // SKIN_FIREWORK
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_interstellar)); // SKIN_INTERSTELLAR
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_pink_pental)); // SKIN_PINK_PENTAL
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_blue_snow)); // SKIN_BLUE_SNOW
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_air_space)); // SKIN_AIR_SPACE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_seablue)); // SKIN_SEABLUE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_rose_pink)); // SKIN_ROSE
																// Pink
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_ios_pink)); // SKIN_IOS_PINK
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_blue_cloud_paper)); // SKIN_CLOUD_PAPER
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_love)); // SKIN_LOVE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_cowboy)); // SKIN_COWBOY
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_peacock)); // SKIN_PEACOCK
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_taipei)); // SKIN_TAIPEI
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_dreampink)); // SKIN_DREAMPINK
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_ios_purple)); // SKIN_IOS_PURPLE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_baby_blue)); // SKIN_BABY_BLUE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_ios_blue)); // SKIN_IOS_BLUE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_dandelion)); // SKIN_DANDELION
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_lightningpurple)); // SKIN_LIGHTNINGPURPLE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_gray_wood)); // SKIN_GRAYWOOD
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_light_gray)); // SKIN_LIGHTGRAY
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_middle_eastern)); // SKIN_MIDDLE_EASTERN
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_ios_deep_blue)); // SKIN_IOSDEEPBLUE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_purple)); // SKIN_PURPLE
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_dark_black)); // SKIN_DARK_BLACK
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_android_l)); // SKIN_ANDROID_L
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_planet_surface)); // SKIN_PLANET
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_festivityred)); // SKIN_FESTIVITYRED
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_ios_gray)); // SKIN_IOSGRAY
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_hackathon)); // SKIN_ALL_HACKATHON
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_halloween)); // SKIN_Rate_HALLOWEEN
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_pink_snow)); // SKIN_RATE_PINK_SNOW
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_xiaomi)); // SKIN_RATE_XIAOMI
		skin_item.add(mContext.getString(R.string.iqqi_setting_skin_value_awful)); // SKIN_EX_AWFUL

		// The array keeps the list order, which the index-based lookups below rely on.
		return skin_item.toArray(new String[skin_item.size()]);
	}
	
	/**
	 * Maps each list position to {value string, preview resource, title}. The key is the position in
	 * getSkinItemValues, not the skin value itself. For example, if value "4" sits at position 0,
	 * the map holds 0 -> {"4", awful preview, "Awful"}. The value numbers are those of
	 * CommonConfig.SkinStyle, because callers apply a skin as "DEFAULT_" + value; skins the built
	 * SkinResource has no style for take numbers above 20. The title is item [value] of
	 * settings_skin_title_list.
	 */
	public HashMap<Integer, Object[]> getSkinItemBackground()
	{
		// This rebuilds the whole list, so the result follows the same config flags as
		// getSkinItemValues.
		String cs[] = getSkinItemValues();
		String titles[] = mContext.getResources().getStringArray(R.array.settings_skin_title_list);
		HashMap<Integer, Object[]> skin_background = new HashMap<Integer, Object[]>();
		
		for (int i=0; i<cs.length; i++)
		{
			// A value with no matching case, such as 10, 33 or 35 to 37, gets no map entry.
			// Callers can then get null for that position.
			switch (Integer.valueOf(cs[i].toString()))
			{
				case 0:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_black});
					break;
				case 1:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_gray});
					break;
				case 2:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_pink});
					break;
				case 3:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_blue});
					break;
				case 21:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_image});
					break;
				case 22:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_color});
					break;
				case 4:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_awful});
					break;
				case 23:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_halloween});
					break;
				case 24:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_taipei});
					break;
				case 5:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_purple});
					break;
				case 6:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_xiaomi});
					break;
				case 7:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_peacock});
					break;
				case 8:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_cowboy});
					break;
				case 26:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_middle_eastern});
					break;
				case 9:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_androidl});
					break;
				// Unlike the other cases, this entry points at an XML resource, not a preview
				// drawable.
				case 30:
					skin_background.put(i, new Object[] {cs[i].toString(), R.xml.iqqi_keyboard_background_black});
					break;
				case 29:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_dazzlegray});
					break;
				case 12:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_dreampink});
					break;				
				case 13:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_lightningpurple});
					break;
				case 14:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_seablue});
					break;
				case 15:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_red});
					break;
				case 25:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_love});
					break;
				case 16:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_ios_pink});
					break;
				case 17:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_ios_purple});
					break;
				case 18:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_ios_blue});
					break;
				case 19:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_ios_gray});
					break;
				case 20:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_ios_deep_blue});
					break;
				case 27:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_pink});
					break;
				case 28:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_blue});
					break;
				case 31:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_planet});
					break;
				case 32:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_cloud_paper});
					break;
				case 11:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_horizontal_art});
					break;
				case 34:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_gray_wood});
					break;					
				case 38:
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_air_space});
					break;	
                case 39: 
                	skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_pink_snow});
                	break;
                case 40: 
                	skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_dandelion});
                	break;
				case 41: 
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_pink_pental});
					break;
				case 42: 
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_blue_snow});
					break;
				case 43: 
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_interstellar});
					break;
				case 44: 
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_firework});
					break;					
				case 45: 
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_heartbeat});
					break;
				// This is the last case, so the missing break does not fall into anything. Add one
				// before putting a case after it.
				case 46: 
					skin_background.put(i, new Object[] {cs[i].toString(), R.drawable.iqqi_skin_preview_extra_cash});
			}
			if (skin_background.get(i) != null) {
				skin_background.put(i, new Object[] {cs[i], skin_background.get(i)[1], titles[Integer.valueOf(cs[i])]});
			}
		}
		 return skin_background;
	}

	/**
	 * Preview drawables for key styles. Index i here must describe the same style as index i in
	 * getSkinKeyItemValue.
	 */
	public Integer[] getSkinKeyItemBackground() {
		ArrayList<Integer> skin_background = new ArrayList<Integer>();
		
		//*** Soft key background effect setting[Start] ***//
		skin_background.add(R.drawable.iqqi_key_preview_shadow); 	//KEY_TRANSPARENT_SHADOW_CORNERED 
		skin_background.add(R.drawable.iqqi_key_preview_gray); 		//KEY_TRANSPARENT_GRAY_CORNERED
		skin_background.add(R.drawable.iqqi_key_preview_white); 	//KEY_TRANSPARENT_WHITE_CORNERED
		skin_background.add(R.drawable.iqqi_key_preview_oval); 		//KEY_TRANSPARENT_WHITE_OVAL_ROUNDED
		skin_background.add(R.drawable.iqqi_key_preview_rounded); 	//KEY_TRANSPARENT_WHITE_ROUNDED
		skin_background.add(R.drawable.iqqi_key_preview_half_rounded); 		//KEY_TRANSPARENT_ORANGE_ROUNDED

		return skin_background.toArray(new Integer[skin_background.size()]);
	}
	
	/**
	 * Key background XML resources, parallel to getSkinKeyItemBackground. The stored key style int
	 * is an index into this array.
	 */
	public Integer[] getSkinKeyItemValue() {
		ArrayList<Integer> key_item = new ArrayList<Integer>();
		
		//*** Soft key background effect setting[Start] ***//
		key_item.add(R.xml.iqqi_key_background_transparent_shadow); 	//KEY_TRANSPARENT_SHADOW_CORNERED 
		key_item.add(R.xml.iqqi_key_background_transparent_gray); 		//KEY_TRANSPARENT_GRAY_CORNERED
		key_item.add(R.xml.iqqi_key_background_transparent_white); 		//KEY_TRANSPARENT_WHITE_CORNERED
		key_item.add(R.xml.iqqi_key_background_transparent_oval); 		//KEY_TRANSPARENT_WHITE_OVAL_ROUNDED
		key_item.add(R.xml.iqqi_key_background_transparent_rounded); 	//KEY_TRANSPARENT_WHITE_ROUNDED
		key_item.add(R.xml.iqqi_key_background_transparent_half_rounded); 			//KEY_TRANSPARENT_ORANGE_ROUNDED

		return key_item.toArray(new Integer[key_item.size()]);
	}
	
//Candidate text size mode
	public CharSequence[] getWordSizeMode()
	{
		ArrayList<String> size_mode = new ArrayList<String>();
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_para_huge));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_para_large));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_para_medium));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_para_small));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_para_smallest));
		return size_mode.toArray(new CharSequence[size_mode.size()]);
	}
	
	/**
	 * Stored values matching getWordSizeMode position by position.
	 */
	public CharSequence[] getWordSizeModeValue()
	{
		ArrayList<String> size_mode = new ArrayList<String>();
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_huge));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_large));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_medium));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_small));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_smallest));
		return size_mode.toArray(new CharSequence[size_mode.size()]);
	}
//Key text size mode
	public CharSequence[] getKeyTextSizeMode()
	{
		ArrayList<String> size_mode = new ArrayList<String>();
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_para_huge));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_para_medium));
		size_mode.add(mContext.getString(R.string.iqqi_setting_candidate_textsize_para_smallest));
		return size_mode.toArray(new CharSequence[size_mode.size()]);
	}
	
	public CharSequence[] getKeyTextSizeModeValue()
	{	
		ArrayList<String> size_mode = new ArrayList<String>();
		size_mode.add(mContext.getString(R.string.iqqi_setting_keyboard_textsize_value_large));
		size_mode.add(mContext.getString(R.string.iqqi_setting_keyboard_textsize_value_medium));
		size_mode.add(mContext.getString(R.string.iqqi_setting_keyboard_textsize_value_small));
		return size_mode.toArray(new CharSequence[size_mode.size()]);
	}
	
	/**
	 * Labels for yes/no, parallel to getUserExpImprovePlanItemsValue.
	 */
	public CharSequence[] getUserExpImprovePlanItems()
	{		
		ArrayList<String> plan_items = new ArrayList<String>();
		plan_items.add(mContext.getString(R.string.iqqi_setting_user_exp_para_improve_plan_yes));
		plan_items.add(mContext.getString(R.string.iqqi_setting_user_exp_para_improve_plan_no));
		return plan_items.toArray(new CharSequence[plan_items.size()]);
	}
	
	public CharSequence[] getUserExpImprovePlanItemsValue()
	{		
		ArrayList<String> plan_items_value = new ArrayList<String>();
		plan_items_value.add(mContext.getString(R.string.iqqi_setting_user_exp_para_improve_plan_yes_value));
		plan_items_value.add(mContext.getString(R.string.iqqi_setting_user_exp_para_improve_plan_no_value));
		return plan_items_value.toArray(new CharSequence[plan_items_value.size()]);
	}
		
	//*** Skin effect initialization setting[Start] ***//
	public String getSkinValue()
	{
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		return setting.getString(mContext.getString(R.string.iqqi_setting_skin_key_effect), IQQIConfig.Settings.SKIN_DEFAULT);
	}
	
	/**
	 * Finds the list position of the stored skin. If no entry matches, it returns 0, the first
	 * entry. If values repeat, the last match wins because the loop does not break.
	 */
	public int getSkinTitleIndex()
	{
		String currentSkinValue = getSkinValue();
		int skin = 0;	
		CharSequence skinValue[] = getSkinItemValues();
		for (int i=0; i<skinValue.length; i++)
		{
			if (skinValue[i].equals(currentSkinValue)) skin = i;
		}
		return skin;
	}
	//*** Skin effect initialization setting[End] ***//

	//*** Key background effect initialization setting[Start] ***//
	public int getCurrentSkinKeyValue()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A user colour theme ("DEFAULT_COLOR<name>") defaults to key style 1, every other theme to 0.
		return !IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith(CommonConfig.SkinStyle.THEME_CUSTOM_COLOR) ?
				pref.getInt(mContext.getString(R.string.iqqi_setting_skin_key_key_style), 0) :
				pref.getInt(mContext.getString(R.string.iqqi_setting_skin_key_key_style), 1);
	}
	//*** Key background effect initialization setting[End] ***//
	
	//Key sound effect initialization setting[Start]
	public String[] getKeySoundName()
	{
		return mContext.getResources().getStringArray(R.array.iqqi_setting_keysound_effect_list);
	}
	
	/**
	 * Position 0 holds the resource of KEYSOUND_DEFAULT ("0", mute), which is 0: no raw resource.
	 * The following entries are raw sound resource ids.
	 */
	public Integer[] getKeySoundResource()
	{		
		ArrayList<Integer> value = new ArrayList<Integer>();
		
		value.add(IQQIFunction.getRawResource(mContext, IQQIConfig.Settings.KEYSOUND_DEFAULT));
		value.add(R.raw.iqqi_keysound_default);
		value.add(R.raw.iqqi_keysound_physical);
		value.add(R.raw.iqqi_keysound_extra_cash);
		value.add(R.raw.iqqi_keysound_heartbeat);	
		value.add(R.raw.iqqi_keysound_firework);
		value.add(R.raw.iqqi_keysound_interstellar);
		value.add(R.raw.iqqi_keysound_writer);
		value.add(R.raw.iqqi_keysound_telegraph); 
		value.add(R.raw.iqqi_keysound_drop1);
		value.add(R.raw.iqqi_keysound_drop2); 
		value.add(R.raw.iqqi_keysound_kiss); 
		value.add(R.raw.iqqi_keysound_jump);
		value.add(R.raw.iqqi_keysound_bubble);

		return value.toArray(new Integer[value.size()]);
	}	
	
	/**
	 * The stored key-sound values, parallel to getKeySoundName: KEYSOUND_DEFAULT ("0", mute) at
	 * position 0, then the raw resource names, e.g. "iqqi_keysound_default". KeySound and
	 * IQQIFunction.getRawResource look the sound up by this name.
	 */
	public String[] getKeySoundKey()
	{
		Integer keysound_effect_resource[] = getKeySoundResource();
		String key[] = new String[keysound_effect_resource.length];
		key[0] = IQQIConfig.Settings.KEYSOUND_DEFAULT;
		for (int i = 1; i < key.length; i++) {
			key[i] = mContext.getResources().getResourceEntryName(keysound_effect_resource[i]);
		}
		return key;
	}
	
	/**
	 * The preference holds the sound's name (see getKeySoundKey). An unknown name falls back to
	 * index 0.
	 */
	public String getCurrentKeySoundTitle()
	{
		return getKeySoundName()[getCurrentKeySoundIndex()];		
	}
	
	/**
	 * Same lookup as getCurrentKeySoundTitle, returning the position instead of the name. An
	 * unmatched stored name gives 0.
	 */
	public int getCurrentKeySoundIndex()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		String value = pref.getString(mContext.getString(R.string.iqqi_setting_keysound_key_effect), IQQIConfig.Settings.KEYSOUND_DEFAULT);
		String keysound_effect_key[] = getKeySoundKey();
		int index = 0;
		for(int i=0; i<keysound_effect_key.length; i++) {
			if(keysound_effect_key[i].equals(value)) {
				index = i;
				break;
			}
		}
		return index;
	}
	//Key sound effect initialization setting[End]
}
