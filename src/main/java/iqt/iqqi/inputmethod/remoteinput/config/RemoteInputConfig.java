package iqt.iqqi.inputmethod.remoteinput.config;

public class RemoteInputConfig {
	public static final int REMOTE_STATE_WIFICONNECT = 1;
	public static final int ID_My_Notification = 987978987;
	public static final int SOCKET_TCPIP_PORT = 8080;
	public static final int SOCKET_UDP_PORT = 33333;
	public static final int SOCKET_ERROR_CODE_UNKNOW = -1;
	public static final int SOCKET_ERROR_CODE_WIFI = -2;
	public static final int SOCKET_ERROR_CODE_TIMEOUT = -3;
	/**
	 * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
	 */
	public static final int SERVER_COUNT_DOWN_TIME = 1000 * 60 * 2;
	/**
	 * Ten seconds in milliseconds: 1000 * 10 = 10000.
	 */
	public static final int CLIENT_COUNT_DOWN_TIME = 1000 * 10;
	public static final int BROACAST_SLEEP_TIME = 2000;
	public static final int SOCKET_HEARTBEAT_TIME = 3000;
	public static final int SOCKET_HEARTBEAT_TIMEOUT = 30000;
	public static final boolean SUPPROT_SYNC_COLUMN_ATTRIBUTE = true;
	
	/**
	 * Not final, so this value can be changed at run time.
	 */
	public static int AUTO_CONNECT_TIME = 4000;
	/**
	 * Starts at -1 and is not final, so it can be reassigned at run time.
	 */
	public static int mColumnAttribute = -1;

}
