package com.dalviria.google.android.gms;

public final class R {
    public static final class xml {
        public static final int iqqi_google_analytics;
        public static final int iqqi_google_analytics_arabic;
        public static final int iqqi_google_analytics_hisense;
        public static final int iqqi_google_analytics_hw;
        public static final int iqqi_google_analytics_international;
        public static final int iqqi_google_analytics_japanese;
        public static final int iqqi_google_analytics_zhuyin;

        static {
            iqqi_google_analytics = 2131165216;
            iqqi_google_analytics_arabic = 2131165217;
            iqqi_google_analytics_hisense = 2131165218;
            iqqi_google_analytics_hw = 2131165219;
            iqqi_google_analytics_international = 2131165220;
            iqqi_google_analytics_japanese = 2131165221;
            iqqi_google_analytics_zhuyin = 2131165222;
        }
    }

    public static final class attr {
        public static final int appTheme = 2130772458;
        public static final int buyButtonText = 2130772464;
        public static final int scopeUris = 2130772393;
        public static final int maskedWalletDetailsHeaderTextAppearance = 2130772467;
        public static final int buttonSize = 2130772391;
        public static final int circleCrop = 2130772313;
        public static final int zOrderOnTop = 2130772329;
        public static final int mapType = 2130772316;
        public static final int maskedWalletDetailsTextAppearance = 2130772466;
        public static final int cameraZoom = 2130772321;
        public static final int uiZoomControls = 2130772326;
        public static final int maskedWalletDetailsLogoTextColor = 2130772471;
        public static final int cameraTargetLat = 2130772318;
        public static final int imageAspectRatio = 2130772312;
        public static final int fragmentStyle = 2130772460;
        public static final int colorScheme = 2130772392;
        public static final int uiScrollGestures = 2130772324;
        public static final int adSizes = 2130772087;
        public static final int maskedWalletDetailsLogoImageType = 2130772472;
        public static final int adSize = 2130772086;
        public static final int imageAspectRatioAdjust = 2130772311;
        public static final int environment = 2130772459;
        public static final int uiZoomGestures = 2130772327;
        public static final int uiRotateGestures = 2130772323;
        public static final int uiTiltGestures = 2130772325;
        public static final int buyButtonAppearance = 2130772465;
        public static final int cameraBearing = 2130772317;
        public static final int adUnitId = 2130772088;
        public static final int cameraTilt = 2130772320;
        public static final int uiCompass = 2130772322;
        public static final int maskedWalletDetailsBackground = 2130772468;
        public static final int useViewLifecycle = 2130772328;
        public static final int buyButtonHeight = 2130772462;
        public static final int cameraTargetLng = 2130772319;
        public static final int fragmentMode = 2130772461;
        public static final int maskedWalletDetailsButtonTextAppearance = 2130772469;
        public static final int buyButtonWidth = 2130772463;
        public static final int maskedWalletDetailsButtonBackground = 2130772470;
    }
    public static final class drawable {
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837608;
        public static final int common_full_open_on_phone = 2130837604;
        public static final int common_google_signin_btn_text_dark = 2130837614;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837607;
        public static final int common_signin_btn_text_dark = 2130837635;
        public static final int ic_plusone_standard_off_client = 2130837687;
        public static final int common_signin_btn_text_light = 2130837642;
        public static final int common_google_signin_btn_icon_disabled = 2130837609;
        public static final int common_google_signin_btn_icon_light_focused = 2130837611;
        public static final int common_google_signin_btn_text_light_normal = 2130837621;
        public static final int common_signin_btn_icon_disabled_light = 2130837627;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837622;
        public static final int powered_by_google_dark = 2130837935;
        public static final int common_google_signin_btn_text_disabled = 2130837618;
        public static final int googleg_disabled_color_18 = 2130837681;
        public static final int powered_by_google_light = 2130837936;
        public static final int common_signin_btn_icon_dark = 2130837623;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837613;
        public static final int common_google_signin_btn_icon_light = 2130837610;
        public static final int common_signin_btn_icon_light = 2130837630;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837617;
        public static final int common_signin_btn_icon_disabled_dark = 2130837624;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837626;
        public static final int googleg_standard_color_18 = 2130837682;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837606;
        public static final int common_signin_btn_icon_pressed_dark = 2130837633;
        public static final int common_google_signin_btn_text_dark_focused = 2130837615;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837625;
        public static final int common_google_signin_btn_text_light_focused = 2130837620;
        public static final int common_signin_btn_icon_pressed_light = 2130837634;
        public static final int common_google_signin_btn_icon_dark = 2130837605;
        public static final int ic_plusone_small_off_client = 2130837686;
        public static final int common_signin_btn_text_disabled_dark = 2130837636;
        public static final int ic_plusone_medium_off_client = 2130837685;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837637;
        public static final int common_google_signin_btn_text_light = 2130837619;
        public static final int common_signin_btn_text_disabled_light = 2130837639;
        public static final int ic_plusone_tall_off_client = 2130837688;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837638;
        public static final int common_signin_btn_text_focus_light = 2130837641;
        public static final int common_signin_btn_text_focus_dark = 2130837640;
        public static final int common_signin_btn_text_normal_dark = 2130837643;
        public static final int common_google_signin_btn_icon_light_normal = 2130837612;
        public static final int common_google_signin_btn_text_dark_normal = 2130837616;
        public static final int common_signin_btn_icon_focus_dark = 2130837628;
        public static final int common_signin_btn_icon_focus_light = 2130837629;
        public static final int common_signin_btn_icon_normal_dark = 2130837631;
        public static final int common_signin_btn_icon_normal_light = 2130837632;
        public static final int common_signin_btn_text_normal_light = 2130837644;
        public static final int common_signin_btn_text_pressed_dark = 2130837645;
        public static final int common_signin_btn_text_pressed_light = 2130837646;
    }

    public static final class layout {
        public static final int admob_iqt_iqqijni_admob;

        static {
            admob_iqt_iqqijni_admob = 2130968606;
        }
    }

    public static final class id {
        public static final int holo_light = 2131755126;
        public static final int adjust_height = 2131755100;
        public static final int adjust_width = 2131755101;
        public static final int auto = 2131755079;
        public static final int book_now = 2131755133;
        public static final int buyButton = 2131755130;
        public static final int buy_now = 2131755134;
        public static final int buy_with_google = 2131755135;
        public static final int classic = 2131755136;
        public static final int dark = 2131755121;
        public static final int grayscale = 2131755137;
        public static final int holo_dark = 2131755125;
        public static final int hybrid = 2131755102;
        public static final int icon_only = 2131755119;
        public static final int light = 2131755122;
        public static final int match_parent = 2131755132;
        public static final int monochrome = 2131755138;
        public static final int none = 2131755054;
        public static final int normal = 2131755058;
        public static final int production = 2131755127;
        public static final int sandbox = 2131755128;
        public static final int satellite = 2131755103;
        public static final int selectionDetails = 2131755131;
        public static final int standard = 2131755055;
        public static final int strict_sandbox = 2131755129;
        public static final int terrain = 2131755104;
        public static final int wide = 2131755120;
        public static final int wrap_content = 2131755078;
    }

    public static final class styleable {
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int[] MapAttrs = { 2130772316, 2130772317, 2130772318, 2130772319, 2130772320, 2130772321, 2130772322, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328, 2130772329 };
        public static final int WalletFragmentOptions_appTheme = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_zOrderOnTop = 13;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int SignInButton_buttonSize = 0;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_uiCompass = 6;
        public static final int AdsAttrs_adSize = 0;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int AdsAttrs_adSizes = 1;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int SignInButton_scopeUris = 2;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int[] AdsAttrs = { 2130772086, 2130772087, 2130772088 };
        public static final int[] LoadingImageView = { 2130772311, 2130772312, 2130772313 };
        public static final int[] SignInButton = { 2130772391, 2130772392, 2130772393 };
        public static final int[] WalletFragmentOptions = { 2130772458, 2130772459, 2130772460, 2130772461 };
        public static final int[] WalletFragmentStyle = { 2130772462, 2130772463, 2130772464, 2130772465, 2130772466, 2130772467, 2130772468, 2130772469, 2130772470, 2130772471, 2130772472 };
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131624305;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131624315;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131624316;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131624317;
        public static final int WalletFragmentDefaultStyle = 2131624318;
    }

    public static final class string {
        public static final int common_android_wear_notification_needs_update_text = 2131296275;
        public static final int common_android_wear_update_text = 2131296276;
        public static final int common_android_wear_update_title = 2131296277;
        public static final int common_google_play_services_enable_button = 2131296278;
        public static final int common_google_play_services_enable_text = 2131296279;
        public static final int common_google_play_services_enable_title = 2131296280;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296281;
        public static final int common_google_play_services_install_button = 2131296282;
        public static final int common_google_play_services_install_text = 2131296283;
        public static final int common_google_play_services_install_text_phone = 2131296284;
        public static final int common_google_play_services_install_text_tablet = 2131296285;
        public static final int common_google_play_services_install_title = 2131296286;
        public static final int common_google_play_services_invalid_account_text = 2131296287;
        public static final int common_google_play_services_invalid_account_title = 2131296288;
        public static final int common_google_play_services_needs_enabling_title = 2131296289;
        public static final int common_google_play_services_network_error_text = 2131296290;
        public static final int common_google_play_services_network_error_title = 2131296291;
        public static final int common_google_play_services_notification_channel_name = 2131296292;
        public static final int common_google_play_services_notification_needs_installation_title = 2131296293;
        public static final int common_google_play_services_notification_needs_update_title = 2131296294;
        public static final int common_google_play_services_notification_ticker = 2131296295;
        public static final int common_google_play_services_unknown_issue = 2131296296;
        public static final int common_google_play_services_unsupported_text = 2131296297;
        public static final int common_google_play_services_unsupported_title = 2131296298;
        public static final int common_google_play_services_update_button = 2131296299;
        public static final int common_google_play_services_update_text = 2131296300;
        public static final int common_google_play_services_update_title = 2131296301;
        public static final int common_google_play_services_updating_text = 2131296302;
        public static final int common_google_play_services_wear_update_text = 2131296303;
        public static final int common_open_on_phone = 2131296304;
        public static final int common_signin_button_text = 2131296305;
        public static final int common_signin_button_text_long = 2131296306;
        public static final int s1 = 2131296307;
        public static final int s2 = 2131296308;
        public static final int s3 = 2131296309;
        public static final int s4 = 2131296310;
        public static final int s5 = 2131296311;
        public static final int s6 = 2131296312;
        public static final int s7 = 2131296313;
        public static final int wallet_buy_button_place_holder = 2131296689;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558408;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131689528;
        public static final int common_google_signin_btn_text_dark = 2131689997;
        public static final int common_google_signin_btn_text_dark_default = 2131689529;
        public static final int common_google_signin_btn_text_dark_disabled = 2131689530;
        public static final int common_google_signin_btn_text_dark_focused = 2131689531;
        public static final int common_google_signin_btn_text_dark_pressed = 2131689532;
        public static final int common_google_signin_btn_text_light = 2131689998;
        public static final int common_google_signin_btn_text_light_default = 2131689533;
        public static final int common_google_signin_btn_text_light_disabled = 2131689534;
        public static final int common_google_signin_btn_text_light_focused = 2131689535;
        public static final int common_google_signin_btn_text_light_pressed = 2131689536;
        public static final int common_google_signin_btn_tint = 2131689999;
        public static final int common_signin_btn_dark_text_default = 2131689537;
        public static final int common_signin_btn_dark_text_disabled = 2131689538;
        public static final int common_signin_btn_dark_text_focused = 2131689539;
        public static final int common_signin_btn_dark_text_pressed = 2131689540;
        public static final int common_signin_btn_default_background = 2131689541;
        public static final int common_signin_btn_light_text_default = 2131689542;
        public static final int common_signin_btn_light_text_disabled = 2131689543;
        public static final int common_signin_btn_light_text_focused = 2131689544;
        public static final int common_signin_btn_light_text_pressed = 2131689545;
        public static final int common_signin_btn_text_dark = 2131690000;
        public static final int common_signin_btn_text_light = 2131690001;
        public static final int wallet_bright_foreground_disabled_holo_light = 2131689931;
        public static final int wallet_bright_foreground_holo_dark = 2131689932;
        public static final int wallet_bright_foreground_holo_light = 2131689933;
        public static final int wallet_dim_foreground_disabled_holo_dark = 2131689934;
        public static final int wallet_dim_foreground_holo_dark = 2131689935;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131689936;
        public static final int wallet_dim_foreground_inverse_holo_dark = 2131689937;
        public static final int wallet_highlighted_text_holo_dark = 2131689938;
        public static final int wallet_highlighted_text_holo_light = 2131689939;
        public static final int wallet_hint_foreground_holo_dark = 2131689940;
        public static final int wallet_hint_foreground_holo_light = 2131689941;
        public static final int wallet_holo_blue_light = 2131689942;
        public static final int wallet_link_text_light = 2131689943;
        public static final int wallet_primary_text_holo_light = 2131690006;
        public static final int wallet_secondary_text_holo_dark = 2131690007;
    }
}
