package com.kik.kikapi;

import android.content.Context;

/** Stands in for the Kik sharing API's video message (com.kik.kikapi is not served). */
public class KikVideoMessage extends KikMessage {
	private final String mVideoUrl;
	private final String mPreviewUrl;

	public KikVideoMessage(Context context, String videoUrl, String previewUrl) {
		mVideoUrl = videoUrl;
		mPreviewUrl = previewUrl;
	}

	public void setShouldLoop(boolean loop) {
	}

	public void setShouldAutoplay(boolean autoplay) {
	}

	public void setShouldBeMuted(boolean muted) {
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public String getPreviewUrl() {
		return mPreviewUrl;
	}
}
