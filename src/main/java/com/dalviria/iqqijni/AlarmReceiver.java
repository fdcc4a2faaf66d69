package com.dalviria.iqqijni;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.IQCloud.IQCloudBackup;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Runs the automatic cloud backup when its alarm fires, then always schedules the next alarm for a
 * random time on the following day.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	private static final String TAG = AlarmReceiver.class.getSimpleName();
	
	public static final String IQ_CLOUD_AUTO_BACKUP = "auto_backup";
	private final static int CYCLE_DAY = 5;
	
    /**
     * Static, so the context handed to the constructor or to the latest onReceive is shared by
     * every instance and used by setAutoBackupAlarm.
     */
    private static Context mContext;

	public AlarmReceiver()
	{
		
	}
	
    public AlarmReceiver(Context c)
    {
    	mContext = c;
    }

 	@Override
	public void onReceive(Context context, Intent intent)
	{
		iqlog.i(TAG, "onReceive()");
		if ( context != null )
		{
			mContext = context;
			// Throws if the intent has no action; any other action is ignored and no new alarm is
			// set.
			if ( intent.getAction().equals(IQ_CLOUD_AUTO_BACKUP) )
			{
				// Without a usable network the backup is skipped, but the next alarm is still set
				// below, so the check repeats the next day.
				if ( Network.isNetworkCanUsed(context) )
				{
					// if should backup then backup
					if( shouldCloudBackup() )
					{
						callIQCloudBackupService();
					}
				}

				// set next alarm at a random time tomorrow
				setAutoBackupAlarm();
			}
		}
	}
	
	// currently only rely on the last backup date to decide if we should do backup action or not.
	private boolean shouldCloudBackup()
	{
		iqlog.i(TAG, "shouldCloudBackup()");
		boolean backupAlways = false;
		
		if (IQQIConfig.Settings.SUPPORT_USER_EXP_IMPROVE_PLAN) {
			SharedPreferences expImprove = PreferenceManager.getDefaultSharedPreferences(mContext);
			// Throws NumberFormatException if the stored value is not an integer; a missing value
			// reads as -1, which counts as joined.
			int isJoin = Integer.parseInt( expImprove.getString(mContext.getResources().getString(R.string.iqqi_setting_user_exp_key_join),"-1") );
			// JoinImprovePlan == 0, dont collect user data
			if (isJoin == 0) return backupAlways;
		}
		
		SharedPreferences settings = mContext.getSharedPreferences("DBService_User_Data", Context.MODE_PRIVATE);
		if ( settings != null )
		{
			Calendar cal = Calendar.getInstance();
			try
			{
				long now = cal.getTimeInMillis();
				// An empty or missing date fails to parse, so a device with no recorded backup
				// never gets an automatic one from here.
				String date = settings.getString("IQCloud_Backup", "");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
					
				cal.setTime( sdf.parse(date) );
				// A backup is due CYCLE_DAY days after the last one; for example, last "20240101
				// 10:00" makes the next due time 20240106 10:00.
				cal.add(Calendar.DATE, CYCLE_DAY);
				long next_backup_time = cal.getTimeInMillis();
					
				if ( now >= next_backup_time )
				{
					backupAlways = true;
				}
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		return backupAlways;
	}
	
	/**
	 * The backup runs on a new thread with no handler, so nothing reports back to this receiver.
	 */
	private void callIQCloudBackupService()
	{
		iqlog.i(TAG, "callIQCloudBackupService()");
		
		// read private data "Guid"
		final SharedPreferences settings = mContext.getSharedPreferences("DBService_User_Data", Context.MODE_PRIVATE);
		if ( settings != null )
		{
			final IQCloudBackup cloudBackup = new IQCloudBackup(mContext);
			
			// login backup
			if (settings.getBoolean("isLogin", false))
			{
				iqlog.i(TAG, "Login Backup");
				
				String guid = settings.getString("User_Guid", "");
				String key = settings.getString("User_Key", "");
				
				cloudBackup.setHandler(null);
				cloudBackup.setGuid( guid );
				cloudBackup.setProductName( IQQIConfig.Functions.PRODUCT_TYPE_NAME );
				cloudBackup.setEncryptKey( key );
				new Thread(cloudBackup).start();
			}
			// anonymous backup
			else
			{
				iqlog.i(TAG, "Anonymous Backup");
				
				String atoken = settings.getString("Anonymous_Guid", "");
				String key = settings.getString("Anonymous_Key", "");
				// An anonymous backup starts only when both the token and the key are present; a
				// logged-in backup has no such check.
				if ( !atoken.equals("") && !key.equals("") )
				{
					cloudBackup.setHandler(null);
					cloudBackup.setIsAuto(true);
					cloudBackup.setGuid( atoken );
					cloudBackup.setEncryptKey( key );
					cloudBackup.setProductName( IQQIConfig.Functions.PRODUCT_TYPE_NAME );
					new Thread(cloudBackup).start();
				}
			}
		}
	}

	/**
	 * The alarm lands at a random hour, minute and second tomorrow, which spreads backups from
	 * many devices across the day.
	 */
	public void setAutoBackupAlarm()
	{
		Calendar cal = Calendar.getInstance();
		
		// set alarm at tomorrow
		cal.add(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, (int) (Math.random() * 24));
		cal.set(Calendar.MINUTE, (int) (Math.random() * 60));
		cal.set(Calendar.SECOND, (int) (Math.random() * 60));
		
		if ( mContext != null )
		{
			Intent intentAlarm = new Intent(mContext, AlarmReceiver.class);
			intentAlarm.setAction(IQ_CLOUD_AUTO_BACKUP);
			// Request code 0 and the same action give the same PendingIntent each time, so
			// AlarmManager replaces the earlier alarm instead of adding another.
			PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intentAlarm, 0);
			AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		}
	}
}
