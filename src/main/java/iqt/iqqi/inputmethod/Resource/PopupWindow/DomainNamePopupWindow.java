package iqt.iqqi.inputmethod.Resource.PopupWindow;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.HashMap;

/**
 * State is held in static fields, so every instance shares one popup, handler and edit index;
 * close clears the singleton so the next getter builds a fresh one.
 */
public class DomainNamePopupWindow {
    private static final String TAG = "DomainNamePopupWindow";
    public static final float TEXTSIZE_SCALE = 0.8f;
    private static DomainNamePopupWindow mInstance;
    private static Context mContext;
    private static PopupWindow mPopupWindow;
    private static int mPopupWindowCurrentIndex = 0;
    private static int mPopupWindowEditIndex = 0;
    private static int mPopupWindowBaseIndex = 0;
    private static int mPopupWindowTextViewSize = 0;
    private static Handler mPopupComposingTexthandler;
    private static Runnable mPopupComposingTextTask;
    private static TextView mPopupComposingTextView = null;
    private static int mPopupComposingTextCount = 0;
    
    
    public static DomainNamePopupWindow getDomainNamePopupWindow(Context context){
    	
    	if(mInstance == null){
    		mInstance = new DomainNamePopupWindow(context);
    	}
        return mInstance;
    }

    public DomainNamePopupWindow(Context context) {
        mContext = context;
        
    }
    
    private void initPopuptWindow(String symbol){
    	initialComposingTextTask();
    	// Text is 0.8 times the candidate pixel size; the popup height below is 1.5 times that
    	// value.
    	int TEXTSIZE = (int) (CustomCandidateTextSize.getPixelTextSize() * TEXTSIZE_SCALE);
    	float shrink = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15, mContext.getResources().getDisplayMetrics());
    	float minValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, mContext.getResources().getDisplayMetrics());
    	// 若存在pop up window, 則將其摧毀。
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        
        LayoutInflater layoutInflater= LayoutInflater.from(mContext);
        View popupWindow = layoutInflater.inflate(R.layout.iqqi_popupwindow_defaultdomain, null);
        final LinearLayout root = (LinearLayout)popupWindow.findViewById(R.id.iqqi_popupwindow_defaultdomain_root);
        
        // Rows are keyed by the index as a string: 0 to 4 hold the "@" domains and 5 to 9 the "."
        // endings, so "@" starts at base 0 and anything else at 5.
        HashMap<String , String > domain = querySQLiteData();
        if (symbol.equals("@")) {
            mPopupWindowBaseIndex = 0;
        } else {
        	mPopupWindowBaseIndex = getDefaultDomainAtList().length;
        }
        
        Paint pt = new Paint();
        // Always builds as many entries as the "@" list has, so both lists must stay the same
        // length.
        for(int i=mPopupWindowBaseIndex; i < (mPopupWindowBaseIndex+getDefaultDomainAtList().length); i++){
        // 設定TextView外觀與文字
        	 final TextView text = new TextView(mContext);
        	 text.setText(domain.get(String.valueOf(i)));
        	 text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE);
        	 Paint paint = text.getPaint();
        	 // Entries narrower than 50 dip are widened to 50 dip; others get their text width
        	 // plus 15 dip.
        	 if(paint.measureText(domain.get(String.valueOf(i))) < minValue){
        		 text.setWidth((int) minValue);
        	 }else{
        		 text.setWidth((int) (paint.measureText(domain.get(String.valueOf(i)))+shrink));
        	 }
        	 text.setGravity(Gravity.CENTER);
             text.setBackgroundResource(R.drawable.iqqi_btn_shape_popupwindow_domain);
             text.setTextColor(Color.rgb(240, 240, 240));
             
 	        text.setOnClickListener(new View.OnClickListener() {
    	 		@Override
    	 		public void onClick(View v) {
    	 			int index = getIndexFromLayout(root, v);
    	 			String compsingText = ((TextView) v).getText().toString();
    	 			HashMap<String, String> domain = querySQLiteData();
    	 			// A normal tap commits the entry's text and closes the popup.
    	 			if(IMECommonOperator.isComposingTextSend()) {
    	 				resetPopupComposingState(root, domain);
    	 				IMEServiceInfo.getService().getCurrentInputConnection().commitText(compsingText, 1);
    	 				close();
            	 		
    	 			}else if(!IMECommonOperator.isComposingTextSend() && (mPopupWindowCurrentIndex == mPopupWindowEditIndex)){
            	 			
	            	 	if(compsingText.length() > 1){
	            	 		text.setText(compsingText.substring(0, (compsingText.length())-1));
	            	 	}else{
	            	 		text.setText("");
	            	 	}
            	 			
	              	 		saveSQLiteData(String.valueOf(index+mPopupWindowBaseIndex), text.getText().toString());
	                        text.setBackgroundResource(R.drawable.iqqi_btn_shape_popupwindow_domain);
	                        IMECommonOperator.setComposingTextSend(true);
	                        mPopupComposingTextCount = 0; 
	                        IMECommonOperator.clearComposing();
	                        mPopupComposingTexthandler.removeCallbacks(mPopupComposingTextTask);
	                        // Keyboards other than "En" are switched back, because a long press
	                        // switched to English for editing.
	                        if(!IMECommonOperator.getCurrentIMEID().equals("En")){
                        		IMEServiceInfo.getService().switchInputMethod("IQ://circularswitch/EXT_MIC");
                        	}
            	 			
            	 	}else{
            	 			
            	 		resetPopupComposingState(root,domain);
            	 	}
            	 		
            	 }
            	
            });	
            
             // A long press makes this entry editable: it clears composing, switches to the
             // English keyboard and starts the blinking cursor task on this view.
             text.setOnLongClickListener(new View.OnLongClickListener() {
     			
     			@Override
     			public boolean onLongClick(View v) {
     				IMECommonOperator.clearComposing();
     				mPopupWindowEditIndex = getIndexFromLayout(root, v);
     				HashMap<String, String> domain = querySQLiteData();
     				resetPopupComposingState(root, domain);
                    BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
                    IMEServiceInfo.getService().switchInputMethod(
        					"IQ://switchtoen/");
                    mPopupWindowTextViewSize = (int)minValue;
                    text.setBackgroundResource(R.drawable.iqqi_btn_shape_popupwindow_domain_focus);
        			IMECommonOperator.setComposingTextSend(false);
        			mPopupComposingTextView = text;
        			mPopupComposingTexthandler.post(mPopupComposingTextTask);	
     				return true;
     			}
     		});
			
            
            root.addView(text);
	           // Each entry except the last is followed by a 1 px divider, so entries sit at even
	           // child positions.
	           if(i != ((mPopupWindowBaseIndex+getDefaultDomainAtList().length)-1))
		        {
			       View view = new View(mContext);
			       view.setLayoutParams(new ViewGroup.LayoutParams(1 , (int)(TEXTSIZE*0.8))); 
			       view.setBackgroundColor(Color.rgb(240, 240, 240));
			       root.addView(view);
		        }
	          root.setGravity(Gravity.CENTER);
    	} 
    	// 將佈局元件與popup window外型結合
    	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
    	// Full display width, height 1.5 times the text size.
    	mPopupWindow = new PopupWindow(popupWindow, display.getWidth(),(int) (TEXTSIZE*1.5));
    	mPopupWindow.setClippingEnabled(false);
    }
    
   /**
    * Halving the child position skips the dividers, for example child 4 is entry 2; returns -1 if
    * the view is not a child.
    */
   private int getIndexFromLayout(LinearLayout root, View currentView)
   {
	   int index = -1;
	   for(int i =0; i < root.getChildCount() ; i++){
  	 		if(currentView == root.getChildAt(i)){
  	 			index = i/2;
  	 			mPopupWindowCurrentIndex = index;
  	 		}
  	 	}	
	   return index;
   }
   
   /**
    * Unsent editing text is cleared, and the shared handler and task are dropped so nothing keeps
    * reposting after dismissal.
    */
   public void close(){
       if(!IMECommonOperator.isComposingTextSend()){
       	IMECommonOperator.clearComposing();
       }
       IMECommonOperator.setComposingTextSend(true);
       if (mPopupWindow != null)
           mPopupWindow.dismiss();
       if(mPopupComposingTexthandler != null && mPopupComposingTextTask != null){
       	mPopupComposingTextCount = 0;
       	mPopupComposingTexthandler.removeCallbacks(mPopupComposingTextTask);
       	mPopupComposingTexthandler = null;
       	mPopupComposingTextTask = null;
       }
       
       mInstance = null;
       mPopupWindow = null;
   }

    private void resetPopupComposingState(LinearLayout root, HashMap<String , String > domain) {
        IMECommonOperator.setComposingTextSend(true);
        if(mPopupComposingTexthandler != null && mPopupComposingTextTask != null){
        	mPopupComposingTextCount = 0;
        	mPopupComposingTexthandler.removeCallbacks(mPopupComposingTextTask);
        	IMECommonOperator.clearComposing();
        }
        float shrink = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, mContext.getResources().getDisplayMetrics());
        // Steps by 2 to touch only entries, restoring the stored texts and widths plus 15 dip,
        // without the 50 dip minimum used at build time.
        for(int i=0; i<root.getChildCount(); i=i+2){
        	Paint paint = ((TextView) root.getChildAt(i)).getPaint();
        	root.getChildAt(i).setBackgroundResource(R.drawable.iqqi_btn_shape_popupwindow_domain);
        	((TextView) root.getChildAt(i)).setText(domain.get(String.valueOf(i/2+mPopupWindowBaseIndex)));
        	((TextView) root.getChildAt(i)).setWidth((int) (paint.measureText(domain.get(String.valueOf(i/2+mPopupWindowBaseIndex)))+shrink));
        	
        }

    }
    
    private void initialComposingTextTask(){
    	mPopupComposingTexthandler = new Handler();
    	mPopupComposingTextTask = new Runnable() {
			String tempComposingText;
			@Override
			public void run() {
				if(mPopupComposingTextView != null){
					
					// Over every 4 ticks of 250 ms the "|" shows on two and a space on two, so the
					// cursor blinks once per second.
					if(mPopupComposingTextCount%4 == 1 || mPopupComposingTextCount%4 == 0){
						tempComposingText = IMECommonOperator.getComposing().toString() + "|";
					}
					else{
						tempComposingText = IMECommonOperator.getComposing().toString() + " ";
					}
					Paint paint = mPopupComposingTextView.getPaint();
					float textLength = paint.measureText(tempComposingText);
					// Once composing passes the limit, the entry stops updating but the blinking
					// keeps going.
					if(IMECommonOperator.getComposing().length() < IMECommonOperator.mDomainNameMaxTextsize + 1){
						if(textLength < mPopupWindowTextViewSize){
							mPopupComposingTextView.setWidth(mPopupWindowTextViewSize);
						}
						else{
							// Wider text gets 10 percent extra width, for example 200 px becomes
							// 220 px.
							mPopupComposingTextView.setWidth((int)(textLength * 1.1));
						}	
						mPopupComposingTextView.setText(tempComposingText);
					}
					
					mPopupComposingTextCount++;
					
					if(mPopupComposingTexthandler != null){
						mPopupComposingTexthandler.postDelayed(mPopupComposingTextTask, 250);
					}
					
				}
				
			}
		};
    }
    
    public void getDefaultDomainNameCandidate() {
    	try{
        InputMethodService imeService = ((InputMethodService)mContext);
        close();

        // Needs an empty composing buffer and two readable characters before the cursor; the
        // second must be "." or "@" and the first may be a letter (or a digit for "@").
        if (IMECommonOperator.getComposing().length() == 0
        		&& imeService.getCurrentInputConnection() != null
        		&& imeService.getCurrentInputConnection().getTextBeforeCursor(2, 0) != null) {
            String lastChar = imeService.getCurrentInputConnection()
            		.getTextBeforeCursor(2, 0).toString();
            if (IQQIConfig.Settings.DOMAIN_NAME_DOT
            		&& lastChar.replaceFirst("[A-Za-z]", "").length() < 2
                    && lastChar.substring(1).equals(".")) {
            	initPopuptWindow(lastChar.substring(1));
            	mPopupWindow.showAtLocation(
            			IMEServiceInfo.getKeyboardView(),
                		Gravity.TOP,
                		0,
                		- (int)(CustomCandidateTextSize.getPixelTextSize() * TEXTSIZE_SCALE * 1.5));
            } else if (IQQIConfig.Settings.DOMAIN_NAME_AT 
            		&& lastChar.replaceFirst("[A-Za-z0-9]", "").length() < 2
                    && lastChar.substring(1, 2).equals("@")) {
            	initPopuptWindow(lastChar.substring(1));
            	mPopupWindow.showAtLocation(
            			IMEServiceInfo.getKeyboardView(),
                		Gravity.TOP,
                		0,
                		- (int)(CustomCandidateTextSize.getPixelTextSize() * TEXTSIZE_SCALE * 1.5));
            }
        }
    	}catch (Exception e){
    		iqlog.i(TAG, "getDefaultDomainNameCandidate Exception" + e.toString());
    	}
    }
    
    public void show(){
    	getDefaultDomainNameCandidate();
    }
    
    /**
     * Returns false after close, because close clears the popup.
     */
    public boolean isShow(){
    	return mPopupWindow != null && mPopupWindow.isShowing();
    }
    
    private void saveSQLiteData(String id , String content) {
    	String tableName = "Domain";
    	String[] column = {"domain_number","domain_content"};
    	
        SQLite dbHelper = new SQLite(tableName,column);
        if (dbHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)){
        	initialSQLiteTable(dbHelper, column);   
            Cursor cursor = dbHelper.queryData(new String[] {"domain_number"}, new String[] {"domain_content"}, new String[] {"domain_number"});
            // A new row is inserted only when the table is empty; otherwise the row with the
            // given id is updated.
            if(cursor == null || cursor.getCount() == 0){
            	 String[] values = {id, content};
            	 dbHelper.insertData(column, values);
            }else{
            	dbHelper.updateData("domain_content", content, "domain_number", id);
            }
            if(cursor != null) cursor.close();
        }
        dbHelper.closeDB();
    }
    
    private HashMap<String , String > querySQLiteData() {
    	HashMap<String, String> use_phrase = new HashMap<String , String>();
    	String tableName = "Domain";
    	String[] column = {"domain_number","domain_content"};
    	
        SQLite dbHelper = new SQLite(tableName,column);
        if (dbHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null))
        {
        	initialSQLiteTable(dbHelper, column);
        	Cursor cursor = dbHelper.queryData(column);	
        	try 
    		{
        		if (cursor.moveToFirst()) 
        			{
        				do 
        				{
        					use_phrase.put(cursor.getString(0),cursor.getString(1));
        					
        				} 
        				while(cursor.moveToNext());
        			}
    		} catch (Exception e) 
    			{
        			iqlog.i("EditEssayDialog", "error: " + e.toString());
    			}
        	if (cursor != null) cursor.close();
        }
        dbHelper.closeDB();
    	return use_phrase;
    }
    
    /**
     * Default rows are written only when openOrCreateTable reports success, with "@" entries at 0
     * to 4 and "." entries after them.
     */
    private void initialSQLiteTable(SQLite dbHelper ,String[] column){
    	 if (dbHelper.openOrCreateTable()){
         	 for(int i=0; i<getDefaultDomainAtList().length ;i++){
         		 String[] values = {String.valueOf(i), getDefaultDomainAtList()[i]};
				 dbHelper.insertData(column, values);
             }
         	 for(int i=0; i<getDefaultDomainDotList().length ;i++){
         		 String[] values = {String.valueOf(getDefaultDomainAtList().length + i), getDefaultDomainDotList()[i]};
				 dbHelper.insertData(column, values);
             }
         }
    }
    
    private static String[] getDefaultDomainAtList(){
    	String[] atIdiom = {"gmail.com",
    			"hotmail.com",
    			"yahoo.com",
    			"yahoo.com.tw",
    			"edu.tw"};
    	return atIdiom;
    }
    
    private static String[] getDefaultDomainDotList(){
    	String[] dotIdiom = {"com",
    			"tw",
    			"net",
    			"org",
    			"edu"};
    	 return dotIdiom;
    }



}
