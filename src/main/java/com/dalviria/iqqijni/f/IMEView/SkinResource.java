package com.dalviria.iqqijni.f.IMEView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.SkinDialog;
import com.dalviria.iqqijni.f.feature.assistant.AssistantDialog;
import com.dalviria.iqqijni.f.globalconfig.DevelopConfig;
import com.dalviria.iqqijni.f.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.f.preference.ListPreferenceItem;
import com.dalviria.iqqijni.f.preference.SettingProvider;
import com.dalviria.iqqijni.f.preference.SplitImageActivity;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.CustomProgressDialog;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class SkinResource {

	private static final String TAG = "SkinResource";

	private static int mTextColorNormal = 0;
	private static int mTextColorFunc = 0;
	private static int mKeyBackgroundResource = 0;
	private static boolean mCandidateIconWhite = false;
	private static int mCandidateMaskColor = 0;

	private static int mPopupBackground = Color.argb(180, 0, 0, 0);
	private static int mHousingColor = Color.argb(150, 225, 225, 225);
	private static int[] mCandidateColor = new int[6];

	// Whether the skin setting was changed
	private static boolean mIsSkinChange = false;

	public static final int SKIN_CANDIDATE = 1;
	public static final int SKIN_TWO_ROW = 2;
	public static final int SKIN_FULL = 0;
	private static final int CANDIDATE_TOUCH = 0;
	private static final int CANDIDATE_MARK = 1;
	private static final int CANDIDATE_NUMBER = 2;
	private static final int CANDIDATE_FIRST = 3;
	private static final int CANDIDATE_NOMAL = 4;
	private static final int CANDIDATE_SEARCHTYPING = 5;

	public static final int TEXT_COLOR_NORMAL = 0;
	public static final int TEXT_COLOR_FUNCTION = 1;

	public static final int SKIN_COLOR_SINGLECOLOR = 1;
	public static final int SKIN_COLOR_BICOLOR = 2;
	public static final int SKIN_COLOR_TRICOLOR = 3;
	public static final int SKIN_COLOR_ANGLE_0 = 0;
	public static final int SKIN_COLOR_ANGLE_45 = 1;
	public static final int SKIN_COLOR_ANGLE_90 = 2;
	public static final int SKIN_COLOR_ANGLE_135 = 3;

	private static cutBackgroundAsync mCutBackgroundAsync;
	private static storeBackgroundAsync mStoreBackgroundAsync;
	private static String mOriginalSkin;
	private static Object mKeyboardBackgroundResource;

	/******** Setting Mode ********/
	private static final int REQUESR_CODE_IMAGE_MODE_POTRAIT = 10;
	private static final int REQUESR_CODE_IMAGE_MODE_LANDSCAPE = 11;
	/******** Special topic ********/
	private static final int[] SKIN_BLOCK = { SKIN_FULL, SKIN_CANDIDATE, SKIN_TWO_ROW };
	private static final String[] SKIN_PORTRIAT_BLOCK = {
			"portrait",
			"portraitCandidate",
			"portraitKeyBoardShort" };
	private static final String[] SKIN_LANDSCAPE_BLOCK = {
			"landscape",
			"landscapeCandidate",
			"landscapeKeyBoardShort" };
	private static final int SKIN_PORTRIAT = 0;
	private static final int SKIN_LANDSCAPE = 1;
	private static final String PORTRIAT_FULL = SKIN_PORTRIAT_BLOCK[SKIN_FULL];
	private static final String PORTRIAT_CANDIDATE = SKIN_PORTRIAT_BLOCK[SKIN_CANDIDATE];
	private static final String PORTRIAT_TWO_ROW = SKIN_PORTRIAT_BLOCK[SKIN_TWO_ROW];
	private static final String LANDSCAPE_FULL = SKIN_LANDSCAPE_BLOCK[SKIN_FULL];
	private static final String LANDSCAPE_CANDIDATE = SKIN_LANDSCAPE_BLOCK[SKIN_CANDIDATE];
	private static final String LANDSCAPE_TWO_ROW = SKIN_LANDSCAPE_BLOCK[SKIN_TWO_ROW];

	private static Bitmap[] mSkinPortriatTemp = new Bitmap[SKIN_BLOCK.length];
	private static Bitmap[] mSkinLandscapTemp = new Bitmap[SKIN_BLOCK.length];
	private static Drawable[] mSkinPortriatResult = new Drawable[SKIN_BLOCK.length];
	private static Drawable[] mSkinLandscapResult = new Drawable[SKIN_BLOCK.length];
	private static CustomProgressDialog mSkinProgress;
	private static Context mContext;
	private static int mLabelTextSize = 0;
	private static int mTextColorMode = 0;

	public SkinResource(Context context) {
		mContext = context;
		initSkinStyle();
	}

	@SuppressWarnings("deprecation")
	private void initSkinStyle() {
		ListPreferenceItem listPreferenceItem = new ListPreferenceItem(
				mContext);
		switch (CommonConfig.SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE)) {
		case CUSTOMIZE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_customize;
			mTextColorFunc = mContext.getResources().getColor(
					R.color.iqqi_color_white);
			mTextColorNormal = mContext.getResources().getColor(
					R.color.iqqi_keyboard_key_text_color_customize);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_customize;
			mPopupBackground = R.xml.iqqi_key_background_customize;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 134, 130, 130);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 134, 130, 130);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 255);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 0, 0, 0);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
		case GRAY:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_gray;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_gray;
			mPopupBackground = mKeyBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);

			break;
		case PINK:
			mCandidateIconWhite = false;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_pink;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_pink;
			mPopupBackground = mKeyBackgroundResource;
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 0, 0, 0);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 0, 0);
			break;
		case BLUE:
			mCandidateIconWhite = false;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_blue;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_blue;
			mPopupBackground = mKeyBackgroundResource;
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 0, 0, 0);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 0, 0);
			break;
		case USER_IMAGE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = listPreferenceItem.getSkinKeyItemValue()[listPreferenceItem
					.getCurrentSkinKeyValue()];
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 135, 180, 0);
			
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 180, 35);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
		case USER_COLOR:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = listPreferenceItem.getSkinKeyItemValue()[listPreferenceItem
					.getCurrentSkinKeyValue()];
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;

		case AWFUL:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_halloween;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_awful;
			mPopupBackground = mKeyBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case HALLOWEEN:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_shadow;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 165, 210, 0);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;

		case TAIPEI_101:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_shadow;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);

			break;
		case PURPLE:
			mCandidateIconWhite = false;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_purple;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_purple;
			// mKeyboardBackgroundResource was just given an int, so this cast cannot fail; cases
			// that do not set it keep the value from an earlier skin.
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 0, 0, 0);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 0, 0, 255);
			break;

		case XIAOMI:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_xiaomi;
			mTextColorNormal = mContext.getResources().getColor(
					R.color.iqqi_keyboard_xiaomi_key_text_color);
			mTextColorFunc = mContext.getResources().getColor(
					R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_xiaomi;
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 231, 231, 231);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 231, 231, 231);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;

		case PEACOCK:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_peacock;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_peacock;
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 127, 197, 149);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 76, 73, 72);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 76, 73, 72);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
		case COWBOY:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_cowboy;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_cowboy;
			mPopupBackground = mKeyBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 255, 0);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);

			break;
			
		case MIDDLE_EASTERN:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_shadow;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 135, 180, 0);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 180, 35);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);

			break;
			
		case ANDROID_L:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_android_l;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_androidl;
			mPopupBackground = mKeyBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			
			//candidate_word
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 128, 203, 196);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;


		case LENOVO:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_lenovo;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_lenovo_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_gray;
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			//candidate_word
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
		case HACKATHON:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_hackathon;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_hackathon;
			mPopupBackground = mKeyBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);	
			break;
		case DREAMPINK:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_gray;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_dreampink;
			mPopupBackground =  R.xml.iqqi_keyboard_background_dreampink;
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 240, 30, 100);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);

			break;
		case LIGHTNINGPURPLE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_gray;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_lightningpurple;
			mPopupBackground =  R.xml.iqqi_keyboard_background_lightningpurple;
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 240, 30, 100);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case SEABLUE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_white;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_seablue;
			mPopupBackground =  R.xml.iqqi_keyboard_background_seablue;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 135, 180, 0);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);			
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 192, 41);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case FESTIVITYRED:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_gray;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_red;
			mPopupBackground =  R.xml.iqqi_keyboard_background_red;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 235, 180, 10);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);			
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 240, 230, 10);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case LOVE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_oval;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 215, 115, 250);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 255, 0);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);

			break;
			
		case IOS_PINK:
			mCandidateIconWhite = false;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_ios_pink;
			mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_pink_nomal);
			mTextColorNormal = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_pink_function_highlight);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_pink;
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_pink_nomal_highlight);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 100, 70, 80);
			mCandidateColor[CANDIDATE_NUMBER] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_pink_function_highlight);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case IOS_PURPLE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_ios_purple;
			mTextColorFunc =  mContext.getResources().getColor(R.color.iqqi_skin_background_ios_purple_nomal);
			mTextColorNormal =  mContext.getResources().getColor(R.color.iqqi_skin_background_ios_purple_function_highlight);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_purple;
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_purple_nomal_highlight);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 96, 74, 96);
			mCandidateColor[CANDIDATE_NUMBER] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_purple_function_highlight);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case IOS_BLUE:
			mCandidateIconWhite = false;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_ios_blue;
			mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_blue_nomal);
			mTextColorNormal = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_blue_function_highlight);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_blue;
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_blue_nomal_highlight);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 30, 110, 135);
			mCandidateColor[CANDIDATE_NUMBER] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_blue_function_highlight);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case IOS_GRAY:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_ios_gray;
			mTextColorFunc = Color.WHITE;
			mTextColorNormal = Color.WHITE;
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_gray;
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_gray_nomal_highlight);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 102, 99, 103);
			mCandidateColor[CANDIDATE_NUMBER] = Color.WHITE;
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case IOS_DEEP_BLUE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background_ios_deep_blue;
			mTextColorFunc = Color.WHITE;
			mTextColorNormal = Color.WHITE;
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_deep_blue;
			mPopupBackground = (Integer) mKeyboardBackgroundResource;
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_deep_blue_nomal_highlight);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.WHITE;
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case PLANET_SURFCAE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_planet_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_planet_surface;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(192, 72, 32, 39);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 241, 188, 186);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case BLUE_CLOUD_PAPER:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_cloud_paper_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_blue_cloud_paper;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(192, 156, 183, 213);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 32, 123, 155);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 0, 67, 106);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;	
			
		case GRAY_WOOD:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_gray_wood_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_gray_wood;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(192, 113, 112, 113);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 247, 152);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;	
			
		case AIR_SPACE:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_air_space_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_air_space;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mPopupBackground = Color.argb(200, 0, 0, 0);
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(192, 49, 28, 61);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 26, 18, 46);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 63, 14, 45);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;		
			
		case PINK_SNOW:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_pink_snow_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_pink_snow;
			mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
			mTextColorNormal = Color.argb(255, 104, 24, 22);
			mPopupBackground = Color.argb(220, 219, 165, 156);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(192, 132, 50, 49);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 76, 52, 54);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 104, 24, 22);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
			
		case DANDELION:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_dandelion_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_dandelion;
			mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
			mTextColorNormal = Color.argb(255, 79, 80, 78);
			mPopupBackground = Color.argb(235, 190, 204, 217);
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 113, 112, 113);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 113, 112, 113);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 74, 71, 71);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 79, 80, 78);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 74, 71, 71);
			break;	
			
		case PINK_PENTAL:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_pink_pental_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_pink_pental;
			mTextColorNormal = Color.rgb(102, 102, 102);
			mTextColorFunc = Color.WHITE;
			mPopupBackground = Color.argb(235, 255, 151, 185);
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(218, 255, 255, 255);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(218, 255, 255, 255);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0 ,0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 102, 153);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 153, 51, 102);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 102, 153); 
			break;
			
		case BLUE_SNOW:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_blue_snow_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_blue_snow;
			mTextColorNormal = Color.rgb(102, 102, 102);
			mTextColorFunc = Color.WHITE;
			mPopupBackground = Color.argb(235, 153, 204, 255);
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(120, 153, 204, 255);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(120, 153, 204, 255);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0 ,0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 153, 153, 255);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 102, 102, 153);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 153, 153, 255); 
			break;
			
		case INTERSTELLAR:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_interstellar_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_interstellar;
			mTextColorFunc = Color.WHITE;
			mTextColorNormal = Color.WHITE;
			mPopupBackground = Color.argb(200, 30, 30, 30);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(100, 255, 255, 255);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(218, 255, 255, 255);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0 ,0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 153, 255, 255);
			mCandidateColor[CANDIDATE_NUMBER] = Color.WHITE;
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 153, 255, 255); 
			break;
			
		case FIREWORK:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_firework_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_firework;
			mTextColorFunc = Color.WHITE;
			mTextColorNormal = Color.WHITE;
			mPopupBackground = Color.argb(245, 204, 204, 153);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(150, 255, 204, 0);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(150, 255, 204, 0);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 255, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 255, 0);
			mCandidateColor[CANDIDATE_NUMBER] = Color.WHITE;
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0); 
			break;
			
		case HEARTBEAT:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_heart_beat_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_heart_beat;
			mTextColorFunc = Color.WHITE;
			mTextColorNormal = Color.WHITE;
			mPopupBackground = Color.argb(235, 255, 130, 140);
			mHousingColor = Color.argb(150, 30, 30, 30);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(150, 255, 51, 102);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(218, 255, 255, 255);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 102, 255, 255);
			mCandidateColor[CANDIDATE_NUMBER] = Color.WHITE;
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 102, 255, 255); 
			break;
			
		case EXTRA_CASH:
			mCandidateIconWhite = true;
			mCandidateMaskColor = mContext.getResources().getColor(R.color.iqqi_skin_background_extra_cash_candidate);
			mKeyBackgroundResource = R.xml.iqqi_key_background_extra_cash;
			mTextColorFunc = Color.WHITE;
			mTextColorNormal = Color.WHITE;
			mPopupBackground = Color.argb(220, 255, 120, 120);
			mHousingColor = Color.argb(150, 225, 225, 225);
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(150, 255, 51, 102);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(218, 255, 255, 255);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 102, 0);
			mCandidateColor[CANDIDATE_NUMBER] = Color.rgb(102, 51, 0);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 102, 0); 
			break;
						
		default:
			mCandidateIconWhite = true;
			mCandidateMaskColor = 0;
			mKeyBackgroundResource = R.xml.iqqi_key_background;
			mTextColorFunc = mTextColorNormal = mContext.getResources()
					.getColor(R.color.iqqi_keyboard_key_text_color);
			mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_black;
			mPopupBackground = R.xml.iqqi_key_background;
			mHousingColor = Color.argb(150, 225, 225, 225);
			//candidate_word
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
			break;
		}

		// Lenovo and Hisense customizations override the candidate colours of any style, and
		// Hisense also overrides the key background, so they must run after the switch.
		if (IQQIConfig.Customization.SUPPORT_LENOVO) {
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 0, 0);
		}
		
		if (IQQIConfig.Customization.SUPPORT_HISENSE) {
			mKeyBackgroundResource = R.xml.iqqi_key_background_hisense;
			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
			mCandidateColor[CANDIDATE_NOMAL] = Color.argb(255, 153, 153, 153);
			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 255, 0, 0);
			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 255, 255);
			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
		}

		// Publishes the final colours; everything above is local to this class until here.
		CommonConfig.setSkinWordColor(mCandidateColor[CANDIDATE_TOUCH],
				mCandidateColor[CANDIDATE_NOMAL],
				mCandidateColor[CANDIDATE_MARK],
				mCandidateColor[CANDIDATE_FIRST],
				mCandidateColor[CANDIDATE_NUMBER],
				mCandidateColor[CANDIDATE_SEARCHTYPING]);

		CommonConfig.IS_CANDIDATE_ICON_WHITE = mCandidateIconWhite;
		CommonConfig.NOMAL_KEY_TEXTCOLOR = mTextColorNormal;

		CommonConfig.SKIN_POPUP_BACKGROUND = mPopupBackground;
		CommonConfig.SKIN_KEY_BACKGROUND = mKeyBackgroundResource;
	}

	public static int getPopupBackground() {
		return mPopupBackground;
	}

	public static int getCandidateMaskColor() {
		return mCandidateMaskColor;
	}

	public static int getHousingColor() {
		return mHousingColor;
	}

	/**
	 * Builds the user colour gradient from the stored settings and passes it to CommonConfig as
	 * the background for the three areas. A single colour uses color_0 at both ends; two colours
	 * use color_0 and color_45.
	 */
	public static Drawable getColorBackground() {

		int[] colorBackgroundValue = getColorBackgroundValue();
		int key_count = colorBackgroundValue[0];
		int anglePosition = colorBackgroundValue[1];
		int color_0 = colorBackgroundValue[2];
		int color_45 = colorBackgroundValue[3];
		int color_90 = colorBackgroundValue[4];

		GradientDrawable gd = new GradientDrawable(
				getColorOrientation(anglePosition), new int[] { color_0,
						color_45, color_90 });

		// The three-colour gradient is set first, so key counts outside 1 to 3 keep it.
		CommonConfig.setSkinColorBackaground(gd, gd, gd);

		if (key_count == SKIN_COLOR_SINGLECOLOR) {
			gd = new GradientDrawable(getColorOrientation(anglePosition),
					new int[] { color_0, color_0 });
			CommonConfig.setSkinColorBackaground(gd, gd, gd);
		} else if (key_count == SKIN_COLOR_BICOLOR) {

			gd = new GradientDrawable(getColorOrientation(anglePosition),
					new int[] { color_0, color_45 });
			CommonConfig.setSkinColorBackaground(gd, gd, gd);
		} else if (key_count == SKIN_COLOR_TRICOLOR) {
			// With three colours, angle 0 splits the gradient into two top-to-bottom bands for the
			// second and third area. Angles 45 and 135 change only the third area, and only in
			// portrait; angle 90 keeps the single gradient.
			switch (anglePosition) {
			case SKIN_COLOR_ANGLE_0:
				GradientDrawable gd2 = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								color_0, color_45 });

				GradientDrawable gd3 = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
								color_45, color_90 });

				CommonConfig.setSkinColorBackaground(gd, gd2, gd3);
				break;
			case SKIN_COLOR_ANGLE_45:
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					GradientDrawable gd_45 = new GradientDrawable(
							GradientDrawable.Orientation.BL_TR, new int[] {
									color_0, color_45, color_90 });
					CommonConfig.setSkinColorBackaground(gd, gd, gd_45);
				}
				break;
			case SKIN_COLOR_ANGLE_90:
				break;
			case SKIN_COLOR_ANGLE_135:
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					GradientDrawable gd_135 = new GradientDrawable(
							GradientDrawable.Orientation.TL_BR, new int[] {
									color_0, color_45, color_90 });
					CommonConfig.setSkinColorBackaground(gd, gd, gd_135);
				}
				break;

			}

		}
		return gd;
	}

	/**
	 * Returns {key count, angle index, colour 0, colour 1, colour 2} from the default preferences,
	 * defaulting to one colour, angle 0, and red, green, blue.
	 */
	public static int[] getColorBackgroundValue() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		int key_count = preferences.getInt(mContext
				.getString(R.string.iqqi_setting_skin_custom_color_key_count),
				SKIN_COLOR_SINGLECOLOR);
		int anglePosition = preferences.getInt(mContext
				.getString(R.string.iqqi_setting_skin_custom_color_key_angle),
				SKIN_COLOR_ANGLE_0);
		int color_0 = preferences.getInt(mContext
				.getString(R.string.iqqi_setting_skin_custom_color_key_color),
				Color.RED);
		int color_45 = preferences.getInt(mContext
				.getString(R.string.iqqi_setting_skin_custom_color_key_color1),
				Color.GREEN);
		int color_90 = preferences.getInt(mContext
				.getString(R.string.iqqi_setting_skin_custom_color_key_color2),
				Color.BLUE);
		return new int[] { key_count, anglePosition, color_0, color_45,
				color_90 };
	}

	/**
	 * Maps an angle index 0 to 3 to a gradient orientation; any other value gives TOP_BOTTOM.
	 */
	public static GradientDrawable.Orientation getColorOrientation(int angle) {
		GradientDrawable.Orientation result;
		switch (angle) {
		case SKIN_COLOR_ANGLE_0:
			result = GradientDrawable.Orientation.TOP_BOTTOM;
			break;
		case SKIN_COLOR_ANGLE_45:
			result = GradientDrawable.Orientation.TL_BR;
			break;
		case SKIN_COLOR_ANGLE_90:
			result = GradientDrawable.Orientation.LEFT_RIGHT;
			break;
		case SKIN_COLOR_ANGLE_135:
			result = GradientDrawable.Orientation.BL_TR;
			break;
		default:
			result = GradientDrawable.Orientation.TOP_BOTTOM;
			break;
		}
		return result;
	}

	/**
	 * Returns the cached block for the current orientation, reading and caching it from the stored
	 * skin file on first use. key must be 0 to 2, the index into the block name arrays.
	 */
	public static Drawable getSpecialBackground(int key) {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The landscape and portrait caches are separate, so a rotation uses the other array
			// and fills it on demand.
			if (mSkinLandscapResult[key] == null)
				mSkinLandscapResult[key] = readBackground(SKIN_LANDSCAPE_BLOCK[key]);
			return mSkinLandscapResult[key];
		} else {
			if (mSkinPortriatResult[key] == null)
				mSkinPortriatResult[key] = readBackground(SKIN_PORTRIAT_BLOCK[key]);
			return mSkinPortriatResult[key];
		}
	}

	/**
	 * mKeyboardBackgroundResource is only set by some skins in initSkinStyle; when it holds no
	 * Integer, the hackathon keyboard background is returned.
	 */
	public static Integer getNomalBackaground() {
		if (mKeyboardBackgroundResource instanceof Integer)
			return (Integer) mKeyboardBackgroundResource;
		else
			return R.xml.iqqi_keyboard_background_hackathon;
	}

	public static int getTextColorNormal() {
		return mTextColorNormal;
	}

	public static int getTextColorFunc() {
		return mTextColorFunc;
	}

	public static int getKeyBackgroundResource() {
		return mKeyBackgroundResource;
	}

	public static boolean isCandidateIconWhite() {
		return mCandidateIconWhite;
	}

	/**
	 * Decodes the image in drawableInfo and returns the block selected by commandKey (SKIN_FULL,
	 * SKIN_CANDIDATE, SKIN_TWO_ROW, or the lower keyboard part for any other value).
	 * drawableInfo.opt must already hold the bounds from a bounds-only decode.
	 */
	private static Bitmap cutBitmap(DrawableInfo drawableInfo, int commandKey) {
		int rawWidth = drawableInfo.opt.outWidth;
		int rawHeight = drawableInfo.opt.outHeight;
		int keyboardHeight = CommonConfig.CANDIDATE_HEIGHT
				+ CommonConfig.KEYBOARD_HEIGHT;
		// Fractions of the combined height taken by the candidate bar and by one fifth of the
		// keyboard. Example: candidate 100 and keyboard 400 give 100/500 = 0.2 and 400*0.20/500 =
		// 0.16.
		double candidateViewHeightProp = (double) CommonConfig.CANDIDATE_HEIGHT
				/ (double) keyboardHeight;
		double SymbolsKeyProp = CommonConfig.KEYBOARD_HEIGHT * 0.20
				/ (double) keyboardHeight;
		// Scale factors from the raw image size to the screen width and to candidate-plus-keyboard
		// height; every block except SKIN_FULL is scaled by this matrix.
		float scaleWidth = ((float) mContext.getResources().getDisplayMetrics().widthPixels)
				/ rawWidth;
		float scaleHeight = ((float) keyboardHeight) / rawHeight;
		int result_MAX_WIDTH = rawWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// readResDrawable and readSDKDrawable leave inJustDecodeBounds set to true after
		// measuring; it must be cleared before this decode or only the bounds would be read again.
		drawableInfo.opt.inJustDecodeBounds = false;
		Bitmap result = null, temp_Background;
		SoftReference<Bitmap> tempStrong;

		try {
			if (drawableInfo.res instanceof Integer)// Resource
			{
				InputStream inputStream = mContext.getResources()
						.openRawResource((Integer) drawableInfo.res);
				try {
					temp_Background = BitmapFactory.decodeStream(inputStream, null,
							drawableInfo.opt);
				} finally {
					closeStream(inputStream);
				}
			} else if (drawableInfo.res instanceof String) // File path
			{
				temp_Background = FileHelper.readFileBitmap(drawableInfo.opt,
						(String) drawableInfo.res);
			} else {
				// Any source that is neither a resource id nor a file path also yields the 100x100
				// placeholder.
				return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
			}

			// A zero or negative size from the bounds pass, or a failed decode, yields a 100x100
			// RGB_565 placeholder instead of a null, so callers always get a bitmap.
			if (rawWidth <= 0 || rawHeight <= 0 || temp_Background == null) {
				return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
			}

			switch (commandKey) {
			// The full block keeps the source size unscaled, from the top left corner.
			case SKIN_FULL:
				result = Bitmap.createBitmap(temp_Background.copy(
						Bitmap.Config.RGB_565, true), 0, 0, result_MAX_WIDTH,
						rawHeight);
				break;
			// The candidate block is the top candidateViewHeightProp share of the image. Example:
			// raw height 1000 with prop 0.2 cuts 200 rows.
			case SKIN_CANDIDATE:
				result = Bitmap.createBitmap(temp_Background.copy(
						Bitmap.Config.RGB_565, true), 0, 0, result_MAX_WIDTH,
						(int) (rawHeight * candidateViewHeightProp), matrix,
						true);
				break;

			// The two-row block covers the candidate share plus the symbol-key share. Example:
			// 1000 * (0.2 + 0.16) = 360 rows.
			case SKIN_TWO_ROW:
				result = Bitmap.createBitmap(
						temp_Background.copy(Bitmap.Config.RGB_565, true), 0,
						0, result_MAX_WIDTH, (int) (rawHeight
								* (candidateViewHeightProp + SymbolsKeyProp)),
						matrix, true);
				break;

			// Any other key takes the part below the candidate share. Example: start at row 200,
			// height 1000 * 0.8 = 800.
			default:
				result = Bitmap.createBitmap(temp_Background.copy(
						Bitmap.Config.RGB_565, true), 0,
						(int) (rawHeight * candidateViewHeightProp),
						result_MAX_WIDTH,
						(int) (rawHeight * (1 - candidateViewHeightProp)),
						matrix, true);
				break;
			}

			// The decoded source is recycled once the cut exists; the cut works on a copy, so this
			// does not free the result.
			temp_Background.recycle();
		} catch (OutOfMemoryError e) {
			iqlog.i(TAG, "OutOfMemoryError:" + e.toString());
			return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
		}

		// The cut result is copied into a fresh RGB_565 bitmap and the original recycled; if the
		// soft reference is already cleared when read, the whole cut is redone from the source, so
		// a persistently cleared reference would recurse without bound.
		tempStrong = new SoftReference<Bitmap>(result.copy(Bitmap.Config.RGB_565, true));
		result.recycle();
		if (tempStrong.get() != null) {
			return tempStrong.get();
		} else {
			return cutBitmap(drawableInfo, commandKey);
		}
	}

	/**
	 * Reads only the bounds of a raw resource; opt keeps inJustDecodeBounds set, and cutBitmap
	 * clears it before the real decode.
	 */
	private static DrawableInfo readResDrawable(int resource) {
		InputStream inputStream = mContext.getResources().openRawResource(resource);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		DrawableInfo drawableInfo = new DrawableInfo();
		BitmapFactory.decodeStream(inputStream, null, opt);
		closeStream(inputStream);
		drawableInfo.opt = opt;
		drawableInfo.res = resource;
		return drawableInfo;
	}

	private static void closeStream(InputStream inputStream) {
		try {
			inputStream.close();
		} catch (IOException e) {
			iqlog.i(TAG, "close stream fail:" + e.toString());
		}
	}

	/**
	 * Same as readResDrawable for a file path; the returned bitmap is ignored because only the
	 * measured bounds in opt are wanted.
	 */
	private static DrawableInfo readSDKDrawable(String resource) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		FileHelper.readFileBitmap(opt, resource);
		DrawableInfo drawableInfo = new DrawableInfo();
		drawableInfo.opt = opt;
		drawableInfo.res = resource;
		return drawableInfo;
	}

	/**
	 * Wraps the bitmap in a BitmapDrawable; if the soft reference is already cleared it retries
	 * with a new drawable.
	 */
	private static Drawable covertBitmapToDrawable(Bitmap bitmap) {
		Drawable drawable = new BitmapDrawable(bitmap);
		SoftReference<Drawable> temp = new SoftReference<Drawable>(drawable);
		if (temp.get() != null) {
			return temp.get();
		} else {
			return covertBitmapToDrawable(bitmap);
		}
	}

	/**
	 * Source passed to cutBitmap: res is an Integer resource id or a String file path, and opt
	 * carries the measured bounds.
	 */
	static class DrawableInfo {
		public Object res;
		public BitmapFactory.Options opt;
	}

	/**
	 * Shows the applying dialog, cancels a cut still running, and starts a new one; from Honeycomb
	 * on it runs on the serial executor, so it never overlaps an earlier cut or store task.
	 */
	@SuppressLint("NewApi")
	public static void cutSpecialBackground() {
		intialProgressDialog();

		if (mCutBackgroundAsync != null
				&& !mCutBackgroundAsync.isCancelled()
				&& mCutBackgroundAsync.getStatus().equals(
						AsyncTask.Status.RUNNING))
			mCutBackgroundAsync.cancel(true);
		mCutBackgroundAsync = new cutBackgroundAsync();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mCutBackgroundAsync.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} else {
			mCutBackgroundAsync.execute();
		}
	}

	// Cuts the backgrounds again when the stored skin images are missing
	public static void checkSpecialBackground() {
		// Only styles whose type is 1 use cut images. The cut runs again when the skin folder is
		// missing or holds fewer files than the stored blocks of both orientations.
		if (CommonConfig.SkinStyle.valueType(CommonConfig.SkinStyle
				.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE)) == 1) {
			String imagePath = DevelopConfig.PackagePath + "/skin";
			if (!FileHelper.isFileExist(imagePath)) {
				FileHelper.builderFile(imagePath);
				cutSpecialBackground();
			} else if (FileHelper.readFileList(imagePath).length < SKIN_PORTRIAT_BLOCK.length
					+ SKIN_LANDSCAPE_BLOCK.length) {
				cutSpecialBackground();
			}
		}
	}

	/**
	 * Cuts the special skin images off the UI thread, then applies the skin and starts storing the
	 * blocks.
	 */
	private static class cutBackgroundAsync extends
			AsyncTask<ArrayList<String>, Long, String> {

		@Override
		protected void onCancelled() {
			if (mCutBackgroundAsync == this && mSkinProgress != null && mSkinProgress.isShowing())
				mSkinProgress.dismiss();
			iqlog.i(TAG, "doInBackground onCancelled");
		}

		@Override
		protected String doInBackground(ArrayList<String>... params) {

			Object[] skinPath = getSkinResourcePath();
			DrawableInfo portriat, landscap;

			// A String array means the user-image skin, so the images are read from files;
			// otherwise they are read as resources.
			if (skinPath instanceof String[]) {
				if (FileHelper.isFileExist((String) skinPath[SKIN_PORTRIAT]))
					FileHelper.builderFile((String) skinPath[SKIN_PORTRIAT]);

				if (FileHelper.isFileExist((String) skinPath[SKIN_LANDSCAPE]))
					FileHelper.builderFile((String) skinPath[SKIN_LANDSCAPE]);
				portriat = readSDKDrawable((String) skinPath[SKIN_PORTRIAT]);
				landscap = readSDKDrawable((String) skinPath[SKIN_LANDSCAPE]);
			} else {
				portriat = readResDrawable((Integer) skinPath[SKIN_PORTRIAT]);
				landscap = readResDrawable((Integer) skinPath[SKIN_LANDSCAPE]);
			}

			// Cuts all three blocks for both orientations and refills the in-memory caches, so
			// getSpecialBackground serves the new skin without reading files. The raw bitmaps stay
			// in the Temp arrays for storeBackgroundAsync to write out.
			for (int i = 0; i < SKIN_BLOCK.length; i++) {
				if (isCancelled())
					return null;
				mSkinPortriatTemp[i] = cutBitmap(portriat, SKIN_BLOCK[i]);
				mSkinLandscapTemp[i] = cutBitmap(landscap, SKIN_BLOCK[i]);
				mSkinPortriatResult[i] = covertBitmapToDrawable(mSkinPortriatTemp[i]);
				mSkinLandscapResult[i] = covertBitmapToDrawable(mSkinLandscapTemp[i]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mSkinProgress != null && mSkinProgress.isShowing())
				mSkinProgress.dismiss();

			// Runs on the UI thread after the caches are filled, so the keyboard switch and redraw
			// see the new backgrounds.
			IMEServiceInfo.getService().switchInputMethod(
					"IQ://circularswitch/SkinChange");

			SkinController.setSkinBackground(false);

			// Share a picture of the newly applied special skin
			if (isSkinChange()) {
				int bmp_res = -1;
				setSkinChange(false);
				if (String.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE).equals(
						mContext.getString(R.string.iqqi_setting_skin_value_interstellar))) {
					bmp_res = R.drawable.iqqi_skin_share_interstellar;
				} else if (String.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE).equals(
						mContext.getString(R.string.iqqi_setting_skin_value_firework))) {
					bmp_res = R.drawable.iqqi_skin_share_firework;
				} else if (String.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE).equals(
						mContext.getString(R.string.iqqi_setting_skin_value_heart_beat))) {
					bmp_res = R.drawable.iqqi_skin_share_heartbeat;
				} else if (String.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE).equals(
						mContext.getString(R.string.iqqi_setting_skin_value_extra_cash))) {
					bmp_res = R.drawable.iqqi_skin_share_extra_cash;
				}

				// Only the four skins mapped above share an image, and only while a network is
				// usable.
				if (bmp_res != -1 && Network.isNetworkCanUsed(mContext)) {
					Context context = SkinDialog.getSkinDialogContext();

					View parenView = IMEController.getKeyboardView();

					// When the skin dialog's activity has a shown focused view, the image is
					// anchored there instead of the keyboard view.
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						if (activity.getCurrentFocus() != null
								&& activity.getCurrentFocus().isShown()) {
							parenView = activity.getCurrentFocus();
						}
					}
					try {
						AssistantDialog.sendCompositeImage(context, parenView,
								bmp_res, null, null);
					} catch (ExceptionInInitializerError e) {
						iqlog.i(TAG, "sendCompositeImage Fail");
					}
				}
			}

			// A store task still running from an earlier cut is cancelled so its writes do not mix
			// with the new blocks.
			if (mStoreBackgroundAsync != null
					&& !mStoreBackgroundAsync.isCancelled()
					&& mStoreBackgroundAsync.getStatus().equals(
							AsyncTask.Status.RUNNING))
				mStoreBackgroundAsync.cancel(true);
			mStoreBackgroundAsync = new storeBackgroundAsync();
			mStoreBackgroundAsync.execute();
		}

	}

	/**
	 * Writes every cut block for both orientations into the skin folder beside the files
	 * directory, named after the package and block, which readBackground later reads.
	 */
	private static class storeBackgroundAsync extends
			AsyncTask<ArrayList<String>, Long, String> {
		@Override
		protected String doInBackground(ArrayList<String>... params) {

			String packageName = mContext.getPackageName();
			String fileName = mContext.getFilesDir().getParent() + "/skin";

			for (int i = 0; i < SKIN_BLOCK.length; i++) {
				FileHelper.writeFileBitmap(fileName, packageName + "."
						+ SKIN_PORTRIAT_BLOCK[i], mSkinPortriatTemp[i]);
				FileHelper.writeFileBitmap(fileName, packageName + "."
						+ SKIN_LANDSCAPE_BLOCK[i], mSkinLandscapTemp[i]);
			}
			return null;
		}
	}

	/**
	 * Loads the stored block file named after the package and key from the skin folder beside the
	 * files directory. A missing file gives a 100x100 placeholder drawable.
	 */
	private static Drawable readBackground(String key) {
		String packageName = mContext.getPackageName();
		StringBuffer sb = new StringBuffer();

		sb.append(mContext.getFilesDir().getParent()).append("/skin/")
				.append(packageName).append(".").append(key);

		if (FileHelper.isFileExist(sb.toString())) {
			// The stored file already holds one block, so it is read back whole with SKIN_FULL.
			return covertBitmapToDrawable(cutBitmap(
					readSDKDrawable(sb.toString()), SKIN_FULL));
		}
		return covertBitmapToDrawable(Bitmap.createBitmap(100, 100,
				Bitmap.Config.RGB_565));
	}

	/**
	 * Returns two sources, portrait first and landscape second, matching SKIN_PORTRIAT and
	 * SKIN_LANDSCAPE. USER_IMAGE yields String file paths and every other style Integer drawable
	 * ids, which cutBackgroundAsync tells apart by the array type.
	 */
	private static Object[] getSkinResourcePath() {
		Object[] newSkinID = null;
		switch (CommonConfig.SkinStyle.valueOf(
				IQQIConfig.Settings.KEYBOARD_SKIN_VALUE)) {
		case USER_IMAGE:
			/* User define */
			StringBuffer udsKey = new StringBuffer();
			udsKey.append(FileHelper.getIQQIPath(mContext, 0)).append("/")
					.append(mContext.getPackageName()).append(".");
			String portriat_path = udsKey.toString()
					+ mContext
							.getString(R.string.iqqi_setting_skin_custom_image_key_portrait);
			String landscape_path = udsKey.toString()
					+ mContext
							.getString(R.string.iqqi_setting_skin_custom_image_key_landscape);
			newSkinID = new String[] { portriat_path, landscape_path };
			break;
		case PLANET_SURFCAE:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_planet_surface_portrait,
					R.drawable.iqqi_skin_planet_surface_landscape };
			break;
		case BLUE_CLOUD_PAPER:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_blue_cloud_paper_portrait,
					R.drawable.iqqi_skin_blue_cloud_paper_landscape };
			break;
		case GRAY_WOOD:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_gray_wood_portrait,
					R.drawable.iqqi_skin_gray_wood_landscape };
			break;
		case AIR_SPACE:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_air_space_portrait,
					R.drawable.iqqi_skin_air_space_landscape };
			break;	
		case PINK_SNOW:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_pink_snow_portrait,
					R.drawable.iqqi_skin_pink_snow_landscape };
			break;	
		case DANDELION:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_dandelion_portrait,
					R.drawable.iqqi_skin_dandelion_landscape };
			break;
		case PINK_PENTAL:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_pink_pental_portrait,
					R.drawable.iqqi_skin_pink_pental_landscape };
			break;	
		case BLUE_SNOW:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_blue_snow_portrait,
					R.drawable.iqqi_skin_blue_snow_landscape };
			break;
		case INTERSTELLAR:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_interstellar_portrait,
					R.drawable.iqqi_skin_interstellar_landscape };
			break;
		case FIREWORK:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_firework_portrait,
					R.drawable.iqqi_skin_firework_landscape };
			break;
		case HEARTBEAT:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_heart_beat_portrait,
					R.drawable.iqqi_skin_heart_beat_landscape };
			break;
		case EXTRA_CASH:
			newSkinID = new Integer[] {
					R.drawable.iqqi_skin_extra_cash_portrait,
					R.drawable.iqqi_skin_extra_cash_landscape };
			break;
			
		case TAIPEI_101:
			newSkinID = new Integer[] {
					R.drawable.iqqi_special_topic_taipei_portrait,
					R.drawable.iqqi_special_topic_taipei_landscape };
			break;
		case MIDDLE_EASTERN:
			newSkinID = new Integer[] {
					R.drawable.iqqi_special_topic_middle_eastern_portrait,
					R.drawable.iqqi_special_topic_middle_eastern_landscape };
			break;
		case LOVE:
			newSkinID = new Integer[] {
					R.drawable.iqqi_special_topic_love_portrait,
					R.drawable.iqqi_special_topic_love_landscape };
			break;
		// Every style not listed above falls back to the halloween images.
		default:
			/* Halloween */
			newSkinID = new Integer[] {
					R.drawable.iqqi_special_topic_halloween_portrait,
					R.drawable.iqqi_special_topic_halloween_landscape };
			break;
		}

		return newSkinID;
	}

	/**
	 * Saves the skin id, reloads the settings at once, and marks the skin as changed so the next
	 * cut shares an image.
	 */
	public static void commitSkinValue(String skinID) {
		IQQIFunction.commitPreferences(mContext,
				mContext.getString(R.string.iqqi_setting_skin_key_effect),
				skinID);
		/** 設定值變更及時生效 **/
		SettingProvider settings = SettingProvider.getInstance(mContext);
		IMEServiceCommonConfig.updateSettings(mContext, settings.getHashMap());

		mIsSkinChange = true;
	}

	public static void setSkinChange(boolean skinChange) {
		mIsSkinChange = skinChange;
	}

	public static boolean isSkinChange() {
		return mIsSkinChange;
	}

	/**
	 * Opens the image picker with a request code for the chosen orientation; other modes do
	 * nothing.
	 */
	public static void setConfigurationMode(int configurationMode, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		switch (configurationMode) {
		case SKIN_PORTRIAT:
			activity.startActivityForResult(intent,REQUESR_CODE_IMAGE_MODE_POTRAIT);
			break;
		case SKIN_LANDSCAPE:
			activity.startActivityForResult(intent,REQUESR_CODE_IMAGE_MODE_LANDSCAPE);
			break;
		}
	}

	/**
	 * A picked image is passed to SplitImageActivity with its orientation key. A cancelled pick
	 * restores the skin saved in mOriginalSkin.
	 */
	public static void onSkinActivityResult(int requestCode, int resultCode,
			Intent data, Activity activity) {
		if (requestCode == REQUESR_CODE_IMAGE_MODE_POTRAIT
				|| requestCode == REQUESR_CODE_IMAGE_MODE_LANDSCAPE) {
			if (data != null) {
				Intent i = new Intent();
				i.setClass(activity, SplitImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("mUri", data.getData());
				if (requestCode == REQUESR_CODE_IMAGE_MODE_POTRAIT) {
					bundle.putString(
							"mStyle",
							activity.getString(R.string.iqqi_setting_skin_custom_image_key_portrait));
				} else if (requestCode == REQUESR_CODE_IMAGE_MODE_LANDSCAPE) {
					bundle.putString(
							"mStyle",
							activity.getString(R.string.iqqi_setting_skin_custom_image_key_landscape));
				}
				i.putExtras(bundle);
				activity.startActivity(i);
			} else {
				IQQIFunction.commitPreferences(mContext,
						mContext.getString(R.string.iqqi_setting_skin_key_effect),
						mOriginalSkin);
			}
		}
	}

	/**
	 * When the custom image mode was cancelled, the previous skin is restored. Otherwise the
	 * current skin is recorded as the one to restore, defaulting to "4", then the style is
	 * reloaded and the images cut again.
	 */
	public static void commitCustomSkinValue() {
		if (IQQIConfig.Settings.SUPPORT_KEYBACKGROUND || 
			RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
			SharedPreferences pre = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			if (pre.getBoolean(
					mContext.getString(R.string.iqqi_setting_skin_custom_image_key_mode_cancel),
					false)) {
				IQQIFunction.commitPreferences(mContext,
						mContext.getString(R.string.iqqi_setting_skin_key_effect),
						mOriginalSkin);
			} else {
				if (pre.getBoolean(
						mContext.getString(R.string.iqqi_setting_skin_custom_image_key_mode_cancel),
						false) == false) {
					mOriginalSkin = pre.getString(
							mContext.getString(R.string.iqqi_setting_skin_key_effect),
							"4");
					new SkinResource(mContext);
					cutSpecialBackground();
				}
			}
		}
	}

	public static void setLabelTextSize(int labelTextSize) {
		mLabelTextSize = labelTextSize;
	}

	public static int getLabelTextSize() {
		return mLabelTextSize;
	}

	/**
	 * Redraws the keyboard at once so the new text colour mode is shown.
	 */
	public static void setTextColorMode(int textColorMode) {
		mTextColorMode = textColorMode;
		if (IMEController.getKeyboardView() != null)
			IMEController.getKeyboardView().invalidate();
	}

	public static int getTextColorMode() {
		return mTextColorMode;
	}

	/**
	 * The dialog is only shown while the keyboard view is visible, because its window is attached
	 * with the keyboard view's token. It cannot be cancelled and is dismissed when the cut
	 * finishes or is cancelled.
	 */
	public static void intialProgressDialog() {
		if (IMEController.getKeyboardView() != null
				&& IMEController.getKeyboardView().isShown()) {
			mSkinProgress = CustomProgressDialog.getInstance(
					IMEServiceInfo.getService(), R.drawable.iqqi_anim_loading,
					null);
			mSkinProgress.setTitle(R.string.iqqi_general_applying);
			mSkinProgress.setCancelable(false);

			Window window = mSkinProgress.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.y = 100;
			lp.token = IMEServiceInfo.getKeyboardView().getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			mSkinProgress.show();
		}
	}
}
