package iqt.iqqi.inputmethod.Resource.PopupWindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.WebViewActivity;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class SituationCandidate {
	private static final String TAG = SituationCandidate.class.getSimpleName();
	private final float TEXT_SIZE_PARA = 1.0f;
	private Context mContext;
	private View mRoot;
	private View mParentView;
	private PopupWindow mPopupwindow;
	private TextView mChoice1, mChoice2, mChoice3, mMore;
	private float mSize = 0;
	private boolean mIsRight = false;
	private String mContent = "";
	private String mURL1, mURL2, mURL3;

	private OnCloseListener mCloseListener;

	public SituationCandidate(Context context, View parent) {
		mContext = context;
		mParentView = parent;
		init();
	}

	private void init() {

		iqlog.i(TAG, "init()");
		mPopupwindow = new PopupWindow(mContext);
		mPopupwindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupwindow.setHeight(LayoutParams.WRAP_CONTENT);
		LayoutInflater lf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = (ViewGroup) lf.inflate(R.layout.iqqi_situation_candidate_layout, null);
		mPopupwindow.setContentView(mRoot);
	}

	public void showSituationInfo(String[] info, boolean isRight) {

		iqlog.i(TAG, "show()");

		// Text is three quarters of the candidate bar's pixel size, applied in COMPLEX_UNIT_PX so
		// no density scaling is added.
		mSize = CustomCandidateTextSize.getSpecifyPixelTextSize() * 0.75f;

		int height = 0;
		int y = 0;

		{
			// A throwaway TextView at the same size is used only to measure the line height before
			// the real views are laid out.
			TextView t = new TextView(mContext);
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			height = (int) (t.getLineHeight() * 1.18);
		}

		mIsRight = isRight;

		mChoice1 = (TextView) mRoot.findViewById(R.id.iqqi_situation_candidate_1);
		// Slots without a matching info entry are cleared of text, URL and click handlers.
		if (mChoice1 != null && info.length >= 1) {
			mChoice1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			mChoice1.setPadding(10, 0, 10, 0);
			// each entry is "text|url"
			String[] name = info[0].split("\\|");
			mChoice1.setText(name[0].trim());
			// Each entry must contain a "|"; with no separator name has one element and name[1]
			// throws ArrayIndexOutOfBoundsException.
			mURL1 = name[1].trim();
			mChoice1.setOnClickListener(mOnClickListener);
			mChoice1.setOnLongClickListener(mOnLongClickListener);
			mChoice1.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						mChoice1.setTextColor(Color.parseColor("#FFAF60"));
					else
						mChoice1.setTextColor(Color.parseColor("#FFFFFF"));
				}
			});
		} else if (mChoice1 != null) {
			mChoice1.setText("");
			mURL1 = null;
			mChoice1.setOnClickListener(null);
			mChoice1.setOnLongClickListener(null);
		}
		mChoice2 = (TextView) mRoot.findViewById(R.id.iqqi_situation_candidate_2);
		if (mChoice2 != null && info.length >= 2) {
			mChoice2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			mChoice2.setPadding(10, 0, 10, 0);
			String[] name = info[1].split("\\|");
			mChoice2.setText(name[0].trim());
			mURL2 = name[1].trim();
			mChoice2.setOnClickListener(mOnClickListener);
			mChoice2.setOnLongClickListener(mOnLongClickListener);
			mChoice2.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						mChoice2.setTextColor(Color.parseColor("#FFAF60"));
					else
						mChoice2.setTextColor(Color.parseColor("#FFFFFF"));
				}
			});
		} else if (mChoice2 != null) {
			mChoice2.setText("");
			mURL2 = null;
			mChoice2.setOnClickListener(null);
			mChoice2.setOnLongClickListener(null);
		}
		mChoice3 = (TextView) mRoot.findViewById(R.id.iqqi_situation_candidate_3);
		if (mChoice3 != null && info.length >= 3) {
			mChoice3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			mChoice3.setPadding(10, 0, 10, 0);
			String[] name = info[2].split("\\|");
			mChoice3.setText(name[0].trim());
			mURL3 = name[1].trim();
			mChoice3.setOnClickListener(mOnClickListener);
			mChoice3.setOnLongClickListener(mOnLongClickListener);
			mChoice3.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						mChoice3.setTextColor(Color.parseColor("#FFAF60"));
					else
						mChoice3.setTextColor(Color.parseColor("#FFFFFF"));
				}
			});
		} else if (mChoice3 != null) {
			mChoice3.setText("");
			mURL3 = null;
			mChoice3.setOnClickListener(null);
			mChoice3.setOnLongClickListener(null);
		}
		mMore = (TextView) mRoot.findViewById(R.id.iqqi_situation_candidate_more);
		if (mMore != null) {
			mMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
			mMore.setSingleLine();
			mMore.setPadding(10, 0, 10, 0);
			// The close slot always shows a cross and has no long-click handler, so it can only
			// dismiss.
			mMore.setText("\u2715");
			mMore.setOnClickListener(mOnClickListener);
		}

		// The popup is sized to one text line plus 18% headroom, e.g. a 40px line height gives
		// int(40 * 1.18) = 47px.
		mPopupwindow.setHeight(height);
		// A negative y offset from the top of the parent lifts the popup by its own height, so it
		// sits just above the parent view.
		y = -height;
		int x = 0;
		// Casting assumes mContext is the InputMethodService itself; any other Context throws
		// ClassCastException here and in the click handlers.
		if (((InputMethodService) mContext).isExtractViewShown()) {
			ExtractEditText extractEditTextView;
			extractEditTextView = (ExtractEditText) ((InputMethodService) mContext).getWindow().getWindow().getDecorView()
					.findViewById(android.R.id.inputExtractEditText);
			// In extract (fullscreen) mode the popup is pushed down by the extract editor's height
			// so it is not hidden behind it.
			y += extractEditTextView.getHeight();
		}

		// A popup already showing keeps its old position and height; only its text and listeners
		// are refreshed.
		if (!mPopupwindow.isShowing()) {
			if (isRight) {
				mPopupwindow.showAtLocation(mParentView, Gravity.TOP | Gravity.RIGHT, x, y);
			} else {
				mPopupwindow.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, x, y);
			}
		}
	}

	public boolean isRight() {
		return mIsRight;
	}

	/**
	 * mContent is only ever reset to "" in this class, so this returns an empty string unless set
	 * elsewhere.
	 */
	public String getShowedText() {
		return mContent.toString();
	}

	/**
	 * State is cleared before dismissing, and the listener runs after the popup is gone.
	 */
	public void close() {
		mContent = "";
		mIsRight = false;
		mPopupwindow.dismiss();
		if (mCloseListener != null) {
			mCloseListener.onClick();
		}
	}

	public void setCloseListener(OnCloseListener listener) {
		this.mCloseListener = listener;
	}

	public static interface OnCloseListener {
		void onClick();
	}

	/**
	 * Long-pressing a choice opens its URL in WebViewActivity; NEW_TASK is required when starting
	 * an activity from a non-Activity context.
	 */
	private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (v == mChoice1) {
				WebViewActivity.setWebViewUrl(mURL1);
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if (v == mChoice2) {
				WebViewActivity.setWebViewUrl(mURL2);
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if (v == mChoice3) {
				WebViewActivity.setWebViewUrl(mURL3);
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			// Returning true consumes the long press so the normal click does not also commit
			// text.
			return true;
		}
	};

	/**
	 * A short click commits the choice's label into the current input, placing the cursor after
	 * it.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mChoice1) {
				((InputMethodService) mContext).getCurrentInputConnection().commitText(mChoice1.getText(), 1);
			} else if (v == mChoice2) {
				((InputMethodService) mContext).getCurrentInputConnection().commitText(mChoice2.getText(), 1);
			} else if (v == mChoice3) {
				((InputMethodService) mContext).getCurrentInputConnection().commitText(mChoice3.getText(), 1);
			} else if (v == mMore) {
				// Closes through the shared controller instance, which is assumed to be this same
				// popup.
				PopupWindowController.getSituationCandidate().close();
			}
		}
	};
}
