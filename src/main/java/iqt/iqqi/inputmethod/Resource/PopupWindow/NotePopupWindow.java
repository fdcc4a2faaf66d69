package iqt.iqqi.inputmethod.Resource.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Upward list of up to seven choices; choosing one sends its index to the service handler and
 * closes the list.
 */
public class NotePopupWindow {
	private String TAG = NotePopupWindow.class.getSimpleName();

	private PopupWindow mPopupwindow;
	private Context mContext;
	private View mParentView;
	private float mSize;
	private final float TEXT_SIZE_PARA = 0.8f;
	private boolean mIsRight;

	private OnCloseListener mCloseListener;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v instanceof TextView){		
				Handler h = IMEServiceInfo.getHandler();
				// Message what is -10 and obj is the index set as the row's view id.
				h.sendMessage(Message.obtain(h, -10, Integer.valueOf(v.getId())));	
				IMECommonOperator.clearComposing();
				close();
			}
		}
	};

	public NotePopupWindow(Context context, View parentView) {
		mContext = context;
		mParentView = parentView;

		init();
	}

	private void init(){
		iqlog.i(TAG, "init()");

		mSize = TEXT_SIZE_PARA * CustomCandidateTextSize.getNomalDipTextSize();
		mPopupwindow = new PopupWindow(mContext);
		mPopupwindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupwindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupwindow.setOutsideTouchable(true);
		mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupwindow.setClippingEnabled(false);
	}

	private View initListView(String[] info, final int height){
		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		int v_hight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());
		int index = 0;
		int textViewheight = 0;
		for(String str:info){
			TextView text = new TextView(mContext);
			text.setSingleLine(true);
			// A 10 ems width hint; the full-width row layout on the next lines overrides it.
			text.setEms(10);
			text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			text.setText("  " + str);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize);
			text.setHeight(height);
			text.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height)); // 控制寛度（長度）
			text.setBackgroundResource(R.xml.iqqi_textview_item);
			text.setOnClickListener(mOnClickListener);
			text.setTextColor(Color.WHITE);
			text.getBackground().setAlpha(150);
			text.setId(index);

			if(textViewheight == 0){
				text.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
				textViewheight = text.getMeasuredHeight();
			}

			View v = new View(mContext);
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, v_hight));
			v.setBackgroundColor(Color.LTGRAY);

			contentLayout.addView(text);
			contentLayout.addView(v);
			index++;
		}
		// Removes the trailing divider so dividers sit only between rows; an empty info array
		// would make this fail at index -1.
		contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int i = (textViewheight != 0)? textViewheight:height;
		// Height is rows times row height plus dividers, e.g. 3 rows of 40 px with 2 px dividers
		// give 124 px.
		lp.height = (info.length * i) + ((info.length - 1) * v_hight);
		contentLayout.setLayoutParams(lp);

		return contentLayout;
	}

	public void showNotePopupWindow(String[] info, boolean isRight){
		mIsRight = isRight;
		int limitInfoNum;
		// At most seven entries are shown; extras are dropped.
		if (info.length > 7)
			limitInfoNum = 7;
		else
			limitInfoNum = info.length;
		String[] limitInfo = new String[limitInfoNum];
		for(int i = 0; i < limitInfoNum; i++)
			limitInfo[i] = info[i];

		TextView tv =new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize);

		String maxLongString = "";
		for(String str:limitInfo){
			if(str.length() > maxLongString.length()){
				maxLongString = str;
			}
		}
		float lineHeight = 1.18f;
		// Row height is 1.18 times the line height, e.g. 34 px gives 40 px.
		int height = (int) (tv.getLineHeight() * lineHeight);
		// Width comes from the longest string by character count, with two spaces on each side.
		int width = (int) tv.getPaint().measureText("  " + maxLongString + "  ");

		View contentView = initListView(limitInfo, height);

		mPopupwindow.setContentView(contentView);
		mPopupwindow.setWidth(width);
		mPopupwindow.setHeight(contentView.getLayoutParams().height);
		int x =0;
		// Moves up by the list height plus one row, e.g. 124 + 124/3 gives -165.
		int y = -(contentView.getLayoutParams().height + contentView.getLayoutParams().height/limitInfoNum);

		// A second call while showing dismisses the list, so this toggles.
		if(mPopupwindow.isShowing()){
			mPopupwindow.dismiss();
		}else{
			if (mIsRight)
				mPopupwindow.showAtLocation(mParentView, Gravity.RIGHT|Gravity.TOP, x, y);
			else
				mPopupwindow.showAtLocation(mParentView, Gravity.LEFT|Gravity.TOP, x, y);

		}
	}

	public boolean isShow(){
		return mPopupwindow.isShowing();
	}

	/**
	 * Runs the close listener after every dismiss, including a chosen row.
	 */
	public void close(){
		mIsRight = false;
		mPopupwindow.dismiss();

		if(mCloseListener != null){
			mCloseListener.onClick();
		}
	}

	public void setCloseListener(OnCloseListener listener){
		mCloseListener = listener;
	}

	public interface OnCloseListener {
		public void onClick();
	}
}
