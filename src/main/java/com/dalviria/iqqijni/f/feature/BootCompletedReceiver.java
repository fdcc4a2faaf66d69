package com.dalviria.iqqijni.f.feature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalviria.iqqijni.f.IMEController;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

/**
 * Receives boot broadcasts and clears the user dictionary when the config flag is set.
 */
public class BootCompletedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (IQQIConfig.Functions.SUPPORT_INITAIL_USER_DB)
        {
            IMEController.clearUserDB(context);
        }
    }
}
