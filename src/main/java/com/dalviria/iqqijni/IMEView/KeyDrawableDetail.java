package com.dalviria.iqqijni.IMEView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Describes one key background style as alpha, color, corner radius and stroke, and builds state
 * drawables from a four-entry JSON array.
 */
public class KeyDrawableDetail {
	public Context mContext;
	/**
	 * -1 marks a field not set yet.
	 */
	public int radius = -1;
	public int alpha = -1;
	public int color = -1;
	public int stroke = -1;
	/**
	 * Four styles in NORMAL, NORMAL_PRESS, FUNCTION, FUNCTION_PRESS order; the list index matches
	 * the constants below.
	 */
	public static final String DEFAULT_JSON = "["
	+"{\"ALPHA\":\"80\",\"COLOR\":\""+String.valueOf(Color.BLACK)+"\",\"RADIUS\":\"10\",\"STROKE\":\"10\"},"
	+"{\"ALPHA\":\"110\",\"COLOR\":\""+String.valueOf(Color.BLACK)+"\",\"RADIUS\":\"10\",\"STROKE\":\"10\"},"	
	+"{\"ALPHA\":\"80\",\"COLOR\":\""+String.valueOf(Color.WHITE)+"\",\"RADIUS\":\"10\",\"STROKE\":\"10\"},"
	+"{\"ALPHA\":\"110\",\"COLOR\":\""+String.valueOf(Color.WHITE)+"\",\"RADIUS\":\"10\",\"STROKE\":\"10\"}"
	+"]";
	public static final int NORMAL=0;
	public static final int NORMAL_PRESS=1;
	public static final int FUNCTION=2;
	public static final int FUNCTION_PRESS=3;
	
	public KeyDrawableDetail(Context context){
		mContext = context;
	}
	public Drawable getSingleDrawable(){
		 GradientDrawable gd = new GradientDrawable(); 
		 // Alpha replaces the color's own alpha, so only its RGB parts are used.
		 gd.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))); 
		 gd.setShape(GradientDrawable.RECTANGLE); 
		 // The gradient radius is the corner radius in pixels times √2; for a radius of 10 px that
		 // is about 14.14.
		 gd.setGradientRadius((float) (Math.sqrt(2.0)*IQQIFunction.convertDpToPixel(radius, mContext)));
		 gd.setCornerRadius(IQQIFunction.convertDpToPixel(radius, mContext));
		 // The stroke is transparent, so its width only insets the fill.
		 gd.setStroke((int)IQQIFunction.convertDpToPixel(stroke, mContext), Color.TRANSPARENT);
		 return gd;
	}
	public Drawable getTransparentDrawable(){
		 GradientDrawable gd = new GradientDrawable(); 
		 gd.setColor(Color.TRANSPARENT);
		 return gd;
	}
	
	public String getDrawableJson(){
		// Numbers are written as strings, matching what getKeyDrawableByJson reads back.
		return "{\"ALPHA\":\""+String.valueOf(alpha)+"\",\"COLOR\":\""+String.valueOf(color)+"\",\"RADIUS\":\""+String.valueOf(radius)+"\",\"STROKE\":\""+String.valueOf(stroke)+"\"}";
	}
	/**
	 * Joins the entries with commas inside brackets; an empty array throws because args[0] is
	 * still read.
	 */
	public static String getKeyPressJson(String args[]){
		String mkeyPressJson = "[";
		int i=0;
		for(i=0;i<args.length-1;i++)
			mkeyPressJson += args[i]+",";
		mkeyPressJson += args[i]+"]";
		return mkeyPressJson;
	}
	public static Drawable getSingleDrawable(Context context,int alpha,int color,int radius,int stroke){
		 GradientDrawable gd = new GradientDrawable(); 
		 gd.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))); 
		 gd.setShape(GradientDrawable.RECTANGLE); 
		 gd.setGradientRadius((float) (Math.sqrt(2.0)*IQQIFunction.convertDpToPixel(radius, context)));
		 gd.setCornerRadius(IQQIFunction.convertDpToPixel(radius, context));
		 gd.setStroke((int)IQQIFunction.convertDpToPixel(stroke, context), Color.TRANSPARENT);
		 return gd;
	}
	@SuppressLint("NewApi")
	public static Drawable getKeyDrawableByJson(Context context,String allKeyDrawableStyle){
		try {
			JSONArray mAray = new JSONArray(allKeyDrawableStyle);
			// Fewer than four entries falls back to the bundled customize background.
			if(mAray.length() <= 3) return context.getResources().getDrawable(R.xml.iqqi_key_background_customize);
			// A non-numeric field throws NumberFormatException, which the JSONException handler
			// does not catch.
			Drawable normal = getSingleDrawable(context,Integer.valueOf(mAray.getJSONObject(0).getString("ALPHA")),Integer.valueOf(mAray.getJSONObject(0).getString("COLOR")),Integer.valueOf(mAray.getJSONObject(0).getString("RADIUS")),Integer.valueOf(mAray.getJSONObject(0).getString("STROKE")));
			Drawable normalPress = getSingleDrawable(context,Integer.valueOf(mAray.getJSONObject(1).getString("ALPHA")),Integer.valueOf(mAray.getJSONObject(1).getString("COLOR")),Integer.valueOf(mAray.getJSONObject(1).getString("RADIUS")),Integer.valueOf(mAray.getJSONObject(1).getString("STROKE")));
			Drawable function = getSingleDrawable(context,Integer.valueOf(mAray.getJSONObject(2).getString("ALPHA")),Integer.valueOf(mAray.getJSONObject(2).getString("COLOR")),Integer.valueOf(mAray.getJSONObject(2).getString("RADIUS")),Integer.valueOf(mAray.getJSONObject(2).getString("STROKE")));
			Drawable functionPress = getSingleDrawable(context,Integer.valueOf(mAray.getJSONObject(3).getString("ALPHA")),Integer.valueOf(mAray.getJSONObject(3).getString("COLOR")),Integer.valueOf(mAray.getJSONObject(3).getString("RADIUS")),Integer.valueOf(mAray.getJSONObject(3).getString("STROKE")));
			return getKeyDrawable(normal,normalPress,function,functionPress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return context.getResources().getDrawable(R.xml.iqqi_key_background_customize);
	}
	public static int getKeyColor(Context context,String allKeyDrawableStyle,int KeyType){
		try {
			JSONArray mAray = new JSONArray(allKeyDrawableStyle);
			// Short arrays and unknown key types both return opaque white.
			if(mAray.length() <= 3) return 0xffffffff;
			switch(KeyType){
			case NORMAL:
				return Integer.valueOf(mAray.getJSONObject(0).getString("COLOR"));
			case NORMAL_PRESS:
				return Integer.valueOf(mAray.getJSONObject(1).getString("COLOR"));
			case FUNCTION:
				return Integer.valueOf(mAray.getJSONObject(2).getString("COLOR"));
			case FUNCTION_PRESS:
				return Integer.valueOf(mAray.getJSONObject(3).getString("COLOR"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0xffffffff;
	}
	/**
	 * StateListDrawable uses the first state that matches, so the single and checkable states must
	 * stay ahead of the plain pressed and unpressed ones.
	 */
	public static Drawable getKeyDrawable(Drawable normal,Drawable normalPress,Drawable function,Drawable functionPress){
		 StateListDrawable background = new StateListDrawable();
		 background.addState(new int[] { android.R.attr.state_single , -android.R.attr.state_pressed}, function);
		 background.addState(new int[] { android.R.attr.state_single , android.R.attr.state_pressed}, functionPress);
		 // Same state set as the line above, so this entry is never chosen.
		 background.addState(new int[] { android.R.attr.state_single ,
                 android.R.attr.state_pressed}, functionPress);
		 background.addState(new int[] { android.R.attr.state_checkable ,android.R.attr.state_pressed }, functionPress);
		 background.addState(new int[] { android.R.attr.state_checkable }, function);
		 background.addState(new int[] { android.R.attr.state_selected }, functionPress);
		 background.addState(new int[] { -android.R.attr.state_pressed}, normal);
		 background.addState(new int[] { android.R.attr.state_pressed }, normalPress);
		 return background;
	}
}
