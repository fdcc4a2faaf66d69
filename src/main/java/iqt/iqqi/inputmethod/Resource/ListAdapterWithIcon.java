package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of titles with optional icons; icons are matched to titles by position.
 */
public class ListAdapterWithIcon extends ArrayAdapter<String>
{
    private final String TAG = "[L]ListAdapterWithIcon";
    private ArrayList<String> mItem = new ArrayList<String>();
    private ArrayList<Drawable> mItemIcon = new ArrayList<Drawable>();
    private Context mContext;
    private int mLayoutResourceId;
    private ViewHolder mViewHolder;
    private onItemClickListener mOnItemClickListener;
    private int mTextSize = 25;
    private int mItemClickStyle;

    public ListAdapterWithIcon(Context context, int layoutResourceId, ArrayList<String> item, ArrayList<Drawable> itemIcon)
    {
        // The superclass gets no items; counts and items come from mItem.
        super(context, layoutResourceId);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        mItem = item;
        mItemIcon = itemIcon;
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
            mViewHolder.textViewCategory = (TextView) convertView.findViewById(R.id.iqqi_withicon_listview_item_title);
            mViewHolder.imageIcon = (ImageView) convertView.findViewById(R.id.iqqi_withicon_listview_item_icon);
            mViewHolder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.iqqi_withicon_listview_item_root);
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.layoutRoot.setBackgroundResource(mItemClickStyle);
        mViewHolder.textViewCategory.setText(mItem.get(position));
        mViewHolder.textViewCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        // A null icon list shows text only; otherwise it must be at least as long as the title
        // list.
        if (mItemIcon != null)
        {
            mViewHolder.imageIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Icon side is 1.2 times the text size, so 25 px text gives a 30 px square icon.
            mViewHolder.imageIcon.getLayoutParams().width = (int ) (mTextSize * 1.2);
            mViewHolder.imageIcon.getLayoutParams().height= (int ) (mTextSize * 1.2);
            // A null entry clears whatever drawable the recycled view showed before.
            if (mItemIcon.get(position) != null)
                mViewHolder.imageIcon.setImageDrawable(mItemIcon.get(position));
            else
                mViewHolder.imageIcon.setImageDrawable(null);
        }

        View.OnClickListener layoutRootClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mOnItemClickListener.onClick(position);
            }
        };

        // Rows bound before a listener is set have no click handler until they are bound again.
        if (mOnItemClickListener != null)
        {
            mViewHolder.layoutRoot.setOnClickListener(layoutRootClick);
        }

        return convertView;
    }

    @Override
    public int getCount()
    {
        return mItem.size();
    }

    @Override
    public String getItem(int position)
    {
        return mItem.get(position);
    }

    public void setItemOnClickListener(onItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setTextViewTextSize(int size)
    {
        mTextSize  = size;
    }

    public void setItemClickStyle(int resource)
    {
        mItemClickStyle = resource;
    }

    public void setItemList(ArrayList<String> Item)
    {
        mItem = Item;
        notifyDataSetChanged();
    }

    /**
     * The icon list is replaced as a whole, and the list is redrawn with it.
     */
    public void updateItemIcon(ArrayList<Drawable> DrawableList)
    {
        mItemIcon = DrawableList;
        notifyDataSetChanged();
    }

    public interface onItemClickListener
    {
        void onClick(int position);
    }

    private class ViewHolder
    {
        TextView textViewCategory;
        RelativeLayout layoutRoot;
        ImageView imageIcon;
    }
}
