package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.remoteinput.R;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;
import iqt.iqqi.inputmethod.remoteinput.controller.RemoteInputSocketController;
import iqt.iqqi.inputmethod.remoteinput.notification.NotificationService;
import iqt.iqqi.inputmethod.remoteinput.socket.IQQINetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Remote input with this keyboard as the server: the product turns SUPPORT_REMOTE_INPUT on and
 * puts the server marker libRemoteInputServer.so beside the engine library; the keyboard then
 * listens on TCP 8080 once it is shown. The other device is a plain socket on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteInputTest {
	private static final String EOF = "(closed)";
	private Application app;
	private File marker;
	private ImeHarness ime;
	private Socket peer;
	private Writer out;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	@Before
	public void keyboardAsServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		IQQIConfig.Functions.SUPPORT_REMOTE_INPUT = true;
		marker = ImeHarness.resourceFile("libRemoteInputServer.so");
		marker.createNewFile();
		// The device's Wi-Fi is up on the loopback address, so its broadcasts go to 127.0.0.255.
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("127.0.0.1", new IQQINetworkInfo().getLocalIP(app));
		waitForFreePort(RemoteInputConfig.SOCKET_TCPIP_PORT);
		ime = new ImeHarness().start();
		connectPeer();
	}

	@After
	public void stop() throws Exception {
		try {
			if (ime != null)
				ime.service.onDestroy();
		} finally {
			new RemoteInputSocketController(app).closeServerSocketPort();
			if (peer != null)
				peer.close();
			marker.delete();
		}
	}

	@Test
	public void peerTextAndKeysReachTheEditor() throws Exception {
		send(json(R.string.remote_input_client_key_word, "hello", R.string.remote_input_client_key_keycode, 0));
		send(json(R.string.remote_input_client_key_keycode, KeyEvent.KEYCODE_SPACE));
		waitFor("text and key in the editor", () -> ime.editorText().equals("hello "));
	}

	@Test
	public void stopFromTheNotificationDisconnects() throws Exception {
		waitFor("the connection notification", () -> notification() != null);
		assertEquals("peer-tester", findText(R.id.iqqi_remote_input_connect_state_deviceinfo));

		// Stop asks first: the notification shows its confirm row.
		clickInNotification(R.id.iqqi_remote_input_interruption_button, R.string.remote_input_notification_interruption_stop);
		assertEquals(View.VISIBLE, applyNotification().findViewById(R.id.iqqi_remote_input_interruption_confirm_layout).getVisibility());
		// Confirm ends the connection and takes the notification away.
		clickInNotification(R.id.iqqi_remote_input_interruption_button_confirm, R.string.remote_input_notification_interruption_stop_confirm);
		waitFor("the keyboard to close the connection", () -> lines.contains(EOF));
		assertNull(notification());
	}

	@Test
	public void theNotificationTitleSaysAnotherDeviceTypesHere() throws Exception {
		waitFor("the connection notification", () -> notification() != null);
		assertEquals(app.getString(R.string.remote_input_text_server_connecting) + " [peer-tester]", String.valueOf(notification().tickerText));
	}

	/** Connects like the other device: opens 127.0.0.1:8080 and introduces itself. */
	private void connectPeer() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (peer == null) {
			ImeHarness.idle();
			try {
				peer = new Socket();
				peer.connect(new InetSocketAddress("127.0.0.1", RemoteInputConfig.SOCKET_TCPIP_PORT), 1000);
			} catch (java.io.IOException e) {
				peer = null;
				if (System.currentTimeMillis() > end)
					fail("the keyboard never listened on 8080");
				Thread.sleep(50);
			}
		}
		out = new OutputStreamWriter(peer.getOutputStream(), "UTF-8");
		final BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = in.readLine()) != null;)
					lines.add(line);
			} catch (java.io.IOException e) {
			}
			lines.add(EOF);
		});
		reader.setDaemon(true);
		reader.start();
		// The keyboard's first line is the editor's input type.
		String first = lines.poll(10, TimeUnit.SECONDS);
		assertNotNull(first);
		assertTrue(first, first.contains(app.getString(R.string.remote_input_column_attribute)));

		JSONObject device = new JSONObject();
		device.put(app.getString(R.string.remote_input_broadcast_model), "tester");
		device.put(app.getString(R.string.remote_input_broadcast_device), "tester");
		device.put(app.getString(R.string.remote_input_broadcast_name), "tester");
		device.put(app.getString(R.string.remote_input_broadcast_brand), "peer");
		device.put(app.getString(R.string.remote_input_broadcast_manufacturer), "peer");
		device.put(app.getString(R.string.remote_input_broadcast_ip), "127.0.0.1");
		send(device.toString());
		waitFor("the keyboard's device info", () -> {
			for (String line : lines)
				if (line.contains(app.getString(R.string.remote_input_broadcast_brand)))
					return true;
			return false;
		});
	}

	private void send(String line) throws Exception {
		out.write(line + "\n");
		out.flush();
	}

	private String json(Object... keysAndValues) throws Exception {
		JSONObject obj = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2)
			obj.put(app.getString((Integer) keysAndValues[i]), keysAndValues[i + 1]);
		return obj.toString();
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(RemoteInputConfig.ID_My_Notification);
	}

	private View applyNotification() {
		return notification().contentView.apply(app, new FrameLayout(app));
	}

	private String findText(int id) {
		return ((android.widget.TextView) applyNotification().findViewById(id)).getText().toString();
	}

	/**
	 * Taps a button of the notification: Android sends the PendingIntent the notification set on
	 * it (the one held for that action), which starts NotificationService with its intent.
	 */
	private void clickInNotification(int id, int action) throws Exception {
		assertEquals(View.VISIBLE, applyNotification().findViewById(id).getVisibility());
		Intent button = new Intent(app.getString(action)).setClass(app, NotificationService.class).addCategory(app.getPackageName());
		PendingIntent pending = PendingIntent.getService(app, 0, button, PendingIntent.FLAG_NO_CREATE);
		assertNotNull("the notification holds no intent for " + app.getString(action), pending);
		shadowOf(app).clearStartedServices();
		pending.send();
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
		ImeHarness.idle();
	}

	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			ImeHarness.idle();
			Thread.sleep(20);
		}
	}

	/** Other programs on this machine may hold the port for a moment. */
	static void waitForFreePort(int port) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				new ServerSocket(port).close();
				return;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end)
					fail("port " + port + " stays busy");
				Thread.sleep(200);
			}
		}
	}
}
