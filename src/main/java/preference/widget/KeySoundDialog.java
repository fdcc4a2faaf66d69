/*
 * Builds the key-sound settings dialog: a single-choice list of sound effects, a volume seek bar
 * and an OK button. Picking a row writes the choice to preferences and to Settings, refreshes the
 * preference summary, then loads the sound into a SoundPool. The pool's load-complete listener
 * plays it as a preview. Releasing the seek bar stores the new volume and replays the current
 * sound. The pool lives from construction or onShow until dismiss, when it is released.
 */
package preference.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.ListPreferenceItem;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Settings;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.KeySound;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice.onItemClickListener;

public class KeySoundDialog {

	/**
	 * Static, so each new instance replaces the context and dialog used by every earlier
	 * instance's listeners.
	 */
	private static Context mContext;
	private static AlertDialog mAlertDialog;
	
	private View mView;
	
	private SeekBar mSeekBar;
	private ListView mListView;
	private TextView mTextVolume;
	private TextView mTextTitle;
	private Button mButtonLeave;
	
	private ListPreferenceItem mPreferenceListItem;
	
	private SoundPool mSoundPool;
	private int mSampleId;
	
	/**
	 * Playback starts here rather than in loadSound because SoundPool loads asynchronously. Both
	 * channels use the stored volume, with priority 0, no loop and normal rate.
	 */
	private OnLoadCompleteListener mSoundLoadListen = new OnLoadCompleteListener() {
		
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			soundPool.play(sampleId,
					Settings.KEYBOARD_SOUND_VOLUME,
					Settings.KEYBOARD_SOUND_VOLUME, 0,
					0, 1);
		}
	};
	
	public KeySoundDialog(Context context) {
		mContext = context;
		AlertDialog.Builder builder = DialogController.getDialogBuilder(mContext, AlertDialog.THEME_HOLO_DARK);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_keysound, null);
		
		mSeekBar = (SeekBar)mView.findViewById(R.id.com_dalviria_iqqijni_dialog_keysound_seekBar);
		mListView = (ListView)mView.findViewById(R.id.com_dalviria_iqqijni_dialog_keysound_listview);
		mTextVolume = (TextView)mView.findViewById(R.id.com_dalviria_iqqijni_dialog_keysound_volume);
		mTextTitle = (TextView)mView.findViewById(R.id.com_dalviria_iqqijni_dialog_keysound_title);
		mButtonLeave = (Button)mView.findViewById(R.id.com_dalviria_iqqijni_dialog_keysound_leave);
		mButtonLeave.setText(R.string.iqqi_general_ok);
		
		mTextTitle.setText(mContext.getString(R.string.iqqi_setting_keysound_title_effect));
		
		// Must run before any list click so the bar and label match the sound and volume already
		// saved in Settings.
		setSeekBarEnable();
		
		mPreferenceListItem = new ListPreferenceItem(mContext);
		// Created here so the first onShow finds a pool and skips its own creation.
		mSoundPool = new SoundPool(100,AudioManager.STREAM_MUSIC,100);
		mSoundPool.setOnLoadCompleteListener(mSoundLoadListen);
		
		final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext,
				R.layout.iqqi_custom_singlechoice_listview_content,
				mPreferenceListItem.getKeySoundName());
		
		adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
		adapter.setCurrentIndex(mPreferenceListItem.getCurrentKeySoundIndex());
		
		final onItemClickListener onItemClick = new onItemClickListener() {

			@Override
			public void onClick(int what) {
				adapter.setCurrentIndex(what);
				IQQIFunction.commitPreferences(
					mContext,
					mContext.getString(R.string.iqqi_setting_keysound_key_effect), 
					mPreferenceListItem.getKeySoundKey()[what]);
				
				IQQIFunction.commitPreferences(
					mContext,
					mContext.getString(R.string.iqqi_setting_keysound_key_effect_previous), 
					mPreferenceListItem.getKeySoundKey()[what]);
				
				Settings.KEYBOARD_SOUND_VALUE = mPreferenceListItem.getKeySoundKey()[what];
				PreferenceKeysoundDialog.resetSummary();
				
				// Row 0 loads no sound, so choosing it gives no preview; setSeekBarEnable below
				// still disables the bar if the new sound has no raw resource.
				if (what != 0) { 
					KeySound.initSound(mContext);
					loadSound(IQQIFunction.getRawResource(
								mContext, 
								mPreferenceListItem.getKeySoundKey()[what]));
				}
				
				setSeekBarEnable();
			}
		};
		
		// Holds the row last highlighted through key focus, since onItemSelected fires on focus
		// changes rather than taps; it stays 0 until a row is selected.
		class Position{
			// position: selected
			int position;
			
			void setPosition(int position){
				this.position = position;
			}
			
			int getPosition(){
				return position;
			}
		};
		final Position dialogPosition = new Position();
		mListView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {		
				dialogPosition.setPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		builder.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				
				// Only ACTION_DOWN is handled, so the matching ACTION_UP does not apply the same
				// row a second time.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
										
					//on an enter key (enter, dpad center, numpad enter), select the item unless the OK button has focus
					if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
						boolean isBtnLeaveUnfocused = false;
						if (!mButtonLeave.isFocused()) {
							isBtnLeaveUnfocused = true;
						}
					
						if (isBtnLeaveUnfocused) {
							onItemClick.onClick(dialogPosition.getPosition());
							adapter.setCurrentIndex(dialogPosition.getPosition());
						}
					}
				}
				
				// Returning false leaves the key to normal handling, so Enter on the OK button
				// still clicks it.
				return false;
			}
		});
		
		mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {			
				// Progress 0–100 is scaled to the 0–1 range SoundPool uses, e.g. 40 becomes 0.4f.
				float value = seekBar.getProgress();
				IQQIFunction.commitPreferences(
					mContext, 
					mContext.getString(R.string.iqqi_setting_keysound_key_volume), 
					value / 100);
				Settings.KEYBOARD_SOUND_VOLUME = value / 100;
				PreferenceKeysoundDialog.resetSummary();

				// Reloading the current sound makes the load listener replay it at the newly
				// stored volume.
				loadSound(IQQIFunction.getRawResource(
							mContext, 
							Settings.KEYBOARD_SOUND_VALUE));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
				mTextVolume.setText(mContext.getString(R.string.iqqi_setting_keysound_title_volume)+ 
					":" + (seekBar.getProgress()) + "%");
			}
		});
		
		mButtonLeave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A disabled bar was forced to 0 by setSeekBarEnable, so skipping it keeps the
				// stored volume from being overwritten with 0 when the sound is mute.
				if (mSeekBar.isEnabled()) {
					float value = mSeekBar.getProgress();
					
					Settings.KEYBOARD_SOUND_VOLUME = value / 100;
					IQQIFunction.commitPreferences(mContext, 
						mContext.getString(R.string.iqqi_setting_keysound_key_volume), value / 100);
				}
				PreferenceKeysoundDialog.resetSummary();
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();										
				}
			}
		});
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The list gets 40% of the display height in landscape and 50% in portrait, e.g. 540 px on
		// a 1080-px-tall portrait screen.
		if (display.getWidth() > display.getHeight()) {  
			mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getHeight() * 0.4))); 
		} else {  
			mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getHeight() * 0.5)));
		}
		
		adapter.setItemOnClickListener(onItemClick);		
		mListView.setAdapter(adapter);
		builder.setView(mView);	
		mAlertDialog = builder.create();
		mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// Rebuilds the pool that a previous dismiss released, so the dialog can be shown
				// again.
				if (mSoundPool == null) {
					mSoundPool = new SoundPool(100,AudioManager.STREAM_MUSIC,100);
					mSoundPool.setOnLoadCompleteListener(mSoundLoadListen);
				}
			}
		});
		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (mSoundPool != null) {
					mSoundPool.release();
					mSoundPool = null;
					// Resetting to 0 stops loadSound from unloading a sample id from the released
					// pool.
					mSampleId = 0;
				}
			}
		});
		DialogController.setDialogWindow(mAlertDialog, Window.FEATURE_NO_TITLE);
	}
	
	public boolean isShow() {
		// Reports false when no dialog has been created.
		return mAlertDialog != null ? mAlertDialog.isShowing() : false; 
	}
	
	/**
	 * Keeps at most one loaded sample by unloading the previous one first. Requires mSoundPool to
	 * be non-null, which holds from construction until dismiss and again after onShow.
	 */
	private void loadSound(int resId) {
		if (mSampleId != 0) {
			mSoundPool.unload(mSampleId);
		}
		mSampleId = mSoundPool.load(mContext, resId, 1);
	}
	
	private void setSeekBarEnable() {
		if (mSeekBar != null) {
			// a sound without raw resource is mute: disable the volume bar
			if (IQQIFunction.getRawResource(mContext, Settings.KEYBOARD_SOUND_VALUE) == 0) {
				mSeekBar.setEnabled(false);
				mSeekBar.setProgress(0);
				mTextVolume.setText(mContext.getString(R.string.iqqi_setting_keysound_title_mute));
			} else {
				mSeekBar.setEnabled(true);
				// The stored volume is scaled back to a percentage and truncated, e.g. 0.755f
				// shows as 75%.
				mSeekBar.setProgress((int) (Settings.KEYBOARD_SOUND_VOLUME * 100));
				mTextVolume.setText(mContext.getString(R.string.iqqi_setting_keysound_title_volume) + 
						":" + (int) (Settings.KEYBOARD_SOUND_VOLUME * 100) + "%");
			}
		}
	}
}
