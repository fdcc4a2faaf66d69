package preference.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.IMEEnableFeature;
import com.dalviria.iqqijni.feature.ListAdapterCheckBox;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

import java.util.ArrayList;

/**
 * Preference listing on/off switches for popup window options; which switches appear depends on
 * configuration flags.
 */
public class PopupWindowDialog extends DialogPreference {

	private DisplayMetrics mDisplayMetrics;
	private int mTextSize;
	private Context mContext;
	
	private ArrayList<Integer> mPreferenceKey = new ArrayList<Integer>();
	private ArrayList<String>  mPreferenceTitle = new ArrayList<String>();
	
	public PopupWindowDialog (Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
 
        // Titles are taken by fixed index: 0 and 1 for the domain keys, 2 for hot phrase.
        // mPreferenceKey and mPreferenceTitle are filled in step so a list position maps to the
        // same key in both.
        final String[] title = context.getResources().getStringArray(R.array.iqqi_setting_popupwindow_list); 
        if (IQQIConfig.Settings.SUPPORT_DOMAIN_NAME) {
        	mPreferenceKey.add(R.string.iqqi_setting_popupwindow_key_domain_at);
            mPreferenceKey.add(R.string.iqqi_setting_popupwindow_key_domain_dot);
            mPreferenceTitle.add(title[0]);
            mPreferenceTitle.add(title[1]);
        }
        if (IQQIConfig.Settings.SUPPORT_CLOUD_HOTPHRASE && IMEEnableFeature.checkIMEListEnable("ZhuYin")) {
        	mPreferenceKey.add(R.string.iqqi_setting_popupwindow_key_hotphrase);
            mPreferenceTitle.add(title[2]);
        }
        setDialogLayoutResource(R.layout.com_dalviria_iqqijni_dialog_popupwindow);
        
        // Only the positive button remains; each checkbox change is saved immediately, so there is
        // nothing to cancel.
        setNegativeButtonText(null);        
   }
    
   @Override
   protected View onCreateDialogView() {
	   
	   LayoutInflater mCreateDialogViewInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   View mDialogView = mCreateDialogViewInflater.inflate(R.layout.com_dalviria_iqqijni_dialog_popupwindow, null);
	   final ListView list = (ListView) mDialogView.findViewById(R.id.com_dalviria_iqqijni_dialog_popupwindow_listview);
	   
	   final ListAdapterCheckBox checkboxAdapter = new ListAdapterCheckBox (mContext, mPreferenceTitle.toArray(new String[mPreferenceTitle.size()]));
	   
	   // Text size is one twentieth of the shorter screen side, e.g. 1080x1920 gives 54, in either
	   // orientation.
	   mDisplayMetrics = DeviceParams.getDefaultDisplayMetrics(mContext);
		if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels)
			mTextSize = mDisplayMetrics.heightPixels / 20;
		else
			mTextSize = mDisplayMetrics.widthPixels / 20;
	   checkboxAdapter.setTextViewTextSize(mTextSize);
	   
	   checkboxAdapter.setItemCheckedInterface(new ListAdapterCheckBox.isItemCheckedInterface() {
			@Override
			public boolean isChecked(int position) {
				// Checked state is read from SettingProvider each time, so the list always shows
				// the stored value.
				return getValue(mPreferenceKey.get(position));
			}
		});
	   
	   checkboxAdapter.setItemOnClickListener(new ListAdapterCheckBox.onItemClickListener() {
			@Override
			public void onClick (int position, boolean checked) {
				// Saves the inverse of the stored value, then redraws so the checkbox reflects it.
				IQQIFunction.commitPreferences(mContext, mContext.getString(mPreferenceKey.get(position)), !getValue(mPreferenceKey.get(position)));
				checkboxAdapter.notifyDataSetChanged();
			}
		});
	   
	   list.setAdapter(checkboxAdapter);
	   list.setDrawSelectorOnTop(false);
	   list.setSelector(R.color.iqqi_color_orange);
	   list.setBackgroundResource(android.R.color.transparent);
	   list.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey (View v, int keyCode, KeyEvent event) {
				// Enter, D-pad center and numpad Enter toggle the selected row for keyboard and
				// remote navigation. Returning false lets the list still handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode ==  KeyEvent.KEYCODE_ENTER || keyCode ==  KeyEvent.KEYCODE_DPAD_CENTER || keyCode ==  KeyEvent.KEYCODE_NUMPAD_ENTER)) {
					IQQIFunction.commitPreferences(mContext, mContext.getString(mPreferenceKey.get(list.getSelectedItemPosition())), !getValue(mPreferenceKey.get(list.getSelectedItemPosition())));
					checkboxAdapter.notifyDataSetChanged();
				}
				return false;
			}
	   });
	   return mDialogView;
   }
   
   /**
    * A missing key parses as false, so unset options appear unchecked.
    */
   public boolean getValue(int key) {
	   final SettingProvider setting = SettingProvider.getInstance(mContext);
	   return Boolean.parseBoolean(setting.getHashMap().get(mContext.getString(key)));
   }
}
