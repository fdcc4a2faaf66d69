package iqt.iqqi.inputmethod.Resource.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class ComposingBuffer {
	private final static String TAG = ComposingBuffer.class.getSimpleName();
	private OnCloseListener mCloseListener;
	private final float TEXT_SIZE_PARA = 0.6f;
	private float mSize = 0.0f;
	private PopupWindow mPopupwindow;
	private TextView mTextView;
	private Context mContext;
	private View mParentView;
	private boolean mIsRight = false;
	private String mText = "";
	private String mTmp = "";
	
	public ComposingBuffer(Context context, View parentView) {
		mContext = context;
		mParentView = parentView;
		init();
	}

	private void init() {
		mTextView = new TextView(mContext);
		mTextView.setSingleLine(true);
		mTextView.setEms(10);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTextView.setLayoutParams(lp);
		mTextView.setBackgroundColor(Color.DKGRAY);
		mTextView.getBackground().setAlpha(150);
		mTextView.setTextColor(Color.WHITE);
		
	    mPopupwindow = new PopupWindow(mContext);
	    mPopupwindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
	    mPopupwindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
	    mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
	    mPopupwindow.setClippingEnabled(false);
	    mPopupwindow.setContentView(mTextView);
	}
	
	public void show(String text, boolean isRight) {
		iqlog.i(TAG, "ComposingBuffer show()");
		mIsRight = isRight;
		mText = text;
		// Size is 0.6 times the normal candidate size in dip, for example 20 dip gives 12 dip.
		mSize = CustomCandidateTextSize.getNomalDipTextSize()*TEXT_SIZE_PARA;
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize);
		mTmp = text+"   ";
		// Width is measured on the text plus three trailing spaces, so the popup is a little wider
		// than the padded text set below.
		int width = (int)mTextView.getPaint().measureText(mTmp);
		// Trimming also strips any leading or trailing blanks the caller passed in, so
		// getShowedText returns the trimmed string.
		mTmp = mTmp.trim();
		mTextView.setText(" "+mTmp+" ");
		// UNSPECIFIED lets the view report its natural height, which sets the popup height and the
		// upward offset.
		mTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = mTextView.getMeasuredHeight();
		mPopupwindow.setWidth(width);
		mPopupwindow.setHeight(height);
		int xoff = 0;
		// Negative offset lifts the popup by its own height so it sits above the parent's top
		// edge.
		int yoff = -height;
		// In extract mode the offset is pushed down by the extract editor's height; the context
		// must be an InputMethodService or the cast throws.
		if(((InputMethodService)mContext).isExtractViewShown()) {
	    	ExtractEditText extractEditTextView = (ExtractEditText)((InputMethodService)mContext).getWindow().getWindow().getDecorView().findViewById(android.R.id.inputExtractEditText);
	    	yoff += extractEditTextView.getHeight();
	    }
		// A popup that is already showing only gets its new size; its position and gravity are
		// left as they were.
		if(mPopupwindow.isShowing()) {
			mPopupwindow.update(width, height);
		} else if(isRight) {
			mPopupwindow.showAtLocation(mParentView, Gravity.TOP | Gravity.RIGHT, xoff, yoff);
		} else {
			mPopupwindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, xoff, yoff);
		}
	}
	
	/**
	 * Reuses the height from the last measure in show, so show must run first for the offset to
	 * match the current text.
	 */
	public void setWindowOffset(int xx, int yy) {
		int yoff = -mTextView.getMeasuredHeight();
		if(((InputMethodService)mContext).isExtractViewShown()) {
	    	ExtractEditText extractEditTextView = (ExtractEditText)((InputMethodService)mContext).getWindow().getWindow().getDecorView().findViewById(android.R.id.inputExtractEditText);
	    	yoff += extractEditTextView.getHeight();
	    }
	    if(mPopupwindow != null) {
	    	mPopupwindow.update(xx, yoff+yy, -1, -1);
	    }
	}
	
	public boolean isRight() {
		return mIsRight;
	}
	
	public String getShowedText() {
		return mTmp.toString();
	}
	
	public int getHeight() {
		return mTextView.getMeasuredHeight();
	}
	
	/**
	 * The popup is dropped after dismiss, so show, isShow and a second close fail on a closed
	 * instance; a new ComposingBuffer is needed.
	 */
	public void close() {
		mTmp = "";
		mIsRight = false;
		mPopupwindow.dismiss();
		if(mCloseListener != null) {
			mCloseListener.onClick();
		}
		mPopupwindow = null;
	}
	
	/**
	 * Returns 0 once closed instead of failing like isShow.
	 */
	public int getWindowHeight() {
		return (mPopupwindow == null) ? 0 : mPopupwindow.getHeight();
	}
	
	public void setCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}
	
	public boolean isShow() {
		return mPopupwindow.isShowing();
	}
	
	 public interface OnCloseListener{
	        void onClick();
	    }
}
