package admob.iqt.iqqijni;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalviria.google.android.gms.R;

public class IQQIAdmobController extends LinearLayout{
	@SuppressLint("InlinedApi")
	public IQQIAdmobController(Context context) {
        super(context);
		mContext = context;		
		// loadAd runs only above API level 8; on older devices the layout stays empty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			loadAd();
		}
    }
	
    public IQQIAdmobController(Context context, AttributeSet attrs) { 
        super(context, attrs);
		mContext = context;		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			loadAd();
		}
    }
    
	@SuppressLint("InlinedApi")
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.build();
		// The cast requires the Context passed to either constructor to be an Activity, or
		// construction throws ClassCastException.
		if (mAdView != null) {
			mAdView.destroy();
		}
		mAdView = new AdView((Activity)mContext);
		// setADModKeyListener must be called before this view is built, since a null listener here
		// throws.
		mAdView.setAdUnitId(mADModKeyListener.getADModKey());
		mAdView.setAdSize(AdSize.BANNER);
		addView(mAdView);
		mAdView.loadAd(adRequest);
    }
	
    // Call back.
	public static void onDestroy(){		
		// State is static, so onDestroy clears the ad of the most recently built controller only;
		// earlier ads are destroyed when a newer controller is built.
		if (mContext != null)
			mContext = null; 
		if (mAdView != null) {
			mAdView.removeAllViews();
			mAdView.destroy();
			mAdView = null; 
		}
		System.gc();
	}
	
	public static int getViewResource(){
		return R.layout.admob_iqt_iqqijni_admob;
	}
	
	public static interface ADModKeyListener{
		String getADModKey();
	}
	
	public static void setADModKeyListener(ADModKeyListener listener){
		mADModKeyListener = listener;
	}
	
	private static ADModKeyListener mADModKeyListener;
	private static Context mContext = null;
	private static AdView mAdView = null;
}
