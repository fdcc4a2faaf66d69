package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for use inside a scrolling parent (the market
 * lists several grids one below the other).
 */
public class CustomExpandGridView extends GridView {

	public CustomExpandGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST));
	}
}
