package com.dalviria.iqqijni.f.feature.symbols;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.Network;

/**
 * One page of symbol content: either a grid of items or, for category "1129" without the emoji
 * pack, a download guide image.
 */
public class SymbolChildView {

    private final String TAG = SymbolChildView.class.getSimpleName();

    private Context mContext;
    private Display mDisplay;
    private View mView;
    private GridView mGridView;
    private ImageView mDownloadImage;
    private int mKeyboardHeight;
    private int mWidth;
    private int mHeight;
    private String mCategory;
    private int mMinorCatrgory;
    private int mColumn;
    private GridContentAdapter mAdapter;
    private String mData[] = null;
    private String mRes[] = null;
    private int mTabHeight;

    public SymbolChildView(Context context, Display display, String category,
            int minorCatrgory, String res[], String data[]) {
        mContext = context;
        mCategory = category;
        mDisplay = display;
        mMinorCatrgory = minorCatrgory;
        mData = data;
        mRes = res;

        mView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.com_dalviria_iqqijni_symbol_fragment, null);

        initialContent();
    }

    /**
     * Builds the page from scratch. getView calls it again when the emoji pack's presence changes,
     * so every branch sets the visibility of both the image and the grid.
     */
    private void initialContent() {
        mGridView = (GridView) mView
                .findViewById(R.id.com_dalviria_iqqijni_symbol_fragment_grid);
        mDownloadImage = (ImageView) mView
                .findViewById(R.id.com_dalviria_iqqijni_symbol_fragment_image);
        resetLayoutSize();

        if (mCategory.equals("1129")
                && !SymbolResource.isEmojiPackExist()) {
            mDownloadImage.setVisibility(View.VISIBLE);
            // The guide fills the area below the main and minor tabs.
            mDownloadImage.getLayoutParams().height = mKeyboardHeight
                    - mTabHeight;
            mDownloadImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mGridView.setVisibility(View.GONE);
            // Without a grid there is no adapter, so the delegating methods below become no-ops.
            mAdapter = null;

            switch (mMinorCatrgory) {
            case 0:
                mDownloadImage.setImageResource(R.drawable.emoji_multi_live_guide);
                break;
            case 1:
                mDownloadImage.setImageResource(R.drawable.emoji_multi_funny_guide);
                break;
            case 2:
                mDownloadImage.setImageResource(R.drawable.emoji_multi_love_guide);
                break;
            default:
                mDownloadImage.setImageResource(R.drawable.emoji_multi_holiday_guide);
                break;
            }

            mDownloadImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // download emoji
                    if (Network.isNetworkCanUsed(mContext)) {
                        IQQIFunction.intentToGooglePlay(mContext,
                                "com.dalviria.iqqijni.emoji.android");
                    } else {
                        IMEController.showToast(
                                mContext,
                                mContext.getString(R.string.iqqi_general_warn),
                                Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            mDownloadImage.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);

            // create the grid content in a later message loop pass
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mAdapter = new GridContentAdapter(mContext, mCategory,
                            mMinorCatrgory, mWidth, mHeight, mRes, mData);
                    mGridView.setAdapter(mAdapter);
                }
            });
        }
    }

    /**
     * Cell width is the display width split evenly across the columns, for example 1080 / 8 = 135
     * px. Categories "1125" to "1127" take their cell height from rows; the others use square
     * cells.
     */
    public void resetLayoutSize() {
        mKeyboardHeight = SymbolController.getSymbolViewHeight();
        mColumn = SymbolResource.getContentColumn(mDisplay, mCategory);
        mGridView.setNumColumns(mColumn);
        mWidth = mDisplay.getWidth() / mColumn;

        mTabHeight = SymbolResource.getMainTabHeight()
                + SymbolResource.getMinorTabHeight();

        int h = 0;
        // In portrait, four rows share the space left under the tabs, for example (800 - 200) / 4
        // = 150 px.
        if (mDisplay.getWidth() < mDisplay.getHeight()) {
            h = (mKeyboardHeight - mTabHeight) / 4;
        } else {
            if (mCategory.equals("1125")) {
                h = (mKeyboardHeight - mTabHeight) / 3;
            } else if (mCategory.equals("1126")) {
                h = (mKeyboardHeight - mTabHeight) / 3;
            } else if (mCategory.equals("1127")) {
                h = (mKeyboardHeight - mTabHeight) / 4;
            } else {
                h = (mKeyboardHeight - mTabHeight) / 2;
            }
        }

        mGridView.setBackgroundColor(Color.TRANSPARENT);

        if (mCategory.equals("1125")
                || mCategory.equals("1126")
                || mCategory.equals("1127")) {
            mHeight = h;
        } else {
            mHeight = mWidth;
        }

        // If the adapter is not built yet, it picks up mWidth and mHeight when it is created.
        if (mAdapter != null) {
            mAdapter.resetLayoutSize(mWidth, mHeight);
        }
    }

    public void setItemClick() {
        if (mAdapter != null) {
            mAdapter.setItemClick();
        }
    }

    public int getItemSelection() {
        // Gives 0 when there is no adapter yet, or when the guide image is shown.
        return (mAdapter != null) ? mAdapter.getFocusItem() : 0;
    }

    public void setItemSelection(int position, int keyCode) {
        if (mAdapter != null) {
            mAdapter.setFocusItem(position);
        }

        // A negative position only updates the adapter's focus and leaves the grid untouched.
        // Focus from touch comes first so the grid can take the selection.
        if (position >= 0 && mGridView != null) {
            mGridView.requestFocusFromTouch();
            mGridView.setSelection(position);
        }
    }

    public View getView() {
        if (mCategory != null && mCategory.equals("1129")
                && SymbolResource.isEmojiPackExist()) {
            if (mGridView != null && mGridView.getVisibility() == View.GONE) {
                // The emoji pack has appeared since this view was built, so rebuild it to swap the
                // guide image for the grid.
                initialContent();
            }
        } else if (mCategory != null && mCategory.equals("1129")
                && !SymbolResource.isEmojiPackExist()) {
            if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
                // The emoji pack is gone while the grid is still shown, so rebuild it to show the
                // download guide again.
                initialContent();
            }
        }
        return mView;
    }

    public GridView getGridView() {
        return mGridView;
    }

    public void updateData(String[] res, String[] data) {
        mRes = res;
        mData = data;
        if (mAdapter != null) {
            mAdapter.updateDate(res, data);
        }
    }

    public void checkEmojiType() {
        if (mAdapter != null) {
            mAdapter.checkEmojiType();
        }
    }
}
