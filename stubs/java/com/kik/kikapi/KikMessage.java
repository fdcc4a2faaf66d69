package com.kik.kikapi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for a message of the Kik messenger's sharing API (com.kik.kikapi), which is not
 * served: the content to share plus the fallback links per platform.
 */
public abstract class KikMessage {

	public enum KikMessagePlatform {
		KIK_MESSAGE_PLATFORM_ANDROID,
		KIK_MESSAGE_PLATFORM_IPHONE
	}

	private final Map<KikMessagePlatform, String> mFallbackUrls = new LinkedHashMap<KikMessagePlatform, String>();

	public void addFallbackUrl(String url, KikMessagePlatform platform) {
		mFallbackUrls.put(platform, url);
	}

	public String getFallbackUrl(KikMessagePlatform platform) {
		return mFallbackUrls.get(platform);
	}
}
