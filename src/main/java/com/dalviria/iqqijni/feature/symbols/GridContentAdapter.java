package com.dalviria.iqqijni.feature.symbols;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.LruMemoryCache;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

/**
 * Grid of text symbols when mRes is null, otherwise emoji drawn as text or images; the category
 * strings choose the recent-use store and click behaviour.
 */
public class GridContentAdapter extends BaseGridAdapter {

	private String TAG = GridContentAdapter.class.getSimpleName();

	private Context mContext, mEmojiContext = null;
	private String[] mRes, mData;
	private ViewTag mViewTag;
	private int mImagePadding = 5;
	private boolean mIsEmojiExist = false, mIsEmojiNative = false;
	private SymbolMemoryData mSymbolData;
	private LruMemoryCache mMemoryCache;
	private int mMinorCatrgory;
	private String mCategory;

	private View.OnTouchListener mSymbolTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mIsTouch = true;
			if (IMEFeatureSwitcher.getSymbolView() != null) {
				IMEFeatureSwitcher.getSymbolView().getSymbolTouchListener()
						.onTouch(v, event);
			}
			return false;
		}
	};

	public GridContentAdapter(Context context, String category,
			int minorCatrgory, int width, int height, String[] res,
			String[] data) {
		mContext = context;
		mWidth = width;
		mHeight = height;
		mRes = res;
		mData = data;
		mCategory = category;
		mMinorCatrgory = minorCatrgory;

		// Each category family gets its own recent-symbol store; any category other than 1125 and
		// 1126 shares the 1127 store.
		if (category.equals("1125"))
			mSymbolData = new SymbolMemoryData(mContext, "LoveSymbolEmoji",
					"1125");
		else if (category.equals("1126"))
			mSymbolData = new SymbolMemoryData(mContext, "LoveSymbolFace",
					"1126");
		else
			mSymbolData = new SymbolMemoryData(mContext, "LoveSymbolSymbol",
					"1127");
		// Padding is 2% of the short screen edge, e.g. 720 px gives 14 px.
		mImagePadding = DeviceParams.getScreenShortEdge(mContext) / 50;
		checkEmojiType();
	}

	/**
	 * Decides where emoji come from: bundled drawables first, else the external emoji pack. The
	 * preference defaults to Android-style images the first time an image source exists; otherwise
	 * native text is used.
	 */
	public void checkEmojiType() {
		try {
			int resID = mContext
					.getResources()
					.getIdentifier("emoji_u263a", "drawable",
							mContext.getPackageName());
			// getIdentifier returns 0 when the drawable is not bundled.
			if (resID != 0)
				mIsEmojiExist = true;
		} catch (Exception e) {
		}

		if (!mIsEmojiExist) {
			if (SymbolResource.isEmojiPackExist()) {
				mEmojiContext = SymbolResource.getEmojiContext(mContext);
			}
		}
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		if (!sp.contains("PREF_EMOJI_TYPE")
				&& (mIsEmojiExist || mEmojiContext != null))
			IQQIFunction.commitPreferences(mContext,
					"PREF_EMOJI_TYPE",
					"Emoji_Type_Android");
		String emojiType = sp.getString("PREF_EMOJI_TYPE",
				"Emoji_Type_Native");
		if (emojiType.equals("Emoji_Type_Native"))
			mIsEmojiNative = true;
		else
			mIsEmojiNative = false;

		if (!mIsEmojiNative) {
			// Skin-prefixed names are drawables in this app, so they load from mContext rather
			// than the emoji pack.
			if (mRes != null && mRes.length > 0
					&& mRes[0].startsWith("iqqi_skin_shin"))
				mMemoryCache = new LruMemoryCache(mContext, 20);
			else
				mMemoryCache = new LruMemoryCache(mIsEmojiExist ? mContext : mEmojiContext, 20);
		} else {
			// Category 1129 always draws from the emoji pack, even in native mode; mEmojiContext
			// can be null here.
			if (!mCategory.equals("1129")) {
				mMemoryCache = new LruMemoryCache(mContext, 20);
			} else {
				mMemoryCache = new LruMemoryCache(mIsEmojiExist ? mContext : mEmojiContext, 20);
			}
		}
	}

	@Override
	public int getCount() {
		// With mRes null the count comes from mData, which then must not be null.
		return mRes == null ? mData.length : mRes.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.com_dalviria_iqqijni_symbol_grid_content,
							parent, false);
			mViewTag = new ViewTag();
			mViewTag.textItem = (TextView) convertView
					.findViewById(R.id.com_dalviria_iqqijni_symbol_grid_content_text);
			mViewTag.imageItem = (ImageView) convertView
					.findViewById(R.id.com_dalviria_iqqijni_symbol_grid_content_image);
			mViewTag.imageItem.setScaleType(ScaleType.FIT_CENTER);
			mViewTag.textItem.setGravity(Gravity.CENTER);
			convertView.setTag(mViewTag);
		} else {
			mViewTag = (ViewTag) convertView.getTag();

			// Reused cells may still hold a bitmap from the previous item.
			if (mViewTag.imageItem != null
					&& mViewTag.imageItem.getVisibility() == View.VISIBLE
					&& mViewTag.imageItem.getDrawable() != null) {
				Bitmap bm = ((BitmapDrawable) mViewTag.imageItem.getDrawable())
						.getBitmap();
				if (bm != null && bm.isRecycled()) {
					bm.recycle();
				}
			}
		}
		// Text path: hide the image and size the text cell to the grid cell.
		if (mRes == null) { // Normal symbol
			mViewTag.imageItem.setVisibility(View.GONE);
			mViewTag.textItem.setVisibility(View.VISIBLE);
			mViewTag.textItem.getLayoutParams().width = mWidth;
			mViewTag.textItem.getLayoutParams().height = mHeight;
			if (mFocusPosition == position) {
				mViewTag.textItem
						.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item_focus);
				// Remembers the focused cell's parent so setItemClick can click it from a key
				// press.
				mFocusRoot = (LinearLayout) mViewTag.textItem.getParent();
			} else
				mViewTag.textItem
						.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);
			mViewTag.textItem.setTextColor(Color.WHITE);
			// The tag carries the committed text, read back in the click handler.
			mViewTag.textItem.setTag(mData[position]);

			if (mCategory.equals("1128")) {
				// Category 1128 draws faces in a custom typeface at 75% of cell width, e.g. 100 px
				// cell gives 75 px text.
				mViewTag.textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth
						* 0.75F);
				mViewTag.textItem.setTypeface(SymbolResource.getTypeface());
				mViewTag.textItem.setText(SymbolResource
						.getFaceMultiFront(position));
			} else {
				mViewTag.textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						IMECommonOperator.getKeyBoardTextSize());
				mViewTag.textItem.setText(mData[position]);
				if (IQQIConfig.Settings.TEXT_SHADOW
						|| IQQIConfig.Settings.TEXT_THEME_SHADOW) {
					mViewTag.textItem
							.setTextAppearance(mContext,
									R.style.KeyboardViewStyle);
				}
				Paint paint = mViewTag.textItem.getPaint();
				float fontWidth = paint.measureText(mData[position]);
				// Only text wider than the cell is shrunk, to fit 98% of the cell width.
				if (fontWidth > mWidth)
					mViewTag.textItem.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							autosetTextSize(mViewTag.textItem, mData[position],
									0.98F));
			}
			mViewTag.textItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strContent = ((TextView) v).getTag().toString();
					InputConnection ic = IMEServiceInfo
							.getCurrentInputConnection();
					if (ic != null)
						ic.commitText(strContent, 1);

					// Category 1128 entries are never added to the recent list.
					if (!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION
							&& !mCategory.equals("1128"))
						mSymbolData.storeSymbol(strContent);
					SymbolResource.setLastCommitSymbol(strContent);
					sendGALog(strContent, position);
					SymbolResource.sendItemEffect(mContext);

					// After a touch click the focus highlight is dropped; a key-driven click keeps
					// it.
					if (mIsTouch && mFocusPosition >= 0) {
						mFocusPosition = -1;
						notifyDataSetChanged();
					}
				}
			});
			mViewTag.textItem.setOnTouchListener(mSymbolTouch);
		} else { // Emoji
			// Native mode renders emoji as text except for 1129, which always uses images.
			if (mIsEmojiNative
					&& !mCategory
							.equals("1129")) {
				mViewTag.imageItem.setVisibility(View.GONE);
				initialEmojiView(mViewTag.textItem, position);
			} else {
				mViewTag.textItem.setVisibility(View.GONE);
				IQQIFunction.clearViewCache(mViewTag.imageItem);
				initialEmojiView(mViewTag.imageItem, position);
			}
		}
		return convertView;
	}

	private void initialEmojiView(View view, final int position) {
		view.setVisibility(View.VISIBLE);
		view.getLayoutParams().width = mWidth;
		view.getLayoutParams().height = mHeight;
		if (mFocusPosition == position) {
			view.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item_focus);
			mFocusRoot = (LinearLayout) view.getParent();
		} else
			view.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);

		if (view instanceof ImageView) {
			setCompressImage((ImageView) view, mRes[position]);

		} else {
			int fontSize;
			// Text emoji use half the shorter cell side, e.g. 120x90 gives 45 px.
			if (mWidth > mHeight)
				fontSize = (int) (mHeight * 0.5F);
			else
				fontSize = (int) (mWidth * 0.5F);
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			((TextView) view).setTextColor(Color.BLACK);
			if (mData != null) {
				((TextView) view)
						.setText(KeyCodeMapping.getFront(mData[position]));
			}
		}
		view.setPadding(mImagePadding, mImagePadding, mImagePadding,
				mImagePadding);
		// Only 1125 and 1129 set a tag here; the click handler calls getTag().toString(), so other
		// categories need a tag set elsewhere.
		if (mCategory.equals("1125"))
			view.setTag(mData[position]);
		else if (mCategory.equals("1129")) {
			view.setTag(SymbolResource.getEmojiMulti(mMinorCatrgory, position));
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strContent = v.getTag().toString();
				// Recent page (minor category 0): the tag is not used; the stored hex code point
				// at this position is converted instead.
				if (!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION
						&& mMinorCatrgory == 0
						&& mCategory.equals("1125")) {
					// Recent emoji page: resolve the stored unicode by position
					String strUnicode = SymbolResource.getMemoryEmojiUnicode(
							mContext, position, mSymbolData.SQLiteData());
					// Hex code point to a string, e.g. "1f600" becomes the surrogate pair for
					// U+1F600; invalid hex throws NumberFormatException.
					strContent = new String(Character.toChars(Integer.parseInt(
							strUnicode, 16)));
					sendGALog(strContent, position);

				} else if (mCategory.equals("1125")) {
					// The hex tag is stored before conversion, so the recent store keeps code
					// points, not characters.
					if (!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION)
						mSymbolData.storeSymbol(strContent);
					strContent = new String(Character.toChars(Integer.parseInt(
							strContent, 16)));
					sendGALog(strContent, position);
				} else
					sendGALog(strContent, position);
				SymbolResource.sendItemEffect(mContext);
				InputConnection ic = IMEServiceInfo
						.getCurrentInputConnection();
				if (ic != null) {
					ic.commitText(strContent, 1);
					SymbolResource.setLastCommitSymbol(strContent);
				}

				if (mIsTouch && mFocusPosition >= 0) {
					mFocusPosition = -1;
					notifyDataSetChanged();
				}
			}
		});
		view.setOnTouchListener(mSymbolTouch);
	}

	private void sendGALog(String content, int position) {
		if (SymbolResource.isGaLog()) {
			int innerCategory = mMinorCatrgory;
			// The project-version build counts minor categories from 1, so the index is shifted by
			// one.
			if (IQQIConfig.Functions.SYMBOL_PROJECT_VERSION) {
				innerCategory++;
			}
			// For 1129 and 1128 the position is logged instead of the content.
			if (mCategory.equals("1129")
					|| mCategory.equals("1128")) {
				IMECommonOperator.getGoogleAnalyticsFramework()
						.sendGoogleAnalytics(
								mContext,
								mContext.getPackageName(),
								SymbolResource.getGALogCategory(mCategory,
										innerCategory),
								String.valueOf(position));
			} else {
				IMECommonOperator.getGoogleAnalyticsFramework()
						.sendGoogleAnalytics(
								mContext,
								mContext.getPackageName(),
								SymbolResource.getGALogCategory(mCategory,
										innerCategory), content);
			}
		}
	}

	private void setCompressImage(final ImageView imageView, final String res) {
		Handler handler = new Handler();
		// Deferred to the next loop pass so the view is attached; unshown views are skipped.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (imageView != null && imageView.isShown()) {
					if (mIsEmojiExist) {
						mMemoryCache.loadBitmap(
								LruMemoryCache.BITMAP_FROM_RESOURCE,
								String.valueOf(mContext.getResources()
										.getIdentifier(
												res,
												"drawable",
												mContext.getPackageName())),
								imageView);
					} else if (!mIsEmojiExist && mEmojiContext != null) {
						// Pack drawables are looked up under the pack's own package name.
						mMemoryCache
								.loadBitmap(
										LruMemoryCache.BITMAP_FROM_RESOURCE,
										String.valueOf(mEmojiContext
												.getResources()
												.getIdentifier(
														res,
														"drawable",
														"com.dalviria.iqqijni.emoji.android")),
										imageView);
					}
				}
			}
		});
	}

	/**
	 * Grows the text until it exceeds the target width, then shrinks until it fits, stopping at
	 * size 0. Returns the final pixel size.
	 */
	public float autosetTextSize(TextView textview, String msg, float percent) {
		Paint paint = textview.getPaint();
		int textSize = IMECommonOperator.getKeyBoardTextSize();
		float viewWidth = textview.getLayoutParams().width * percent;
		while (viewWidth > paint.measureText(msg)) {
			textSize++;
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textview.setText(msg);
		}

		while (paint.measureText(msg) > viewWidth) {
			textSize--;
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			textview.setText(msg);
			if (textSize == 0)
				break;
		}
		return textSize;
	}

	public void resetLayoutSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		notifyDataSetChanged();
	}

	/**
	 * Swaps the item arrays and redraws; mRes null switches the grid to text mode.
	 */
	public void updateDate(String[] res, String[] data) {
		mRes = res;
		mData = data;
		notifyDataSetChanged();
	}

	private class ViewTag {
		TextView textItem;
		ImageView imageItem;
	}
}
