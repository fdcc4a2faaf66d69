package com.dalviria.iqqijni.f.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.Helper.Network;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Grid of skin previews. Each entry is either a drawable resource id or a string preview id
 * fetched from the network and shown with an AD badge.
 */
public class ListAdapterSkin extends BaseAdapter {

    private Context mContext;
    private int mFocusPosition;
    private onSkinClickListener mOnSkinClickListener;

    private int mBackgroundWidth;
    private ViewTag mViewTag;
    private Drawable mCustomizeSkin;

    private Display mDisplay;
    /**
     * Keys must be 0..size-1, since positions are looked up directly as keys.
     */
    private HashMap<Integer, Object> mBackground = new HashMap<Integer, Object>();
    private HashMap<String, Bitmap> mAdBitmap = new HashMap<String, Bitmap>();

    private int mStyleMode;

    public ListAdapterSkin(Context context, HashMap<Integer, Object> skinBackground,
                           int mode) {
        mContext = context;
        mBackground = skinBackground;
        mStyleMode = mode;
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
        // Half of 95% of the short screen edge, so two previews fit per row; e.g. 1080 px gives
        // 513 px.
        mBackgroundWidth =
                (int) ((DeviceParams.getScreenShortEdge(mContext) * 0.95f) * 0.5f);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        // Chooses a color background for the custom skin preview when the effect setting says so;
        // otherwise a stored preview image is loaded.
        if ((pref.getString(
                        mContext.getString(R.string.iqqi_preference_key_previous_skin), "5")
                        .equals("5") && !pref.getString(
                        mContext.getString(R.string.iqqi_setting_skin_key_effect), "4")
                        .equals("4"))
                        || pref.getString(
                        mContext.getString(R.string.iqqi_setting_skin_key_effect), "5")
                        .equals("5")) {
            SkinResource skinResource = new SkinResource(mContext);
            mCustomizeSkin = skinResource.getColorBackground();
        } else {
            // prefer the portrait preview image, fall back to landscape
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            String previewPortraitPath =
                    FileHelper.getIQQIPath(context, 0)
                            + "/" + mContext.getPackageName() + ".image_portrait";
            String previewLandscapePath =
                    FileHelper.getIQQIPath(context, 0)
                            + "/" + mContext.getPackageName() + ".image_landscape";
            if (FileHelper.isFileExist(previewPortraitPath)) {
                bitmap = FileHelper.readFileBitmap(opt, previewPortraitPath);
            } else if (FileHelper.isFileExist(previewLandscapePath)) {
                bitmap = FileHelper.readFileBitmap(opt, previewLandscapePath);
            }
            mCustomizeSkin = new BitmapDrawable(bitmap);
        }
    }

    @Override
    public int getCount() {
        return mBackground.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setFocusItem(int position) {
        mFocusPosition = position;
        notifyDataSetChanged();
    }

    public void updateAdapter(HashMap<Integer, Object> skinBackground) {
        mBackground = skinBackground;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView =
                    inflater.inflate(R.layout.iqqi_dialog_skin_content, parent, false);
            mViewTag = new ViewTag();
            mViewTag.imageBackground =
                    (ImageButton) convertView
                            .findViewById(R.id.iqqi_dialog_skin_content_image);
            mViewTag.root =
                    (Button) convertView.findViewById(R.id.iqqi_dialog_skin_content_root);
            mViewTag.iconNew =
                    (TextView) convertView
                            .findViewById(R.id.iqqi_dialog_skin_content_new);
            mViewTag.iconSound =
                    (TextView) convertView
                            .findViewById(R.id.iqqi_dialog_skin_content_sound);
            mViewTag.wait =
                    (ProgressBar) convertView
                            .findViewById(R.id.iqqi_dialog_skin_content_progress);
            convertView.setTag(mViewTag);
        } else {
            mViewTag = (ViewTag) convertView.getTag();

        }
        // Recycled rows carry the previous image; clear it before binding the new position.
        mViewTag.imageBackground.setImageBitmap(null);
        mViewTag.imageBackground.setBackgroundDrawable(null);
        mViewTag.imageBackground.setTag(null);
        if (position < mBackground.size() && mBackground.get(position) != null) {
            if (mBackground.get(position) instanceof Integer) {
                mViewTag.imageBackground.setVisibility(View.VISIBLE);
                mViewTag.wait.setVisibility(View.GONE);
                Integer resBg = (Integer) mBackground.get(position);
                try {
                    // In mode 2 the resource is drawn as the foreground image and the custom skin
                    // goes behind it, except for the two generic preview drawables, which get a
                    // transparent background.
                    if (mStyleMode == 2) {
                        mViewTag.imageBackground.setImageResource(resBg);
                        if (resBg != R.drawable.iqqi_skin_preview_image
                                && resBg != R.drawable.iqqi_skin_preview_color) {
                            setImageByHandler(mViewTag.imageBackground, mCustomizeSkin);
                        } else {
                            mViewTag.imageBackground
                                    .setBackgroundDrawable(new ColorDrawable(
                                            Color.TRANSPARENT));
                        }
                    } else {
                        setImageByHandler(mViewTag.imageBackground, resBg);
                    }
                } catch (OutOfMemoryError er) {
                }

                // These two skins get a "new" badge sized at 13% of the preview width.
                if (resBg == R.drawable.iqqi_skin_preview_heartbeat
                        || resBg == R.drawable.iqqi_skin_preview_extra_cash) {
                    mViewTag.iconNew.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            mBackgroundWidth * 0.13f);
                    mViewTag.iconNew.setText(new String(Character.toChars(Integer
                            .parseInt("1F195", 16))));
                    mViewTag.iconNew.setVisibility(View.VISIBLE);
                } else {
                    mViewTag.iconNew.setVisibility(View.GONE);
                }

                mViewTag.iconSound.setVisibility(View.GONE);
            } else {
                mViewTag.iconNew.setVisibility(View.GONE);

                // show Ad logo instead of sound logo
                mViewTag.iconSound.setText("AD");
                mViewTag.iconSound.setTextColor(Color.rgb(128, 128, 128));
                mViewTag.iconSound.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mBackgroundWidth * 0.10f);
                mViewTag.iconSound.setVisibility(View.VISIBLE);
                mViewTag.iconSound.getLayoutParams().width =
                        (int) (mBackgroundWidth * 0.15f);
                mViewTag.iconSound.getLayoutParams().height =
                        (int) (mBackgroundWidth * 0.15f);

                final String previewId = (String) mBackground.get(position);

                // The string "null" marks an ad whose id is not known yet; only a spinner is
                // shown.
                if (previewId != null && previewId.equals("null")) {
                    mViewTag.wait.setVisibility(View.VISIBLE);
                    mViewTag.imageBackground.setVisibility(View.GONE);
                } else if (mAdBitmap.containsKey(previewId)
                        && mAdBitmap.get(previewId) != null) {
                    Drawable imageBitmap = new BitmapDrawable(mAdBitmap.get(previewId));
                    mViewTag.imageBackground.setBackgroundDrawable(imageBitmap);
                    mViewTag.wait.setVisibility(View.GONE);
                    mViewTag.imageBackground.setVisibility(View.VISIBLE);
                } else if (!mAdBitmap.containsKey(previewId)) {
                    // download image when not set yet
                    mViewTag.wait.setVisibility(View.VISIBLE);
                    mViewTag.imageBackground.setVisibility(View.GONE);
                    // A null placeholder is stored before the download starts so later binds of
                    // the same id do not start a second download.
                    mAdBitmap.put(previewId, null);
                    Network network = new Network();
                    network.downloadImage(mContext, previewId,
                            new Network.AsyncDownloadImage() {

                                @Override
                                public void DownloadFinishListener(Object[] obj) {
                                    if (obj == null || obj.length < 2 || obj[1] == null) {
                                        // No bitmap delivered; drop the placeholder so a later
                                        // bind of this id downloads again.
                                        if (mAdBitmap.get(previewId) == null) {
                                            mAdBitmap.remove(previewId);
                                        }
                                        return;
                                    }
                                    // Stores the result only while the slot is still empty, so a
                                    // late duplicate callback cannot replace a loaded bitmap.
                                    if (obj != null
                                            && obj[0] != null
                                            && (!mAdBitmap
                                            .containsKey((String) obj[0]) || (mAdBitmap
                                            .containsKey((String) obj[0]) && mAdBitmap
                                            .get((String) obj[0]) == null))) {
                                        mAdBitmap.put((String) obj[0], (Bitmap) obj[1]);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                }

            }
        }

        if (mFocusPosition == position) {
            mViewTag.root.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_focus);
        } else {
            mViewTag.root.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_hilight);
        }

        mViewTag.imageBackground.getLayoutParams().width = mBackgroundWidth;
        // Previews use a 100:65 aspect, e.g. 513 px wide gives 333 px tall.
        mViewTag.imageBackground.getLayoutParams().height =
                (int) (mBackgroundWidth * 0.65);
        mViewTag.root.getLayoutParams().width = mBackgroundWidth;
        mViewTag.root.getLayoutParams().height = (int) (mBackgroundWidth * 0.65);

        mViewTag.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A skin click listener must be set before the user taps, or this throws.
                mOnSkinClickListener.onClick(position);
            }
        });
        return convertView;
    }

    private void setImageByHandler(final ImageButton imageBackground,
                                   final Object drawable) {
        // Posted so decoding runs after layout; the isShown check skips rows that have scrolled
        // away by then.
        if (imageBackground.getBackground() != drawable) {
            imageBackground.setTag(drawable);
            new Handler().post(new Runnable() {
                public void run() {
                    if (imageBackground != null && imageBackground.isShown()
                            && imageBackground.getTag() == drawable) {
                        if (drawable instanceof Drawable) {
                            imageBackground.setBackgroundDrawable((Drawable) drawable);
                        } else if (drawable instanceof Integer) {
                            // The resource is decoded scaled for the display to keep memory down;
                            // the soft reference is checked at once, right after it is made.
                            Drawable imageBitmap =
                                    new BitmapDrawable(
                                            ImageProcess
                                                    .compressionResource(mContext,
                                                            (Integer) drawable, mDisplay));
                            SoftReference<Drawable> softCutResult =
                                    new SoftReference<Drawable>(
                                            imageBitmap);
                            if (softCutResult.get() != null) {
                                imageBackground.setBackgroundDrawable(softCutResult
                                        .get());
                            }
                        }
                    }
                }
            });

        }
    }

    public void setOnSkinClickListener(onSkinClickListener listener) {
        mOnSkinClickListener = listener;
    }

    public interface onSkinClickListener {
        void onClick(int position);
    }

    private class ViewTag {
        Button root;
        ImageButton imageBackground;
        TextView iconNew;
        TextView iconSound;
        ProgressBar wait;
    }

}
