package com.dalviria.iqqijni.preference;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import preference.widget.IQQIGoogleAdmobs;

/**
 * @ClassName: SplitImageActivity
 * @Description: split the input image 
 */
@SuppressLint("WrongCall")
public class SplitImageActivity extends Activity 
	implements MediaScannerConnection.MediaScannerConnectionClient{

	private Bitmap mImageResource;
	private BitmapFactory.Options mOpt; 
	private ContentResolver mCr;
	private MediaScannerConnection mScanSDcard;
	private File mSaveImage;
	private Context mContext;
	
	private int mImeMaxHeight;
	private int mImeMaxWidth;
	
	/** Images or ImageView ( user can drag the image) */
	private ImageView mImageView;
	private TouchView mTV;
	 
	/** input file */
	private Uri mUri;
	/** screen style, also used in the saved file name */
	private String mStyle;	
	private Bitmap mSplitImage;
	
	/** whether the split activity is running **/
	public static boolean mIsSplitActivity = false;
	
	/**
	 * The picker started by callImage returns here; a cancel, or a result with no data, records
	 * the cancel preference and closes the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode , data);
		
		if(resultCode == RESULT_OK && data.getData() != null) {
			mUri = data.getData();
		
			setResource();
			
			// If decoding failed, the previous bitmap and selection are left as they were.
			if(mImageResource != null) {
				mImageView.setImageBitmap(mImageResource);

				setImeViewSize();
				mTV.clearLine();
			}
		} else {
			IQQIFunction.commitPreferences(this, getString(R.string.iqqi_setting_skin_custom_image_key_mode_cancel) , true);
			finish();
		}
	}
	
	/**
	 * 	init resource and image
	 */
	private void init() {
		// The screen ratios come from string resources, so they must parse as doubles or the
		// activity will not start.
		double screen_norm_width = Double.parseDouble(getString(R.string.iqqi_setting_skin_custom_image_para_screen_width));
		double screen_norm_height = Double.parseDouble(getString(R.string.iqqi_setting_skin_custom_image_para_screen_height));
		
		mCr = getContentResolver();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Example: with a 1080 px wide screen and a ratio of 0.5, the maximum width is 540 px.
		mImeMaxWidth = (int)(metrics.widthPixels* screen_norm_width);
		mImeMaxHeight = (int)(metrics.heightPixels * screen_norm_height);
			
		mImageView = (ImageView)findViewById(R.id.com_dalviria_iqqijni_background_imgOriginal);
		mImageView.setAdjustViewBounds(true);
		mImageView.setMaxHeight(mImeMaxHeight);
		mImageView.setMaxWidth(mImeMaxWidth);
		
		// setResource must run after the maximum sizes are set, because setSampleSize compares
		// against them.
		setResource();
		mImageView.setImageBitmap(mImageResource);
	}

	/**
	 * 	init layout
	 */
	private void initLayout()  {
		mTV = (TouchView)findViewById(R.id.com_dalviria_iqqijni_background_touchView);
	
		// When decoding fails, no button is wired up, so only the back key can leave or pick
		// again.
		if(mImageResource != null) {
			setImeViewSize();
			
			final CheckBox cbx = (CheckBox)findViewById(R.id.com_dalviria_iqqijni_background_selected_scale);
			
			cbx.setText(getString(R.string.iqqi_setting_skin_custom_image_selected_scale));
			mTV.setScale(cbx.isChecked());
			mTV.setScreenStyle(getApplicationContext(), mStyle);
			mTV.onBindSetting(getApplicationContext());		
			
			cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mTV.setScale(isChecked);
					
					if(isChecked){
						mTV.clearLine();
					}
				}
			});			
		
			Button btn;
			btn = (Button)findViewById(R.id.com_dalviria_iqqijni_background_btnUndo);
			btn.setText(getString(R.string.iqqi_general_back));
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					callImage();
					mTV.clearLine();
				}
			});
		
			btn = (Button)findViewById(R.id.com_dalviria_iqqijni_background_btnAgain);
			btn.setText(getString(R.string.iqqi_setting_skin_custom_image_again));
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mTV.clearLine();
				}
			});
		
			btn = (Button)findViewById(R.id.com_dalviria_iqqijni_background_btnStoreImage);
			btn.setText(getString(R.string.iqqi_general_done));
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The save task is started before finish(), and it keeps its own reference to
					// the cropped bitmap.
					if(imeSplit()) {
						new storeBitmapAsyncTask().execute(mSplitImage);
						
						if(IQQIConfig.Settings.SUPPORT_KEYBACKGROUND || RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
							// Skin value 4 and the image key mode are written only when key
							// backgrounds are supported; otherwise a trial warning toast is shown.
							SkinResource.commitSkinValue("4");
							
							IQQIFunction.commitPreferences(
									SplitImageActivity.this,
									getString(R.string.iqqi_setting_skin_key_effect),
									getString(R.string.iqqi_setting_skin_value_Image));
							
							IQQIFunction.commitPreferences(
									SplitImageActivity.this,
									getString(R.string.iqqi_setting_skin_custom_image_key_background_mode),
									Integer.parseInt(getString(R.string.iqqi_setting_skin_custom_image_key_mode)));
							IQQIFunction.commitPreferences(
									SplitImageActivity.this, 
									getString(R.string.iqqi_setting_skin_custom_image_key_mode_cancel), 
									false);
						} else {
							IMEController.showToast(getApplicationContext(), getString(R.string.iqqi_setting_advanced_toast_trial_warn), Toast.LENGTH_LONG);
						}
						
						finish();
						
						if(RegisterItems.ENABLE_AD_AdMob && IQQIGoogleAdmobs.getInsertAd() != null) {
							IQQIGoogleAdmobs.getInsertAd().show();
						}
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_dalviria_iqqijni_background_split_image);
	
		mContext = getApplicationContext();
		Bundle bundle = getIntent().getExtras();
		mUri = (Uri)bundle.getParcelable("mUri");
		mStyle = bundle.getString("mStyle");
	
		// Both extras are required, so a missing URI or style closes the activity at once.
		if(mUri != null && mStyle != null) {
			init();
			initLayout();
			mIsSplitActivity = true;
		} else {
			finish();
		}
	}
	
	public static boolean isSplitActivity(){
		return mIsSplitActivity;
	}
	
	public static void notSplitActivity(){
		mIsSplitActivity = false;
	}
	
	public void onMediaScannerConnected() {
		try {
			mScanSDcard.scanFile(mSaveImage.getAbsolutePath(), null);
		} catch (Exception e) {
			mScanSDcard.disconnect();
		}
	}

	public void onScanCompleted(String path, Uri uri) {
		mScanSDcard.disconnect();
	}
	
	/**
	 * Compare user-touched position and origin image ratio, split image
	 **/
	private boolean imeSplit() {
		float str_imgX, str_imgY, end_imgX, end_imgY;
		int  org_width, org_heigth, ime_width, ime_height, off_x, off_y;
		double sc_org_width, sc_org_height;
		boolean imeSplitTool = false;
		
		// Min and max put the corners in order, so a drag in any direction gives a positive width
		// and height.
		str_imgX = Math.min(mTV.getStrX(), mTV.getEndX());
		str_imgY = Math.min(mTV.getStrY(), mTV.getEndY());
		end_imgX = Math.max(mTV.getStrX(), mTV.getEndX());
		end_imgY = Math.max(mTV.getStrY(), mTV.getEndY());
		
		/** for ImeView resource */
		ime_width = mImageView.getWidth();
		ime_height = mImageView.getHeight();
		
		/** for origin size */
		org_width = mImageResource.getWidth(); 
		org_heigth = mImageResource.getHeight();

		// The selection is in view pixels and is scaled to bitmap pixels. Example: a 1000 px
		// bitmap shown in a 500 px view gives a factor of 2, so a 100 px drag crops 200 px.
		sc_org_width = org_width / (double)ime_width;
		sc_org_height = org_heigth / (double)ime_height;
		
		off_x = (int)(Math.abs(str_imgX - end_imgX) * sc_org_width);
		off_y = (int)(Math.abs(str_imgY - end_imgY) * sc_org_height);
		
		// A zero-size or out-of-range rectangle makes createBitmap throw, and the failure is
		// returned as false, so nothing is saved.
		try {
			mSplitImage = Bitmap.createBitmap(mImageResource, 
					(int) (str_imgX * sc_org_width), 
					(int) (str_imgY * sc_org_height), 
					off_x, 
					off_y); 
			
			mSplitImage = Bitmap.createBitmap(mSplitImage);
			
			imeSplitTool = true;
		} catch (Exception e) {
			iqlog.i("", "cutBitmap StoreImageAsyncTask imeSplit false:"+ e.toString());
			imeSplitTool = false;
		}
		
		return imeSplitTool;
	}

	/**
	 * Decodes the image at mUri into mImageResource.
	 */
	private void setResource() {
		try {
			mCr = getContentResolver();
			mOpt = new BitmapFactory.Options();
			mOpt.inSampleSize = setSampleSize();
			mOpt.inPreferredConfig = Bitmap.Config.RGB_565;

			InputStream is = mCr.openInputStream(mUri);
			try {
				mImageResource = BitmapFactory.decodeStream(is, null, mOpt);
			} finally {
				if(is != null) is.close();
			}
		} catch (IOException e) {
			iqlog.i("SplitImageActivity","Exception:" + e.getMessage() +", e:" + e);
		} catch (OutOfMemoryError o) {
		}
	}
	
	/**
	 * 
	 * @return int sample size
	 * Get image size, compare with mImeMaxWidth and Height.
	 * Downscale image size according to mImeMaxWidth and Height 
	 */
	private int setSampleSize() {
		
		// The default of 1 is returned unchanged when probing the bounds fails.
		int sample_size = 1;
		int reSizeWidth, reSizeHeight;
		
		try {
			mOpt.inJustDecodeBounds = true;
			InputStream is = mCr.openInputStream(mUri);
			try {
				BitmapFactory.decodeStream(is, null, mOpt);
			} finally {
				if(is != null) is.close();
			}
		
			reSizeWidth = mOpt.outWidth;
			reSizeHeight = mOpt.outHeight;
			
			if(reSizeWidth > mImeMaxWidth || reSizeHeight > mImeMaxHeight) {
				// bit operation 
				while((reSizeWidth/sample_size) > mImeMaxWidth || (reSizeHeight/sample_size) > mImeMaxHeight)
					sample_size <<= 1;
				sample_size>>=1;
			}
			
			// The bounds-only flag must be cleared, or the real decode in setResource would return
			// no bitmap.
			mOpt.inJustDecodeBounds = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sample_size;
	}


	/**
	 * Set Image size, avoid image out of boundary
	 */
	private void setImeViewSize() {
		int w, h;
	
		if(mImageResource != null) {
			w = mImageResource.getWidth();
			h = mImageResource.getHeight();
			
			double Prop;
			// Width is fitted first, and then the height that results is checked, so both limits
			// hold while keeping the aspect ratio.
			if(w >= mImeMaxWidth) {
				Prop= (double)mImeMaxWidth/w;
				w = (int) (w*Prop);
				h = (int) (h*Prop);
				mTV.setBitmapWidth(w);
				mTV.setBitmapHeight(h);
			}
			
			if(h >= mImeMaxHeight) {
				Prop= (double)mImeMaxHeight/h;
				w = (int) (w*Prop);
				h = (int) (h*Prop);
				mTV.setBitmapWidth(w);
				mTV.setBitmapHeight(h);
			}
				
			if(w < mImeMaxWidth)  
				mTV.setBitmapWidth(w);
			if(h < mImeMaxHeight) 
				mTV.setBitmapHeight(h);
		
			mTV.onMeasure();
		}
	}

	/**
	 * Back key reopens the image picker
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean retFlag = false;
		
		// Back never closes the activity here; it reopens the picker and reports the key as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			callImage();
		} else {
			retFlag = super.onKeyDown(keyCode, event);
		}

		return retFlag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void callImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 0); 
	
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // The layout is inflated again on rotation, so the image is decoded again and the
        // listeners are wired up again.
        setContentView(R.layout.com_dalviria_iqqijni_background_split_image);
        
        init();
        initLayout();
    }
	
	private class storeBitmapAsyncTask extends AsyncTask<Bitmap, Long, String> {

		@Override
		protected String doInBackground(Bitmap... para) {
			
			try {
				// The file name is the package name, a dot, then the style, so each style
				// overwrites its own earlier image.
				String pathImage = FileHelper.getIQQIPath(SplitImageActivity.this, 0);
				String fileName = new StringBuilder().
						append(mContext.getPackageName()).
						append(".").
						append(mStyle).
						toString();
				
				FileHelper.writeFileBitmap(pathImage, fileName, para[0]);
				mSaveImage = new File(pathImage, fileName);
				
				// The scanner is connected after the write, and its callbacks scan the saved file
				// and then disconnect.
				mScanSDcard = new MediaScannerConnection(mContext, SplitImageActivity.this);
				mScanSDcard.connect();
				
			} catch(Exception err) {
				iqlog.i("file", "write file err:"+err);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result){
			if(IQQIConfig.Settings.SUPPORT_KEYBACKGROUND || RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
				IQQIConfig.Settings.KEYBOARD_SKIN_THEME = CommonConfig.SkinStyle.THEME_DEFAULT + mContext.getString(R.string.iqqi_setting_skin_value_Image);
				
				SkinResource.commitCustomSkinValue();
			} 
		}
	}
}
