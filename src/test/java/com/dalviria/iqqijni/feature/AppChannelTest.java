package com.dalviria.iqqijni.feature;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.AppChannelFeature;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppChannelTest {

	@Test
	public void appsPinnedInTheAppChannelAreReorderedWithTheWheelAndOpened() {
		IQQIConfig.Functions.SUPPORT_APP_CHANNEL = true;
		install("com.example.notes");
		install("com.example.mail");
		ImeHarness harness = new ImeHarness().start();
		BaseCandidateViewContainer bar = openLockedAppChannel(harness);
		bar.findViewById(R.id.service_candidate_view_appchannel_add).performClick(); // pins com.example.notes
		EditorInfo mail = new EditorInfo();
		mail.inputType = InputType.TYPE_CLASS_TEXT;
		mail.packageName = "com.example.mail";
		harness.service.onCreateInputMethodInterface().restartInput(harness.editor.onCreateInputConnection(mail), mail);
		ImeHarness.idle();
		bar.findViewById(R.id.service_candidate_view_appchannel_add).performClick();
		ImeHarness.idle();
		assertEquals(Arrays.asList("com.example.notes", "com.example.mail"), new AppChannelFeature(RuntimeEnvironment.getApplication()).getAppChannelList());

		float[] first = firstAppCentre(bar);
		float x = first[0], y = first[1];
		FeatureViews.touch(bar, MotionEvent.ACTION_DOWN, x, y);
		FeatureViews.touch(bar, MotionEvent.ACTION_MOVE, x + 1, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // held: the order wheel opens
		View order = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView wheel = order.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_picker);
		wheel.setCurrentItem(1);
		order.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_ok).performClick();
		ImeHarness.idle();
		assertEquals(Arrays.asList("com.example.mail", "com.example.notes"), new AppChannelFeature(RuntimeEnvironment.getApplication()).getAppChannelList());

		FeatureViews.touch(bar, MotionEvent.ACTION_DOWN, x, y); // a tap opens the app
		FeatureViews.touch(bar, MotionEvent.ACTION_UP, x, y);
		assertEquals("com.example.mail", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void aPinnedAppThatLostItsLauncherIsNotStartedByATap() {
		IQQIConfig.Functions.SUPPORT_APP_CHANNEL = true;
		install("com.example.notes");
		ImeHarness harness = new ImeHarness().start();
		BaseCandidateViewContainer bar = openLockedAppChannel(harness);
		bar.findViewById(R.id.service_candidate_view_appchannel_add).performClick(); // pins com.example.notes
		ImeHarness.idle();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(new ComponentName("com.example.notes", "com.example.notes.Main")); // an update drops its launcher

		float[] first = firstAppCentre(bar);
		float x = first[0], y = first[1];
		FeatureViews.touch(bar, MotionEvent.ACTION_DOWN, x, y);
		FeatureViews.touch(bar, MotionEvent.ACTION_UP, x, y);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static BaseCandidateViewContainer openLockedAppChannel(ImeHarness harness) {
		FeatureViews.showWindow(harness);
		BaseCandidateViewContainer bar = (BaseCandidateViewContainer) IMEController.getCandidateViewContainer();
		View housing = bar.findViewById(R.id.service_candidate_icon_housing);
		float[] at = FeatureViews.centre(housing);
		FeatureViews.touch(bar.getRootView(), MotionEvent.ACTION_DOWN, at[0], at[1]);
		FeatureViews.touch(bar.getRootView(), MotionEvent.ACTION_MOVE, at[0], at[1] + housing.getHeight()); // a drag down from the housing opens it
		float[] lock = FeatureViews.centre(bar.findViewById(R.id.service_candidate_view_appchannel_close));
		FeatureViews.touch(bar.getRootView(), MotionEvent.ACTION_MOVE, lock[0], lock[1]);
		FeatureViews.touch(bar.getRootView(), MotionEvent.ACTION_UP, lock[0], lock[1]); // the drag ends on the lock: it stays open
		return bar;
	}

	/** The first pinned app's centre in the bar's coordinates. */
	private static float[] firstAppCentre(BaseCandidateViewContainer bar) {
		GridView grid = bar.findViewById(R.id.service_candidate_view_appchannel_gridview);
		View first = grid.getChildAt(0);
		return new float[] {grid.getX() + first.getLeft() + first.getWidth() / 2f,
				grid.getY() + bar.findViewById(R.id.service_candidate_logo).getHeight() + first.getTop() + first.getHeight() / 2f};
	}

	private static void install(String packageName) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		pm.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}
}
