package preference.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.feature.SkinDialog;

public class PreferenceCustomSkinDialog extends DialogPreference{

	private SkinDialog mSkinDialog;
	/**
	 * Static, so the context of the most recently built preference is the one every dialog opens
	 * with.
	 */
	private static Context mContext;
	public static Activity mActivity;
	
	public PreferenceCustomSkinDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created only for its side effects on the skin resources.
        new SkinResource(context);
        mContext = context;

        // The framework dialog buttons are cleared; showDialog opens a SkinDialog in its place.
        setPositiveButtonText(null);
        setNegativeButtonText(null);
	}
	
	@Override
	protected void showDialog(Bundle state) {
		// Builds a new SkinDialog only when none exists yet or none is showing, so repeated taps
		// open just one.
		if (mSkinDialog == null || !SkinDialog.isShow()) {
			mSkinDialog = new SkinDialog(mContext, 2);
		}
		
	}
	
	/**
	 * Static and shared with SkinDialog, so every instance uses the last activity set.
	 */
	public static void setSettingActivity(Activity activity) {
	    PreferenceCustomSkinDialog.mActivity = activity;
	    SkinDialog.setActivity(activity);
	}

}
