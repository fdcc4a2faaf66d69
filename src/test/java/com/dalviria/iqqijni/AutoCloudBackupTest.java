package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalviria.iqqijni.IQCloud.BaseIQCloud.ActionResult;
import com.dalviria.iqqijni.IQCloud.BaseIQCloud.UserAction;
import com.dalviria.iqqijni.IQCloud.IQCloudAnonymousRequest;
import com.dalviria.iqqijni.IQCloud.IQCloudRegistry;
import com.dalviria.iqqijni.IQCloud.IQCloudRestore;
import com.dalviria.iqqijni.IQCloud.IQCloudUserDicInfoRetrieve;
import com.dalviria.iqqijni.IQCloud.IQCloudWebService;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import loopback.LoopbackServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily alarm's cloud backup (AlarmReceiver) and the cloud workers it rests on, against the loopback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoCloudBackupTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> results = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) {
			results.add(Message.obtain(m));
		}
	};
	private SharedPreferences data;

	@Before
	public void start() throws Exception {
		LoopbackServer.start();
		String dir = app.getFilesDir().getParent(); // the engine's user path, as the keyboard gives it
		assertEquals(0, iqqijni.IQ_Initial_SC(dir, dir, new StringBuffer()));
		data = app.getSharedPreferences("DBService_User_Data", Context.MODE_PRIVATE);
	}

	private Message last(Runnable worker) {
		worker.run();
		shadowOf(Looper.getMainLooper()).idle();
		return results.get(results.size() - 1);
	}

	private Message account(String email, String password, UserAction action) {
		IQCloudRegistry r = new IQCloudRegistry(app);
		r.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
		r.setUserAction(action);
		r.setUserInfo(email, password);
		r.setHandler(handler);
		return last(r);
	}

	private static String daysAgo(int days) {
		return new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** Fires the alarm and waits for its backup thread to record the new backup date. */
	private void alarmBacksUp() throws Exception {
		String due = daysAgo(6);
		data.edit().putString("IQCloud_Backup", due).commit();
		new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.IQ_CLOUD_AUTO_BACKUP));
		for (int i = 0; i < 500 && data.getString("IQCloud_Backup", "").equals(due); i++)
			Thread.sleep(20);
		assertEquals(daysAgo(0).substring(0, 8), data.getString("IQCloud_Backup", "").substring(0, 8));
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(am).getNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());
	}

	private List<String> candidates(String code) {
		String[] out = new String[10];
		return Arrays.asList(out).subList(0, iqqijni.IQ_GetCandidates_SC(0, code, false, 0, 0, 10, out));
	}

	@Test
	public void signedInAccountIsBackedUpWhenDueAndTheWordComesBackOnRestore() throws Exception {
		assertEquals(ActionResult.REGISTER_SUCCESS.value(), account("auto@mail.example", "pw1", UserAction.REGISTER).what);
		assertEquals(ActionResult.PASSWORD_ERROR.value(), account("auto@mail.example", "pw2", UserAction.LOGIN).what);
		Message login = account("auto@mail.example", "pw1", UserAction.LOGIN);
		assertEquals(ActionResult.LOGIN_SUCCESS.value(), login.what);
		String[] user = (String[]) login.obj;
		// kept under the screen's keys, which are the literals the alarm reads
		data.edit().putBoolean(app.getString(R.string.iqqi_setting_iqcloud_key_login_state), true)
				.putString(app.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid), user[3])
				.putString(app.getString(R.string.iqqi_setting_iqcloud_key_login_user_key), user[2]).commit();

		assertEquals(0, iqqijni.IQ_LearnWord_SC(0, "helium", "helium"));
		alarmBacksUp();
		assertEquals(0, iqqijni.IQ_DeleLearnedWord_SC(0, "helium", "helium"));
		assertFalse(candidates("hel").contains("helium"));

		IQCloudRestore restore = new IQCloudRestore(app);
		restore.setGuid(user[3]);
		restore.setEncryptKey(user[2]);
		restore.setEncryptPassword(user[1]);
		restore.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
		restore.setHandler(handler);
		assertEquals(ActionResult.RESTORE_SUCCESS.value(), last(restore).what);
		String dir = app.getFilesDir().getParent(); // the engine reads its user file again at the keyboard's next start
		iqqijni.IQ_Initial_SC(dir, dir, new StringBuffer());
		assertTrue(candidates("hel").contains("helium"));

		// a restore with another password is refused by the service
		restore.setEncryptPassword("0000");
		Message refused = last(restore);
		assertEquals(ActionResult.SERVICE_FAILURE.value(), refused.what);
		assertTrue(((String) refused.obj).startsWith("Unauthorized:"));
	}

	@Test
	public void anonymousAccountIsMadeAndBackedUpByTheAlarm() throws Exception {
		new IQCloudAnonymousRequest(app).run();
		String guid = data.getString("Anonymous_Guid", "");
		assertFalse(guid.isEmpty());
		assertFalse(data.getString("Anonymous_Key", "").isEmpty());
		alarmBacksUp();

		IQCloudUserDicInfoRetrieve info = new IQCloudUserDicInfoRetrieve();
		info.setGuid(guid);
		info.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
		info.setCmdType(IQCloudWebService.UserDictCommandType.UserLastBackupDateTime);
		info.setHandler(handler);
		Message date = last(info);
		assertEquals(ActionResult.USER_LAST_BACKUP_DATE.value(), date.what);
		assertTrue(((String) date.obj).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));
	}
}
