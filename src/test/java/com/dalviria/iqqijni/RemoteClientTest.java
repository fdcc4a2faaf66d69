package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.remoteinput.R;
import iqt.iqqi.inputmethod.remoteinput.RemoteClinetActivity;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Remote input with this keyboard as the client (marker libRemoteInputClient.so): its remote
 * input button searches the Wi-Fi, the user picks the device found, and the client screen
 * RemoteClinetActivity sends what is typed there. The other device is a plain server socket on
 * 127.0.0.1 that announces itself over UDP; this device's Wi-Fi address is 127.0.0.2.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteClientTest {
	private File marker;
	private ImeHarness ime;
	private ServerSocket tv;
	private Socket link;

	@After
	public void stop() throws Exception {
		try {
			if (ime != null)
				ime.service.onDestroy();
		} finally {
			if (link != null)
				link.close();
			if (tv != null)
				tv.close();
			marker.delete();
		}
	}

	@Test
	public void theClientScreenSendsTypedTextAndKeysToTheDeviceFound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject tvInfo = new JSONObject();
		tvInfo.put(app.getString(R.string.remote_input_broadcast_brand), "peer");
		tvInfo.put(app.getString(R.string.remote_input_broadcast_model), "tv");
		tvInfo.put(app.getString(R.string.remote_input_broadcast_ip), "127.0.0.1");
		ListView found = searchUntilListed(app, tvInfo);
		assertEquals("peer-tv", found.getAdapter().getItem(0));
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

		// The device takes the connection: the client introduces itself, the device answers.
		link = tv.accept();
		BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), "UTF-8"));
		assertTrue(in.readLine().contains("127.0.0.2"));
		Writer out = new OutputStreamWriter(link.getOutputStream(), "UTF-8");
		out.write("{\"" + app.getString(R.string.remote_input_column_attribute) + "\":-1}\n" + tvInfo + "\n");
		out.flush();
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;)
					if (!line.equals(app.getString(R.string.remote_input_heart_text)))
						lines.add(line);
			} catch (java.io.IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();

		// The client screen opens; the keyboard now types into its box.
		Intent screen = null;
		for (long end = System.currentTimeMillis() + 15000; screen == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			ImeHarness.idle();
			screen = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("no client screen", screen);
		assertEquals(RemoteClinetActivity.class.getName(), screen.getComponent().getClassName());
		RemoteClinetActivity activity = Robolectric.buildActivity(RemoteClinetActivity.class, screen).setup().get();
		EditText box = (EditText) activity.findViewById(R.id.iqqi_remote_clinet_activity_editText);
		box.requestFocus();
		EditorInfo info = new EditorInfo();
		info.inputType = box.getInputType();
		info.packageName = app.getPackageName();
		ime.service.onCreateInputMethodInterface().restartInput(box.onCreateInputConnection(info), info);
		ime.service.onStartInputView(info, true);
		ImeHarness.idle();

		ime.type("ok ");
		assertEquals("{\"" + app.getString(R.string.remote_input_client_key_word) + "\":\"ok \",\""
				+ app.getString(R.string.remote_input_client_key_keycode) + "\":0}", lines.poll(10, TimeUnit.SECONDS));
		assertEquals("", box.getText().toString());
		activity.findViewById(R.id.iqqi_remote_input_activity_dpad_up).performClick();
		assertEquals("{\"" + app.getString(R.string.remote_input_client_key_keycode) + "\":" + KeyEvent.KEYCODE_DPAD_UP + "}",
				lines.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void theOnlyDeviceFoundIsConnectedWithoutATap() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		searchUntilListed(app, new JSONObject().put(app.getString(R.string.remote_input_broadcast_brand), "peer")
				.put(app.getString(R.string.remote_input_broadcast_model), "tv")
				.put(app.getString(R.string.remote_input_broadcast_ip), "127.0.0.1"));

		// The user taps nothing: the one device found is connected after AUTO_CONNECT_TIME.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(RemoteInputConfig.AUTO_CONNECT_TIME));
		link = tv.accept();
	}

	/** The keyboard as a remote-input client searches until the device that tvInfo announces from 127.0.0.1 is listed. */
	private ListView searchUntilListed(Application app, JSONObject tvInfo) throws Exception {
		IQQIConfig.Functions.SUPPORT_REMOTE_INPUT = true;
		marker = ImeHarness.resourceFile("libRemoteInputClient.so");
		marker.createNewFile();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		RemoteInputTest.waitForFreePort(RemoteInputConfig.SOCKET_TCPIP_PORT);
		tv = new ServerSocket(RemoteInputConfig.SOCKET_TCPIP_PORT, 1, InetAddress.getByName("127.0.0.1"));
		tv.setSoTimeout(15000);
		ime = new ImeHarness().start();
		// The keyboard is on screen (the system shows its window).
		ime.service.onCreateInputMethodInterface().showSoftInput(0, null);
		ImeHarness.idle();

		// The remote input button opens the search, which listens for devices on UDP 33333.
		ime.candidatesView.findViewById(com.dalviria.iqqijni.R.string.iqqi_candidate_id_remote_input).performClick();
		ImeHarness.idle();
		Dialog search = ShadowDialog.getLatestDialog();
		ListView found = (ListView) search.findViewById(R.id.iqqi_remote_input_client_search_listview);
		byte[] announce = tvInfo.toString().getBytes("UTF-8");
		DatagramSocket udp = new DatagramSocket();
		long end = System.currentTimeMillis() + 15000;
		while (found.getAdapter().getCount() == 0) {
			if (System.currentTimeMillis() > end)
				fail("the search never listed the device");
			udp.send(new DatagramPacket(announce, announce.length, InetAddress.getByName("127.0.0.1"), RemoteInputConfig.SOCKET_UDP_PORT));
			Thread.sleep(100);
			ImeHarness.idle();
		}
		udp.close();
		return found;
	}
}
