package iqt.iqqi.inputmethod.Resource.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Bitmap and drawable helpers: display-sized decoding, blur, view snapshots and state shapes.
 */
public class ImageProcess {

	private static final String TAG = ImageProcess.class.getSimpleName();

	/** Decodes a drawable resource, sampled down to about the display size. */
	public static Bitmap compressionPicture(Context context, int resId, Display display) {
		return decode(context, Integer.valueOf(resId), display);
	}

	/** Decodes an image file, sampled down to about the display size. */
	public static Bitmap compressionPicture(Context context, String path, Display display) {
		return decode(context, path, display);
	}

	/** Downloads and decodes an image, sampled down to about the display size; null on failure. */
	public static Bitmap compressionPicture(Context context, URL url, Display display) {
		InputStream in = null;
		try {
			in = url.openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			return decode(context, out.toByteArray(), display);
		} catch (IOException e) {
			iqlog.e(TAG, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static Bitmap decode(Context context, Object res, Display display) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = setSampleSize(context, opt, res, display);
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return decodeWith(context, opt, res);
	}

	/**
	 * Reads the bounds of an image (a resource id, a file path, a byte array, a URL or an
	 * InputStream, which is used up) into opt and returns the power-of-two sample size that keeps
	 * the decoded image at least as large as the display. opt.inJustDecodeBounds is left as given.
	 */
	public static int setSampleSize(Context context, BitmapFactory.Options opt, Object res, Display display) {
		boolean justBounds = opt.inJustDecodeBounds;
		int sample = opt.inSampleSize;
		opt.inJustDecodeBounds = true;
		opt.inSampleSize = 1;
		decodeWith(context, opt, res);
		opt.inJustDecodeBounds = justBounds;
		opt.inSampleSize = sample;

		int reqWidth;
		int reqHeight;
		if (display != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			reqWidth = metrics.widthPixels;
			reqHeight = metrics.heightPixels;
		} else {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			reqWidth = metrics.widthPixels;
			reqHeight = metrics.heightPixels;
		}
		int width = opt.outWidth;
		int height = opt.outHeight;
		int size = 1;
		if (width <= 0 || height <= 0 || reqWidth <= 0 || reqHeight <= 0)
			return size;
		while (width / (size * 2) >= reqWidth && height / (size * 2) >= reqHeight)
			size *= 2;
		return size;
	}

	private static Bitmap decodeWith(Context context, BitmapFactory.Options opt, Object res) {
		try {
			if (res instanceof Integer) {
				return BitmapFactory.decodeResource(context.getResources(), (Integer) res, opt);
			} else if (res instanceof String) {
				return BitmapFactory.decodeFile((String) res, opt);
			} else if (res instanceof byte[]) {
				byte[] data = (byte[]) res;
				return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			} else if (res instanceof InputStream) {
				return BitmapFactory.decodeStream((InputStream) res, null, opt);
			} else if (res instanceof URL) {
				InputStream in = ((URL) res).openStream();
				try {
					return BitmapFactory.decodeStream(new ByteArrayInputStream(readAll(in)), null, opt);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			iqlog.e(TAG, e);
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1)
			out.write(buf, 0, len);
		return out.toByteArray();
	}

	/**
	 * A press-state background: the pressed shape while pressed, the normal shape otherwise. One
	 * colour gives a solid fill, several a gradient along the orientation (top to bottom when
	 * null). A shape value other than GradientDrawable.RECTANGLE/OVAL/LINE/RING is drawn as a
	 * rectangle.
	 */
	public static Drawable getDynamicShape(int[] pressedColors, GradientDrawable.Orientation pressedOrientation,
			int[] normalColors, GradientDrawable.Orientation normalOrientation, int radius, int shape) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
				makeShape(pressedColors, pressedOrientation, radius, shape));
		states.addState(new int[] {}, makeShape(normalColors, normalOrientation, radius, shape));
		return states;
	}

	private static GradientDrawable makeShape(int[] colors, GradientDrawable.Orientation orientation, int radius,
			int shape) {
		GradientDrawable drawable = new GradientDrawable();
		if (shape < GradientDrawable.RECTANGLE || shape > GradientDrawable.RING)
			shape = GradientDrawable.RECTANGLE;
		drawable.setShape(shape);
		if (colors != null && colors.length > 1) {
			drawable.setOrientation(orientation != null ? orientation : GradientDrawable.Orientation.TOP_BOTTOM);
			drawable.setColors(colors);
		} else if (colors != null && colors.length == 1) {
			drawable.setColor(colors[0]);
		}
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/**
	 * A blurred copy of the bitmap (box blur, three passes, which approximates a Gaussian); the
	 * radius is in pixels and rounds to at least 1. The source bitmap is left as it is.
	 */
	public static Bitmap fastBlur(Bitmap source, float radius) {
		if (source == null)
			return null;
		int r = Math.max(1, Math.round(radius));
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, tmp, w, h, r, true);
			boxBlur(tmp, pixels, w, h, r, false);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/** One box-blur pass along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
					int p = horizontal ? src[line * w + k] : src[k * w + line];
					a += p >>> 24;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int index = horizontal ? line * w + i : i * w + line;
				dst[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	/** The drawable drawn into a bitmap of its intrinsic size (its bounds when it has none). */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
			return ((BitmapDrawable) drawable).getBitmap();
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getBounds().height();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		android.graphics.Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}

	/** Same as drawableToBitmap; for an AnimationDrawable, its current frame. */
	public static Bitmap convertDrawableToBitmap(Drawable drawable) {
		return drawableToBitmap(drawable.getCurrent());
	}

	/** A snapshot of the view as it is drawn now. */
	public static Bitmap getViewImage(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A snapshot of the view taken through its drawing cache, copied so it outlives the cache. */
	public static Bitmap getViewDrawingCache(View view) {
		boolean enabled = view.isDrawingCacheEnabled();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap cache = view.getDrawingCache();
		Bitmap copy = cache != null ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(enabled);
		return copy != null ? copy : getViewImage(view);
	}

	/** Width over height of a bitmap. */
	public static float getImageScale(Bitmap bitmap) {
		return bitmap.getHeight() > 0 ? (float) bitmap.getWidth() / bitmap.getHeight() : 1f;
	}

	/** Width over height of a drawable's intrinsic size. */
	public static float getImageScale(Drawable drawable) {
		int h = drawable.getIntrinsicHeight();
		return h > 0 ? (float) drawable.getIntrinsicWidth() / h : 1f;
	}

	/** Width over height of a drawable resource. */
	public static float getImageScale(Context context, int resId) {
		return getImageScale(context.getResources().getDrawable(resId));
	}
}
