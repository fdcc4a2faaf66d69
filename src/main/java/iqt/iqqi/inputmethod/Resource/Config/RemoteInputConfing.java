package iqt.iqqi.inputmethod.Resource.Config;

/**
 * Static remote input mode and connection state shared across the process.
 */
public class RemoteInputConfing {

	public static final int REMOTE_MOTE_MIX = 0;
	public static final int REMOTE_MOTE_SERVER = 1;
	public static final int REMOTE_MOTE_CILENT = 2;

	public static boolean RemoteInputEnable = true;

	/**
	 * -1 matches none of the three modes, so every isXxxMode check returns false until
	 * setRemoteMode is called.
	 */
	private static int mRemoteMode = -1;

	/**
	 * Any int is accepted; values other than 0, 1 or 2 leave all mode checks false.
	 */
	public static void setRemoteMode(int mode) {
		mRemoteMode = mode;
	}

	public static boolean isServerMode() {
		return mRemoteMode == REMOTE_MOTE_SERVER;
	}

	public static boolean isClientMode() {
		return mRemoteMode == REMOTE_MOTE_CILENT;
	}

	public static boolean isMixMode() {
		return mRemoteMode == REMOTE_MOTE_MIX;
	}

	/**
	 * Not final, so these state codes can be reassigned; the state compares against whatever
	 * values they hold.
	 */
	public static int REMOTE_INPUT_CONNECT = 0;
	public static int REMOTE_INPUT_OFF = 1;
	public static int REMOTE_INPUT_BACK = 2;
	private static int mRemoteState = REMOTE_INPUT_CONNECT;

	/**
	 * Stores any int without checking it against the three state codes.
	 */
	public static void setRemoteInputState(int mode) {
		mRemoteState = mode;
	}

	public static int getRemoteInputState() {
		return mRemoteState;
	}
}
