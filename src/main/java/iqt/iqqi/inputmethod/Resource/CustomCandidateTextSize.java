package iqt.iqqi.inputmethod.Resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Static store for candidate text sizes in pixels, with dip conversions through UnitTransfrom.
 */
public class CustomCandidateTextSize {
	
	private static int mTextSize = 0;
	private static int mSpecifyTextSize = 0;
	private static int mNomalTextSize = 0;
	
    public static void setContext(Context context) {
        // Must be called before the dip getters, which need UnitTransfrom's context.
        UnitTransfrom.setContext(context);
    }
    
    public static void setTextSize(int px) {
    	mTextSize = px;
    }
    
    public static void setSpecifyTextSize(int px) {
    	mSpecifyTextSize = px;
    }
    
    public static void setNomalTextSize(int px) {
    	mNomalTextSize = px;
    }
    
    public static int getPixelTextSize() {
        return mTextSize;
    }
    
    public static int getSpecifyPixelTextSize() {
        return mSpecifyTextSize;
    }
    
    public static int getDipTextSize() {
        return UnitTransfrom.tranfPxToDip(mTextSize);
    }
    
    public static int getSpecifyDipTextSize() {
        return UnitTransfrom.tranfPxToDip(mSpecifyTextSize);
    }
    
    public static int getNomalDipTextSize() {
    	return UnitTransfrom.tranfPxToDip(mNomalTextSize);
    }
	
	/**
	 * Use to split the content into an appropriate size TextView
	 * @param content : content text
	 * @param container : the container of content text
	 * @param percent : The content occupies more than a percentage of the container height and width
	 */
	@SuppressLint("NewApi")
	public static void setContentTextSize(String content, Button container, float percent) {
		// Reads the layout-params size, which is negative for MATCH_PARENT or WRAP_CONTENT and
		// would make both loops misbehave.
		float containerWidth = container.getLayoutParams().width * percent;
		float containerHeight = container.getLayoutParams().height * percent;
		
		container.setText(content);
		
		// Starts measuring from 20px; the loops then step down or up by 1px.
		container.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
		Paint paint = container.getPaint();
		float defaultContentTextSize = container.getTextSize();
		float currentContentTextSize = paint.measureText(content);
		if(currentContentTextSize > containerWidth) {
			// Shrinks until the text width is below the width limit and the font size is within
			// the height limit, stopping at 1px.
			while (defaultContentTextSize > 1 && (!(currentContentTextSize < containerWidth) || defaultContentTextSize > containerHeight)) {
				defaultContentTextSize--;
				container.setText(content);
				container.setTextSize(TypedValue.COMPLEX_UNIT_PX , defaultContentTextSize);
				currentContentTextSize = container.getPaint().measureText(content);
			}
		}else if(currentContentTextSize < containerWidth) {
			// Grows while the text width stays within both limits and the font size does not
			// exceed the height limit, so the final size can be one step over.
			while (!(currentContentTextSize > containerWidth) && !(currentContentTextSize > containerHeight) && !(defaultContentTextSize > containerHeight)) { // default textSize > container height?
				defaultContentTextSize++;
				container.setText(content);
				container.setTextSize(TypedValue.COMPLEX_UNIT_PX , defaultContentTextSize);
				currentContentTextSize = container.getPaint().measureText(content);
			}
		}
	}
	
	
}
