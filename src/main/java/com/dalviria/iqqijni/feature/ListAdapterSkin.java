package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Grid of skin thumbnails. Values in the map are either resource ids (Integer) or Drawables, keyed
 * by position from 0 upward.
 */
public class ListAdapterSkin extends BaseAdapter {
    public interface onSkinClickListener {
        void onClick(int position);
    }

    private Context mContext;
    private HashMap<Integer, Object> mBackground = new HashMap<Integer, Object>();
    private ViewTag mViewTag;
    private int mBackgroundWidth;
    private int mFocusPosition;
    private Display mDisplay;
    private onSkinClickListener mOnSkinClickListener;

    public ListAdapterSkin(Context c, HashMap<Integer, Object> background, int traditionalChinese) {
        mContext = c;
        mBackground = background;
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
        // Two tiles fit in 95% of the short screen edge. For example, a 1080 px edge gives 513 px
        // per tile, and the height is 0.65 of that, about 333 px.
        mBackgroundWidth = (int)((DeviceParams.getScreenShortEdge(mContext) * 0.95f) * 0.5f);
    }

    @Override
    public int getCount() {
        return mBackground.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFocusItem(int position) {
        mFocusPosition = position;
        notifyDataSetChanged();
    }

    public void updateAdapter(HashMap<Integer, Object> background) {
        mBackground = background;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.iqqi_dialog_skin_content, viewGroup, false);

            mViewTag = new ViewTag();
            mViewTag.imageBackground = (ImageButton)view.findViewById(R.id.iqqi_dialog_skin_content_image);
            mViewTag.root = (Button)view.findViewById(R.id.iqqi_dialog_skin_content_root);
            mViewTag.iconNew = (TextView)view.findViewById(R.id.iqqi_dialog_skin_content_new);
            mViewTag.iconSound = (TextView)view.findViewById(R.id.iqqi_dialog_skin_content_sound);
            mViewTag.wait = (ProgressBar)view.findViewById(R.id.iqqi_dialog_skin_content_progress);
            view.setTag(mViewTag);
        }
        else {
            mViewTag = (ViewTag)view.getTag();
        }

        // The image is cleared before rebinding so a recycled view does not briefly show another
        // skin.
        IQQIFunction.clearViewCache(mViewTag.imageBackground);

        if (position < mBackground.size()) {
            // Resource id and Drawable entries are bound here. For any other entry type, the image
            // and icon visibility are left as they were on the recycled view.
            if (mBackground.get(position) != null && (mBackground.get(position) instanceof Integer || mBackground.get(position) instanceof Drawable)) {
                mViewTag.imageBackground.setVisibility(View.VISIBLE);
                mViewTag.wait.setVisibility(View.GONE);
                Object resBg = mBackground.get(position);
                try {
                    setImageByHandler(mViewTag.imageBackground, resBg);
                }
                catch (OutOfMemoryError e) {
                }
                mViewTag.iconNew.setVisibility(View.GONE);
                mViewTag.iconSound.setVisibility(View.GONE);
            }
        }

        if (mFocusPosition == position) {
            mViewTag.root.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_focus);
        }
        else {
            mViewTag.root.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_hilight);
        }

        mViewTag.imageBackground.getLayoutParams().width = mBackgroundWidth;
        mViewTag.imageBackground.getLayoutParams().height = (int)(mBackgroundWidth * 0.65);
        mViewTag.root.getLayoutParams().width = mBackgroundWidth;
        mViewTag.root.getLayoutParams().height = (int)(mBackgroundWidth * 0.65);

        // The listener must be set before any tile is tapped, because it is called with no null
        // check.
        mViewTag.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSkinClickListener.onClick(position);
            }
        });

        return view;
    }

    private void setImageByHandler(final ImageButton imageBackground, final Object drawable) {
        // The comparison is by reference, so an Integer id never equals the current background,
        // and every Integer bind posts.
        if (imageBackground.getBackground() != drawable) {
            // A new Handler binds to the calling thread's looper, so this must be called on a
            // looper thread, the UI thread here. Posting defers the decode until after the current
            // layout pass.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    // The view may have scrolled away or been hidden before the post runs, so
                    // decoding is skipped then.
                    if (imageBackground == null || !imageBackground.isShown()) return;
                    if (drawable instanceof Drawable) {
                        imageBackground.setBackgroundDrawable((Drawable)drawable);
                    }
                    else if (drawable instanceof Integer) {
                        Drawable imageBitmap = new BitmapDrawable(ImageProcess.compressionPicture(mContext, (Integer)drawable, mDisplay));
                        final SoftReference<Drawable> softCutResult = new SoftReference<Drawable>(imageBitmap);
                        if (softCutResult.get() != null)
                            imageBackground.setBackgroundDrawable(softCutResult.get());
                    }
                }
            });
        }
    }

    public void setOnSkinClickListener(onSkinClickListener onSkinClickListener) {
        this.mOnSkinClickListener = onSkinClickListener;
    }

    private class ViewTag {
        ImageButton imageBackground;
        Button root;
        TextView iconNew;
        TextView iconSound;
        ProgressBar wait;
    }
}
