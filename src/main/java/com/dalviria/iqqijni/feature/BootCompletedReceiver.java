package com.dalviria.iqqijni.feature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalviria.iqqijni.IMEController;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

/**
 * On the boot broadcast, the user dictionary is cleared only when SUPPORT_INITAIL_USER_DB is set.
 */
public class BootCompletedReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(IQQIConfig.Functions.SUPPORT_INITAIL_USER_DB){
				IMEController.clearUserDB(context);
			}
		}

}
