package com.dalviria.iqqijni.f.feature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import java.util.ArrayList;

/**
 * Grid adapter for the app shortcut row: one square icon per package name, with a focus highlight
 * and an optional delete badge.
 */
public class AppChannelAdapter extends BaseAdapter
{

    private int mAppIconSize;
    private boolean mIsDeleteMode = false;
    private int mFocusPosition;
    private Context mContext = null;
    private ArrayList<String> mPackageNameList = null;
    private Display mDisplay = null;
    public static final String CHANNEL_ADD_TAG = "appChannelAdd";
    private ViewTag mViewTag = null;

    public AppChannelAdapter(Context context, ArrayList<String> pkgName)
    {
        mContext = context;
        mPackageNameList = pkgName;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay(); // 取得螢幕參數
        int display_height = mDisplay.getHeight();
        int viewHeight = IMECommonOperator.getKeyboardViewHeight();
        // Icon edge follows the keyboard height: e.g. a 600 px keyboard gives 198 px in landscape
        // and 165 px in portrait, unless the keyboard is taller than the screen width, where a
        // quarter of the width is used (1080 px gives 270 px).
        if (mDisplay.getWidth() > display_height) // 橫式
        {
            mAppIconSize = (int) (viewHeight * 0.33f);
        }
        else // 直式
        {
            if (viewHeight > mDisplay.getWidth())
            {
                mAppIconSize = (int) (mDisplay.getWidth() * 0.25f);
            }
            else
            {
                mAppIconSize = (int) (viewHeight * 0.275f);
            }
        }
    }

    /**
     * Returns the icon edge computed in the constructor; it stays fixed if the screen rotates
     * after construction.
     */
    public int getChildHeight()
    {
        return mAppIconSize;
    }

    @Override
    public int getCount()
    {
        return mPackageNameList.size();
    }

    /**
     * Returns the position itself rather than the package name, so callers must index the list
     * they hold.
     */
    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void setChannelMode(boolean isDelete)
    {
        mIsDeleteMode = isDelete;
        notifyDataSetChanged();
    }

    public void setFocusChannel(int position)
    {
        mFocusPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference, so later changes by the caller show up on the next refresh.
     */
    public void updateChannelList(ArrayList<String> channelList)
    {
        mPackageNameList = channelList;
        notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_dalviria_iqqijni_appchannel_list_item,
                                                                                                                parent,
                                                                                                                false);

            // The holder is created once per inflated row and then reused through the view tag, so
            // no per-bind findViewById calls are needed.
            mViewTag = new ViewTag();
            mViewTag.root = (RelativeLayout) convertView.findViewById(R.id.com_dalviria_iqqijni_appchannel_list_item_root);
            mViewTag.imageIcon = (ImageButton) convertView.findViewById(R.id.com_dalviria_iqqijni_appchannel_list_item_imagebutton);
            mViewTag.imageDelete = (Button) convertView.findViewById(R.id.com_dalviria_iqqijni_appchannel_list_item_delete);
            convertView.setTag(mViewTag);
        }
        else
        {
            mViewTag = (ViewTag) convertView.getTag();
        }

        RelativeLayout.LayoutParams params;
        // Only the focused cell draws at full size with a highlight; the others shrink to 90%,
        // e.g. 198 px becomes 178 px.
        if (mFocusPosition == position)
        {
            params = new RelativeLayout.LayoutParams(mAppIconSize, mAppIconSize);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mViewTag.imageIcon.setBackgroundResource(R.drawable.iqqi_btn_shape_appchannel_focus);
        }
        else
        {
            params = new RelativeLayout.LayoutParams((int) (mAppIconSize * 0.9f), (int) (mAppIconSize * 0.9));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mViewTag.imageIcon.setBackgroundColor(Color.TRANSPARENT);
        }
        mViewTag.imageIcon.setLayoutParams(params);
        mViewTag.imageIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (mIsDeleteMode)
        {
            mViewTag.imageDelete.setVisibility(View.VISIBLE);
            // The delete badge is a fifth of the icon edge, e.g. 39 px for a 198 px icon.
            mViewTag.imageDelete.getLayoutParams().width = (int) (mAppIconSize * 0.2f);
            mViewTag.imageDelete.getLayoutParams().height = (int) (mAppIconSize * 0.2f);
        }
        else
        {
            mViewTag.imageDelete.setVisibility(View.GONE);
        }

        // If the package was uninstalled, the view shows the default activity icon and keeps this
        // row's package tag.
        // The package name is stored on the button so click handlers can tell which app was
        // tapped.
        mViewTag.imageIcon.setTag(mPackageNameList.get(position));
        try
        {
            mViewTag.imageIcon.setImageDrawable(mContext.getPackageManager().getApplicationIcon(mPackageNameList.get(position)));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            mViewTag.imageIcon.setImageDrawable(mContext.getPackageManager().getDefaultActivityIcon());
            e.printStackTrace();
        }

        // The root is forced square to the full icon edge, so focused and unfocused cells take the
        // same space.
        if (mViewTag.root.getLayoutParams() != null)
        {
            mViewTag.root.getLayoutParams().width = mAppIconSize;
            mViewTag.root.getLayoutParams().height = mAppIconSize;
        }

        return convertView;
    }

    private class ViewTag extends Object
    {
        RelativeLayout root;
        ImageButton imageIcon;
        Button imageDelete;
    }
}
