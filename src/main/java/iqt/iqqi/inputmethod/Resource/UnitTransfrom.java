package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.util.TypedValue;

/**
 * Holds the display density captured by setContext; tranfPxToDip reads it, transDipToPixel does
 * not.
 */
public class UnitTransfrom {
	private static float mScale;
	
	public static void setContext(Context context){
        mScale = context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px
	 */
	public static int transDipToPixel(int dip){		
	    return Math.round( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, IMEServiceInfo.getService().getResources().getDisplayMetrics() ));	
	}
	
	/**根据手机的分辨率从 PX(像素) 的单位 转成为 dp
	 */
	public static int tranfPxToDip(float PxValue){
		return (int) (PxValue/mScale+0.5f);
	}
}
