package com.dalviria.iqqijni.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.dalviria.iqqijni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserExpImprovePlanTest {

	@Test
	public void leavingThePlanIsStoredAndShown() {
		UserExpImprovePlan activity = Robolectric.buildActivity(UserExpImprovePlan.class).setup().get();
		ListPreference join = (ListPreference) activity.findPreference(activity.getString(R.string.iqqi_setting_user_exp_key_join));
		ListView rows = activity.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(activity.getString(R.string.iqqi_setting_user_exp_para_improve_plan_state_yes), join.getSummary().toString());

		rows.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		// the preference posts the dismiss to the dialog window, which Robolectric never attaches
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getString(R.string.iqqi_setting_user_exp_key_join), null));
		assertEquals(activity.getString(R.string.iqqi_setting_user_exp_para_improve_plan_state_no), join.getSummary().toString());
	}
}
