package com.dalviria.iqqijni.f.preference;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import preference.widget.LanguageView;

public class IMELanguageActivity extends Activity{
	private TextView mTextBack;
	private TextView mTextTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_dalviria_iqqijni_language_enable);
		
		mTextBack = (TextView) findViewById(R.id.com_dalviria_iqqijni_language_title_back);
		mTextTitle = (TextView) findViewById(R.id.com_dalviria_iqqijni_language_title); 
		
		LinearLayout languegeRoot = (LinearLayout) findViewById(R.id.com_dalviria_iqqijni_language_enable_root);
		languegeRoot.addView(LanguageView.getLanguageView(this));
		int screenEdge = DeviceParams.getScreenShortEdge(this);
		// Text sizes scale with the short screen edge: on a 1080 px edge, textSize is 54 and the
		// title text is 81 px.
		int textSize = screenEdge / 20;

		mTextBack.setTypeface(IMECommonOperator.getIQQIFont());
		// Code point 0x125F is drawn in the app's own font set just above, so the glyph depends on
		// that font, not the system one.
		mTextBack.setText(new String(Character.toChars(Integer.parseInt("125F", 16))));
		mTextBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.5f);
		mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.5f);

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
		// While this screen is resumed, popup key events are routed here; onStop clears the
		// listener so it no longer calls into a stopped activity.
		IMECommonOperator.setPopupOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					LanguageView.onKey(keyCode, event);
					
					int index = LanguageView.getListIndex();
					
					if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						// A negative list index means focus has moved above the first language, so
						// the back row takes the highlight.
						if(index < 0) {
							((View)mTextBack.getParent()).setSelected(true);
							((View)mTextBack.getParent()).setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_focus);
						}
					} else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if(index != -1) {
							((View)mTextBack.getParent()).setSelected(false);
							((View)mTextBack.getParent()).setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_item);
						}
					} else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == 160) {
						// Enter, D-pad center and key code 160 only act when the back row holds
						// the selection; otherwise they go only to the language list.
						if( ((View)mTextBack.getParent()).isSelected()){
							((View)mTextBack.getParent()).setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_item);
							((View)mTextBack.getParent()).performClick();
						}
					}
				}
				
				// Every key event is consumed, handled or not.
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
