package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

/**
 * Check ListView
 *
 */
public class ListAdapterCheckBox extends BaseAdapter {
	/**
	 * Supplies the checked state for each row. It must be set before the list is shown, because
	 * getView calls it with no null check.
	 */
	public interface isItemCheckedInterface {
		/**
		 * An interface to get the checkbox status.
		 * @param position Item position
		 * @return checkbox status
		 */
		boolean isChecked(int position);
	}

	/**
	 * Must be set before the user taps a row, because the click handlers call it with no null
	 * check.
	 */
	public interface onItemClickListener {
		/**
		 * To record check listview click
		 * @param position Item position
		 * @param isChecked true:the checkbox is on<br />false:the checkbox is off
		 */
		void onClick(int position,boolean isChecked);
	}

	private String mItemTagList[]=null;
	private onItemClickListener mOnItemClickListener;
	private isItemCheckedInterface mIsItemCheckedInterface;
    private Context mContext;
    private String mItemList[];
    private ViewTag mViewTag;
    private int mTextSize=25;
	private int mTextColor = Color.WHITE;
    /**
     * No item is greyed out unless setDefaultItem is called or a tag equals this text.
     */
    private String mDefaultItem="null";

    public ListAdapterCheckBox(Context c,String s[]){
        mContext = c;
        mItemList = s;
    }

	@Override
	public int getCount() {
		return mItemList.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.iqqi_listview_item_checkbox, viewGroup, false);

            mViewTag = new ViewTag();
            mViewTag.textViewTitle = (TextView) view.findViewById(R.id.iqqi_listview_item_title);
            mViewTag.checkBox = (CheckBox) view.findViewById(R.id.iqqi_listview_item_check);
            view.setTag(mViewTag);
        } 
		else mViewTag = (ViewTag) view.getTag();
        
        if (position < getCount()) {
            mViewTag.textViewTitle.setText(mItemList[position]);
            mViewTag.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            // Recycled rows get their state reapplied on every bind, so a row never shows a stale
            // check from another position.
            mViewTag.checkBox.setChecked(mIsItemCheckedInterface.isChecked(position));
            // The row is made twice the text size tall in pixels. For example, size 25 gives 50
            // px.
            mViewTag.textViewTitle.getLayoutParams().height = (int) (mViewTag.textViewTitle.getTextSize() * 2);
            mViewTag.textViewTitle.setTextColor(mTextColor);
            mViewTag.textViewTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This relies on the checkbox being child index 1 of the row's RelativeLayout
                    // in the item layout. Tapping the title asks for the opposite state, and the
                    // refresh lets the checked-state callback redraw the box.
                    CheckBox cb = (CheckBox) ((RelativeLayout)v.getParent()).getChildAt(1);
                    mOnItemClickListener.onClick(position,!cb.isChecked());
                    notifyDataSetChanged();
                }
            });
            mViewTag.checkBox.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position,((CheckBox)v).isChecked());
                }
            });
            mViewTag.checkBox.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));      
            int paddingLeft = (int)IQQIFunction.convertDpToPixel(10, mContext);
            // The right padding reserves room for the checkbox so the title text does not run
            // under it. The measured width is used because it is known before the first layout.
            int paddingRight = paddingLeft + mViewTag.checkBox.getMeasuredWidth();
            mViewTag.textViewTitle.setPadding(paddingLeft, 0, paddingRight, 0);
            // The tag list must be at least as long as the item list, or the index at position
            // will overflow.
            if (mItemTagList != null){
                mViewTag.textViewTitle.setTag(mItemTagList[position]);
                if(mViewTag.textViewTitle.getTag().toString().equals(mDefaultItem)){
                    mViewTag.textViewTitle.setBackgroundColor(Color.argb(128, 128, 128, 128));
                    // The default item is shown greyed out and cannot be toggled. Other rows do
                    // not restore clickable here, so a recycled view keeps clickable false.
                    mViewTag.textViewTitle.setOnClickListener(null);
                    mViewTag.checkBox.setOnClickListener(null);
                    mViewTag.checkBox.setClickable(false);
                }
                else
                    mViewTag.textViewTitle.setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_item);
            }
		}
		return view;
	}

	/**
	 * To record list click.
	 * @param clickListener {@link onItemClickListener}
	 */
    public void setItemOnClickListener(onItemClickListener clickListener) {
        this.mOnItemClickListener=clickListener;
    }

	/**
	 * To get checkbox status.
	 * @param isChecked {@link isItemCheckedInterface}
	 */
    public void setItemCheckedInterface(isItemCheckedInterface isChecked) {
        this.mIsItemCheckedInterface = isChecked;
	}

	/**
	 * To set list TextView text size
	 * @param textSize TextView text size
	 */
	public void setTextViewTextSize(int textSize)  
	{
		this.mTextSize = textSize;
	}

	/**
	 * To set list TextView color
	 * @param color TextView text color
	 */
	public void setTextViewTextColor(int color) {
		this.mTextColor = color;
	}

    public void setDefaultItem(String item){
        this.mDefaultItem = item;
    }

    public void setItemTageList(String[] itemTagList){
        this.mItemTagList = itemTagList;
    }
    
    private class ViewTag {
        CheckBox checkBox;
        TextView textViewTitle;
    }
}
