/*
 * Announces this device on the local network over UDP and listens for such announcements from
 * other devices, both on port 33333. The payload is the device info string, built once in the
 * constructor. The sender and receiver sockets are static and created on first use, so all
 * instances share them. Once the matching close method sets a socket to null, the next call
 * creates and binds it again.
 */
package iqt.iqqi.inputmethod.remoteinput.socket;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.DeviceInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class IQQIBroadcast {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Both sockets bind the same port, which the SO_REUSEADDR setting applied before bind allows;
	 * that is why each is created unbound with a null address.
	 */
	private static DatagramSocket mServerSocket, mClientSoclet;
	private final int UDP_PORT = 33333;
	private Context mContext;
	private String mDeviceInfo;

	public interface ReceiveUDPBroadcastDataLisener {
		void receive(String data);
	}

	public IQQIBroadcast(Context context) {
		mContext = context;
		mDeviceInfo = new DeviceInfo(mContext).combinationSendData();
	}

	public InetAddress getBroadcastAddress() throws UnknownHostException {
		iqlog.i(TAG, "getBroadcastAddress");
		String broadcastAddress = "";
		IQQINetworkInfo iqqiNetworkInfo = new IQQINetworkInfo();
		if (IQQINetworkInfo.checkInternetConnected(mContext))
			broadcastAddress = iqqiNetworkInfo.getLocalIP(mContext);

		InetAddress inetAddress;
		if (broadcastAddress.length() == 0) {
			inetAddress = InetAddress.getLocalHost();
		} else {
			broadcastAddress = broadcastAddress.substring(0, broadcastAddress.lastIndexOf(".") + 1) + "255";
			inetAddress = InetAddress.getByName(broadcastAddress);
		}
		return inetAddress;
	}

	public void sendUDPBroadcastPackets() {
		try {
			if (mServerSocket == null) {
				mServerSocket = new DatagramSocket(null);
				mServerSocket.setReuseAddress(true);
				mServerSocket.setBroadcast(true);
				mServerSocket.bind(new InetSocketAddress(UDP_PORT));
			}
			// Each send looks up the broadcast address afresh, so a network change between calls
			// is picked up.
			DatagramPacket mPacket = new DatagramPacket(mDeviceInfo.getBytes(), mDeviceInfo.getBytes().length, getBroadcastAddress(), UDP_PORT);
			iqlog.i(TAG, "send data:" + mDeviceInfo);
			mServerSocket.send(mPacket);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void receiveUDPBroadcastPackets(ReceiveUDPBroadcastDataLisener receiveUDPBroadcastDataLisener) {
		try {
			if (mClientSoclet == null) {
				mClientSoclet = new DatagramSocket(null);
				mClientSoclet.setReuseAddress(true);
				mClientSoclet.setBroadcast(true);
				mClientSoclet.bind(new InetSocketAddress(UDP_PORT));
			}
			byte[] receiveByte = new byte[1024];
			DatagramPacket packet = new DatagramPacket(receiveByte, receiveByte.length);
			// Blocks until one datagram arrives; a datagram longer than 1024 bytes is cut to the
			// buffer size.
			mClientSoclet.receive(packet);

			receiveByte = packet.getData();
			int end;
			// The buffer is new and zero-filled on each call, so the first zero byte marks the end
			// of the payload. A full 1024-byte payload with no zero gives end 1024.
			for (end = 0; end < receiveByte.length; ++end) {
				if (receiveByte[end] == 0) {
					break;
				}
			}
			String rel = new String(receiveByte, 0, end, "UTF-8");
			if (receiveUDPBroadcastDataLisener != null)
				receiveUDPBroadcastDataLisener.receive(rel);
		} catch (SocketException e) {
			e.printStackTrace();
			// Closing on error lets the next call create and bind a new socket.
			closeUDPClientSocket();
		} catch (IOException e) {
			e.printStackTrace();
			closeUDPClientSocket();
		}
	}

	public void closeUDPServerSocket() {
		if (mServerSocket != null) {
			mServerSocket.disconnect();
			mServerSocket.close();
			mServerSocket = null;
		}
	}

	public void closeUDPClientSocket() {
		iqlog.i(TAG, "closeUDPClientSocket");
		if (mClientSoclet != null) {
			mClientSoclet.disconnect();
			mClientSoclet.close();
			mClientSoclet = null;
		}
	}
}
