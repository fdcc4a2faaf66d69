package com.dalviria.iqqijni.feature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.preference.ListPreferenceItem;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import java.util.HashMap;

/**
 * Skin picker dialog; selecting a skin applies it and closes the dialog, and the dialog and
 * context are static so closeDialog and isShow work without an instance.
 */
public class SkinDialog implements View.OnClickListener, View.OnKeyListener{
    private HashMap<Integer, Object[]> mSkinContent = new HashMap<Integer, Object[]>();
    private HashMap<Integer, Object[]> mItemContent = new HashMap<Integer, Object[]>();
    private HashMap<Integer, Object> mAdapterItems = new HashMap<Integer, Object>();
	private ListAdapterSkin mSkinAdapter;
	private static Context mContext;
	private static AlertDialog mAlertDialog;
	private View mView;
	private Button mLeave;
	private Button mNormalSkin;
	private GridView mSkinNormalGrid;
   private static String[] mSkinValue;
   private static ListPreferenceItem mPreferenceListItem;
   
	public SkinDialog(Context context) {
	  new SkinResource(context);
	  mContext = context;
	  mPreferenceListItem = new ListPreferenceItem(mContext);
	  
        mSkinContent = mPreferenceListItem.getSkinItemBackground();
        mSkinValue = mPreferenceListItem.getSkinItemValues();
	  
	  IMEServiceCommonConfig.updateSettings(mContext, SettingProvider.getInstance(mContext).getHashMap());
	  
	  WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
    
	  AlertDialog.Builder builder = DialogController.getDialogBuilder(mContext, 2);
	  LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  mView = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_skin, null);

	  mNormalSkin = (Button) mView.findViewById(R.id.com_dalviria_iqqijni_dialog_title_normal_skin);
	  mLeave = (Button)mView.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_leave);
	  
	  mNormalSkin.setBackgroundResource(R.drawable.iqqi_tab_skin_title_focus);
	  
      mSkinNormalGrid = (GridView)mView.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_normal_gridview);
      mLeave.setOnClickListener(this);
	  mSkinNormalGrid.setOnKeyListener(this);
      mNormalSkin.setOnKeyListener(this);
      mLeave.setOnKeyListener(this);
      mNormalSkin.setHeight((int)(mNormalSkin.getTextSize() * 2));
      mNormalSkin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			mNormalSkin.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_title);
		}
	  });
      
      showNormalPage();

      builder.setView(mView);
      // The grid is fixed at 65 percent of display height, for example 1920 gives 1248 pixels.
      mSkinNormalGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(display.getHeight() * 0.65)));
      
      mAlertDialog = builder.create();
      // A BadTokenException on showing is swallowed, so the dialog may stay unshown while
      // mAlertDialog is still set.
      try{
           DialogController.setDialogWindow(mAlertDialog, 1);
      } catch (WindowManager.BadTokenException ex){}
	}
	
	private void showNormalPage(){
		mSkinNormalGrid.setVisibility(View.VISIBLE);
		mItemContent.clear();
		mAdapterItems.clear();
			// 确定有几个item
		int itemCount = mSkinContent.size();
		// Keys are assumed to run from 0 to size minus 1 with no gaps; a missing key makes get
		// return null and throws.
		for (int j = 0, i = 0; j < itemCount; j++, i++) {
			String key = (String) mSkinContent.get(i)[0];
			Integer value = (Integer) mSkinContent.get(i)[1];
			mItemContent.put(j, new Object[] { key, value });
			mAdapterItems.put(j, value);
		}
      
      mSkinAdapter = new ListAdapterSkin(mContext, mAdapterItems, 1);
      mSkinNormalGrid.setAdapter(mSkinAdapter);
      
      // Focus the currently selected skin
      int mListIndex = -1;
      String mDownloadCode = SettingProvider.getInstance(mContext).getSkinStyle();
      int size = this.mAdapterItems.size();
      for (int i = 0; i < size; i++) {
          if (mItemContent.get(i) != null) {
              if (mItemContent.get(i)[0].equals(mDownloadCode)) {
                  mListIndex = i;
                  break;
              }
          }
      }
      mSkinAdapter.setFocusItem(mListIndex);
      
      mLeave.setText(R.string.iqqi_general_cancel);
      
      setAdapterListener();
	}

    private void setAdapterListener(){
        mSkinAdapter.setOnSkinClickListener(new ListAdapterSkin.onSkinClickListener(){

			@Override
			public void onClick(int i) {
				mSkinAdapter.setFocusItem(i);
				showCustomSkin(i);
				closeDialog();
			}
          
        });
        
    }
    
    public void showCustomSkin(int i){
        // The theme value is the skin value prefixed with DEFAULT_, and the index must be valid in
        // mSkinValue.
        IQQIConfig.Settings.KEYBOARD_SKIN_THEME = "DEFAULT_" + mSkinValue[i];
        SkinResource.commitSkinValue(IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
      
        new SkinController(mContext);
        SkinController.setSkinBackground(false);
    }

    public static Context getSkinDialogContext() {
    	return mContext;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.com_dalviria_iqqijni_dialog_skin_leave:
                closeDialog();
                break;
                
            }
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Up on the first two cells is consumed, so focus stays in the grid instead of moving
            // to the title.
            if(keyCode == KeyEvent.KEYCODE_DPAD_UP && (mSkinNormalGrid.getSelectedItemPosition() == 0 || mSkinNormalGrid.getSelectedItemPosition() == 1))
                return true;
            
            switch (v.getId()) {
                case R.id.com_dalviria_iqqijni_dialog_title_normal_skin:
                    mSkinNormalGrid.requestFocusFromTouch();
                    break;
                    
                case R.id.com_dalviria_iqqijni_dialog_skin_normal_gridview:
                    // Enter or D-pad center applies the selected skin but leaves the dialog open,
                    // unlike a tap.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                        if(mSkinNormalGrid.getSelectedItemPosition() >= 0){
                            mSkinAdapter.setFocusItem(mSkinNormalGrid.getSelectedItemPosition());
                            showCustomSkin(mSkinNormalGrid.getSelectedItemPosition());
                        }
                    }
                    break;
                    
                case R.id.com_dalviria_iqqijni_dialog_skin_leave:
                      mSkinNormalGrid.setSelection(mSkinNormalGrid.getSelectedItemPosition());
                      break;
                    
            }          
        } 
        return false;
    } 

	/**
	 * Opened from the skin preferences with a tab (1 normal, 2 custom, as in the f copy); the built
	 * dialog has the normal page only, so every tab opens it.
	 */
	public SkinDialog(Context context, int tab) {
		this(context);
	}

	/** Called by the skin preferences with their activity; the built dialog has no page that uses it. */
	public static void setActivity(Activity activity) {
	}

	public static void closeDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			// Cleared so isShow returns false and a second call does nothing.
			mAlertDialog = null;
		}
	}

	public static boolean isShow(){
		if(mAlertDialog != null){
			return mAlertDialog.isShowing();
		}
		return false;
	}
}
