package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

import java.io.File;

/**
 * A market page offering three ways to set a keyboard background: camera, album, or a colour
 * chosen through the listener the host supplies.
 */
public class FragmentCustomBg extends Fragment {
    private Activity mActivity;
    private Display mDisplay;
    private View mView;
    private String mCameraOutputPath;
    private View.OnClickListener mOnClickListener;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        mDisplay = DeviceParams.getDefaultDisplay(mActivity);
        mView = inflater.inflate(R.layout.iqqi_market_sub_custom_bg, null);
        
        TextView camera = (TextView) mView.findViewById(R.id.iqqi_market_sub_custom_bg_camera );
        TextView album  = (TextView) mView.findViewById(R.id.iqqi_market_sub_custom_bg_album  );
        TextView color  = (TextView) mView.findViewById(R.id.iqqi_market_sub_custom_bg_color  );
        
        // Each item's container is set to half the display width.
        int w = mDisplay.getWidth()/2;
        
        int[] pressedColor = new int[] {Color.rgb(10, 240, 240)};
        int[] normalColor = new int[] {Color.rgb(0, 150, 150)};
        // The shape drawable is passed to setItemBackground, but that method sets a fixed resource
        // background instead.
        Drawable d = ImageProcess.getDynamicShape(pressedColor, null, normalColor, null, w, 0);
        
        setItemBackground(camera, d, w);
        setItemBackground(album , d, w);
        setItemBackground(color , d, w);
        
        // The hex code strings are passed to KeyCodeMapping.getFront and drawn in the IQQI font as
        // icons.
        setTextIcon(R.id.iqqi_market_sub_custom_bg_camera_icon, "126D");
        setTextIcon(R.id.iqqi_market_sub_custom_bg_album_icon, "126E");
        setTextIcon(R.id.iqqi_market_sub_custom_bg_color_icon, "126F");
        
        ((View)camera.getParent()).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The path is stored before the camera starts so the host activity can read it
                // through getCameraOutputPath when the result arrives. Request code 0 marks a
                // camera capture.
                mCameraOutputPath = FileHelper.getIQQIPath(mActivity, 4) + "/KeyboardBg.jpg";
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File tmpFile = new File(mCameraOutputPath);
                Uri outputFileUri = Uri.fromFile(tmpFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                mActivity.startActivityForResult(cameraIntent, MarketInfo.REQUEST_RESULT_CAMERA);
                
            }
        });
        
        ((View)album.getParent()).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 marks an album pick. The result goes to the activity, not to this
                // fragment.
                mActivity.startActivityForResult(pickIntent, MarketInfo.REQUEST_RESULT_ALBUM);
                
            }
        });
        ((View)color.getParent()).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // setColorClickListener must be called before the user taps this item.
                mOnClickListener.onClick(v);
            }
        });
        
        return mView;
    }
    public String getCameraOutputPath() {
        return mCameraOutputPath;
    }
    
    /**
     * The click handlers and layout width belong to the parent container, not to the TextView
     * itself.
     */
    private void setItemBackground(TextView item, Drawable d, int w) {
        item.setTextColor(Color.BLACK);
        ((View)item.getParent()).setBackgroundResource(R.drawable.iqqi_shape_market_item_radius);
        ((View)item.getParent()).getLayoutParams().width = w;
    }
    
    private void setTextIcon(int source, String utf8) {
        TextView icon = (TextView) mView.findViewById(source);
        icon.setTypeface(IMECommonOperator.getIQQIFont());
        icon.setText(KeyCodeMapping.getFront(utf8));
        icon.setTextColor(Color.BLACK);
    }
    
    public void setColorClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
