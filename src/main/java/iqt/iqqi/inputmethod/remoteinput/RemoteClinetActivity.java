package iqt.iqqi.inputmethod.remoteinput;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.Config.RemoteInputConfing;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.remoteinput.config.RemoteInputConfig;
import iqt.iqqi.inputmethod.remoteinput.controller.RemoteInputSocketController;

import java.util.regex.Pattern;

/**
 * Client screen for remote input. Typed text and button or key presses are forwarded through
 * RemoteInputSocketController.
 */
public class RemoteClinetActivity extends Activity {
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Static so the static setEditTextInputType can reach the view. Both fields point at the most
	 * recently created activity.
	 */
	private static EditText mEditText;
	
	private static Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.iqqi_remote_input_clinet_activity);
		initTitle();
		initFunctionButton();
		
		RemoteInput.setInterruptionSocketListener(new RemoteInput.InterruptionListener() {
			
			@Override
			public void interruption() {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Remote input mode is OFF while this screen is in front. onPause switches it to BACK
		// unless the state is CONNECT.
		RemoteInput.setRemoteInputMode(RemoteInputConfing.REMOTE_INPUT_OFF);
		super.onResume();
		setEditTextInputType(RemoteInputConfig.mColumnAttribute);
	}
	
	@Override
	protected void onPause() {
		
		if (RemoteInputConfing.getRemoteInputState() != RemoteInputConfing.REMOTE_INPUT_CONNECT) {
			RemoteInput.setRemoteInputMode(RemoteInputConfing.REMOTE_INPUT_BACK);
		}
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		RemoteInput.getHandler().removeCallbacks(mSendText);
		super.onDestroy();
	}
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.iqqi_remote_clinet_activity_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras holding the device info. getExtras would
		// otherwise be null and this line would throw.
		final String info = bundle.getString(getString(R.string.remote_input_client_key_device_info));
		title.setText (getString(R.string.remote_input_text_client_connecting) + "\n" + info);
		
		
		mEditText = (EditText) findViewById(R.id.iqqi_remote_clinet_activity_editText);
		mEditText.addTextChangedListener(mTextWatcher);
		
		Button interruption = (Button) findViewById(R.id.iqqi_remote_input_activity_interruption_button);
		interruption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RemoteInput.interruption(info);
			}
		});
	}
	
	private void initFunctionButton () {
		final Button ok = (Button) findViewById(R.id.iqqi_remote_input_activity_function_ok);
		final ImageButton back = (ImageButton) findViewById(R.id.iqqi_remote_input_activity_function_back);
		final ImageButton up = (ImageButton) findViewById(R.id.iqqi_remote_input_activity_dpad_up);
		final ImageButton down = (ImageButton) findViewById(R.id.iqqi_remote_input_activity_dpad_down);
		final ImageButton left = (ImageButton) findViewById(R.id.iqqi_remote_input_activity_dpad_left);
		final ImageButton right = (ImageButton) findViewById(R.id.iqqi_remote_input_activity_dpad_right);
		
		back.setOnClickListener(mFunctionOnClickListener);
		ok.setOnClickListener(mFunctionOnClickListener);
		up.setOnClickListener(mFunctionOnClickListener);
		down.setOnClickListener(mFunctionOnClickListener);
		left.setOnClickListener(mFunctionOnClickListener);
		right.setOnClickListener(mFunctionOnClickListener);
		
		final Handler handler = new Handler();
		// wait until the buttons are measured, then make them square
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Polls every 20 ms, with no limit, until layout has measured the up button.
				if (up.getMeasuredWidth() == 0) {
					handler.postDelayed(this, 20);
				} else {
					int height = up.getMeasuredWidth();
					back.getLayoutParams().height = height;
					ok.getLayoutParams().height = height;
					up.getLayoutParams().height = height;
					down.getLayoutParams().height = height;
					left.getLayoutParams().height = height;
					right.getLayoutParams().height = height;
					doOrientation(height);
				}
			}
		});
	}
	
	private View.OnClickListener mFunctionOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int keyCode = 0;
			
			if (v.getId() == R.id.iqqi_remote_input_activity_function_ok) {
				// KEYCODE_ENTER
				keyCode = KeyEvent.KEYCODE_ENTER;
			} else if (v.getId() == R.id.iqqi_remote_input_activity_function_home) {
				keyCode = KeyEvent.KEYCODE_HOME;
			} else if (v.getId() == R.id.iqqi_remote_input_activity_function_back) {
				keyCode = KeyEvent.KEYCODE_BACK;
			} else if (v.getId() == R.id.iqqi_remote_input_activity_dpad_up) {
				keyCode = KeyEvent.KEYCODE_DPAD_UP;
			} else if (v.getId() == R.id.iqqi_remote_input_activity_dpad_down) {
				keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
			} else if (v.getId() == R.id.iqqi_remote_input_activity_dpad_right) {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			} else if (v.getId() == R.id.iqqi_remote_input_activity_dpad_left) {
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			}
			
			// keyCode stays 0 for a view matching none of the ids, and then nothing is sent.
			if (keyCode != 0) RemoteInputSocketController.sendMessage(RemoteInput.setSendServerDataFormat(null, keyCode));
		}
	};
	
	private void doOrientation(int height) {
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Example: a button 100 px wide gives an edit box 70 px high. In landscape the height
			// is left as laid out and the function keys are hidden.
			mEditText.getLayoutParams().height = (int) (height * 0.7);
			findViewById(R.id.iqqi_remote_client_activity_function_key_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iqqi_remote_client_activity_function_key_layout).setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		iqlog.i(TAG, "event.getAction():" + event.getAction() + ", event.getKeyCode():" + event.getKeyCode());
		boolean result;
		// Back is handled locally so the screen can still be left. Every other key is consumed. It
		// is forwarded on ACTION_DOWN only, so the remote side gets one code per press.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			result = super.dispatchKeyEvent(event);
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				RemoteInputSocketController.sendMessage(RemoteInput.setSendServerDataFormat(null, event.getKeyCode()));
			}
			
			result = true;
		}
		
		return result;
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
						
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The flag is set during our own deletion, so text changes from it do not schedule a
			// send. Removing first leaves at most one pending mSendText.
			if (!getIsSetComposingState()) {			
				RemoteInput.getHandler().removeCallbacks(mSendText);
				RemoteInput.getHandler().postDelayed(mSendText, 0);
			}
		}
	};
	
	private boolean mIsSetComposing = false;
	private void clearTextExcludingComposing(int length) {
		setIsSetComposingState(true);
		InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
		ic.deleteSurroundingText(length, length);
		setIsSetComposingState(false);
	}
	
	private void setIsSetComposingState(boolean b) {
		mIsSetComposing = b;
	}
	
	private boolean getIsSetComposingState() {
		return mIsSetComposing;
	}
	
	private Runnable mSendText = new Runnable() {
		@Override
		public void run() {
			sendText();
			// While text remains, such as composing text, the send repeats every 80 ms. It stops
			// once the box is empty.
			if (mEditText.getText().length() > 0) {
				RemoteInput.getHandler().postDelayed(this, 80);
			}
		}
	};
	
	private void sendText() {
		String str = mEditText.getText().toString();
		// nothing to send when there is no text
		if (str.length() != 0) {
			// clear the committed text, the composing text stays
			clearTextExcludingComposing(str.length());
			// Read again after the deletion; whatever is left is treated as composing text.
			String composing = mEditText.getText().toString();
			// send everything, or only the part before the composing text
			if (composing.length() == 0) {
				RemoteInputSocketController.sendMessage(RemoteInput.setSendServerDataFormat(str, 0));
			} else if (!str.equals(composing)) {
				// Pattern.quote makes regex characters in the composing text match literally.
				// Example: "abcXY" with composing "XY" sends "abc". When the texts are equal,
				// nothing is sent.
				String[] splitStr = str.split(Pattern.quote(composing));
				RemoteInputSocketController.sendMessage(RemoteInput.setSendServerDataFormat(splitStr[0], 0));
			}
		}
	}
	
	public static Activity getActivity() {
		return mActivity;
	}
	
	public static void setEditTextInputType(final int columnAttribute) {
		if (mEditText != null) {
			// Applied after 50 ms on the RemoteInput handler. It does nothing until onCreate has
			// set mEditText.
			RemoteInput.getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mEditText.setInputType(ckeckColumnAttribute(columnAttribute));
				}
			}, 50);
		}
	}
	
	/**
	 * 0 gives phone, 1 email, 2 URI, and 3 password. Any other value gives plain text.
	 */
	private static int ckeckColumnAttribute(int columnAttribute) {
		int inputType = InputType.TYPE_CLASS_TEXT;
		switch (columnAttribute) {
		case 0:
			inputType = InputType.TYPE_CLASS_PHONE;
			break;
		case 1:
			inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
			break;
		case 2:
			inputType = InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT;
			break;
		case 3:
			inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
			break;
		}
		return inputType;
	}
}
