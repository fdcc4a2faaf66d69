package com.dalviria.iqqijni.f.IMEView;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.ExternalSkinInfo;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PreviewPopupWindow;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SkinController {
    private static final String TAG = SkinController.class.getSimpleName();
    /**
     * Static so that setSkinBackground can use it. That static method therefore needs at least one
     * SkinController to have been constructed first.
     */
    private static Context mContext;
    private Field mKeyTextSize;
    private Field mLabelTextSize;
    private Field mKeyTextColor;
    private Field mKeyBackground;

    private Field mShadowRadius;


    public SkinController(Context context){
        mContext = context;
        // The instance is not kept; only its construction with the context is needed here.
        new SkinResource(mContext);

        try {
            // Looks up private fields of the platform KeyboardView so the skin can write them
            // directly. If one lookup fails, the fields after it in this block are left null.
            Class<?> keyboardViewClass = Class.forName("android.inputmethodservice.KeyboardView");
            try {
                mKeyTextSize = keyboardViewClass.getDeclaredField("mKeyTextSize");
                mKeyTextSize.setAccessible(true);

                mLabelTextSize = keyboardViewClass.getDeclaredField("mLabelTextSize");
                mLabelTextSize.setAccessible(true);

                mKeyTextColor = keyboardViewClass.getDeclaredField("mKeyTextColor");
                mKeyTextColor.setAccessible(true);

                mKeyBackground = keyboardViewClass.getDeclaredField("mKeyBackground");
                mKeyBackground.setAccessible(true);

                mShadowRadius = keyboardViewClass.getDeclaredField("mShadowRadius");
                mShadowRadius.setAccessible(true);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the selected skin to the view. It relies on the reflected fields from the
     * constructor; if any lookup failed, that field is null and writing it is skipped.
     */
    public void setCurrentSkinOnKeyboardView(KeyboardViewFramework keyboardView){
        iqlog.i( TAG, "setCurrentSkinOnKeyboardView() keyboardView:"+keyboardView);

        // Defaults for the key preview. Each skin case below overrides only what it changes, and
        // skins that reach the default branch keep these values.
        PreviewPopupWindow.setPreviewSize(ViewGroup.LayoutParams.MATCH_PARENT, 60); //normal
        PreviewPopupWindow.setTextColor(Color.parseColor("#FF8C00"));
        PreviewPopupWindow.setPreviewBackground(R.xml.iqqi_kbd_keypreview_background);

        HashMap<String, String> settingMap = SettingProvider.getInstance(mContext).getHashMap();
        // This parse sits outside the try, so a missing or malformed height value propagates to
        // the caller.
        int candidateViewHeight = Integer.parseInt(settingMap.get("candidate_view_default_height"));

        try {
            // The base view's own key text is shrunk to 1 here and made fully transparent further
            // down. The built-in KeyboardView drawing then shows no visible labels.
            setFieldValue(mKeyTextSize, keyboardView, 1);
            setFieldValue(mLabelTextSize, keyboardView, 1);

            // A malformed size string throws NumberFormatException, which the
            // IllegalArgumentException handler catches. The sizes then stay at 1 and no background
            // is applied.
            float keyBoardSizeValue = Float.parseFloat(settingMap.get(mContext.getString(R.string.iqqi_setting_keyboard_textsize_key)));

            if(IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT){

                // Text size scales with the candidate height. For example, 0.5 * 100 gives 50. The
                // added 0.04 only changes the truncated result when the product's fraction is 0.96
                // or more. The label is 0.4 * 100 = 40 here, against 0.36 * 100 = 36 in the other
                // branch.
                IMECommonOperator.setKeyBoardTextSize((int)((keyBoardSizeValue*candidateViewHeight)+0.04));
                SkinResource.setLabelTextSize((int)(0.4*candidateViewHeight));
            }
            else{
                IMECommonOperator.setKeyBoardTextSize((int)(keyBoardSizeValue*candidateViewHeight));
                SkinResource.setLabelTextSize((int)(0.36*candidateViewHeight));
            }

            // Alpha 0 makes the text colour fully transparent whatever the RGB values are.
            setFieldValue(mKeyTextColor, keyboardView, Color.argb(0, 0, 0, 0));

            if( IQQIConfig.Functions.SUPPORT_KEYBOARD_CUSTOME_ONLY){
                if ( IQQIConfig.Customization.SUPPORT_LENOVO ){
                    // The customised builds return early. They skip the skin switch, the
                    // transparent parent background and IMEServiceInfo.setKeyboardView.
                    setFieldValue(mKeyBackground, keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_key_background_lenovo));

                    setFieldValue(mShadowRadius, keyboardView, 0.0f);
                    return;
                }
                else if (IQQIConfig.Customization.SUPPORT_HISENSE){
                    setFieldValue(mKeyBackground, keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_key_background_hisense));
                    setFieldValue(mShadowRadius, keyboardView, 0.0f);
                    return;
                }
            }
            // 9999 and negative values, which select external skins, use a transparent key
            // background with a shadow. They also skip the preview switch and the registration at
            // the end.
            if(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE == 9999 || IQQIConfig.Settings.KEYBOARD_SKIN_VALUE < 0){
                setFieldValue(mKeyBackground, keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_key_background_transparent_shadow));
                setFieldValue(mShadowRadius, keyboardView, 3.0f);
            }else{

                if(IQQIConfig.Settings.TEXT_SHADOW){
                    setFieldValue(mShadowRadius, keyboardView, 3.0f);
                }

                // Black is only an interim background; the view and its parent are set transparent
                // after the switch.
                keyboardView.setBackgroundColor(Color.BLACK);
                setFieldValue(mKeyBackground, keyboardView, mContext.getResources().getDrawable(SkinResource.getKeyBackgroundResource()));


                switch (CommonConfig.SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE)) {
                    case LOVE:
                        PreviewPopupWindow.setPreviewSize(80, 63);
                        PreviewPopupWindow.setTextColor(Color.argb(0xff, 0xff, 0xff, 0x00));
                        PreviewPopupWindow.setPreviewBackground(R.drawable.iqqi_btn_keypreview_background_love);
                        break;
                    case PURPLE:
                        PreviewPopupWindow.setPreviewSize(100, 100);
                        PreviewPopupWindow.setPreviewBackground(R.drawable.iqqi_btn_keypreview_background_valentine);
                        keyboardView.setBackgroundResource(R.xml.iqqi_keyboard_background_purple);
                        break;
                    case AWFUL:
                        PreviewPopupWindow.setPreviewSize(150, 150);
                        PreviewPopupWindow.setPreviewBackground(R.drawable.iqqi_btn_keypreview_background_awful);
                        keyboardView.setBackgroundResource(SkinResource.getNomalBackaground());
                        break;
                    case COWBOY:
                        PreviewPopupWindow.setTextColor(Color.WHITE);
                        PreviewPopupWindow.setPreviewBackground(R.drawable.iqqi_btn_cowboy_press);
                        keyboardView.setBackgroundResource(SkinResource.getNomalBackaground());
                        break;
                    case FESTIVITYRED:
                        PreviewPopupWindow.setPreviewSize(100, 100);
                        PreviewPopupWindow.setTextColor(Color.argb(0xff, 0xf0, 0xe6, 0x0a));
                        PreviewPopupWindow.setPreviewBackground(R.drawable.iqqi_btn_keypreview_background_festivity);
                        keyboardView.setBackgroundResource(SkinResource.getNomalBackaground());
                        break;
                    case HALLOWEEN:
                        PreviewPopupWindow.setPreviewSize(60, 100);

                        PreviewPopupWindow.setTextColor(Color.parseColor("#F7EAD2"));

                        PreviewPopupWindow.setPreviewBackground(R.drawable.iqqi_btn_keypreview_background_ghost);
                        break;
                    case IOS_PINK:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_ios_pink, 60 , keyboardView);
                        break;
                    case IOS_PURPLE:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_ios_purple, 60 , keyboardView);
                        break;
                    case IOS_BLUE:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_ios_blue, 60 , keyboardView);
                        break;
                    case IOS_GRAY:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_ios_gray, 60 , keyboardView);
                        break;
                    case IOS_DEEP_BLUE:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_ios_deep_blue, 60 , keyboardView);
                        break;

                    // Special Style Begin
                    case PLANET_SURFCAE:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_planet, 60, keyboardView);
                        break;
                    case BLUE_CLOUD_PAPER:
                        initialKeyPreview(Color.argb(0xff, 0x20, 0x7b, 0x9b), R.xml.iqqi_keypreview_background_cloud_paper, 60, keyboardView);
                        break;
                    case GRAY_WOOD:
                        initialKeyPreview(Color.argb(0xff, 0xff, 0xf7, 0x98), R.xml.iqqi_keypreview_background_gray_wood, 60, keyboardView);
                        break;
                    case AIR_SPACE:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_air_space, 60, keyboardView);
                        break;
                    case PINK_SNOW:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_pink_snow, 60, keyboardView);
                        break;
                    case DANDELION:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_dandelion, 60, keyboardView);
                        break;
                    case PINK_PENTAL:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_pink_pental, 60, keyboardView);
                        break;
                    case BLUE_SNOW:
                        initialKeyPreview(Color.WHITE, R.xml.iqqi_keypreview_background_blue_snow, 60, keyboardView);
                        break;
                    case INTERSTELLAR:
                        //  初始化设置Preview文字颜色，大小，样式
                        initialKeyPreview(Color.rgb(0,190,190), -1, 60, keyboardView);
                        // This must follow initialKeyPreview, which would otherwise reset the
                        // preview size to MATCH_PARENT by 60.
                        PreviewPopupWindow.setPreviewSize(50, 150);
                        break;
                    case EXTRA_CASH:
                        initialKeyPreview(Color.rgb(0,0,0), -1, 60, keyboardView);
                        break;
                    case FIREWORK:
                        initialKeyPreview(Color.rgb(85,0,135), -1, 60, keyboardView);
                        break;
                    case HEARTBEAT:
                        initialKeyPreview(Color.rgb(255,255,255), -1, 60, keyboardView);
                        break;
                    default:
                        break;
                }


                // The keyboard and its parent are cleared so that the background set by
                // setSkinBackground on the outer container shows through.
                keyboardView.setBackgroundColor(Color.TRANSPARENT);
                if(keyboardView.getParent() != null){
                    ((ViewGroup)keyboardView.getParent()).setBackgroundColor(Color.TRANSPARENT);
                }
                // Only the regular-skin path registers the view here; the early returns above do
                // not.
                IMEServiceInfo.setKeyboardView(keyboardView);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the preview to full width, the given height, text colour and background. The
     * keyboardView argument is not read.
     */
    private void  initialKeyPreview(int textColor, int backgrounId, int size , KeyboardViewFramework keyboardView){
        PreviewPopupWindow.setPreviewSize(ViewGroup.LayoutParams.MATCH_PARENT , size);
        PreviewPopupWindow.setTextColor(textColor);
        PreviewPopupWindow.setPreviewBackground(backgrounId);
    }

    private static void setFieldValue(Field field, Object target, Object value) throws IllegalAccessException {
        if (field != null) {
            field.set(target, value);
        }
    }
    /**
     * Paints the container two levels above the input view. It returns without change when either
     * container or the needed parents are missing.
     */
    public static void setSkinBackground(boolean isBlur){
        iqlog.i( TAG, "setSkinBackground:");

        if(IMEController.getCandidateViewContainer() == null
                || IMEController.getInputViewContainer() == null)
            return;

        ViewGroup CandView = (ViewGroup) IMEController.getCandidateViewContainer().getParent();
        ViewGroup keyboardView = (ViewGroup) IMEController.getInputViewContainer().getParent();

        if(CandView == null || keyboardView == null || keyboardView.getParent() == null)
            return;

        // ImeFace is the grandparent of the input view container and holds both the candidate and
        // keyboard areas.
        ViewGroup ImeFace = (ViewGroup) keyboardView.getParent();

        // Same customised builds as in setCurrentSkinOnKeyboardView; they always use the fixed
        // colour resource.
        if(IQQIConfig.Functions.SUPPORT_KEYBOARD_CUSTOME_ONLY){
            if ( IQQIConfig.Customization.SUPPORT_LENOVO ){
                ImeFace.setBackgroundResource(R.color.iqqi_keyboard_background);
                return;
            }
            else if ( IQQIConfig.Customization.SUPPORT_HISENSE ){
                ImeFace.setBackgroundResource(R.color.iqqi_keyboard_background);
                return;
            }
        }
        if(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE == 9999){

            Drawable Background;
            if(   mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                // Remote mode picks the drawable by current orientation. The container registered
                // in IMEServiceInfo must be a BaseKeyboardViewContainer, or this cast fails.
                Background = ((BaseKeyboardViewContainer) IMEServiceInfo.getKeyboardViewContainer()).getRemoteModeLandscape();
                ImeFace.setBackgroundDrawable(Background);
            }
            else{
                Background = ((BaseKeyboardViewContainer) IMEServiceInfo.getKeyboardViewContainer()).getRemoteModePortrait();
                ImeFace.setBackgroundDrawable(Background);
            }
        }
        // negative values select an external skin
        else if ( IQQIConfig.Settings.KEYBOARD_SKIN_VALUE < 0){
            String currentExternalSkinName = ExternalSkinInfo.getCurrentSkinName();

            if(currentExternalSkinName != null){

                String skinPath;
                if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    // For a skin named Ocean this is "<IQQI
                    // path>/<package>.External.Ocean.Landscape", and ".Portrait" in the other
                    // orientation.
                    skinPath = FileHelper.getIQQIPath(mContext, 0)
                            + "/"+ mContext.getPackageName()
                            +".External."+ currentExternalSkinName + ".Landscape";
                }else{
                    skinPath = FileHelper.getIQQIPath(mContext, 0)
                            + "/"+ mContext.getPackageName()
                            +".External."+ currentExternalSkinName + ".Portrait";
                }

                // If the file or skin name is missing, the Halloween landscape drawable is used in
                // either orientation.
                if(FileHelper.isFileExist(skinPath))
                    ImeFace.setBackgroundDrawable(Drawable.createFromPath(skinPath));
                else
                    ImeFace.setBackgroundResource(R.drawable.iqqi_special_topic_halloween_landscape);
            }
            else
                ImeFace.setBackgroundResource(R.drawable.iqqi_special_topic_halloween_landscape);
        }
        else if( IQQIConfig.Customization.SUPPORT_LENOVO ){
            ImeFace.setBackgroundColor(0xFF434343);
        }
        else if( IQQIConfig.Customization.SUPPORT_HISENSE ){
            ImeFace.setBackgroundColor(mContext.getResources().getColor(R.color.iqqi_skin_background_hisense_function));
        }
        else
        {

            switch (CommonConfig.SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE)) {
                case PLANET_SURFCAE:
                case TAIPEI_101:
                case FIREWORK:
                case HEARTBEAT:
                case BLUE_CLOUD_PAPER:
                case GRAY_WOOD:
                case AIR_SPACE:
                case PINK_SNOW:
                case DANDELION:
                case PINK_PENTAL:
                case BLUE_SNOW:
                case MIDDLE_EASTERN:
                case INTERSTELLAR:
                case HALLOWEEN:
                case LOVE:
                case EXTRA_CASH:
                case USER_IMAGE:{
                    // Index 0 is the normal keyboard background. It is replaced by 2 for
                    // full-screen handwriting, or by 1 when only the candidate view is visible.
                    Drawable bg = SkinResource.getSpecialBackground(0);
                    // 2: full-screen handwriting, 1: only the candidate view is shown
                    if( IMEController.isHandWritingKeyboard() && ImeFace!= null && ImeFace.isShown() && IMECommonOperator.isFullScreenInput(mContext)){
                        bg = SkinResource.getSpecialBackground(2);
                    }
                    else if(CandView.isShown() && !keyboardView.isShown()){
                        bg = SkinResource.getSpecialBackground(1);
                    }

                    if(isBlur){
                        // Blurring needs a BitmapDrawable; any other drawable type fails this
                        // cast.
                        Bitmap bg2Blur = ((BitmapDrawable)bg).getBitmap();
                        Bitmap blurBitmap = ImageProcess.fastBlur(bg2Blur, 1.01f);
                        bg = new BitmapDrawable(blurBitmap);
                    }

                    ImeFace.setBackgroundDrawable(bg);
                }
                break;
                case USER_COLOR:
                    ImeFace.setBackgroundDrawable(SkinResource.getColorBackground());
                    break;
                default:
                    // Skins without a special or user background fall back to the normal
                    // background resource.
                    ImeFace.setBackgroundResource(SkinResource.getNomalBackaground());
                    break;
            }
        }
    }
}
