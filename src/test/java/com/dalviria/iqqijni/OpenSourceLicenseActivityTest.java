package com.dalviria.iqqijni;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalviria.iqqijni.preference.OpenSourceLicenseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceLicenseActivityTest {

	@Test
	public void showsTheLicenceNotices() {
		OpenSourceLicenseActivity activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();
		TextView content = activity.findViewById(R.id.com_dalviria_iqqijni_license_activity_content);
		assertTrue(content.getText().toString().contains("The MIT License"));
	}
}
