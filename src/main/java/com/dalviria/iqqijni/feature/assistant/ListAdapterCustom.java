package com.dalviria.iqqijni.feature.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Items are kept in parallel lists indexed by row position; each list must have an entry at every
 * position that getView reads.
 */
public class ListAdapterCustom extends ArrayAdapter<String> {
	private final String TAG = "Hackathon ListAdapter";
	private String mTextButton = "預覽";
	private ArrayList<String> mListItemTitle = new ArrayList<String>();
	private ArrayList<String> mListItemSummary = new ArrayList<String>();
	private ArrayList<String> mListItemStar = new ArrayList<String>();
	private ArrayList<String> mListItemPicUrl = new ArrayList<String>();
	private ArrayList<String> mListItemTel = new ArrayList<String>();
	private int mTextSizeTitle = 18;
	private int mTextSizeSummary = 11;
	private int mTextSizeButton = 10;
	private int mVisibleButton = View.VISIBLE;
	private int mVisibleSummary = View.VISIBLE;
	private int mVisibleStar = View.VISIBLE;
	private int mBackgroundButton = R.drawable.iqqi_assistant_listview_shape_send;
	private onButtonClickListener mOnButtonClickListener;
	private onItemClickListener mOnItemClickListener;
	private onItemLongClickListener mOnItemLongClickListener;
	private onImageClickListener mOnImageClickListener;
	private HashMap<String, Bitmap> mPreivewPic = new HashMap<String, Bitmap>();
	private Context mContext;
	private int mLayoutResourceId;
	private boolean mIsPreviewShow;
	private ViewTag mViewTag;

	public interface onButtonClickListener {
		void onClick(int position);
	}

	public interface onItemLongClickListener {
		void onLongClick(int position);
	}

	public interface onItemClickListener {
		void onClick(int position);
	}

	public interface onImageClickListener {
		void onClick(int position);
	}

	public ListAdapterCustom(Context context, int layoutResourceId, boolean isPreviewShow) {
		super(context, layoutResourceId);
		mLayoutResourceId = layoutResourceId;
		mContext = context;
		mIsPreviewShow = isPreviewShow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mLayoutResourceId, parent, false);
			// The holder is cached on the inflated view with setTag, so view lookups run once per
			// inflation, not once per bind.
			mViewTag = new ViewTag();
			mViewTag.buttonUrl = (Button) convertView.findViewById(R.id.iqqi_hackathon_list_button_url);
			mViewTag.buttonRoot = (RelativeLayout) convertView.findViewById(R.id.iqqi_hackathon_list_button_root);
			mViewTag.textViewTitle = (TextView) convertView.findViewById(R.id.iqqi_hackathon_list_textview_title);
			mViewTag.textViewSummary = (TextView) convertView.findViewById(R.id.iqqi_hackathon_list_textview_summary);
			mViewTag.textViewStar = (TextView) convertView.findViewById(R.id.iqqi_hackathon_list_textview_star);
			mViewTag.textViewAddress = (TextView) convertView.findViewById(R.id.iqqi_hackathon_list_textview_address);
			mViewTag.root = (LinearLayout) convertView.findViewById(R.id.iqqi_hackathon_list_root);
			mViewTag.imagePic = (ImageView) convertView.findViewById(R.id.iqqi_hackathon_list_imageview_pic);
			convertView.setTag(mViewTag);
		} else {
			mViewTag = (ViewTag) convertView.getTag();
		}

		mViewTag.textViewSummary.setVisibility(mVisibleSummary);
		mViewTag.textViewStar.setVisibility(mVisibleStar);
		mViewTag.buttonUrl.setVisibility(mVisibleButton);
		mViewTag.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeTitle);
		mViewTag.textViewSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeSummary);
		mViewTag.textViewStar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeSummary);
		mViewTag.textViewAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSizeSummary);
		mViewTag.textViewStar.setTextColor(Color.YELLOW);
		mViewTag.textViewSummary.setTextColor(Color.GRAY);

		mViewTag.textViewTitle.setText(mListItemTitle.get(position));
		mViewTag.textViewSummary.setText(mListItemSummary.get(position));
		mViewTag.textViewAddress.setText(mListItemSummary.get(position));
		mViewTag.buttonUrl.setText(mTextButton);
		// Items with phone numbers show the tel in the star line and the address below it
		if (mListItemTel.size() > 0) {
			mViewTag.textViewStar.setText(mListItemTel.get(position));
			mViewTag.textViewStar.setTextColor(Color.rgb(230, 230, 0));
			// In this layout the address line shows the star value, while the summary text set
			// above stays in the summary view.
			mViewTag.textViewAddress.setText(mListItemStar.get(position));
			mViewTag.textViewAddress.setTextColor(Color.rgb(255, 150, 150));
		} else {
			mViewTag.textViewStar.setText(mListItemStar.get(position));
			mViewTag.textViewAddress.setVisibility(View.GONE);
		}
		mViewTag.buttonUrl.setBackgroundResource(mBackgroundButton);
		mViewTag.root.setBackgroundResource(R.drawable.iqqi_assistant_listview_shape_item);
		// The button is square, twice the title size in pixels. For example, 18 dip at density 2.0
		// gives 36 px, so the button is 72 by 72.
		mViewTag.buttonUrl.getLayoutParams().width = (int) (mViewTag.textViewTitle.getTextSize() * 2);
		mViewTag.buttonUrl.getLayoutParams().height = (int) (mViewTag.textViewTitle.getTextSize() * 2);

		if (!mIsPreviewShow) {
			mViewTag.imagePic.setVisibility(View.GONE);
		} else {
			String previewId = mListItemPicUrl.get(position);
			// The picture is five times the title size; at 36 px that is a 180 by 180 square.
			mViewTag.imagePic.getLayoutParams().height = (int) (mViewTag.textViewTitle.getTextSize() * 5);
			mViewTag.imagePic.getLayoutParams().width = (int) (mViewTag.textViewTitle.getTextSize() * 5);
			mViewTag.imagePic.setPadding(5, 5, 5, 5);
			mViewTag.textViewTitle.setPadding(5, 5, 0, 0);
			mViewTag.imagePic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// A row whose download has not finished shows no picture until the bitmap arrives.
			mViewTag.imagePic.setImageDrawable(null);
			if (mPreivewPic.containsKey(previewId)) {
				if (mPreivewPic.get(previewId) != null) {
					mViewTag.imagePic.setImageBitmap(mPreivewPic.get(previewId));
				}
			}
		}

		mViewTag.buttonRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mViewTag.buttonRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// to do nothing
			}
		});

		mViewTag.buttonUrl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Each listener captures this call's position, so the listeners are rebuilt for every bind
		// rather than once per inflated view.
		View.OnClickListener buttonUrl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnButtonClickListener.onClick(position);
			}
		};
		View.OnClickListener rootItemClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnItemClickListener.onClick(position);
			}
		};

		View.OnLongClickListener rootItemLongClick = new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (mOnItemLongClickListener != null) {
					mOnItemLongClickListener.onLongClick(position);
					Vibrator vibrator1 = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					// A 100 ms buzz confirms the long press, and only when a listener is set.
					vibrator1.vibrate(100);
				}
				// Returning true consumes the long press, so the root's click listener does not
				// also fire on release.
				return true;
			}
		};
		
		View.OnClickListener imageClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iqlog.i(TAG, "imageClick:"+position);
				ImageView imageView = (ImageView) v;
                // A click on an empty picture is not passed on, so the callback only fires once a
                // bitmap has been shown.
                if (imageView.getDrawable()!=null){
                	mOnImageClickListener.onClick(position);
                }
			}
		};

		// A null listener is set explicitly so that a recycled view drops the callback bound for
		// its previous row.
		if (mOnImageClickListener != null) {
			mViewTag.imagePic.setOnClickListener(imageClick);
		} else {			
			mViewTag.imagePic.setOnClickListener(null);
		}

		if (mOnButtonClickListener != null) {
			mViewTag.buttonUrl.setOnClickListener(buttonUrl);
		} else {
			mViewTag.buttonUrl.setOnClickListener(null);
		}

		if (mOnItemClickListener != null) {
			mViewTag.root.setOnClickListener(rootItemClick);
		} else {
			mViewTag.root.setOnClickListener(null);
		}
		
		if (mOnItemLongClickListener != null) {
			mViewTag.root.setOnLongClickListener(rootItemLongClick);
		} else {
			mViewTag.root.setOnLongClickListener(null);
		}
		return convertView;
	}

	/**
	 * This returns null both when the key was never downloaded and when the stored bitmap is null.
	 */
	public Bitmap getUrlImage(String ID) {
		if (mPreivewPic.containsKey(ID)) {
			return mPreivewPic.get(ID);
		} else {
			return null;
		}
	}

	public void setImageOnClickListener(onImageClickListener onImageClickListener) {
		mOnImageClickListener = onImageClickListener;
	}

	public void setItemOnClickListener(onItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public void setOnButtonClickListener(onButtonClickListener onButtonClickListener) {
		mOnButtonClickListener = onButtonClickListener;
	}

	public void setOnItemLongClickListener(onItemLongClickListener onItemLongClickListener) {
		mOnItemLongClickListener = onItemLongClickListener;
	}

	public void setTextSizeTitle(int size) {
		mTextSizeTitle = size;
	}

	public void setTextSizeSummary(int size) {
		mTextSizeSummary = size;
	}

	public void setTextSizeButton(int size) {
		mTextSizeButton = size;
	}

	public void setTextButton(String text) {
		mTextButton = text;
	}

	public void setVisiableStar(int visibility) {
		mVisibleStar = visibility;
	}

	public void setVisiableButton(int visibility) {
		mVisibleButton = visibility;
	}

	public void setBackgroundButton(int background) {
		mBackgroundButton = background;
	}

	public void addListItem(String title, String summary, String star) {
		mListItemTitle.add(title);
		mListItemSummary.add(summary);
		mListItemStar.add(star);
	}

	/**
	 * Use this overload when preview is on or tel layout is wanted; the three-argument form adds
	 * no pic key or tel, so getView would index past those lists.
	 */
	public void addListItem(String title, String summary, String picUrl, String star, String tel) {
		mListItemTitle.add(title);
		mListItemSummary.add(summary);
		mListItemPicUrl.add(picUrl);
		mListItemStar.add(star);
		mListItemTel.add(tel);

		// The download is asynchronous: the row first draws without a picture and fills in when
		// the callback stores the bitmap.
		Network mNetwork = new Network();
		mNetwork.downloadImage(mContext, picUrl, new Network.AsyncDownloadImage() {

			@Override
			public void DownloadFinishListener(Object[] Obj) {
				// Obj[0] is the image key, Obj[1] the downloaded bitmap
				if (Obj != null && Obj[0] != null && mPreivewPic != null && ListAdapterCustom.this != null) {
					// Only the first non-null bitmap for a key is stored: a later download for the
					// same key is ignored unless the stored value is null.
					if (!mPreivewPic.containsKey((String)Obj[0]) || (mPreivewPic.containsKey((String) Obj[0]) && mPreivewPic.get((String) Obj[0])==null)) {
						mPreivewPic.put((String) Obj[0], (Bitmap) Obj[1]);
						// This redraws the visible rows so that the new bitmap appears in the row
						// whose pic key matches.
						notifyDataSetChanged();
					} 
					
				}
			}

		});
	}

	public void AdapterNotifyDataSetChanged() {
		notifyDataSetChanged();
	}

	public void deleteListItem(int pos) {

		mListItemTitle.remove(pos);
		mListItemSummary.remove(pos);
		mListItemStar.remove(pos);
		if (pos < mListItemPicUrl.size()) {
			mListItemPicUrl.remove(pos);
		}
		if (pos < mListItemTel.size()) {
			mListItemTel.remove(pos);
		}
		notifyDataSetChanged();
	}

	public void refreshListItem() {

		mListItemTitle.clear();
		mListItemSummary.clear();
		mListItemStar.clear();
		mListItemPicUrl.clear();
		mListItemTel.clear();
		notifyDataSetChanged();
	}

	/**
	 * This does not call notifyDataSetChanged; call AdapterNotifyDataSetChanged afterwards so the
	 * list redraws empty.
	 */
	public void clearAdapter() {
		mPreivewPic.clear();
		mListItemTitle.clear();
		mListItemSummary.clear();
		mListItemStar.clear();
		mListItemPicUrl.clear();
		mListItemTel.clear();
	}

	@Override
	public int getCount() {
		return mListItemTitle.size();
	}

	@Override
	public String getItem(int position) {
		return mListItemTitle.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * This holds a row's child views, looked up once when the row layout is inflated.
	 */
	private class ViewTag {
		Button buttonUrl;
		RelativeLayout buttonRoot;
		TextView textViewTitle;
		TextView textViewSummary;
		TextView textViewStar;
		TextView textViewAddress;
		ImageView imagePic;
		LinearLayout root;
	}

}
