package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Single-choice list over a string array: a radio button marks mCurrentIndex and clicks report the
 * row position.
 */
public class ListAdapterSingleChoice extends ArrayAdapter<String>
{
    private final String TAG = "[SSSSSSSSSSSSSS]ListAdapterSingleChoice";
    private String[] mItem;
    private Context mContext;
    private int mLayoutResourceId;
    /**
     * The holder field is shared between calls and only valid within the current getView.
     */
    private ViewHolder mViewHolder;
    private onItemClickListener mOnItemClickListener;
    private int mCurrentIndex;
    private int mTextSize = 25;
    private int mTextColor = Color.WHITE;
    private int mItemClickStyle;

    public ListAdapterSingleChoice(Context context, int layoutResourceId, String[] item)
    {
        // No item list goes to the superclass; getCount and getItem are overridden to read mItem
        // instead.
        super(context, layoutResourceId);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        mItem = item;
        mItemClickStyle = R.drawable.iqqi_btn_shape_imelist_item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mLayoutResourceId, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.textViewCategory = (TextView) convertView.findViewById(R.id.iqqi_dialog_listview_textview_category);
            mViewHolder.radioButtonPosition = (RadioButton) convertView.findViewById(R.id.iqqi_dialog_listview_radiobutton_category);
            mViewHolder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.iqqi_dialog_layout_root);
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Both checked states are set on every bind, because recycled views keep the previous
        // row's state.
        if (mCurrentIndex == position)
        {
            mViewHolder.radioButtonPosition.setChecked(true);
        }
        else
        {
            mViewHolder.radioButtonPosition.setChecked(false);
        }

        mViewHolder.layoutRoot.setBackgroundResource(mItemClickStyle);
        mViewHolder.textViewCategory.setText(mItem[position]);
        mViewHolder.textViewCategory.setTextColor(mTextColor);
        // Text size is in raw pixels, not scaled units; the default is 25 px.
        mViewHolder.textViewCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        View.OnClickListener layoutRootClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mOnItemClickListener.onClick(position);
            }
        };

        View.OnClickListener radioButtonClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mOnItemClickListener.onClick(position);
            }
        };

        // Listeners are only attached when one is set; views recycled from before keep their old
        // listeners.
        if (mOnItemClickListener != null)
        {
            mViewHolder.layoutRoot.setOnClickListener(layoutRootClick);
        }
        if (mOnItemClickListener != null)
        {
            mViewHolder.radioButtonPosition.setOnClickListener(radioButtonClick);
        }

        return convertView;
    }

    @Override
    public int getCount()
    {
        return mItem.length;
    }

    @Override
    public String getItem(int position)
    {
        return mItem[position];
    }

    public void setItemOnClickListener(onItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Setting the index redraws the list so only the new row shows as checked.
     */
    public void setCurrentIndex(int currentIndex)
    {
        // No range check: an index outside the list leaves every row unchecked.
        this.mCurrentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public void setTextViewTextSize(int size)
    {
        mTextSize  = size;
    }

    public void setTextViewTextColor(int color)
    {
        mTextColor = color;
    }

    public void setItemClickStyle(int resource)
    {
        mItemClickStyle = resource;
    }

    public interface onItemClickListener
    {
        void onClick(int position);
    }

    public void updateData(String [] Item)
    {
        mItem = Item;
        notifyDataSetChanged();
    }

    private class ViewHolder
    {
        TextView textViewCategory;
        RadioButton radioButtonPosition;
        LinearLayout layoutRoot;
    }
}
