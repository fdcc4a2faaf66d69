package iqt.iqqi.inputmethod.Resource;

/**
 * Small callback interfaces shared by the theme market screens.
 */
public class GeneralInterface {

	/** A row or item at this position was tapped. */
	public interface OnItemClickListener {
		void onClick(int position);
	}

	/** A step finished with this result (for the crop step, Bitmap[]{portrait, landscape}). */
	public interface OnCompleteListener {
		void onComplete(Object result);
	}
}
