package iqt.iqqi.inputmethod.Resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Decodes bitmaps downsampled to fit within screen width and keyboard height, stored as RGB_565.
 */
public class AdjustDrawable {

    /**
     * Shared static options; the sample-size helpers read and write it, so it must be set before
     * they are called.
     */
    private static BitmapFactory.Options  mOpt = null;
	


	public static Bitmap adjusResourceDrawable(int drawbaleID) {
		
        // mOpt must exist before setSampleSize, which writes bounds into it.
        mOpt = new BitmapFactory.Options();
        mOpt.inSampleSize = setSampleSize(drawbaleID);
        mOpt.inPreferredConfig = Bitmap.Config.RGB_565;
		// The resource is opened a second time because the bounds pass used up its own stream.
		InputStream mInputStream = IMEServiceInfo.getService().getResources().openRawResource(drawbaleID);
		Bitmap mBm = BitmapFactory.decodeStream(mInputStream, null, mOpt);
		try { mInputStream.close(); } catch (IOException e) { e.printStackTrace(); }
        // Clearing the shared options means the next call must rebuild them.
        mOpt = null;
		return mBm;
	}

	/**
	 * Returns a power of two one step below the first factor that fits both limits. Example:
	 * 4000x1000 into 1080x600 reaches 4 (1000x250) and returns 2.
	 */
	private static int setSampleSize(int drawbaleID) {
		int tmp_width=1;
		int tmp_height=1;
		int mSampleSize = 1;
		try {
    		// Only decodes bounds not encoded. 
            mOpt.inJustDecodeBounds = true;
    		InputStream mInputStream = IMEServiceInfo.getService().getResources().openRawResource(drawbaleID);
    		BitmapFactory.decodeStream(mInputStream, null, mOpt);
    		mInputStream.close();
    		
    		// original image size
            int ori_width = mOpt.outWidth;
            int ori_height = mOpt.outHeight;
            tmp_width=ori_width;
            tmp_height=ori_height;
            int screen_width= IMEServiceInfo.getService().getResources().getDisplayMetrics().widthPixels;
            int screen_height = CommonConfig.mKeyboardHeight;
            
            // Images already within both limits keep a factor of 1.
            if(ori_width > screen_width || ori_height > screen_height){
            	while(tmp_width/mSampleSize > screen_width || tmp_height/mSampleSize > screen_height){
                    mSampleSize *= 2;
            	}
            	// Halving takes the factor back to the last one that did not fit, so the decoded
            	// image stays larger than the limits.
            	mSampleSize /=2;
            }
            // Not decodes bounds again.
            mOpt.inJustDecodeBounds = false;
        }  catch (Exception e) {
        	// On any failure the factor stays 1, decoding at full size.
        	e.printStackTrace();
        }
		return mSampleSize;
	}

		/**
		 * Fetches the image over HTTP and decodes it with the same downsampling as resource
		 * images; on I/O or URI errors it returns null.
		 */
		public static Bitmap adjusURIDrawable(String picturePath) {
	        HttpGet httpRequest = null;
	        Bitmap bmpImg = null;
	        HttpClient httpclient = new DefaultHttpClient();
	        try {
	            httpRequest = new HttpGet(new URI(picturePath));
	            HttpResponse response = httpclient
	                    .execute(httpRequest);
	            HttpEntity entity = response.getEntity();
	            // Buffering lets getContent be read twice, once for bounds and once for pixels.
	            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
	            
	        	//  compress drawable size
	            mOpt = new BitmapFactory.Options();
	            
	            mOpt.inSampleSize = setSampleSize(bufHttpEntity);
	            mOpt.inPreferredConfig = Bitmap.Config.RGB_565;
	            
	            bmpImg = BitmapFactory.decodeStream(bufHttpEntity.getContent(), null, mOpt);
	            
	            mOpt = null;
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (URISyntaxException e) {
				e.printStackTrace();
			}
	        httpclient.getConnectionManager().shutdown();
	        // Clears the options on the error paths as well.
	        mOpt = null;
	        return bmpImg;
	    }
		
		/**
		 * Same rule as the resource variant, measured from the buffered entity.
		 */
		private static int setSampleSize(BufferedHttpEntity bufHttpEntity) {
			int tmp_width=1;
			int tmp_height=1;
			int mSampleSize = 1;
			try {
	    		// Only decodes bounds not encoded. 
	            mOpt.inJustDecodeBounds = true;
	            BitmapFactory.decodeStream(bufHttpEntity.getContent(), null, mOpt);
	    		
	    		// original image size
	            int ori_width = mOpt.outWidth;
	            int ori_height = mOpt.outHeight;
	            tmp_width=ori_width;
	            tmp_height=ori_height;
	            int screen_width= IMEServiceInfo.getService().getResources().getDisplayMetrics().widthPixels;
	            int screen_height = CommonConfig.mKeyboardHeight;
	            
	            if(ori_width > screen_width || ori_height > screen_height){
	            	// A zero screen limit would keep this loop doubling with no end.
	            	while(tmp_width/mSampleSize > screen_width || tmp_height/mSampleSize > screen_height){
	                    mSampleSize *= 2;
	            	}
	            	mSampleSize /=2;
	            }
	            
	            // Not decodes bounds again.
	            mOpt.inJustDecodeBounds = false;
	        }  catch (Exception e) {
	        	e.printStackTrace();
	        }
			return mSampleSize;
		}
}
