/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
	public MediaView(Context context) {
		super(context);
	}
}
