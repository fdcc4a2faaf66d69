package com.kik.kikapi;

import android.content.Context;
import android.graphics.Bitmap;

/** Stands in for the Kik sharing API's photo message (com.kik.kikapi is not served). */
public class KikPhotoMessage extends KikMessage {
	public KikPhotoMessage(Context context, Bitmap image) {
	}
}
