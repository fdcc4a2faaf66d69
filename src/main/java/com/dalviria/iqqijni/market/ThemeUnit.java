package com.dalviria.iqqijni.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.LruMemoryCache;
import com.dalviria.iqqijni.preference.AdvanceInappService;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Class note: mData is a positional record. Index 0 is the title, 2 the image source, 3 the theme
 * id or package, 4 the action state, 5 the kind tag. Index 5 is read as "ADD", "Multi" or
 * "DEFAULT_IMAGE".
 */
@SuppressLint("NewApi")
public class ThemeUnit
{
	public static final int THEME_CLOUD  = 0;
	public static final int THEME_LOCAL  = 1;
	public static final int THEME_CUSTOM = 2;     //custom theme.
	
	private Object[]             mData;
	private Context              mContext;
	private RelativeLayout       mParent;
	private int                  mStyle;
	private TextView             mTitle;
	private  TextView            mState;
	private ImageView            mImagePreview;
	private Display              mDisplay;
	private LruMemoryCache       mMemoryCache;
	private AdvanceInappService  mInapp;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public ThemeUnit(final int style,Context context , final int perLine , final Object[] data  , Display display , LruMemoryCache mem_cache)
	{
		// The padding is 1% of the unit width. The card height is 70% of the inner width. For
		// perLine = 300 this gives padding 3 and height (300-6)*0.7 = 205.
		final int padding = (int)(perLine*0.01);
		final int height = (int)((perLine - padding*2)*0.7f);
		this.mContext = context;
		this.mData = data;
		this.mStyle = style;
		this.mDisplay = display;
		this.mMemoryCache = mem_cache;
		
		this.mParent = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.iqqi_market_skin_unit_rect, null);

		ProgressBar p = (ProgressBar) mParent.findViewById(R.id.iqqi_market_skin_unit_rect_progress);
		p.getLayoutParams().width = perLine/3;
		p.setIndeterminate(true);
		
		this.mParent.setPadding( padding , padding , padding , padding);
		// The total height adds 18% for the title strip. For height 205 this is 205+36 = 241, plus
		// padding 6, giving 247.
		this.mParent.setLayoutParams(new ViewGroup.LayoutParams(perLine,(int)(height+height*0.18f) + padding*2));
		this.mParent.getChildAt(0).setBackgroundColor(Color.argb(220, 255, 255, 255));
		
		// The in-app service is created only for the "ADD" tile. That tile needs mContext to be an
		// Activity, or this cast throws.
		if( data[5].equals("ADD"))
		{
		    this.mInapp = new AdvanceInappService( (Activity)mContext);	
		}
		
		// The views of mParent are set up here on the caller's thread, the main thread, before the
		// unit is shown, and notifyDataChange then fills them.
		new Runnable()
		{
			public void run() 
			{
				mTitle = (TextView) mParent.findViewById(R.id.iqqi_market_skin_unit_rect_title);
				mTitle.setText((String) mData[MarketInfo.DATA_TITLE]);
				// A unit of 0 means raw pixels, so the text scales with the card height.
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX , height*0.13f);
				
				mImagePreview = (ImageView) mParent.findViewById(R.id.iqqi_market_skin_unit_rect_image);
				mImagePreview.getLayoutParams().width  = perLine;
				mImagePreview.getLayoutParams().height = (int)(height+height*0.18f);
				mImagePreview.setScaleType(ScaleType.FIT_XY);
			
				if( style == THEME_CLOUD )
				{
					TextView text = (TextView) mParent.findViewById(R.id.iqqi_market_skin_unit_ad_tag);
					if( text != null )
					{
						text.setVisibility(View.VISIBLE);
					}
				}
				
				// The click handler for custom themes reads the tag back to tell the "ADD" tile
				// from saved themes.
				mParent.setTag(mData[MarketInfo.DATA_TYPE]);
				mState  = (TextView) mParent.findViewById(R.id.iqqi_market_skin_unit_rect_action);
				mState.setPadding(padding, padding/2, padding, padding/2);
				mState.setTextSize(TypedValue.COMPLEX_UNIT_PX , height*0.13f);
				mImagePreview.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_hilight);
				
				notifyDataChange(mData);
			}
		}.run();
	}
	
	public String getId()
	{
		return (String) this.mData[MarketInfo.DATA_THEME_NAME];
	}
	
	public int getStyle()
	{
		return this.mStyle;
	}
	
	@SuppressWarnings("deprecation")
	public void showTheme()
	{
		// "Multi" cloud themes open another app on click, so they are not previewed automatically.
		if(mParent != null && mData != null && !mData[MarketInfo.DATA_TYPE].equals("Multi"))
		{
			mParent.performClick();
		}
	}
	
	@SuppressWarnings("deprecation")
	public void notifyDataChange(Object[] data)
	{
		// A null argument keeps the current data, so null can be passed to re-render the unit.
		if( data != null)
		{
			this.mData = data;
		}
		
		// The old preview is cleared before a new image is bound to the same view.
		releaseMemory();
		
		if( this.mStyle == THEME_CLOUD )
		{
			String path = FileHelper.getIQQIPath(mContext,0)+"/Preview/"+this.mData[MarketInfo.DATA_THEME_NAME];
			
			//load from memory cache, otherwise download
			if(mMemoryCache.loadBitmap(LruMemoryCache.BITMAP_FROM_FILE, path, mImagePreview) == false)
			{
				new MarketInfo.ThreadDownloadImage((String)this.mData[MarketInfo.DATA_THEME_NAME] , (String) this.mData[MarketInfo.DATA_PREVIEW], mContext , mImagePreview, mDisplay,mMemoryCache).start(); //download preview image
			}
		}
		else if( this.mStyle == THEME_LOCAL )
		{
			mMemoryCache.loadBitmap(LruMemoryCache.BITMAP_FROM_RESOURCE, (String) this.mData[MarketInfo.DATA_PREVIEW] , mImagePreview);
		}
		else
		{
			// An Integer at index 2 is a resource id and is drawn centred on a grey padded
			// background. A String is a file path and is cropped to fill the view.
			if( this.mData[MarketInfo.DATA_PREVIEW] instanceof Integer )
			{
				int sp = (int)IQQIFunction.convertDpToPixel(3 , mContext);
				mImagePreview.setPadding(sp, sp, sp , sp);
				mImagePreview.setScaleType(ScaleType.FIT_CENTER);
				mMemoryCache.loadBitmap(LruMemoryCache.BITMAP_FROM_RESOURCE, String.valueOf((Integer)this.mData[MarketInfo.DATA_PREVIEW]) , mImagePreview);
				mImagePreview.setBackgroundColor(Color.rgb(235, 235, 235));
			}
			else
			{
				mImagePreview.setScaleType(ScaleType.CENTER_CROP);
				mMemoryCache.loadBitmap(LruMemoryCache.BITMAP_FROM_FILE, (String) this.mData[MarketInfo.DATA_PREVIEW] , mImagePreview);
			}
		}
		
		mState.setTypeface(IMECommonOperator.getIQQIFont());
		ViewGroup group = (ViewGroup) mTitle.getParent();
		group.setBackgroundDrawable(ImageProcess.getDynamicShape(new int[]{Color.argb(220, 255, 255, 255)}, null, new int[]{Color.argb(128, 255, 255, 255)}, null, 3, 0));
		
		// The current skin setting ends with the theme id when this unit is the applied theme. An
		// empty id is excluded because every string ends with "".
		if( mData[MarketInfo.DATA_THEME_NAME] != null && ((String)mData[MarketInfo.DATA_THEME_NAME]).length()>0 && IQQIConfig.Settings.KEYBOARD_SKIN_THEME.endsWith((String)mData[MarketInfo.DATA_THEME_NAME]) )
		{
			mState.setText(KeyCodeMapping.getFront("1247"));
			mParent.setBackgroundColor(this.mContext.getResources().getColor(R.color.iqqi_color_market_blue));
			mState.setTextColor(this.mContext.getResources().getColor(R.color.iqqi_color_market_blue));
		}
		else
		{
			mParent.setBackgroundColor(Color.WHITE);
			if(mStyle != THEME_CUSTOM)
			{
				if( mData[MarketInfo.DATA_STATE].equals("APPLY"))
				{
					mState.setTextColor(Color.BLACK);
					mState.setText(KeyCodeMapping.getFront("1267"));
				}
				else if(mData[MarketInfo.DATA_STATE].equals("BUY"))
				{
					mState.setTextColor(Color.rgb(250, 60, 0));
					mState.setText(KeyCodeMapping.getFront("1266"));
				}
				else
				{
					mState.setTextColor(Color.BLACK);
					mState.setText(KeyCodeMapping.getFront("1263"));
				}
			}
			else
			{
				// Custom themes show no action label and no title strip background.
				mState.setText(null);
				ViewGroup title_parent = (ViewGroup) mTitle.getParent();
				title_parent.setBackgroundDrawable(null);
			}
		}
		
		// The listener is replaced on every refresh, so it always reads the latest mData and
		// mStyle.
		mParent.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				if( mStyle == THEME_CLOUD )
				{
					String skin_package = (String) mData[MarketInfo.DATA_THEME_NAME];
					
					if( mData[MarketInfo.DATA_STATE].equals("APPLY"))
					{
						if(mData[MarketInfo.DATA_TYPE].equals("Multi"))
						{
							IQQIFunction.intentApp(mContext, skin_package);
						}
						else
						{
							Context c = IMEController.getAppContext(mContext,(String) mData[MarketInfo.DATA_THEME_NAME]);
							iqlog.i("", mData[MarketInfo.DATA_THEME_NAME] + ":" + c);
							int resid = c.getResources().getIdentifier("iqqi_skin_portrait", "drawable", c.getPackageName());
							// Themes may name their portrait drawable either with or without the
							// "_1" suffix. If both lookups return 0, getDrawable throws.
							if( resid == 0 )
							{
								resid = c.getResources().getIdentifier("iqqi_skin_portrait_1", "drawable", c.getPackageName());
							}
							Drawable d =  c.getResources().getDrawable(resid);
							MarketInfo.showThemeBehavior(mContext, mParent,(String) mData[MarketInfo.DATA_TITLE],(String) mData[MarketInfo.DATA_THEME_NAME],ImageProcess.getViewDrawingCache(mImagePreview),d,false);
						}
					}
					else
					{
						IQQIFunction.intentToGooglePlay(mContext, skin_package);
					}
				}
				else if(mStyle == THEME_LOCAL)
				{
					// Local themes hold a numeric resource id as a String at index 2.
					// Integer.valueOf throws if the value is not numeric.
					Bitmap d = ImageProcess.compressionPicture(mContext, Integer.valueOf((String)mData[MarketInfo.DATA_PREVIEW]),DeviceParams.getDefaultDisplay(mContext));
					// The first pixel of the preview stands in as the background colour.
					MarketInfo.showThemeBehavior(mContext,v,(String)mData[MarketInfo.DATA_TITLE],(String)mData[MarketInfo.DATA_THEME_NAME],d,new ColorDrawable(d.getPixel(0, 0)),false);
				}
				else
				{   
					if( ((String)v.getTag()).equals("ADD") )
					{
						String path = iqt.iqqi.inputmethod.Resource.Helper.FileHelper.getIQQIPath(mContext, 6);
						String[] list = iqt.iqqi.inputmethod.Resource.Helper.FileHelper.readFileList(path);
						
			    		// The editor opens directly when a background feature flag is on or no
			    		// custom theme exists yet. Otherwise adding another one goes through an
			    		// in-app purchase.
			    		if( IQQIConfig.Settings.SUPPORT_KEYBACKGROUND || RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE || list.length == 0)
			    		{
			    			Intent intent = new Intent();
			    			intent.setClass(mContext, CustomTheme.class);
			    			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
			    			mContext.startActivity(intent);
			    		}
			    		else
			    		{
			    			// The purchase flow runs only from an Activity context, and only if
			    			// the service was created in the constructor.
			    			if( mContext instanceof Activity )
			    			{
			    				
			    				if( mInapp != null )
			    				{
			    					mInapp.purchaseItem( 0 );
			    					MarketInfo.setInappService(mInapp);
			    				}
			    			}
			    		}
					}
					else
					{
						Drawable bg = null;
						String skin_package = null;
						if( ((String)mData[MarketInfo.DATA_TYPE]).equals("DEFAULT_IMAGE"))
						{
							String path = FileHelper.getIQQIPath(mContext, 6) + "/" + (String) mData[MarketInfo.DATA_THEME_NAME] +"/";
							String temp = path + mContext.getString(R.string.iqqi_setting_skin_custom_image_key_portrait);
							bg = new BitmapDrawable(ImageProcess.compressionPicture(mContext, temp, DeviceParams.getDefaultDisplay(mContext)));
							// The prefix tells the theme applier whether the custom id refers to
							// an image skin or a colour skin.
							skin_package = "DEFAULT_IMAGE" + (String) mData[MarketInfo.DATA_THEME_NAME];
						}
						else
						{
							skin_package = "DEFAULT_COLOR" + (String) mData[MarketInfo.DATA_THEME_NAME];
							String path = FileHelper.getIQQIPath(mContext, 6) + "/" + (String) mData[MarketInfo.DATA_THEME_NAME] ;
							String json = FileHelper.readFileString(path, "COLOR_PARAM");
							bg = SkinResource.getColorBackground(    SkinResource.getColorBackgroundValue(json)    );
						}
						
						MarketInfo.showThemeBehavior(mContext, v, null,skin_package,ImageProcess.getViewDrawingCache(mImagePreview),bg,true);
					}
				}
			}
		});
	}
	
	public void releaseMemory()
	{
		IQQIFunction.clearViewCache( mImagePreview );
	}
	
	public View getView()
	{
		return this.mParent;
	}
}
