package com.dalviria.iqqijni.feature;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's built-in TabHost shadow answers getTabWidget() only
 * inside an Activity, and the symbol panel's tabs live in the keyboard service's window.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Lets TabSpec keep its indicator and content, which the built-in shadow only records. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
