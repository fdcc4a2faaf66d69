package preference.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.ListPreferenceItem;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

/**
 * Preference for key sound; static fields let other code update its summary without holding an
 * instance, with the last constructed instance winning.
 */
public class PreferenceKeysoundDialog extends DialogPreference {

	private static DialogPreference mPreference;
	private static Context mContext;
	
	/* Reference to the Activity */
	public static Activity mActivity;
	
	private static ListPreferenceItem mPreferenceListItem;
	private KeySoundDialog 			  mKeySoundDialog;
	
	public PreferenceKeysoundDialog (Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built before the summary is computed, leaving both buttons null because KeySoundDialog
        // shows its own UI.
        new SkinResource(context);
        
        mContext = context;
        mPreferenceListItem = new ListPreferenceItem(mContext);
        mPreference = this;
        resetSummary();
        
        setPositiveButtonText(null);
        setNegativeButtonText(null);
	}
	
	@Override
	protected void showDialog (Bundle state) {
		// Builds a new KeySoundDialog only when none is showing, so repeated taps do not stack
		// dialogs.
		if (mKeySoundDialog == null || !mKeySoundDialog.isShow()) {
			mKeySoundDialog = new KeySoundDialog(mContext);
		}
	}
	public static void setSummary (String keySoundSummary) {
		if (mPreference != null) {
			mPreference.setSummary(keySoundSummary);
		}
	}
	
	public static void resetSummary () {
		if (mPreference != null && mPreferenceListItem != null) {
			// Index 0 shows only the sound title; others also show the volume, e.g. 0.5 gives
			// "50%".
			if (mPreferenceListItem.getCurrentKeySoundIndex() == 0) {
				mPreference.setSummary((mPreferenceListItem.getCurrentKeySoundTitle()));
			} else {
				mPreference.setSummary((mContext.getString(R.string.iqqi_setting_keysound_title_volume) + ":" 
						+ (int)(IQQIConfig.Settings.KEYBOARD_SOUND_VOLUME * 100) + "%" 
						+ "　" + mPreferenceListItem.getCurrentKeySoundTitle()));
			}
		}
	}	
}
