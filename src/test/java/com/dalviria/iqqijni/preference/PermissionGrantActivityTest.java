package com.dalviria.iqqijni.preference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionGrantActivityTest {

	@Test
	public void tappingAGroupAsksForItAndShowsTheGrant() {
		// the keyboard's permission button starts the screen through IMEController
		IMEController.intentToPermissionGrant(RuntimeEnvironment.getApplication());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(PermissionGrantActivity.class, started).setup().get();
		TextView microphone = activity.findViewById(R.id.iqqi_permission_grant_activity_microphone_status);
		assertEquals("狀態：關閉", microphone.getText().toString());

		((View) microphone.getParent()).performClick();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.RECORD_AUDIO }, request.requestedPermissions);

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("狀態：開啟", microphone.getText().toString());
	}
}
