package preference.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.UnitTransfrom;

/**
 * Candidate word cell: a horizontal LinearLayout wrapping one inflated RelativeLayout that holds
 * the number, word and delete mark, plus an optional divider view beside it.
 */
@SuppressLint("InflateParams")
public class WordButton extends LinearLayout {
	private TextView mNumber; // textview for number
	private TextView mWord;
	private ImageView mDivider;
	private TextView mDelet;
	private RelativeLayout mRelativeLayout;
	private Context mContext;
	private int mTextSizeSpacial;
	private boolean mIsRight = false;
	private int mItemIndex = 0;
	private boolean mIsDivideAdd = false;

	public WordButton(Context context) {
		super(context);

		mContext = context;

		// init member
		init();
	}

	public WordButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		// init member
		init();
	}

	/**
	 * initialize the content of the button from the candidate word layout.
	 */
	private void init() {

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so layout params from the XML root are dropped; the cell
		// gets its params later through setLayoutParams.
		mRelativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.com_dalviria_iqqijni_candidate_word, null);
		mNumber = (TextView) mRelativeLayout
				.findViewById(R.id.com_dalviria_iqqijni_wordbutton_number);
		mWord = (TextView) mRelativeLayout
				.findViewById(R.id.com_dalviria_iqqijni_wordbutton_text);
		mDelet = (TextView) mRelativeLayout
				.findViewById(R.id.com_dalviria_iqqijni_wordbutton_delete);
		mDelet.setText(String.valueOf('\u2297'));
		if(IQQIConfig.Settings.TEXT_SHADOW || IQQIConfig.Settings.TEXT_THEME_SHADOW){
			mNumber.setShadowLayer(2, 2, 1, Color.GRAY);
			mWord.setShadowLayer(2, 2, 1, Color.GRAY);
			mDelet.setShadowLayer(2, 2, 1, Color.GRAY);
		} else {
			mNumber.setShadowLayer(0, 0, 0, Color.GRAY);
			mWord.setShadowLayer(0, 0, 0, Color.GRAY);
			mDelet.setShadowLayer(0, 0, 0, Color.GRAY);
		}
		
		// Clicks land on the inner layout; the listener setters below forward to it, so it must be
		// clickable for them to fire.
		mRelativeLayout.setClickable(true);

		mRelativeLayout.setPadding(UnitTransfrom.transDipToPixel(3), 0,
				UnitTransfrom.transDipToPixel(3), 0);
		addView(mRelativeLayout);
	}

	/**
	 * set background using StateListDrawable. You can specify colors for
	 * different states; -1 means no drawable for that state.
	 * 
	 * @param NormalColor
	 *            : color of normal state.
	 * @param PressedColor
	 *            : color of pressed and selected state.
	 * @param SelectColor
	 *            : color of focused state.
	 * @param DisabledColor
	 *            : color of window focused state.
	 */
	public void setBackgroundSelector(int NormalColor, int PressedColor,
			int SelectColor, int DisabledColor) {
		mRelativeLayout.setBackgroundDrawable(getBackgroundSelector(
				NormalColor, PressedColor, SelectColor, DisabledColor));
	}

	/**
	 * Can be called more than once, but removeDivider removes only the latest one; in
	 * right-to-left mode the divider is inserted first so it sits on the left.
	 */
	public void setDivider(int ResDrawable, LayoutParams params) {
		mIsDivideAdd = true;
		mDivider = new ImageView(mContext);
		mDivider.setBackgroundResource(ResDrawable);
		mDivider.setLayoutParams(params);
		mDivider.setScaleType(ScaleType.FIT_CENTER);
		if (mIsRight)
			addView(mDivider, 0);
		else
			addView(mDivider);
	}

	public void removeDivider() {
		if (mIsDivideAdd) {
			mIsDivideAdd = false;
			removeView(mDivider);
		}
	}

	public boolean isDivideAdd() {
		return mIsDivideAdd;
	}

	private StateListDrawable getBackgroundSelector(int NormalColor,
			int PressedColor, int SelectColor, int DisabledColor) {
		StateListDrawable bg = new StateListDrawable();

		// -1 is the sentinel for "no drawable", so opaque white (0xFFFFFFFF, also -1 as an int)
		// can never be used as a color here.
		Drawable color_Normal = NormalColor == -1 ? null
				: new ColorDrawable(NormalColor);
		Drawable color_Pressed = PressedColor == -1 ? null
				: new ColorDrawable(PressedColor);
		Drawable color_Focused = SelectColor == -1 ? null
				: new ColorDrawable(SelectColor);
		Drawable color_Disabled = DisabledColor == -1 ? null
				: new ColorDrawable(DisabledColor);

		// StateListDrawable picks the first matching entry, so more specific state sets must stay
		// above the bare enabled and empty entries.
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, color_Pressed);
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, color_Focused);
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_selected }, color_Pressed);
		bg.addState(new int[] { android.R.attr.state_enabled }, color_Normal);
		bg.addState(new int[] { android.R.attr.state_focused }, color_Focused);
		bg.addState(new int[] { android.R.attr.state_window_focused },
				color_Disabled);
		// The empty state set matches everything and must stay last as the fallback.
		bg.addState(new int[] {}, color_Normal);

		return bg;
	}

	/**
	 * set text of button.
	 */
	public void setText(CharSequence text) {
		mWord.setText(text);
		// The tag mirrors the text so listeners on the inner layout can read the word from the
		// view they receive.
		mRelativeLayout.setTag(text);
	}

	/**
	 * Return the all characters in button as a string.
	 * 
	 * @return CharSequence
	 */
	public CharSequence getText() {
		return mWord.getText();
	}

	/**
	 * set color of text in button.
	 */
	public void setTextColor(int color) {
		mWord.setTextColor(color);
	}

	/**
	 * Colors single characters at the given positions; each position must be below the word length
	 * or setSpan throws.
	 */
	public void drawSearchTypingStyle(int searchTypingColor, int[] highlight) {
		char[] composing = IMECommonOperator.getComposing().toString()
				.toCharArray();
		char[] word = mWord.getText().toString().toCharArray();

		// Skips highlighting when the word is empty or has the same length as the composing text.
		if (composing.length == word.length || word.length == 0)
			return;
		else {
			SpannableStringBuilder searchTypingText = new SpannableStringBuilder(
					mWord.getText().toString());
			for (int pos : highlight) {
				searchTypingText.setSpan(new ForegroundColorSpan(searchTypingColor),
						pos, pos + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			mWord.setText(searchTypingText);
		}
	}

	/**
	 * set text size of button.
	 */
	public void setTextSize(float textSize) {
		mWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// Number and delete mark use 27% of the word size, truncated; e.g. 40px gives 10px.
		// showDelete reuses this value as padding, so call setTextSize first.
		mTextSizeSpacial = (int) (textSize * 0.27);
		mNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeSpacial);
		mDelet.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeSpacial);
	}

	/**
	 * set number pre-display text.
	 */
	public void setNumberText(String num) {
		mNumber.setText(num);
	}

	/**
	 * set number pre-display color.
	 */
	public void setNumberColor(int color) {
		mNumber.setTextColor(color);
	}

	/**
	 * show or not show numbers.
	 */
	public void showNumber(boolean isShow) {
		mNumber.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public boolean isShowNumber() {
		return mNumber.getVisibility() == View.VISIBLE;
	}

	public void setUserMarkColor(int color) {
		mDelet.setTextColor(color);
	}

	public void setItemIndex(int index) {
		mItemIndex = index;
	}

	public int getItemIndex() {
		return mItemIndex;
	}

	/**
	 * When the mark is shown, padding on the mark's side widens to the small text size so the word
	 * leaves room for it; otherwise both sides use 5dip.
	 */
	public void showDelete(boolean isShow) {
		mDelet.setVisibility(isShow ? View.VISIBLE : View.GONE);
		int d = UnitTransfrom.transDipToPixel(5);
		int value = isShow ? mTextSizeSpacial : d;

		// In right-to-left mode the mark sits on the left, so the wider padding moves to the left.
		if (mIsRight)
			mWord.setPadding(value, 0, d, 0);
		else
			mWord.setPadding(d, 0, value, 0);
	}

	/**
	 * Adds a layout rule without clearing the opposite one, and divider side is decided at
	 * setDivider time, so call this before setDivider.
	 */
	public void setRightToLeft(boolean isRight) {
		mIsRight = isRight;

		if (mIsRight) {
			// align delete mark with the left edge of the word
			((RelativeLayout.LayoutParams) mDelet.getLayoutParams()).addRule(
					RelativeLayout.ALIGN_LEFT,
					R.id.com_dalviria_iqqijni_wordbutton_text);
		} else {
			// align delete mark with the right edge of the word
			((RelativeLayout.LayoutParams) mDelet.getLayoutParams()).addRule(
					RelativeLayout.ALIGN_RIGHT,
					R.id.com_dalviria_iqqijni_wordbutton_text);
		}
	}
	
	public void setWordPadding(int dip){
		mRelativeLayout.setPadding(UnitTransfrom.transDipToPixel(dip), 0,
				UnitTransfrom.transDipToPixel(dip), 0);
	}

	/**
	 * Runs the inner layout's click first, since that is where the listener is registered.
	 */
	@Override
	public boolean performClick() {
		mRelativeLayout.performClick();
		return super.performClick();
	}

	@Override
	public boolean performLongClick() {
		mRelativeLayout.performLongClick();
		return super.performLongClick();
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mRelativeLayout.setOnClickListener(l);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		mRelativeLayout.setOnLongClickListener(l);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mRelativeLayout.setOnTouchListener(l);
	}
	
	/**
	 * Applies to the inner layout, not to this view, so the outer LinearLayout keeps its own
	 * params.
	 */
	public void setLayoutParams(android.widget.LinearLayout.LayoutParams params) {
		mRelativeLayout.setLayoutParams(params);
	}
	
}
