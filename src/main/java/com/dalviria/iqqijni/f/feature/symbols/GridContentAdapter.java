package com.dalviria.iqqijni.f.feature.symbols;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.f.IMEFeatureSwitcher;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

import java.lang.ref.SoftReference;

/**
 * Grid adapter for one symbol or emoji page. When mRes is null, each cell shows text from mData;
 * otherwise it shows an emoji either as text or as a bitmap. Clicking a cell commits its symbol to
 * the current input connection.
 */
public class GridContentAdapter extends BaseAdapter{
    private String TAG=GridContentAdapter.class.getSimpleName();
    private Context mContext;
    private Context mEmojiContext=null;
    private int mWidth;
    private int mHeight;
    private String[] mRes;
    private String[] mData;
    private Display mDisplay;
    private String mCategory;
    private int mMinorCatrgory;
    private int mFocusPosition=-1;
    private int mImagePadding=5;
    private LinearLayout mFocusRoot;
    private ViewTag mViewTag;
    private SymbolMemoryData mSymbolData;
    private boolean mIsTouch=false;
    private boolean mIsEmojiExist = false;
    private boolean mIsEmojiNative = false;
    
    /**
     * The category string picks the SymbolMemoryData store. "1125" and "1126" have their own
     * stores, and every other category shares the "1127" store. Width and height are the pixel
     * size applied to each cell.
     */
    public GridContentAdapter(Context c,String category,int minorCategory,int width,int height,String[]res,String[]data){
        mContext=c;
        mWidth=width;
        mHeight=height;
        mRes=res;
        mData=data;
        mCategory=category;
        mMinorCatrgory=minorCategory;
        mDisplay=DeviceParams.getDefaultDisplay(mContext);
        
        if(category.equals("1125")){
            mSymbolData = new SymbolMemoryData(mContext,"LoveSymbolEmoji","1125");
            
        }else if(category.equals("1126")){
            mSymbolData = new SymbolMemoryData(mContext,"LoveSymbolFace","1126");
            
        }else{
            mSymbolData = new SymbolMemoryData(mContext,"LoveSymbolSymbol","1127");
        }
        
        // Padding scales with the short screen edge, so a 1080 px short edge gives 21 px on each
        // side.
        mImagePadding = DeviceParams.getScreenShortEdge(mContext)/50;
        checkEmojiType();
    }
    
    /**
     * The emoji type preference is written only when it is absent, so a value the user already
     * chose is never overwritten. With no preference and no emoji drawables available, reading
     * falls back to "Emoji_Type_Native".
     */
    public void checkEmojiType() {
        try {
            if (mContext.getResources().getIdentifier("emoji_u263a", "drawable", mContext.getPackageName()) != 0) {
                mIsEmojiExist = true;
            }
        } catch (Exception e) {
    
        }

        // The external emoji package is consulted only when this package lacks the drawables.
        // setCompressImage depends on this same precedence.
        if (!mIsEmojiExist) {
            if (DeviceParams.isAppInstalled(mContext, "com.dalviria.iqqijni.emoji.android")) {
                mEmojiContext = SymbolResource.getEmojiContext(mContext);
            }
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!pref.contains("PREF_EMOJI_TYPE")) {
            if (mIsEmojiExist || mEmojiContext != null) {
                IQQIFunction.commitPreferences(mContext, "PREF_EMOJI_TYPE", "Emoji_Type_Android");
            }
        }

        String emojiType = pref.getString("PREF_EMOJI_TYPE", "Emoji_Type_Native");

        if (emojiType.equals("Emoji_Type_Native")) {
            mIsEmojiNative = true;
        }else{
            mIsEmojiNative = false;
        }
    }

    @Override
    public int getCount() {
        // When mRes is non-null the count comes from mRes, so mData must be at least as long
        // wherever it is indexed by position.
        return (mRes==null)?mData.length:mRes.length;
    }
    
    /**
     * Clearing mIsTouch marks the focus as set by key navigation. A later touch click will then
     * not clear it until a touch event sets the flag again.
     */
    public void setFocusItem(int focusPosition){
        mIsTouch=false;
        mFocusPosition=focusPosition;
        notifyDataSetChanged();
    }
    
    public int getFocusItem(){
        return mFocusPosition;
    }
    
    /**
     * This clicks every child of the layout holding the focused cell. mFocusRoot is captured in
     * getView, so it refers to the last focused row that was drawn. Nothing happens if that row is
     * not on screen.
     */
    public void setItemClick(){
        if(mFocusRoot==null ||!mFocusRoot.isShown()){
            return;
        }
                
        int count=mFocusRoot.getChildCount();
        for(int i=0;i<count;i++){            
            mFocusRoot.getChildAt(i).performClick();
        }
    }
    
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        if (convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.com_dalviria_iqqijni_symbol_grid_content,
                parent, false);
            mViewTag=new ViewTag();
            mViewTag.textItem=(TextView)convertView.findViewById(R.id.com_dalviria_iqqijni_symbol_grid_content_text);
            mViewTag.imageItem=(ImageView)convertView.findViewById(R.id.com_dalviria_iqqijni_symbol_grid_content_image);
            mViewTag.imageItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mViewTag.textItem.setGravity(Gravity.CENTER);
            convertView.setTag(mViewTag);
        }else{
            // Recycled views reuse their holder. mViewTag is a field, so it always refers to the
            // holder of the view most recently bound.
            mViewTag=(ViewTag)convertView.getTag();            
            if(mViewTag.imageItem != null && mViewTag.imageItem.getVisibility()==View.VISIBLE){
                if(mViewTag.imageItem.getDrawable() != null){
                    Bitmap bm = ((BitmapDrawable)mViewTag.imageItem.getDrawable()).getBitmap();
                    if(bm != null && bm.isRecycled()){
                        bm.recycle();
                    }
                }
            }
        }

        // Text mode. The text is stored as the view tag so the click listener can read it back;
        // for category "1128" a glyph from getFaceMultiFront is shown instead of the raw data.
        if(mRes==null){
            mViewTag.imageItem.setVisibility(View.GONE);
            mViewTag.textItem.setVisibility(View.VISIBLE);
            mViewTag.textItem.getLayoutParams().width=mWidth;
            mViewTag.textItem.getLayoutParams().height=mHeight;
            if(mFocusPosition==position){
                mViewTag.textItem.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item_focus);
                mFocusRoot=(LinearLayout)mViewTag.textItem.getParent();
            }else{
                mViewTag.textItem.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);
            }

            mViewTag.textItem.setTextColor(Color.WHITE);
            mViewTag.textItem.setTag(mData[position]);
            if(mCategory.equals("1128")){
                // A face glyph is sized at 75% of the cell width, so a 100 px cell gives 75 px
                // text.
                mViewTag.textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.75f*mWidth);
                mViewTag.textItem.setTypeface(SymbolResource.getTypeface());
                mViewTag.textItem.setText(SymbolResource.getFaceMultiFront(position));

            }else{
                mViewTag.textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, IMECommonOperator.getKeyBoardTextSize());
                mViewTag.textItem.setText(mData[position]);
                if(IQQIConfig.Settings.TEXT_SHADOW){
                    mViewTag.textItem.setTextAppearance(mContext, R.style.KeyboardViewStyle);
                }
                Paint paint = mViewTag.textItem.getPaint();
                // The size is shrunk only when the text at the default keyboard size is wider than
                // the cell. It is then fitted to 98% of the cell width.
                float textWidth = paint.measureText(mData[position]);
                if(textWidth>mWidth){
                    mViewTag.textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, autosetTextSize(mViewTag.textItem, mData[position], (float) 0.98));
                }
                
            }
            mViewTag.textItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String symbol=((TextView)v).getTag().toString();
                    InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
                    if (ic != null){
                        ic.commitText(symbol, 1);
                    }

                    // Recent-use memory skips category "1128" and project-version builds.
                    if(!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION && !mCategory.equals("1128")){
                        mSymbolData.storeSymbol(symbol);
                    }
                    SymbolResource.setLastCommitSymbol(symbol);
                    sendGALog(symbol,position);
                    SymbolResource.sendItemEffect(mContext);
                    // A touch-driven click drops the keyboard focus highlight, and refreshing the
                    // grid removes it from the screen.
                    if(mIsTouch && mFocusPosition>=0){
                        mFocusPosition=-1;
                        notifyDataSetChanged();
                    }
                }
            });

            mViewTag.textItem.setOnTouchListener(mSymbolTouch);   
        }else if(mIsEmojiNative && !mCategory.equals("1129")){
            mViewTag.imageItem.setVisibility(View.GONE);
            initialEmojiView(mViewTag.textItem,position);
        }else{
            // The two views in a recycled cell alternate between visible and gone, so
            // initialEmojiView re-shows whichever view it fills.
            mViewTag.textItem.setVisibility(View.GONE);
            initialEmojiView(mViewTag.imageItem,position);
        }        
            
        return convertView;
    }
    
    private void initialEmojiView(View view,final int position){

        view.setVisibility(View.VISIBLE);
        view.getLayoutParams().width=mWidth;
        view.getLayoutParams().height=mHeight;
        
        if(mFocusPosition==position){
            view.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item_focus);
            mFocusRoot=(LinearLayout)view.getParent();
        }else{
            view.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);
        }
        
        if(view instanceof ImageView){
            setCompressImage((ImageView)view,mRes[position]);
        }else{
            // The text size is half the shorter cell side, so an 80x100 cell gives 40 px.
            int textSize=(mWidth>mHeight)?(int) (mHeight*0.5f):(int) (mWidth*0.5f);
            ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView)view).setTextColor(Color.BLACK);
            if(mData != null){
                ((TextView)view).setText(KeyCodeMapping.getFront(mData[position]));
            }
        }
        view.setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding);
        
        // Only "1125" and "1129" set a tag here. For any other category, the click listener reads
        // whatever tag the view already holds.
        if(mCategory.equals("1125")){
            view.setTag(mData[position]);
        }else if(mCategory.equals("1129")){
            view.setTag(SymbolResource.getEmojiMulti(mMinorCatrgory,position));
        }
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String symbol=v.getTag().toString();
                // On the first minor page of "1125" (the recent list), the symbol comes from
                // stored memory by position instead of the tag. The tag value is ignored, and no
                // new memory entry is stored.
                if(!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION && mMinorCatrgory==0 && mCategory.equals("1125")){
                    
                    String emojiData=SymbolResource.getMemoryEmojiUnicode(mContext,position,mSymbolData.SQLiteData());
                    // The stored value is a hexadecimal code point, so "1F600" becomes the
                    // character U+1F600. A non-hex value makes Integer.parseInt throw.
                    symbol=new String(Character.toChars(Integer.parseInt(emojiData, 16)));
                    sendGALog(symbol, position);
                    
                }else if(mCategory.equals("1125")){
                    
                    if(!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION){
                        // The hex tag itself is stored before it is converted to the committed
                        // character.
                        mSymbolData.storeSymbol(symbol);
                    }
                    symbol=new String(Character.toChars(Integer.parseInt(symbol, 16)));
                    sendGALog(symbol, position);
                    
                }else{
                    sendGALog(symbol, position);
                }
                SymbolResource.sendItemEffect(mContext);
                InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
                if (ic != null){
                    // The last committed symbol is recorded only when a connection existed. In the
                    // text branch it is recorded regardless.
                    ic.commitText(symbol, 1);
                    SymbolResource.setLastCommitSymbol(symbol);
                }	
                if(mIsTouch && mFocusPosition>=0){
                    mFocusPosition=-1;
                    notifyDataSetChanged();
                }
            }
        });
        
        view.setOnTouchListener(mSymbolTouch);
    }
    
    private void sendGALog(String content,int position){
        if(SymbolResource.isGaLog()){
            // In project-version builds, minor categories are sent one-based.
            int category=mMinorCatrgory;
            if(IQQIConfig.Functions.SYMBOL_PROJECT_VERSION){
                category++;
            }
            
            // Categories "1128" and "1129" log the cell position instead of the content.
            if(!mCategory.equals("1129") && !mCategory.equals("1128")){
                IMECommonOperator.getGoogleAnalyticsFramework()
                .sendGoogleAnalytics(mContext,mContext.getPackageName(),SymbolResource.getGALogCategory(mCategory,category), 
                    content ); 
            }else{
                IMECommonOperator.getGoogleAnalyticsFramework()
                .sendGoogleAnalytics(mContext,mContext.getPackageName(),SymbolResource.getGALogCategory(mCategory,category), String.valueOf(position) ); 
            }
            
        }
    }

    private void setCompressImage(final ImageView imageView,final String res)    {
        Handler mHandler = new Handler();
        // The decode is posted so it runs after layout. Views that are already off screen by then
        // are skipped.
        mHandler.post(new Runnable() {
            public void run() {            
                if(imageView == null || !imageView.isShown()){
                    return;
                }
                
                Context emojiContext=null;
                String packageName="";
                // Drawables bundled with this package take precedence over the external emoji
                // package. With neither available, the cell keeps no new image.
                if(mIsEmojiExist){
                    emojiContext=mContext;
                    packageName=mContext.getPackageName();
                }else if (!mIsEmojiExist && mEmojiContext != null) {
                    emojiContext=mEmojiContext;
                    packageName = "com.dalviria.iqqijni.emoji.android";
                } else {
                    return;
                }
                int id = emojiContext.getResources().getIdentifier(res, "drawable",packageName);
                Bitmap imageBitmap = ImageProcess.compressionResource(emojiContext, id, mDisplay);
                SoftReference<Bitmap> softCutResult = new SoftReference<Bitmap>(imageBitmap);
                if (softCutResult.get() != null) {
                    imageView.setImageBitmap(softCutResult.get());
                }
            }
        });

    }

    /**
     * This grows the text from the keyboard size until it reaches the limit, then shrinks it until
     * it fits, so the result is the largest size at or under the limit. The returned size also
     * stays applied to the view. The shrink loop stops at 0 so text that never fits cannot drive
     * the size negative.
     */
    public float autosetTextSize(TextView textview, String text,float autosetPercentage)
    {
        int textViewSize = IMECommonOperator.getKeyBoardTextSize();
        float textViewMeasureLimit = textview.getLayoutParams().width * autosetPercentage;
        while (textViewMeasureLimit > textview.getPaint().measureText(text))
        {
            textViewSize++;
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewSize);
            textview.setText(text);
        }
        while (textview.getPaint().measureText(text) > textViewMeasureLimit)
        {
            textViewSize--;
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewSize);
            textview.setText(text);
            if (textViewSize == 0)
                break;
        }
        return textViewSize;
    }
    
    private View.OnTouchListener mSymbolTouch= new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event) {
            mIsTouch=true;
            if(IMEFeatureSwitcher.getSymbolView()!=null){
                IMEFeatureSwitcher.getSymbolView().getSymbolTouchListener().onTouch(v, event);
            }
            // Returning false lets the click listener still fire after the symbol view's touch
            // handler has run.
            return false;
        }
        
    };
    
    /**
     * The new size is applied when the views are rebound.
     */
    public void resetLayoutSize(int width,int height){
        mWidth=width;
        mHeight=height;
        notifyDataSetChanged();    
    }
    
    /**
     * This replaces both arrays at once so that getCount and getView index a matching pair.
     */
    public void updateDate(String[] res,String[] data){
        mRes=res;
        mData=data;
        notifyDataSetChanged();
    }
    
    private class ViewTag{
        TextView textItem;
        ImageView imageItem;        
    }
}
