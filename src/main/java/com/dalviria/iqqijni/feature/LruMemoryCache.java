package com.dalviria.iqqijni.feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.Display;
import android.widget.ImageView;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;

import java.util.ArrayList;

/**
 * Bitmap cache with its size measured in KB, set as a fraction of the maximum heap. mCacheKey
 * records every key added so releaseCache can recycle them.
 */
public class LruMemoryCache {
	public static final int BITMAP_FROM_ALBUM = 0;
	public static final int BITMAP_FROM_FILE = 1;
	public static final int BITMAP_FROM_RESOURCE = 2;
	private Context mContext;
	private Display mDisplay;
	private LruCache<String, Bitmap> mMemoryCache;
	private ArrayList<String> mCacheKey;

	public LruMemoryCache(Context context, int sizeRatio) {
		mContext = context;
		mDisplay = DeviceParams.getDefaultDisplay(mContext);
		mCacheKey = new ArrayList<String>();
		// Get the max available memory
		final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		// For example, a 256 MB heap with sizeRatio 8 gives a cache of 32768 KB. sizeRatio must
		// not be zero.
		final int cacheSize = maxMemory / sizeRatio;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// This must use the same KB unit as cacheSize.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Add bitmap to the memory cache
	 * @param key key that is used as index
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept. A duplicate add is ignored.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
			mCacheKey.add(key);
		}
	}

	/**
	 * Get the bitmap via {@code key}
	 * @param key key that is used as index
	 * @return bitmap
	 */
	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Load a bitmap from the memory cache or from its source and display it
	 * @param type bitmap type
	 * @param resId The album image id, the file path or the resource id
	 * @param imageView canvas
	 */
	public boolean loadBitmap(int type, String resId, ImageView imageView) {
		final String imageKey = String.valueOf(resId);
		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			Bitmap bm;
			// When decoding fails, false is returned and the ImageView is left unchanged.
			if ((bm = getBitmap(type, resId)) == null) {
				return false;
			}
			addBitmapToMemoryCache(resId, bm);
			imageView.setImageBitmap(bm);
		}
		return true;
	}

	/**
	 * Get the bitmap by source type
	 * @param type bitmap type
	 * @param resId The album image id, the file path or the resource id
	 * @return bitmap
	 */
	private Bitmap getBitmap(int type, String resId) {
		Bitmap thumbnail;
		switch (type) {
			case BITMAP_FROM_FILE:
				thumbnail = ImageProcess.compressionPicture(mContext, resId, mDisplay);
				break;
			case BITMAP_FROM_ALBUM:
				// For the album type, resId must parse as a long media id. For the default type it
				// must parse as an int resource id. Otherwise these calls throw
				// NumberFormatException.
				thumbnail = MediaStore.Images.Thumbnails.getThumbnail(mContext.getApplicationContext().getContentResolver(), Long.parseLong(resId), MediaStore.Images.Thumbnails.MICRO_KIND, null);
				break;
			default:
				thumbnail = ImageProcess.compressionPicture(mContext, Integer.valueOf(resId), mDisplay);
				break;
		}
		return thumbnail;
	}

	/**
	 * Release all caches from memory
	 */
	public void releaseCache() {
		if (!mCacheKey.isEmpty()) {
			for (int i = 0; i < mCacheKey.size(); i++) {
				String key = mCacheKey.get(i);
				if (mMemoryCache.get(key) != null) {
					// Only keys still in the cache are recycled. Evicted entries are skipped, and
					// mCacheKey itself is never cleared.
					mMemoryCache.get(key).recycle();
					mMemoryCache.remove(key);
				}
			}
			System.gc();
		}	
	}
}
