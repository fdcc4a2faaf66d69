package iqt.iqqi.inputmethod.Resource.Helper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.List;

public class IQQIFunction{
	private final static String TAG = IQQIFunction.class.getSimpleName();
	
	public static int getRawResource(Context mContext,String resName){
		return mContext.getResources().getIdentifier(resName, "raw",mContext.getPackageName());
	}
	public static void cancelAsyncTask(AsyncTask<?, ?, ?> async_task){
        // Only running tasks are cancelled. A pending or finished task, or null, is left as is.
        // Passing true interrupts the worker thread.
        if(async_task!=null && !async_task.isCancelled() && async_task.getStatus().equals(AsyncTask.Status.RUNNING))
        	async_task.cancel(true);
    }
	public static void intentApp(Context context, String packageName){
		// getLaunchIntentForPackage returns null for a package with no launcher activity, so that
		// case returns without starting anything.
		Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (LaunchIntent == null)
			return;
		// NEW_TASK is needed to start an activity from a non-Activity context, such as the input
		// method service.
		LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(LaunchIntent);
	}
	public static void clearViewCache(View view){
		if(view!=null)
			if(view instanceof ImageView){
				if(((ImageView)view).getBackground()!= null)
					((ImageView)view).getBackground().setCallback(null);
				if(((ImageView)view).getDrawable()!= null)
					((ImageView)view).getDrawable().setCallback(null);
				((ImageView)view).setImageDrawable(null);
				((ImageView)view).setBackgroundDrawable(null);
			}else if(view instanceof ImageButton){
				if(((ImageButton)view).getBackground()!= null)
					((ImageButton)view).getBackground().setCallback(null);
				if(((ImageButton)view).getDrawable()!= null)
					((ImageButton)view).getDrawable().setCallback(null);
				((ImageButton)view).setImageDrawable(null);
				((ImageButton)view).setBackgroundDrawable(null);
			}else{
				if(view.getBackground()!= null)
					view.getBackground().setCallback(null);
				view.setBackgroundDrawable(null);
			}
	}
	public static void sendHandlerMessage(int what,int arg1,int arg2,Object obj,Handler h){
    	Message ms = new Message();
    	ms.what = what;
    	ms.arg1 = arg1;
    	ms.arg2 = arg2;
    	ms.obj = obj;
    	h.sendMessage(ms);
	}
	@SuppressLint("NewApi")
	public static boolean isCanDrawOverlay(Context context){
		boolean canDrawOverlays = true;
		// Before Marshmallow the overlay permission is granted at install, so this returns true.
		// Otherwise it opens the system settings page for this package and returns false, and the
		// caller must check again later.
		if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
			Intent intent=new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			canDrawOverlays = false;
		}
		return canDrawOverlays;
	}
	public static void intentToGooglePlay(Context context,String callerPkgName){
		try{
			// Tries the Play Store app first. If no activity handles the market scheme, it falls
			// back to the web URL.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("market://details?id="+callerPkgName));
			if(context instanceof Context) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(intent);
		}catch (android.content.ActivityNotFoundException anfe){			
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+callerPkgName));
			if(context instanceof Context) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(intent);
		}
	}
	public static int getVersionCode(Context context){
		PackageManager package_manager = context.getPackageManager();
		int version_code = 0;
		   try {
		       PackageInfo package_info = package_manager.getPackageInfo(context.getPackageName(),0);
		       version_code = package_info.versionCode;
		   } catch (PackageManager.NameNotFoundException e) {
		       e.printStackTrace();
		   }
		return version_code;
	}
	public static void sharedOnChatApp(Context mContext,Object obj){
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		if(obj instanceof String){
			shareIntent.setType("text/plain");
		}else if(obj instanceof Uri){
			shareIntent.setType("image/*");
		}
		List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
		String _MAIN_ACTIVITY_NAME = IQQIFunction.getCurrentPackageName();
		// If the current editor belongs to a chat app, the share goes straight to that app without
		// a chooser.
		if(IQQIFunction.isChatApp(_MAIN_ACTIVITY_NAME))			
			sharedByPackageName(mContext,shareIntent,_MAIN_ACTIVITY_NAME,obj);
		else if (!resInfo.isEmpty()){
	        List<Intent> targetedShareIntents = new ArrayList<Intent>();
		    for (ResolveInfo info : resInfo) {
		    	 Intent chat_intent = new Intent(Intent.ACTION_SEND);
		    	 // Every per-app intent gets the same type as shareIntent, which follows the payload.
		    	 chat_intent.setType(shareIntent.getType());
		         ActivityInfo activityInfo = info.activityInfo;
		    	 String packageName = activityInfo.packageName;
		    	 if(isChatApp(packageName)){
		    		 if(obj instanceof String)
		    			 chat_intent.putExtra(Intent.EXTRA_TEXT, (String)obj);
		    		 else if(obj instanceof Uri)
		    			 chat_intent.putExtra(Intent.EXTRA_STREAM, (Uri)obj);
		    		 chat_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    		 chat_intent.setPackage(packageName);
		    		 targetedShareIntents.add(chat_intent);
		    	 }
		    }
		    // Only installed apps that handle ACTION_SEND and pass isChatApp are offered. If there
		    // are none, a toast is shown instead.
		    if(targetedShareIntents.size()==0)
		    	 Toast.makeText(mContext, "No APP to share",Toast.LENGTH_LONG).show();
		    else{
			    // The first targeted intent becomes the chooser's main target. The rest are passed
			    // as extra initial intents, so every chat app appears once. The list is known to
			    // be non-empty here.
			    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
			    if (chooserIntent != null){
			      chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
				  try {
					  mContext.startActivity(chooserIntent);
	            	}catch (ActivityNotFoundException ex) {
	            		Toast.makeText(mContext, "請安裝APP",Toast.LENGTH_SHORT).show();
	            	}
			    }
		    }
		}
		
	}
	public static void sharedByPackageName(Context mContext,Intent shareIntent, String package_name, Object obj){
		// A null intent is built here. Its MIME type follows the payload: String means text, Uri
		// means image. Any other payload gets no type and no extra.
		if (shareIntent==null) {
			shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			if (obj instanceof String) {
				shareIntent.setType("text/plain");
				iqlog.i(TAG, "sharedByPackageName with String:"+(String)obj);						
			}else if (obj instanceof Uri) {
				shareIntent.setType("image/*");
				iqlog.i(TAG, "sharedByPackageName with Image");	
			}
		}
		
		if (obj instanceof String) {
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, (String) obj);
		}else if (obj instanceof Uri) {
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, (Uri)obj);
		}
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Lets the target read a content Uri passed in EXTRA_STREAM. This has no effect for text.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.setPackage(package_name);
    	try {
    		mContext.startActivity(shareIntent);
    	}catch (ActivityNotFoundException ex) {
    		Toast.makeText(mContext, "請安裝APP",Toast.LENGTH_SHORT).show();
    	}
	}
	public static void commitPreferences(Context mContext,String String_key,Object _insert_params){
		SharedPreferences setting_user=PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit_setting_user=setting_user.edit();
		// Only Boolean, String, Integer and Float are stored. Any other type writes nothing, but
		// the commit still runs.
		if(_insert_params instanceof Boolean)
			edit_setting_user.putBoolean(String_key, (Boolean)_insert_params);
		else if(_insert_params instanceof String)
			edit_setting_user.putString(String_key, (String)_insert_params);
		else if(_insert_params instanceof Integer)
			edit_setting_user.putInt(String_key, (Integer)_insert_params);
		else if(_insert_params instanceof Float)
			edit_setting_user.putFloat(String_key, (Float)_insert_params);
		// commit() writes synchronously, so a read right after this call sees the value.
		edit_setting_user.commit();
	}
	public static boolean haveWordNearCursor(){
		boolean haveWordNearCursor = false;		
		if(IMEServiceInfo.getCurrentInputConnection()!=null){
			InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
		    try{
		    	// Looks at one character on each side of the cursor. Empty or null on both sides
		    	// means no word is near.
		    	if( !((ic.getTextBeforeCursor(1, 0)==null) || (ic.getTextBeforeCursor(1, 0).equals("")))
		    		|| !((ic.getTextAfterCursor(1, 0)==null)|| (ic.getTextAfterCursor(1, 0).equals(""))))
		   			haveWordNearCursor = true;	
		    }catch (  NullPointerException e){
		    	iqlog.i(TAG, "haveWordNearCursor:"+e.toString());
		    	haveWordNearCursor = true;
		    }
		}
		return haveWordNearCursor;
	}
	public static float convertDpToPixel(float dp, Context context){
	    // Example: 10dp at density 2.0 gives 20 pixels.
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
	public static double absDistance(double x1, double y1, double x2, double y2){
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
	//檢查座標是否在view內
	public static boolean isTouchInside(int x_p, int y_p ,View view) {
	    // The bounds are strict, so a point exactly on an edge counts as outside. The coordinates
	    // must be in the parent's space, because getX and getY include translation.
	    return ( y_p > view.getY() && y_p < view.getY() + view.getHeight()  && x_p>view.getX() && x_p<view.getX()+view.getWidth());
	}

	public static boolean isChatApp(String currentApp){
		 return (currentApp.equals("jp.naver.line.android")|| currentApp.equals("com.beetalk") || currentApp.equals("com.facebook.orca")
    			||currentApp.equals("com.facebook.katana")||currentApp.equals("com.skype.raider")||currentApp.equals("com.whatsapp")||currentApp.equals("com.tencent.mm")
    			||currentApp.equals("com.twitter.android")||currentApp.equals("com.google.android.gm")||currentApp.equals("com.sec.chaton"));
	}
	public static String getChatAppName(){
		String chat_app_name= IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
    	// Packages that are not listed map to an empty string.
    	if(chat_app_name.equals("jp.naver.line.android"))
    		chat_app_name="Line";
    	else if(chat_app_name.equals("com.facebook.orca") || chat_app_name.equals("com.facebook.katana"))
    		chat_app_name="Facebook";
    	else if(chat_app_name.equals("com.tencent.mm"))
    		chat_app_name="微信";
    	else if(chat_app_name.equals("com.beetalk"))
    		chat_app_name="Beetalk";
    	else if(chat_app_name.equals("com.yahoo.mobile.client.android.im"))
    		chat_app_name="即時通";
    	else if(chat_app_name.equals("com.skype.raider"))
    		chat_app_name="Skype";
    	else if(chat_app_name.equals("org.itri"))
    		chat_app_name="Juiker";
    	else if(chat_app_name.equals("com.whatsapp"))
    		chat_app_name="Whatsapp";
    	else if(chat_app_name.equals("com.kakao.talk"))
    		chat_app_name="kakaotalk";
    	else if(chat_app_name.equals("com.google.android.talk"))
    		chat_app_name="Hangouts";
    	else
    		chat_app_name="";
		return chat_app_name;
	}
    public static int countPopupCenterCoordinate(Context context,int window_height){
  		Display display = DeviceParams.getDefaultDisplay(context);
  		int android_toolbar_height = DeviceParams.getAndroidToolBarHeight();
  		// Top offset that centres a window of window_height in the display area left after the
  		// system toolbar. Example: 1920 minus 100 minus 400, times 0.5, gives 710.
  		return (int)((display.getHeight()-android_toolbar_height-window_height)*(float).5);
  	}
    public static String getCurrentPackageName(){
    	// Returns an empty string when no input service is bound.
    	return IMEServiceInfo.getService()!=null? IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName:"";
    }
	public static boolean compareActivityName(Context context,String compare_name){
		return getCurrentActivityName(context).equals(compare_name);
	}
	public static String getCurrentActivityName(Context context){
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
  	    String class_name="";
  	    try{
  	    	@SuppressWarnings("deprecation")
  	    	ComponentName componentInfo = mActivityManager.getRunningTasks(1).get(0).topActivity;
  	  	    class_name = componentInfo.getClassName();
  	    }catch  (IndexOutOfBoundsException e) {
  	    }
  	    return class_name;
	}
	public static void showNotification(Context context,int content_icon,String content_title,String content,PendingIntent click_pending_intent){
		// Get the instance of NotificationManager
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new NotificationCompat.Builder(context)
		  .setContentTitle(content_title)
		  .setContentText(content)
		  .setTicker(content_title)
		  .setWhen(System.currentTimeMillis())
		  .setContentIntent(click_pending_intent)
		  .setAutoCancel(true)
		  .setSmallIcon(content_icon)
		  .build();
		// Always uses id 0, so each call replaces the previous notification from this method.
		manager.notify(0, notification);
	}
	public static void autosetTextSize(TextView textview,String text,float percent){
		int str_length = IMECommonOperator.getKeyBoardTextSize();
		// Uses the layout-params width, not the measured width. A width of MATCH_PARENT or
		// WRAP_CONTENT is negative, so the budget is negative and the text size is left as is.
		// Empty text is also left as is.
		float word_width = textview.getLayoutParams().width*percent;
		if (word_width <= 0 || text.isEmpty())
			return;
		//由小到大
		while (word_width > textview.getPaint().measureText(text)) {
			str_length++;
            textview.setTextSize(str_length);
            textview.setText(text);
        }
        //由大到小
        while (textview.getPaint().measureText(text) > word_width) {
        	str_length--;
            textview.setTextSize(str_length);
            textview.setText(text);
        }
	}
    public static View findChildById(ViewGroup parent, Object findTag) {
        int childs = parent.getChildCount();
        for (int i = 0; i < childs; i++){
            View v = parent.getChildAt(i);
            // An Integer matches the view id or an Integer tag. A String matches only a String
            // tag. The search is depth-first, and the first match found wins.
            if (findTag instanceof Integer && (v.getId() == (Integer) findTag || (v.getTag() instanceof Integer && findTag.equals(v.getTag())))
            || findTag instanceof String && v.getTag() instanceof String && ((String)v.getTag()).equals((String)findTag))
                return v;
            else if (v instanceof ViewGroup) {
                View result = findChildById((ViewGroup) v, findTag);
                if (result != null)
                    return result;
            }
        }
        return null;
    }
	public static void deleteAllEditText(){
		InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
		if(ic!=null){
			// Asks the editor to select all, up to 5 times, stopping as soon as IMECommonOperator
			// reports a selection. The editor may apply the action asynchronously, so one request
			// alone may not show up yet.
			for(int i=0;i<5;i++){
				if(IMECommonOperator.getSelectedText()!=null)
					break;
				ic.performContextMenuAction(android.R.id.selectAll);
			}
			try{
				// Committing empty text replaces the current selection. This only runs when
				// something is selected, so the editor is not touched when nothing is.
				if(ic.getSelectedText(0)!=null && !ic.getSelectedText(0).equals(""))
		    		ic.commitText("", 0);
			}catch(Exception e){
				iqlog.i(TAG,"ic.getSelectedText(ic.GET_TEXT_WITH_STYLES) is nullPointer");
			}
		}
	}
}
