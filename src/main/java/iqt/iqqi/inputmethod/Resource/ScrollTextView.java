package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Single-line label inside a horizontal scroll view, so long text scrolls instead of wrapping or
 * being cut off.
 */
public class ScrollTextView extends LinearLayout
{
    private TextView mTextView;
    private HorizontalScrollView mScroll;

    public ScrollTextView(Context context)
    {
        super(context);
        initial();
    }

    public ScrollTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initial();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initial();
    }

    private void initial()
    {
        setOrientation(HORIZONTAL);
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTextView.setMaxLines(1);
        mTextView.setSingleLine(true);

        mScroll = new HorizontalScrollView(getContext());
        mScroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Wrap-content width lets the text grow past the container so there is something to
        // scroll.
        mTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScroll.addView(mTextView);
        addView(mScroll);
    }

    public void setFillParentWidth(int width)
    {
        mTextView.setWidth(width);
    }

    public int getLayoutWidth()
    {
        // Returns the layout parameter width, which may be MATCH_PARENT or WRAP_CONTENT rather
        // than pixels, and throws before the view has layout params.
        return getLayoutParams().width;
    }

    public int getMeasureContent()
    {
        Paint mPaint = mTextView.getPaint();
        // Measures the text with the current paint, ignoring padding, so callers can compare it
        // with the available width.
        return (int)mPaint.measureText(mTextView.getText().toString());

    }

    public TextView getTextView()
    {
        return mTextView;
    }

    public void setText(Object msg)
    {
        if (msg instanceof String)
        {
            mTextView.setText((String) msg);
        }
        else if (msg instanceof Integer)
        {
            // An Integer is treated as a string resource id; any other type is ignored.
            mTextView.setText((Integer) msg);
        }
    }

    public  void setTextAppearance(int resid)
    {
        mTextView.setTextAppearance(mTextView.getContext(), resid);
    }

    public void setTextSize(int size)
    {
        mTextView.setTextSize(size);
    }

    public void setTextSize(int unit, int size)
    {
        mTextView.setTextSize(unit, size);
    }

    public void setTextColor(Object color)
    {
        if (color instanceof ColorStateList)
        {
            mTextView.setTextColor((ColorStateList) color);
        }
        else if (color instanceof Integer)
        {
            // Integer values are taken as ARGB colours; other types are ignored.
            mTextView.setTextColor((Integer)color);
        }
    }

    public void setTextPadding(int left, int top, int right, int bottom)
    {
        mTextView.setPadding(left, top, right, bottom);
    }

    public float getTextSize()
    {
        return mTextView.getTextSize();
    }

    public CharSequence getText()
    {
        return mTextView.getText();
    }

    @Override
    public void setBackgroundResource(int id)
    {
        mTextView.setBackgroundResource(id);
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // Set on both this layout and the inner text, because the text view would otherwise take
        // the touch first.
        super.setOnClickListener(l);
        mTextView.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l)
    {
        super.setOnLongClickListener(l);
        mTextView.setOnLongClickListener(l);
    }
}
