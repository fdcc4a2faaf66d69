package com.dalviria.iqqijni.f.feature;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Grid adapter for candidate words. Each cell's text is shrunk to fit the column width, and the
 * chosen size is cached per position.
 */
public class CandidateTextAdapter extends BaseAdapter {
	
	private final String TAG = "CandidateTextAdapter";
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> mTextList;
	private HashMap<Integer, Float> mTextSizeList;
	private int mInputViewBackground;
	/**
	 * mFinishListener and mSuggestions are static, so they are shared by all instances. clean()
	 * resets both.
	 */
	private static OnFinishListener mFinishListener;
	private int[] mValueID;
	private String[] mKeyString;
	private int TextColor;
	private static List<CharSequence> mSuggestions;
	private int mTextSize, mTextHeight;
	private int mResource;
	private int mColumnWitdh;
	private Paint mPaint;
	private final double PRAP_DOWNSCALING_TEXT = 0.8;
	private final double PRAP_SCALE_TEXT = 0.8;
	private final double PRAP_TEXT_HEIGHT = 2;
	private ItemView mItemView;
	private boolean mTowRowState = false;

	public CandidateTextAdapter(Context context, ArrayList<HashMap<String, Object>> textList, int resource,
			String[] from, int[] to) {

		mTextList = textList;

		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");

		mResource = resource;
		mKeyString = from;
		mValueID = to;

		int width = context.getResources().getDisplayMetrics().widthPixels;

		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape uses four columns at 95% width and portrait uses three at 80%. For
			// example, 1080 px portrait gives 288 px per column.
			mColumnWitdh = (int) ((width / 4.0) * 0.95);
		} else {
			mColumnWitdh = (int) ((width / 3.0) * PRAP_DOWNSCALING_TEXT);
		}

		initial();
	}

	public interface OnFinishListener {
		public void finish(boolean state);
	}

	public void setFinishListener(OnFinishListener listener) {
		mFinishListener = listener;
	}

	private void close(boolean state) {
		if (mFinishListener != null) {
			mFinishListener.finish(state);
		}
	}

	private void initial() {
		mTextSizeList = new HashMap<Integer, Float>();
		mTextSize = (int) (CustomCandidateTextSize.getPixelTextSize() * PRAP_SCALE_TEXT);
		// The row height is twice the scaled text size.
		mTextHeight = (int) (CustomCandidateTextSize.getPixelTextSize() * PRAP_TEXT_HEIGHT * PRAP_SCALE_TEXT);

		if (IMEController.getCurrentIMEID().equals("ZhuYin")) {
			// ZhuYin cells are twice as wide and allow a two-row layout.
			mColumnWitdh = mColumnWitdh * 2;
			mTowRowState = true;
		}
	}

	public void resetTextList(ArrayList<HashMap<String, Object>> textList) {
		mTextList = textList;
		mTextSizeList.clear();
	}

	public int getCount() {
		return mTextList.size();
	}

	public Object getItem(int position) {
		return mTextList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setBackground(int InputViewBackground) {
		mInputViewBackground = InputViewBackground;
	}

	public void setTextColor(int color) {
		TextColor = color;
	}

	public void setSuggestions(List<CharSequence> mSuggestions) {
		this.mSuggestions = mSuggestions;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
			    AbsListView.LayoutParams.MATCH_PARENT, mTextHeight);

		// A reused view keeps the layout params and holder from when it was first inflated.
		if (convertView != null) {
			mItemView = (ItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(mResource, null);

			mItemView = new ItemView();
			mItemView.ItemName = (TextView) convertView.findViewById(mValueID[0]);

			convertView.setLayoutParams(params);
			convertView.setTag(mItemView);
		}

		HashMap<String, Object> appInfo = mTextList.get(position);

		if (appInfo != null) {
			String name = (String) appInfo.get(mKeyString[0]);
			mPaint = mItemView.ItemName.getPaint();

			mItemView.ItemName.setText(name);
			mItemView.ItemName.setOnClickListener(new ItemButton_Click(name, position));
			mItemView.ItemName.setBackgroundResource(mInputViewBackground);
			mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			mItemView.ItemName.setEms(10);
			mItemView.ItemName.setTextColor(TextColor);
			
			if(IQQIConfig.Settings.TEXT_SHADOW && IMEServiceInfo.getApplicationContext() != null) {
				mItemView.ItemName.setTextAppearance(IMEServiceInfo.getApplicationContext(), R.style.KeyboardViewStyle);
			}
			
			adjustmentTextSize(name, position);
		}

		return convertView;
	}

	private void adjustmentTextSize(String name, int position) {
		float measureTextSize = mPaint.measureText(name);
		float textSize = mTextSize;

		// A size cached for this position is reused without measuring again. The cache is keyed by
		// position, not by text, so it is cleared by resetTextList.
		if (mTextSizeList.containsKey(position)) {
			mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeList.get(position));
		} else {
			
			// In two-row mode, text wider than half the column but within the whole column is
			// reduced once, and the reduced size is shown and cached.
			if((mTowRowState) && measureTextSize > (mColumnWitdh / 2) && measureTextSize <= mColumnWitdh) {
				textSize = (float)(mItemView.ItemName.getTextSize() * PRAP_DOWNSCALING_TEXT);
				mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			} else {
				// Each pass shrinks the text to 80% until it is narrower than the column. For
				// example, 40 px becomes 32 px, then 25.6 px.
				while (measureTextSize >= mColumnWitdh) {
					textSize = (float)(mItemView.ItemName.getTextSize() * PRAP_DOWNSCALING_TEXT);
					mItemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					measureTextSize = mItemView.ItemName.getPaint().measureText(name);
				}
			}

			mTextSizeList.put(position, textSize);
		}
	}

	private class ItemView {
		TextView ItemName;
	}

	public class ItemButton_Click implements OnClickListener {

		private String mSelectedString;
		private int mSelectedIndex;

		ItemButton_Click(String select, int position) {
			mSelectedString = select;
			mSelectedIndex = position;
		}

		public void onClick(View v) {
			// With no suggestions the word is not sent, but the listener is still told to finish.
			if (mSuggestions != null && mSuggestions.size() > 0) {
				IMEController.clickWord(mSelectedString, mSelectedIndex, false, mSuggestions.get(0));
			}

			close(true);
		}
	}

	public static interface SelectionListener {
		void setSelection(int position);
	}

	public void clean() {
		mSuggestions = null;
		mFinishListener = null;
	}
}
