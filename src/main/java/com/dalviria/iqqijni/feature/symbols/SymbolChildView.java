package com.dalviria.iqqijni.feature.symbols;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.Network;

public class SymbolChildView extends ChildView {
	private Context mContext;
	private String mCategory;
	protected String[] mData;
	protected String[] mRes;
	private int mMinorCatrgory;
	private int mWidth, mHeight, mKeyboardHeight, mTabHeight;
	private Display mDisplay;		
	private ImageView mDownloadImage;
	private int mColumn;

	public SymbolChildView(Context context, Display display, String category, int minorCategory, String[] res, String[] data) {
		mContext = context;
		mCategory = category;
		mDisplay = display;
		mMinorCatrgory = minorCategory;
		mData = data;
		mRes = res;
		mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.com_dalviria_iqqijni_symbol_fragment, null);
		initialContent();
	}
	
	@Override
	protected void initialContent() {
		mGridView = (GridView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_fragment_grid);
		mDownloadImage = (ImageView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_fragment_image);
		
		resetLayoutSize();
		
		if (mCategory.equals("1129") && !SymbolResource.isEmojiPackExist()) {
			mDownloadImage.setVisibility(View.VISIBLE);
			// The guide image fills the space under both tab rows, for example 300 - 80 = 220 px.
			mDownloadImage.getLayoutParams().height = mKeyboardHeight - mTabHeight;
			mDownloadImage.getLayoutParams().width  = LayoutParams.MATCH_PARENT;
			mGridView.setVisibility(View.GONE);
			// Clears any adapter from an earlier grid state, so resetLayoutSize and updateData
			// stop resizing or feeding a grid that is gone.
			mAdapter = null;
			
			switch(mMinorCatrgory) {
				case 0:
					mDownloadImage.setImageResource(R.drawable.emoji_multi_live_guide);
					break;
				case 1:
					mDownloadImage.setImageResource(R.drawable.emoji_multi_funny_guide);
					break;
				case 2:
					mDownloadImage.setImageResource(R.drawable.emoji_multi_love_guide);
					break;
				case 3:
				// Any minor category outside 0 to 2 falls back to the holiday guide image.
				default:
					mDownloadImage.setImageResource(R.drawable.emoji_multi_holiday_guide);
					break;
			}

			mDownloadImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Network.isNetworkCanUsed(mContext)) {
						IQQIFunction.intentToGooglePlay(mContext, "com.dalviria.iqqijni.emoji.android");
					} else {
						IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_warn), Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			mDownloadImage.setVisibility(View.GONE);				
			mGridView.setVisibility(View.VISIBLE);
			// The adapter is created in a posted runnable, so mAdapter stays null until it runs. A
			// resetLayoutSize call before then skips the adapter, but the adapter is then built
			// from the sizes already computed.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mAdapter = new GridContentAdapter(mContext, mCategory, mMinorCatrgory, mWidth, mHeight, mRes, mData);
					mGridView.setAdapter(mAdapter);
				}
			});
		}
	}

	@Override
	public void resetLayoutSize() {		
		mKeyboardHeight = SymbolController.getSymbolViewHeight();
		mColumn = SymbolResource.getContentColumn(mDisplay, mCategory);
		mGridView.setNumColumns(mColumn);

		// Each cell is an equal share of the display width, for example 1080 / 8 = 135 px. The
		// column count must not be zero.
		mWidth  = mDisplay.getWidth() / mColumn;
		mTabHeight = SymbolResource.getMainTabHeight() + SymbolResource.getMinorTabHeight();

		final int height;
		// Portrait
		if (mDisplay.getWidth() < mDisplay.getHeight()) {
			height = (mKeyboardHeight - mTabHeight) / 4;
		} else if (mCategory.equals("1125")) {
			height = (mKeyboardHeight - mTabHeight) / 3;
		} else if (mCategory.equals("1126")) {
			height = (mKeyboardHeight - mTabHeight) / 3;
		} else if (mCategory.equals("1127")) {
			height = (mKeyboardHeight - mTabHeight) / 4;
		} else {
			height = (mKeyboardHeight - mTabHeight) / 2;
		}
				
		mGridView.setBackgroundColor(Color.TRANSPARENT);
		// These categories use the computed row height; others use square cells
		if (mCategory.equals("1125") || mCategory.equals("1126") || mCategory.equals("1127")) {
			mHeight = height;
		} else {
			// A square cell takes its height from the column width, for example 135 px.
			mHeight = mWidth;
		}
		
		// Resizes an existing adapter; it is null before the posted runnable runs and after the
		// emoji guide is shown.
		if (null != mAdapter) {
			mAdapter.resetLayoutSize(mWidth, mHeight);
		}
	}
		
	@Override
	public View getView() {
		// Rebuilds the content when the emoji pack's presence no longer matches what is shown. If
		// the pack now exists but the grid is hidden, or the pack is missing but the grid is
		// visible, initialContent swaps between the download image and the grid.
		if (mCategory != null && mCategory.equals("1129") && SymbolResource.isEmojiPackExist() && mGridView != null && mGridView.getVisibility() == View.GONE) {
			initialContent();
		} else if (mCategory != null && mCategory.equals("1129") && !SymbolResource.isEmojiPackExist() && mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
			initialContent();
		}
		return mView;
	}
	
	public void updateData(String[] res, String[] data) {
		// The arrays are kept so a grid built later uses them; an existing adapter is updated
		// directly.
		mRes = res;
		mData = data;
		if (mAdapter != null) {
			((GridContentAdapter)mAdapter).updateDate(res, data);
		}
	}
}
