package com.obtetix.widgets.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * Routes every Glide load state (placeholder, result, error, cleared) to the view's background
 * rather than an ImageView drawable.
 */
public abstract class ViewTarget<Z> extends com.bumptech.glide.request.target.ViewTarget<View, Z> implements GlideAnimation.ViewAdapter {
    public ViewTarget(View view) {
        super(view);
    }

    @Override // com.bumptech.glide.request.animation.GlideAnimation.ViewAdapter
    public Drawable getCurrentDrawable() {
        // The GlideAnimation adapter reads and writes the background, so cross-fades act on the
        // same property the results are put on.
        return view.getBackground();
    }

    @Override // com.bumptech.glide.request.animation.GlideAnimation.ViewAdapter
    public void setDrawable(Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Subclasses decide how a loaded resource is shown; the animation argument is dropped before
     * this call.
     */
    public abstract void setResource(Z resource);

    @Override // com.bumptech.glide.request.target.Target
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        setResource(resource);
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onLoadCleared(Drawable placeholder) {
        // Super runs first so Glide's own clearing happens before the background is replaced.
        super.onLoadCleared(placeholder);
        view.setBackground(placeholder);
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        view.setBackground(placeholder);
    }

    @Override // com.bumptech.glide.request.target.Target
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        view.setBackground(errorDrawable);
    }
}
