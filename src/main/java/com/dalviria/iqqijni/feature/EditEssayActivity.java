package com.dalviria.iqqijni.feature;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen editor for one phrase slot, opened with the extras "position" (slot id) and "text"
 * (initial content).
 */
public class EditEssayActivity extends Activity {

	private static final String TAG = EditEssayActivity.class.getSimpleName();
	
	private TextView mCancel = null;
	private TextView mDone = null;
	private TextView mTextView = null;
	private TextView mDeleteAll = null;
	private EditText mEditText = null;
	private Context mContext = null;
	private String mPathImage = null;
	private RelativeLayout mRL = null;
	private int mViewID = 0;
	private String mStrEditText = null;
	
	private final int EDIT_MAX_NUMBER = 256;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.com_dalviria_iqqijni_edit_essay_view);
		
		mContext = getApplicationContext();
		mPathImage = SQLite.getExternalStorageDatabasePath(mContext);
		
		// getExtras() returns null when the starting intent has no extras, so both keys must be
		// supplied by the caller.
		Bundle bundle = this.getIntent().getExtras();
		mViewID = bundle.getInt("position");
		mStrEditText = bundle.getString("text");
		initLayout();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setEditTextSize();
		
		// The keyboard is requested 300 ms after resume because the window must have focus first.
		// The Timer cancels itself in its run, so its thread ends after the run.
		final Timer timer = new Timer();
		final Context context = mContext;
		final EditText editText = mEditText;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				
				// This runs on the Timer thread, not the UI thread, and uses copies of mContext
				// and mEditText taken at resume, because onDestroy sets the fields to null.
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 300);
		
	}
	
	private void initLayout() {
		SettingProvider sp = SettingProvider.getInstance(mContext);
		int cancelTextSize = sp.getImageButtonHeight();

		mRL = (RelativeLayout) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_rel_layout);
		// Must run after mRL is assigned, because setEditTextSize lays out mRL. onResume repeats
		// it so that a change of orientation or zoom takes effect.
		setEditTextSize();
		
		mEditText = (EditText) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_edit);
		mEditText.setText(mStrEditText);
		mEditText.setHint(R.string.iqqi_feature_essay_edittext_hint);
		mEditText.setSelection(mEditText.length());
		mEditText.addTextChangedListener(mTextWatcher);
		
		mTextView = (TextView) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_wordcount);
		// The counter only displays EDIT_MAX_NUMBER. Nothing in this class stops text from going
		// past it.
		mTextView.setText(mEditText.length() + " / " + EDIT_MAX_NUMBER);
		
		mCancel = (TextView) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mDone = (TextView) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_done);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
				finish();
			}
		});
		
		mDeleteAll = (TextView) findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_delete_all);
		mDeleteAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEditText.setText(null);
			}
		});
		// All three buttons share one LayoutParams object, so changing it for one button resizes
		// all of them.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mCancel.getLayoutParams();
		layoutParams.height = cancelTextSize;
		initialAngleLayout(mCancel, layoutParams, "1243");
		initialAngleLayout(mDone, layoutParams, "1242");
		initialAngleLayout(mDeleteAll, layoutParams, "1241");
	}
	
	private void initialAngleLayout(TextView tv, LinearLayout.LayoutParams layoutParams, String code) {
		tv.setLayoutParams(layoutParams);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutParams.height*0.7f);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundResource(R.drawable.iqqi_btn_shape_button_default);
		tv.setTypeface(IMECommonOperator.getIQQIFont());
		// The code is a hexadecimal code point that is drawn in the IQQI font, so the button label
		// is a glyph from that font.
		tv.setText(new String(Character.toChars(Integer.parseInt(code, 16))));
	}
	
	private void setEditTextSize() {
		int displayHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		SettingProvider sp = SettingProvider.getInstance(mContext);
		CustomKeyboardHeight keyboardHeight = new CustomKeyboardHeight(mContext, sp.getHashMap(), true);
		// The editor fills the space the keyboard leaves free. Math.abs keeps the height positive
		// if the key height is larger than the display.
		int height = Math.abs(displayHeight - keyboardHeight.getKeyHeight());

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			float starY;
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				starY = sharedPreferences.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_y), -1);
			} else {
				starY = sharedPreferences.getFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_y), -1);
			}
			// -1 is the default that means no zoom start was saved, and in that case the computed
			// height stays.
			if (starY != -1) {
				height = (int) starY;
			}	
		}

		// The 10 px margin can make the height negative when height is below 10.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height-10); 
		mRL.setLayoutParams(lp);
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void afterTextChanged(Editable s) {
			mTextView.setText(s.length() + " / " + EDIT_MAX_NUMBER);
		}
	};
	
	/**
	 * A slot that has no row yet is inserted, and one that already has a row is updated. Slots are
	 * keyed by phrase_view_id.
	 */
	private void saveData() {
		
		if (IQQIConfig.Functions.USE_DEJAVU_NOTE) {
			setDejavuNoteData(String.valueOf(mViewID), mEditText.getText().toString());
		}
		else {
			String tableName = "Phrase", param[] = { "phrase_view_id", "phrase_value" };
			SQLite sql = new SQLite(tableName, param);
			if (sql.openOrCreateDatabase(mPathImage, null)) {
				sql.openOrCreateTable();
				Cursor cursor = sql.queryData(new String[] { "phrase_view_id" },new String[] { "phrase_view_id" }, new String[] { String.valueOf(mViewID) });
				if (cursor == null || cursor.getCount() == 0) {
					String[] value = { String.valueOf(mViewID), mEditText.getText().toString() };
					sql.insertData(param, value);
				} else {
					sql.updateData("phrase_value", mEditText.getText().toString(), "phrase_view_id", String.valueOf(mViewID));
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			// closeDB is called even when the database failed to open.
			sql.closeDB();
		}
	}
	
	@Override
	protected void onDestroy() {

		mContext = null;
		mRL = null;
		mEditText = null;
		mTextView = null;
		mDone = null;
		mCancel = null;
		mDeleteAll = null;
		mPathImage = null;
		mViewID = 0;
		mStrEditText = null;
		super.onDestroy();
	}

	/**
	 * Hands the note to SearchTyping through reflection, if that class is present.
	 */
	public static void setDejavuNoteData(String viewId , String viewText) {
		 try {
			 Class<?> newSearchTyping = Class.forName("iqt.iqqi.inputmethod.SearchTyping.SearchTyping");
		try {
			// The method is looked up as static under the exact name "setNoetData". Renaming it on
			// either side breaks the call without any compile error.
			Method setNoteData = newSearchTyping.getMethod("setNoetData", String.class, String.class);
			setNoteData.invoke(null, viewId, viewText);
		 } catch ( Exception e) {
			 iqlog.i(TAG, "setDejavuNoteData() " + e.getMessage());
		 }
		 } catch (ClassNotFoundException e) {
			 iqlog.i(TAG, "setDejavuNoteData() ClassNotFoundException");
		 }
	}
}
