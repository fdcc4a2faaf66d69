package com.dalviria.iqqijni.feature.symbols;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.symbols.util.StickerShareUtils;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.util.List;

/**
 * Sticker grid: each cell loads an image with Glide and shares it on click.
 */
public class StickerGridAdapter extends BaseGridAdapter {

	private Context mContext;
	private ViewTag mViewTag;
	private List<String> mResList;

	private int mImagePadding = 5;

	private View.OnTouchListener mSymbolTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mIsTouch = true;
			if (IMEFeatureSwitcher.getSymbolView() != null) {
				IMEFeatureSwitcher.getSymbolView().getSymbolTouchListener()
						.onTouch(v, event);
			}
			return false;
		}
	};

	public StickerGridAdapter(Context context, int width, int height, List<String> list) {
		mContext = context;
		mWidth = width;
		mHeight = height;
		mResList = list;
		mImagePadding = DeviceParams.getScreenShortEdge(mContext) / 50;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return mResList == null ? 0 : mResList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.com_dalviria_iqqijni_sticker_grid_content,
							parent, false);
			mViewTag = new ViewTag();
			mViewTag.imageItem = (ImageView) convertView
					.findViewById(R.id.com_dalviria_iqqijni_symbol_grid_content_image);
			mViewTag.imageItem.setScaleType(ScaleType.FIT_CENTER);
			convertView.setTag(mViewTag);
		} else {
			mViewTag = (ViewTag) convertView.getTag();
		}
		mViewTag.imageItem.getLayoutParams().height = mHeight;
		mViewTag.imageItem.getLayoutParams().width = mWidth;
		// Clears the recycled image before Glide loads the new one.
		IQQIFunction.clearViewCache(mViewTag.imageItem);
		initialStickerView(mViewTag.imageItem, position);
		return convertView;
	}

	private void initialStickerView(View view, final int position) {
		view.setVisibility(View.VISIBLE);
		view.getLayoutParams().width = mWidth;
		view.getLayoutParams().height = mHeight;
		
		if (mFocusPosition == position) {
			view.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item_focus);
			mFocusRoot = (LinearLayout) view.getParent();
		} else
			view.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);
		Glide.with(mContext).load(mResList.get(position)).into((ImageView) view);
		view.setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework()!=null)
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), "Sticker -> J\u68ee", String.valueOf(position));				
				// Shares into the app that owns the current editor.
				StickerShareUtils.shareSticker(
						mContext, 
						mResList.get(position), 
						IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName);
			}
		});
		
		view.setOnTouchListener(mSymbolTouch);
	}

	@Override
	public void resetLayoutSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		notifyDataSetChanged();
	}

	private class ViewTag {
		ImageView imageItem;
	}
}
