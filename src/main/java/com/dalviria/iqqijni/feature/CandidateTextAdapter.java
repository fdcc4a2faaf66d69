package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a grid of candidate words; each row is a map, read through the first key of from and
 * the first view id of to.
 */
public class CandidateTextAdapter extends BaseAdapter {
	
	private final String TAG = "CandidateTextAdapter";
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mTextList;
	private int mResource;
	private String[] mKeyString;
	private int[] mValueID;
	private ItemView mItemView;
	/**
	 * Static, so every instance shares the last suggestion list and finish listener until clean()
	 * clears them.
	 */
	private static List<CharSequence> mSuggestions;
	private Paint mPaint;
	private int mColumnWitdh;
	private int mTextHeight;
	private int mTextSize;
	private int mTextColor;
	private boolean mTowRowState;
	private HashMap<Integer, Float> mTextSizeList;
	private final double PRAP_DOWNSCALING_TEXT = 0.8;
	private final double PRAP_SCALE_TEXT = 0.8;
	private final double PRAP_TEXT_HEIGHT = 2;
	
	private static OnFinishListener mFinishListener;
	
	public interface SelectionListener{ 
		public void setSelection(int iSelectedIndex); 
	}
	
	public CandidateTextAdapter(Context context,
			ArrayList<HashMap<String, Object>> textList, int resource,
			String[] from, int[] to) {
		
		mTowRowState = false;
		
		mTextList = textList;
		mInflater = (LayoutInflater) context 
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = resource;
		mKeyString = from;
		mValueID = to;
		
		// Landscape: four columns at 95% of the width, so 1080 px gives 256. Portrait: three
		// columns at 80%, so 1080 px gives 288.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mColumnWitdh = (int) (screenWidth/4.0 * 0.95);
		} else {
			mColumnWitdh = (int) (screenWidth/3.0 * 0.8);
		}
		
		initial();
	}
	
	public void setFinishListener(OnFinishListener listener) {
		mFinishListener = listener;
	}
	
	private void close(boolean isSelected) {
		if (mFinishListener != null)
			mFinishListener.finish(isSelected);
	}
	
	public interface OnFinishListener {
		public void finish(boolean iSelectedIndex);
	}
	
	private void initial() {
		mTextSizeList = new HashMap<Integer, Float>();
		// The text is 80% of the configured pixel size, and the row height is that size times 2
		// times 0.8. A size of 50 gives 40 px text in 80 px rows.
		mTextSize = (int)(CustomCandidateTextSize.getPixelTextSize() * PRAP_SCALE_TEXT);
		mTextHeight = (int)(CustomCandidateTextSize.getPixelTextSize() * PRAP_TEXT_HEIGHT * PRAP_DOWNSCALING_TEXT);
		// ZhuYin candidates are laid out in two rows, so each column gets double width
		if(IMEController.getCurrentIMEID().equals("ZhuYin")){
			mColumnWitdh *= 2;
			mTowRowState = true;
		}
	}
	
	public void resetTextList(ArrayList<HashMap<String, Object>> textList) {
		mTextList = textList;
		mTextSizeList.clear();
	}
	
	/**
	 * Throws if no list has been set, because mTextList is used without a null check.
	 */
	public int getCount() {
		return mTextList.size();
	}
	
	public Object getItem(int i) {
		return mTextList.get(i);
	}
	
	public long getItemId(int i) {
		return i;
	}
	
	public void setTextColor(int color) {
		mTextColor = color;
	}
	
	public void setSuggestions(List<CharSequence> suggestions) {
		mSuggestions = suggestions;
	}
	
	public class ItemButton_Click implements View.OnClickListener {
		
		private String mSelectedString;
		private int mSelectedIndex;
		
		ItemButton_Click(String selectedString, int selectedIndex) {
			mSelectedString = selectedString;
			mSelectedIndex = selectedIndex;
		}
		
		public void onClick(View v) {
			// The first suggestion goes with the click. With no suggestions the word is not sent,
			// but the listener is still told a selection was made.
			if(mSuggestions != null && mSuggestions.size() > 0) {
				IMEController.clickWord(mSelectedString, mSelectedIndex, false, mSuggestions.get(0));
			}
			close(true);
		}
	}
	
	private class ItemView {
		TextView ItemName;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row height applies only to newly inflated views; recycled views keep the params they
		// were given then.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mTextHeight);
		
		if (convertView != null) {
			// Recycled views carry their ItemView holder in the tag. mItemView and mPaint are then
			// shared with adjustmentTextSize as instance state.
			mItemView = (ItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(mResource, null);
			mItemView = new ItemView();
			mItemView.ItemName = (TextView) convertView
				.findViewById(mValueID[0]);
			convertView.setLayoutParams(params);
			convertView.setTag(mItemView);
		}
		
		HashMap<String, Object> item = mTextList.get(position);
		if (item != null) {
			
			String str = (String) item.get(mKeyString[0]);
			
			mPaint = mItemView.ItemName.getPaint();
			mItemView.ItemName.setText(str);
			mItemView.ItemName.setOnClickListener(new ItemButton_Click(str, position));
			mItemView.ItemName.setBackgroundDrawable(SkinResource.getKeyBackgroundResource());
			
			mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			mItemView.ItemName.setEms(10);
			mItemView.ItemName.setTextColor(mTextColor);
			// Applying the text appearance may reset the size and color set just above.
			// adjustmentTextSize runs afterwards and sets the size again.
			if((IQQIConfig.Settings.TEXT_SHADOW || IQQIConfig.Settings.TEXT_THEME_SHADOW) && 
					IMEServiceInfo.getApplicationContext() != null){
				mItemView.ItemName.setTextAppearance(IMEServiceInfo.getApplicationContext(),R.style.KeyboardViewStyle);
			}
			adjustmentTextSize(str, position);
		}
		
		return convertView;
	}
	
	// Shrinks the text until it fits the column width and caches the result per position
	private void adjustmentTextSize(String str, int position){
		
		float textViewWidth = mPaint.measureText(str);
		float textSize = (float)mTextSize;
		
		// The cache is keyed by position, not by text. resetTextList clears it when the list changes.
		if(mTextSizeList.containsKey(position)){
			mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeList.get(position));
		} else {
			// In two-row mode, text between half and the full column width is drawn at 0.8 times
			// the current size, and the cache records that same size for later views.
			if(mTowRowState && (textViewWidth > mColumnWitdh/2) &&
					(textViewWidth <= mColumnWitdh)) {
				textSize = (float) (mItemView.ItemName.getTextSize() * PRAP_DOWNSCALING_TEXT);
				mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			} else {
				// Each pass shrinks the size by a fifth and measures again, until the width drops
				// below the column. Each pass keeps making the size smaller.
				while(textViewWidth >= mColumnWitdh) {
					textSize = (float) (mItemView.ItemName.getTextSize() * PRAP_DOWNSCALING_TEXT);
					mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					textViewWidth = mItemView.ItemName.getPaint().measureText(str);
				} 
			}
			mTextSizeList.put(position, textSize);
		}
		
	}
	
	public void clean() {
		mSuggestions = null;
		mFinishListener = null;
	}
}
