package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Adapter over a plain String array; the count and items come from mItem, not the ArrayAdapter's
 * own list.
 */
public class CommonArrayAdapter extends ArrayAdapter<String> {
	/* listview_item class */
	private class ViewHolder {			
		LinearLayout layoutRoot;
		TextView textViewCategory;
	}
	
	public interface onItemTouchListener {
		boolean onTouch(int position, MotionEvent event);
	}
	
	public interface onItemClickListener {
		void onClick(int position);
	}
	private ViewHolder mViewHolder;
	
	private Context mContext;
	private int mLayoutResourceId;
	private String[] mItem;
	
	private onItemClickListener mOnItemClickListener;
	private onItemTouchListener mOnTouchListener;
	
	private int  mItemClickStyle;
	/**
	 * Text size is applied in pixels, not sp.
	 */
	private int  mTextSize = 25;	//item 字體大小  default 25
	private int  mTextColor = -1;	//item 字體顏色 default -1
	/**
	 * -16777216 is opaque black (0xFF000000) and -1 is opaque white.
	 */
	private int  mItemBackgroundColor = -16777216;	//item 背景顏色 default -16777216
	/**
	 * Background used for the row at mCurrentIndex.
	 */
	private int  mItemSelectColor  = -16640; // default
	
	/**
	 * Defaults to 0, so the first row is highlighted until setCurrentIndex is called.
	 */
	private int mCurrentIndex;

	
	public CommonArrayAdapter(Context context, int layoutResourceId, String[] item) {
		super(context, layoutResourceId);
		
		mContext = context;
		mLayoutResourceId = layoutResourceId;
		mItem = item;		
		mItemClickStyle = R.drawable.iqqi_btn_shape_imelist_item;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		if(convertView == null) {
			//get view
			LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));		
			convertView = inflater.inflate(mLayoutResourceId, parent, false);
			//get holder
			mViewHolder = new ViewHolder();
			
			//set reference for the holder
			mViewHolder.textViewCategory = (TextView) convertView.findViewById(R.id.iqqi_dialog_listview_textview_category);			
			mViewHolder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.iqqi_dialog_layout_root);
			//reference the holder with the view
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is reset on each bind because recycled views keep the previous row's state.
		mViewHolder.layoutRoot.setBackgroundResource(mItemClickStyle);
		mViewHolder.textViewCategory.setText(mItem[position]);
		mViewHolder.textViewCategory.setTextColor(mTextColor);
		mViewHolder.textViewCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
		if(position == mCurrentIndex) {
			mViewHolder.textViewCategory.setBackgroundColor(mItemSelectColor);
		} else {
			mViewHolder.textViewCategory.setBackgroundColor(mItemBackgroundColor);
		}
      
		View.OnClickListener layoutRootClick = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onClick(position);				
			}
		};
		
		View.OnTouchListener layoutRootTouch = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener's return value decides whether the touch is consumed, so the click
				// listener can still fire.
				return mOnTouchListener.onTouch(position, event);
			}
		};
		// A recycled view keeps any listener it had before, even after the adapter's listener is
		// cleared.
		if(mOnItemClickListener != null){
			mViewHolder.layoutRoot.setOnClickListener(layoutRootClick);
		}
		if(mOnTouchListener != null){
			mViewHolder.layoutRoot.setOnTouchListener(layoutRootTouch);
		}
		
		return convertView;
	}
	
	@Override
	public int getCount() {
	    return mItem.length;
	}
	
	@Override
	public String getItem(int position) {
	    return mItem[position];
	}	
	
	public void setItemOnClickListener(onItemClickListener onItemClickListener){
		mOnItemClickListener = onItemClickListener;	
	}
	
	public void setItemOnTouchListener(onItemTouchListener onTouchListener){
		mOnTouchListener = onTouchListener;	
	}
	
	public void setCurrentIndex(int index) {
		mCurrentIndex = index;	
		// Triggers a rebind so the highlight moves to the new row.
		notifyDataSetChanged();
	}
	
	public void setTextViewTextSize(int px){
		this.mTextSize = px;
	}
	
	public void setTextViewTextColor(int condigColor){
		mTextColor = condigColor;
	}
	
	public void setItemClickStyle(int condigStyle){
		this.mItemClickStyle = condigStyle;
	}
	
	/**
	 * Replaces the array outright; getCount follows the new length.
	 */
	public void updateData(String[] mItem){		
		this.mItem = mItem;
		notifyDataSetChanged();
	}
}
