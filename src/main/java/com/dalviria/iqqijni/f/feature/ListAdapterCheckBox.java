package com.dalviria.iqqijni.f.feature;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

/**
 * List of titled checkboxes; check state is pulled from the isItemCheckedInterface each time a row
 * is drawn, not kept here.
 */
public class ListAdapterCheckBox extends BaseAdapter {

    private Context mContext;
    private String[] mItemList;
    private String[] mItemTagList = null;
    private onItemClickListener mOnItemClickListener;
    private isItemCheckedInterface mIsItemCheckedInterface;
    private int mTextSize = 25;
    private int mTextColor = Color.WHITE;
    /**
     * A tag equal to this value marks a row as fixed: greyed and not clickable. The text "null" is
     * only a literal default.
     */
    private String mDefaultItem = "null";
    private ViewTag mViewTag;

    public ListAdapterCheckBox(Context context, String[] list) {
        mContext = context;
        mItemList = list;

    }

    @Override
    public int getCount() {
        // Requires a non-null list; a null array makes this throw.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.iqqi_listview_item_checkbox, parent, false);

            mViewTag = new ViewTag();
            mViewTag.textViewTitle = (TextView) convertView.findViewById(R.id.iqqi_listview_item_title);
            mViewTag.checkBox = (CheckBox) convertView.findViewById(R.id.iqqi_listview_item_check);
            convertView.setTag(mViewTag);
        } else {
            mViewTag = (ViewTag) convertView.getTag();
        }

        if (position < getCount()) {
            mViewTag.textViewTitle.setText(mItemList[position]);
            mViewTag.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            // Both the checked interface and the click listener must be set before the list is
            // shown, or drawing or clicking throws.
            mViewTag.checkBox.setChecked(mIsItemCheckedInterface.isChecked(position));
            // Row height is twice the text size in pixels, e.g. 25 px text gives a 50 px row.
            mViewTag.textViewTitle.getLayoutParams().height = (int) (mViewTag.textViewTitle.getTextSize() * 2.0f);
            mViewTag.textViewTitle.setTextColor(mTextColor);

            mViewTag.textViewTitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Assumes the title's parent is a RelativeLayout with the checkbox as its
                    // second child; a layout change there breaks this cast.
                    CheckBox checkbox = (CheckBox) ((RelativeLayout) v.getParent()).getChildAt(1);
                    // Passes the state the box will have after the click, since the title does not
                    // toggle the box itself; the redraw then reads the new state back.
                    mOnItemClickListener.onClick(position, !checkbox.isChecked());
                    notifyDataSetChanged();
                }
            });

            mViewTag.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position, ((CheckBox) v).isChecked());
                }
            });

            {
                // The width below is taken from this measurement, so a fresh row that has not been
                // laid out yet still reserves the checkbox width on the right.
                mViewTag.checkBox.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));
                int left = (int) (IQQIFunction.convertDpToPixel(10, mContext));
                int right = (mViewTag.checkBox.getMeasuredWidth() + left);
                mViewTag.textViewTitle.setPadding(left, 0, right, 0);
            }

            if (mItemTagList != null) {
                // The tag list must be at least as long as the item list, or this indexes out of
                // range.
                mViewTag.textViewTitle.setTag(mItemTagList[position]);
                if (mViewTag.textViewTitle.getTag().toString().equals(mDefaultItem)) {
                    mViewTag.textViewTitle.setBackgroundColor(Color.argb(128, 128, 128, 128));
                    mViewTag.textViewTitle.setOnClickListener(null);
                    mViewTag.checkBox.setOnClickListener(null);
                    mViewTag.checkBox.setClickable(false);
                } else {
                    // Recycled rows reset their background here, but listeners removed for the
                    // fixed row are put back only by the code above on the next bind.
                    mViewTag.textViewTitle.setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_item);
                }
            }

        }
        return convertView;
    }

    public void setItemOnClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setItemCheckedInterface(isItemCheckedInterface itemChecked) {
        mIsItemCheckedInterface = itemChecked;
    }

    public void setTextViewTextSize(int size) {
        mTextSize = size;
    }

    public void setTextViewTextColor(int color) {
        mTextColor = color;
    }

    public void setDefaultItem(String defaultItem) {
        mDefaultItem = defaultItem;
    }

    public void setItemTageList(String[] tagList) {
        mItemTagList = tagList;
    }

    public interface isItemCheckedInterface {
        boolean isChecked(int position);
    }

    public interface onItemClickListener {
        void onClick(int index, boolean onChecking);
    }

    private class ViewTag {
        CheckBox checkBox;
        TextView textViewTitle;
    }

}
