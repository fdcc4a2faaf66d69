package com.dalviria.iqqijni.feature.symbols;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.dalviria.iqqijni.R;

import java.util.List;

/**
 * Sticker page; it keeps its own mGridView field, which hides the base class field, hence the
 * getGridView override.
 */
public class StickerChildView extends ChildView {

	private Context mContext;
	private Display mDisplay;
	private GridView mGridView;
	private List<String> mResList;
	private int mColumn, mHeight, mWidth;
	private String mCategory;

	public StickerChildView(Context context, Display display, String category, List<String> list) {
		mContext = context;
		mCategory = category;
		mDisplay = display;
		mResList = list;

		mView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.com_dalviria_iqqijni_sticker_fragment, null);
		initialContent();
	}

	@Override
	protected void initialContent() {
		mGridView = (GridView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_fragment_grid);
		resetLayoutSize();
		mGridView.setVisibility(View.VISIBLE);

		// The adapter is created on a later loop pass, so mAdapter stays null until then and
		// getItemSelection returns 0.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter = new StickerGridAdapter(mContext, mWidth, mHeight, mResList);
				mGridView.setAdapter(mAdapter);
			}
		});
	}

	@Override
	public void resetLayoutSize() {
		// Cell width is the display width split evenly across columns; the column count must not
		// be 0.
		mColumn = SymbolResource.getContentColumn(mDisplay, mCategory);
		mGridView.setNumColumns(mColumn);
		mWidth = mDisplay.getWidth() / mColumn;

		int keyboardHeight = SymbolController.getSymbolViewHeight();
		int tabHeight = SymbolResource.getMainTabHeight()
				+ SymbolResource.getMinorTabHeight();
		// Portrait shows two rows in the space below the tabs, landscape one, e.g. (600-100)/2 =
		// 250 px.
		if (mDisplay.getWidth() < mDisplay.getHeight()) {
			mHeight = (keyboardHeight - tabHeight) / 2;
		} else {
			mHeight = keyboardHeight - tabHeight;
		}
		mGridView.setBackgroundColor(Color.TRANSPARENT);

		if (mAdapter != null)
			mAdapter.resetLayoutSize(mWidth, mHeight);
	}

	@Override
	public View getView() {
		initialContent();
		return mView;
	}
	
	@Override
	public GridView getGridView() {
		return mGridView;
	}
}
