/*
 * Finds this device's IPv4 address and Wi-Fi state for the socket classes. Wi-Fi comes first:
 * getLocalIP uses the WifiManager address when Wi-Fi is enabled with a non-zero address, and
 * otherwise scans the network interfaces. Each lookup returns an empty string rather than null
 * when nothing is found.
 */
package iqt.iqqi.inputmethod.remoteinput.socket;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class IQQINetworkInfo {
	private static final String ERROR_IP = "0.0.0.0";

	/**
	 * Gets the ipv4 network address
	 *
	 * @return The ipv4 network address in dotted Eg.: 192.168.1.20
	 */
	public static String getLocalIpv4Address() {
		try {
			List<NetworkInterface> interfaces;

			// Returns the first non-loopback IPv4 address in interface enumeration order, or an
			// empty string when there is none or the enumeration throws.
			interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			if (interfaces.size() > 0) {
				for (NetworkInterface enumInt : interfaces) {
					List<InetAddress> enumIpAddr;
					enumIpAddr = Collections.list(enumInt.getInetAddresses());
					if (enumIpAddr.size() > 0) {
						for (InetAddress InetAddress : enumIpAddr) {
							if (!InetAddress.isLoopbackAddress()) {
								final String ipaddress = InetAddress.getHostAddress();
								if(InetAddressUtils.isIPv4Address(ipaddress)) {
									return ipaddress;
								}
							}
						}
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "";
	}

	/**
	 * 取出wi-fi ip address
	 */
	private String getLocalWifiIpv4Address(Context context) {
		String ipString = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int wifiState = wifiManager.getWifiState();
		if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ipString = String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
		}
		return ipString;
	}

	private static boolean checktWifiConnect(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int wifiState = wifiManager.getWifiState();
		// Enabled alone is not enough: the connection's address must also format to something
		// other than ERROR_IP.
		return (wifiState == WifiManager.WIFI_STATE_ENABLED)
				&& !ERROR_IP.equals(Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress()));
	}

	private static boolean checkInternetConnect() {
		final String ip = getLocalIpv4Address();
		// True when some interface has a non-loopback IPv4 address, which covers links other than
		// Wi-Fi.
		return !ip.isEmpty() && !ERROR_IP.equals(ip);
	}

	public static boolean checkInternetConnected(Context context) {
		return checktWifiConnect(context) || checkInternetConnect();
	}

	public String getLocalIP(Context context) {
		String localIP = "";
		if (checktWifiConnect(context)) {
			localIP = getLocalWifiIpv4Address(context);
		} else if (checkInternetConnect()) {
			localIP = getLocalIpv4Address();
		}
		return localIP;
	}

	public String getWifiSSIDName(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ssidName = "";

		if (manager.isWifiEnabled()) {
			WifiInfo wifiinfo = manager.getConnectionInfo();
			// getSSID wraps the name in double quotes, so splitting on the quote yields an empty
			// string and then the bare name at index 1. An unquoted value stays whole at index 0.
			String[] ssids = wifiinfo.getSSID().split("\"");
			if (ssids.length > 1) {
				ssidName = ssids[1];
			} else {
				ssidName = ssids[0];
			}
		}
		return ssidName;
	}
}
