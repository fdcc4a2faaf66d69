package com.dalviria.iqqijni.preference;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import preference.widget.LanguageView;

/**
 * Language enable screen with a back row whose focus is driven by D-pad keys routed through
 * IMECommonOperator.
 */
public class IMELanguageActivity extends Activity {
	private TextView mTextBack;
	private TextView mTextTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_dalviria_iqqijni_language_enable);
		
		mTextBack = (TextView) findViewById(R.id.com_dalviria_iqqijni_language_title_back);
		mTextTitle = (TextView) findViewById(R.id.com_dalviria_iqqijni_language_title);
		final LinearLayout languegeRoot = (LinearLayout) findViewById(R.id.com_dalviria_iqqijni_language_enable_root);
		languegeRoot.addView(LanguageView.getLanguageView(this));
		
		// Title text is 1/20 of the screen's short edge, scaled by 1.5. For example, a 1080 px
		// short edge gives 54 px, so 81 px text.
		int mTextTitleSize = DeviceParams.getScreenShortEdge(this)/20;
		mTextBack.setTypeface(IMECommonOperator.getIQQIFont());
		// The back label is a single glyph from the IQQI font, so the typeface must be set for it
		// to render.
		mTextBack.setText(new String(Character.toChars(Integer.parseInt("125F", 16))));
		mTextBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextTitleSize*1.5f);
		mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextTitleSize*1.5f);
		
		((View)mTextBack.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The popup key listener is installed while resumed and cleared in onStop, so keys go to
		// this screen only while it is active.
		IMECommonOperator.setPopupOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// LanguageView handles the key first, so the index read afterwards reflects
					// the new position.
					LanguageView.onKey(keyCode, event);
					
					int index = LanguageView.getListIndex();
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						// An index below 0 after moving up means focus has left the list, so the
						// back row takes focus.
						if (index < 0) {
							((View)mTextBack.getParent()).setSelected(true);
							((View)mTextBack.getParent()).setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_focus);
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (index != -1) {
							((View)mTextBack.getParent()).setSelected(false);
							((View)mTextBack.getParent()).setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_item);
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
						if (((View)mTextBack.getParent()).isSelected()) {
							((View)mTextBack.getParent()).setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_item);
							((View) mTextBack.getParent()).performClick();
						}
					}
				}
				// Every key event is consumed, including key-up and keys not handled here.
				return true;
			}
		});
	}
	
	@Override
	public void onStop() {
		super.onStop();
		IMECommonOperator.setPopupOnKeyListener(null);
	}
}
