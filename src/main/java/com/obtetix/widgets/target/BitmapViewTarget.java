package com.obtetix.widgets.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Glide target that shows a loaded bitmap as the view's background.
 */
public class BitmapViewTarget extends ViewTarget<Bitmap> {

    /**
     * Held weakly so the target does not keep an Activity alive; after collection, setResource
     * does nothing.
     */
    private WeakReference<Context> mContext;


    public BitmapViewTarget(Context context, View view) {
        this(view);
        if(context==null){
            throw new NullPointerException("context is null!");
        }
        mContext = new WeakReference<Context>(context);
    }
    /**
     * Built this way no context is stored, so loaded bitmaps are never applied.
     */
    public BitmapViewTarget(View view) {
        super(view);
    }

    @Override
    public void setResource(Bitmap resource) {
        if(mContext!=null){
            Context context = mContext.get();
            if(context!=null){
                view.setBackground(new BitmapDrawable(context.getResources(), resource));
            }
        }
    }
}
