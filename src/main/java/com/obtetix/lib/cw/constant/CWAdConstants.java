package com.obtetix.lib.cw.constant;

/**
 * Ad names of the clean window. AdUnit ordinals are the keys of the ad-id maps, so the order is
 * fixed.
 */
public class CWAdConstants {

    public enum AdUnit {
        Banner_main, Ins_splash, Ins_active, Ins_back, Boost_Complete, Insufficient_Memory_Native_Ad,
        Insufficient_Memory_Finish_Cleaning, Uninstall_app_Native_ad, Uninstall_app_Finish_Cleaning
    }

    public enum AdType {
        Admob, Facebook
    }

    public enum AdStrategy {
        Integrated_ins, Admob_only, Facebook_only
    }
}
