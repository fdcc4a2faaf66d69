package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.preference.CustomTextColorActivity;
import com.dalviria.iqqijni.preference.OpenAlbumActivity;
import com.dalviria.iqqijni.preference.SettingProvider;
import com.dalviria.iqqijni.preference.SplitImageActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void albumPicksAnImageAndHandsItToTheSplitScreen() {
		new SkinResource(app);
		OpenAlbumActivity album = Robolectric.buildActivity(OpenAlbumActivity.class,
				new Intent(app, OpenAlbumActivity.class).putExtra("mode", 0)).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		Uri image = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray())); // a fresh stream each time it is opened
		shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		Intent split = shadowOf(album).getNextStartedActivity();
		assertEquals(SplitImageActivity.class.getName(), split.getComponent().getClassName());
		assertEquals("image_portrait", split.getStringExtra("mStyle"));

		SplitImageActivity s = Robolectric.buildActivity(SplitImageActivity.class, split).setup().get();
		assertTrue(SplitImageActivity.isSplitActivity());
		assertEquals("Done", ((TextView) s.findViewById(R.id.com_dalviria_iqqijni_background_btnStoreImage)).getText().toString());
	}

	@Test
	public void textColourScreenLeavesWithTheColoursItFound() {
		int found = SettingProvider.getInstance(app).getNormalTextColor();
		CustomTextColorActivity a = Robolectric.buildActivity(CustomTextColorActivity.class).setup().get();
		assertEquals("Colour", ((TextView) a.findViewById(R.id.com_dalviria_iqqijni_text_color_pick)).getText().toString());
		a.findViewById(R.id.com_dalviria_iqqijni_text_color_function_pick).performClick();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.iqqi_setting_text_color_key_normal), 0xFFFFFFFF).commit();
		a.findViewById(R.id.com_dalviria_iqqijni_text_color_leave).performClick();
		assertEquals(found, PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.iqqi_setting_text_color_key_normal), 0));
		assertTrue(a.isFinishing());
	}
}
