/*
 * Parcelable value holder: only the int and the String cross a Parcel, in that order, while the
 * two drawables and the bitmap are plain fields kept on the in-memory object alone.
 */
package com.dalviria.iqqijni.market;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class BundleValue implements Parcelable
{
	public BundleValue()
	{
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(mData);
		out.writeString(mStr);
	}

	/**
	 * Parcelable requires this creator to rebuild instances; it delegates to the private Parcel
	 * constructor.
	 */
	public static final Creator<BundleValue> CREATOR = new Creator<BundleValue>()
	{
		public BundleValue createFromParcel(Parcel in)
		{
			return new BundleValue(in);
		}

		public BundleValue[] newArray(int size)
		{
			return new BundleValue[size];
		}
	};
	private int mData;
	private String mStr;
	private Drawable mKeyDrawable;
	private Drawable mBackgroundDrawable;
	private Bitmap mCropBitmap;

	/**
	 * Must read in the same order writeToParcel writes, the int first and then the String.
	 */
	private BundleValue(Parcel in)
	{
		mData = in.readInt();
		mStr = in.readString();
	}

	public void setBackgroundDrawable(Drawable d)
	{
		mBackgroundDrawable = d;
	}

	public Drawable getBackgroundDrawable()
	{
		return mBackgroundDrawable;
	}

	public void setKeyDrawable(Drawable d)
	{
		mKeyDrawable = d;
	}

	public Drawable getKeyDrawable()
	{
		return mKeyDrawable;
	}

	public void setCropBitmap(Bitmap b)
	{
		mCropBitmap = b;
	}

	public Bitmap getCropBitmap()
	{
		return mCropBitmap;
	}
}
