package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.kik.kikapi.KikClient;
import com.kik.kikapi.KikMessage;
import com.kik.kikapi.KikPhotoMessage;
import com.kik.kikapi.KikVideoMessage;

import iqt.iqqi.inputmethod.Resource.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void webViewLoadsTheSetPageAndCloses() {
		WebViewActivity.setWebViewUrl("http://qi.keyboard.example/IQQI/releasenote/page.html");
		Activity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView web = a.findViewById(iqt.iqqi.inputmethod.Resource.R.id.webview);
		assertEquals("http://qi.keyboard.example/IQQI/releasenote/page.html", shadowOf(web).getLastLoadedUrl());
		a.findViewById(iqt.iqqi.inputmethod.Resource.R.id.buttonClose).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void kikShareHandsTheVideoToKikAndFinishes() {
		Intent video = KikShareActivity.newIntent(app, "http://media.example/v.mp4", null);
		Activity a = Robolectric.buildActivity(KikShareActivity.class, video).setup().get();
		KikVideoMessage sent = (KikVideoMessage) KikClient.getInstance().getLastMessage();
		assertEquals("http://media.example/v.mp4", sent.getVideoUrl());
		assertEquals("http://cdn.media-host.example/image/gifload.png", sent.getPreviewUrl());
		assertTrue(sent.getFallbackUrl(KikMessage.KikMessagePlatform.KIK_MESSAGE_PLATFORM_ANDROID).endsWith("id=com.dalviria.iqqijni.f"));
		assertTrue(a.isFinishing());

		Robolectric.buildActivity(KikShareActivity.class, KikShareActivity.newIntent(app, "/sdcard/share.png")).setup();
		assertTrue(KikClient.getInstance().getLastMessage() instanceof KikPhotoMessage);
	}
}
