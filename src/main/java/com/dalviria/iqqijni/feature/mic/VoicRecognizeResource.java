package com.dalviria.iqqijni.feature.mic;

import android.view.View;
import android.widget.ImageView;

import com.dalviria.iqqijni.R;

import java.util.Locale;

public class VoicRecognizeResource {

	private static View mKeyboardView;

	public static void setKeyboardView(View v) {
		mKeyboardView = v;
	}

	public static View getKeyboardView() {
		return mKeyboardView;
	}

	public static void changeBackGround(ImageView mImageView, float volume) {
		if (mImageView != null) 
		{
			// Map the squared volume to one of eleven level images
			double level = Math.pow(volume, 2);			
			// For example, volume 4 squares to 16 and shows the _10 image. Any volume of 10 or
			// more, or -10 or less, squares to 100 or more and shows the full image.
			if (level < 10.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic);
			} else if (level >= 10.0d && level < 20.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_10);
			} else if (level >= 20.0d && level < 30.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_20);
			} else if (level >= 30.0d && level < 40.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_30);
			} else if (level >= 40.0d && level < 50.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_40);
			} else if (level >= 50.0d && level < 60.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_50);
			} else if (level >= 60.0d && level < 70.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_60);
			} else if (level >= 70.0d && level < 80.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_70);
			} else if (level >= 80.0d && level < 90.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_80);
			} else if (level >= 90.0d && level < 100.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_90);
			} else if (level >= 100.0d) {
				mImageView.setImageResource(R.drawable.iqqi_background_mic_100);
			}
		}
	}

	public static String getDisplayLanguage(String language) {
		String displayLang;
		// "en_US" splits into language and country. A value with no underscore is used as the
		// language alone. Only the first two parts are read, and a null argument throws here.
		String[] temp = language.split("_");
		if (temp.length > 1) {
			Locale locale = new Locale(temp[0], temp[1]);
			// The name is rendered in the target locale's own language, not in the device locale.
			displayLang = locale.getDisplayName(new Locale(temp[0], temp[1]));
		} else {
			Locale locale = new Locale(language);
			displayLang = locale.getDisplayName(new Locale(language));
		}

		// Any name containing "Cantonese" is replaced with a fixed Traditional Chinese label.
		if (displayLang.contains("Cantonese")) {
			displayLang = "廣東話 (香港)";
		}
		return displayLang;
	}
}
