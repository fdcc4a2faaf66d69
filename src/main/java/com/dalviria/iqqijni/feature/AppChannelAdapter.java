/*
 * Adapter that shows a row of app icons, one for each package name in a list. Icon size comes from
 * the keyboard height and screen orientation, computed once in the constructor. Callers switch
 * delete mode, move the focus or replace the list, and each change triggers a redraw. Each icon
 * view carries its package name as a tag.
 */
package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import java.util.ArrayList;

public class AppChannelAdapter extends BaseAdapter {
	public final static String CHANNEL_ADD_TAG = "appChannelAdd";
	private Context mContext;
	private Display mDisplay;
	private int mAppIconSize;
	private boolean mIsDeleteMode = false;
	private int mFocusPosition;
	private ArrayList<String> mPackageNameList;
	private ViewTag mViewTag;
	
	/**
	 * Landscape uses 33% of the keyboard height. Portrait uses 25% of the screen width when the
	 * keyboard is taller than the screen is wide, and otherwise 27.5% of the keyboard height. For
	 * example, a portrait width of 1080 and a keyboard height of 800 give an icon size of 220.
	 */
	public AppChannelAdapter(Context c, ArrayList<String> packageNameList) {
		mContext = c;
		mPackageNameList = packageNameList;
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = wm.getDefaultDisplay();
		
		int heightScreen = mDisplay.getHeight();
		int keyboardHeight = IMECommonOperator.getKeyboardViewHeight();
		
		if(mDisplay.getWidth() > heightScreen) {
			mAppIconSize = (int) (keyboardHeight * (float) 0.33);
		} else {
			if(keyboardHeight > mDisplay.getWidth()) {
				mAppIconSize = (int) (mDisplay.getWidth() * (float) 0.25);
			} else {
				mAppIconSize = (int) (keyboardHeight * (float) 0.275);
			}
		}
	}
	
	public int getChildHeight() {
		return mAppIconSize;
	}

	@Override
	public int getCount() {
		return mPackageNameList.size();
	}

	/**
	 * Returns the position itself, not the package name; use getCount and the list passed in for
	 * the data.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setChannelMode(boolean mode) {
		mIsDeleteMode = mode;
		notifyDataSetChanged();
	}
	
	public void setFocusChannel(int p) {
		mFocusPosition = p;
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the caller's list reference, so later changes to that list show up on the next redraw.
	 */
	public void updateChannelList(ArrayList<String> packageNameList) {
		mPackageNameList = packageNameList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views reuse the holder stored in their tag; the mViewTag field only refers to
		// the holder of the view being bound now.
		if(convertView == null) {	
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.com_dalviria_iqqijni_appchannel_list_item, parent, false);
			mViewTag = new ViewTag();
			mViewTag.root = (RelativeLayout) convertView.findViewById(R.id.com_dalviria_iqqijni_appchannel_list_item_root);
			mViewTag.imageIcon = (ImageButton) convertView.findViewById(R.id.com_dalviria_iqqijni_appchannel_list_item_imagebutton);
			mViewTag.imageDelete = (Button) convertView.findViewById(R.id.com_dalviria_iqqijni_appchannel_list_item_delete);
			convertView.setTag(mViewTag);
		} else {
			mViewTag = (ViewTag) convertView.getTag();
		}
		
		RelativeLayout.LayoutParams lParams;
		// The focused icon is drawn at full size with a focus background; the others shrink to 90%
		// with a transparent background, making the focus stand out.
		if(mFocusPosition == position) {
			lParams = new RelativeLayout.LayoutParams(mAppIconSize, mAppIconSize);
			lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mViewTag.imageIcon.setBackgroundResource(R.drawable.iqqi_btn_shape_appchannel_focus);
		} else {
			lParams = new RelativeLayout.LayoutParams((int) (mAppIconSize * (float) 0.9), (int) (mAppIconSize * 0.9));
			lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mViewTag.imageIcon.setBackgroundColor(Color.TRANSPARENT);
		}
		
		mViewTag.imageIcon.setLayoutParams(lParams);
		mViewTag.imageIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		if(mIsDeleteMode) {
			mViewTag.imageDelete.setVisibility(View.VISIBLE);
			// The delete button is sized at 20% of the icon size, recomputed on each bind while
			// delete mode is on.
			mViewTag.imageDelete.getLayoutParams().width = (int) (mAppIconSize * (float) 0.2);
			mViewTag.imageDelete.getLayoutParams().height = (int) (mAppIconSize * (float) 0.2);
		} else {
			mViewTag.imageDelete.setVisibility(View.GONE);
		}
		
		
		// The package name is stored as the icon's tag so click handlers can tell which app was
		// touched. An uninstalled package gets no icon instead of an error.
		mViewTag.imageIcon.setTag(mPackageNameList.get(position));
		try {
			mViewTag.imageIcon.setImageDrawable(mContext.getPackageManager().getApplicationIcon(mPackageNameList.get(position)));
		} catch (PackageManager.NameNotFoundException e) {
			mViewTag.imageIcon.setImageDrawable(null);
			e.printStackTrace();
		}
		
		if(mViewTag.root.getLayoutParams() != null) {
			mViewTag.root.getLayoutParams().width = mAppIconSize;
			mViewTag.root.getLayoutParams().height = mAppIconSize;
		}
		
		return convertView;
	}
	
	private class ViewTag {
		RelativeLayout root;
		ImageButton imageIcon;
		Button imageDelete;
	}
}
