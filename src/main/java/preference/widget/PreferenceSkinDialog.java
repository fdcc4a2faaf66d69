package preference.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.feature.SkinDialog;

public class PreferenceSkinDialog extends DialogPreference{
	
	private SkinDialog mSkinDialog;
	/**
	 * Static, so the context of the most recently built preference is the one every dialog opens
	 * with.
	 */
	private static Context mContext;
	public static Activity mActivity;
	
	public PreferenceSkinDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        // Created only for its side effects on the skin resources.
        new SkinResource(context);
		// The framework dialog buttons are cleared; showDialog opens a SkinDialog in its place.
		setPositiveButtonText(null);
        setNegativeButtonText(null);
		}
	
    @Override
    protected void showDialog(Bundle state) {
        // Builds a new SkinDialog only when none exists yet or none is showing; mode 1 here
        // against 2 in the custom skin preference.
        if (mSkinDialog == null || !SkinDialog.isShow()) {
            mSkinDialog = new SkinDialog(mContext, 1);
        }
    }

    /**
     * Static and shared with SkinDialog, so every instance uses the last activity set.
     */
    public static void setSettingActivity(Activity activity) {
        PreferenceSkinDialog.mActivity = activity;
        SkinDialog.setActivity(activity);
    }
	
}
