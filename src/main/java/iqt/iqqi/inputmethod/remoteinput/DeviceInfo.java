package iqt.iqqi.inputmethod.remoteinput;

import android.content.Context;

import iqt.iqqi.inputmethod.remoteinput.socket.IQQINetworkInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and reads the JSON that describes a device for remote input.
 */
public class DeviceInfo {
	private Context mContext;
	public DeviceInfo(Context context) {
		mContext = context;
	}
	
	/**
	 * The same resource strings serve as map keys and JSON keys. A value missing from the map is
	 * null, and org.json's put with null removes the key, so that field is left out. If put
	 * throws, the partly filled object is still returned.
	 */
	public String combinationSendData() {
		HashMap<String, String> DeviceData = getDevice();
		IQQINetworkInfo iQQINetworkInfo = new IQQINetworkInfo();
		
		JSONObject obj = new JSONObject();
		try {
			obj.put(mContext.getString(R.string.remote_input_broadcast_model), DeviceData.get(mContext.getString(R.string.remote_input_broadcast_model)));
			obj.put(mContext.getString(R.string.remote_input_broadcast_device), DeviceData.get(mContext.getString(R.string.remote_input_broadcast_device)));
			obj.put(mContext.getString(R.string.remote_input_broadcast_name), DeviceData.get(mContext.getString(R.string.remote_input_broadcast_name)));
			obj.put(mContext.getString(R.string.remote_input_broadcast_brand), DeviceData.get(mContext.getString(R.string.remote_input_broadcast_brand)));
			obj.put(mContext.getString(R.string.remote_input_broadcast_manufacturer), DeviceData.get(mContext.getString(R.string.remote_input_broadcast_manufacturer)));
			obj.put(mContext.getString(R.string.remote_input_broadcast_ip), iQQINetworkInfo.getLocalIP(mContext));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return obj.toString();
	}
	
	/**
	 * Get device information
	 */
	private HashMap<String, String> getDevice() {
		HashMap<String, String> deviceInfo = new HashMap<String, String>();
		
		try {
			// SystemProperties is not public API, so it is reached through reflection. get(key,
			// default) returns "unknown" for an unset property.
			Class<?> classType = Class.forName("android.os.SystemProperties");
			Method getMethod = classType.getMethod("get", new Class<?>[] { String.class, String.class });
			
			// get the model of device
			deviceInfo.put(mContext.getString(R.string.remote_input_broadcast_model), (String) (getMethod.invoke(null, "ro.product.model","unknown") ));
			
			// get the device code of device
			deviceInfo.put(mContext.getString(R.string.remote_input_broadcast_device), (String) (getMethod.invoke(null, "ro.product.device","unknown") ));
			
			// get the product name of device
			deviceInfo.put(mContext.getString(R.string.remote_input_broadcast_name), (String) (getMethod.invoke(null, "ro.product.name","unknown") ));
			
			// get the brand of device
			deviceInfo.put(mContext.getString(R.string.remote_input_broadcast_brand), (String) (getMethod.invoke(null, "ro.product.brand","unknown") ));
			
			// get the manufacturer of device
			deviceInfo.put(mContext.getString(R.string.remote_input_broadcast_manufacturer), (String) (getMethod.invoke(null, "ro.product.manufacturer","unknown") ));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return deviceInfo;
	}
	
	/**
	 * Returns "brand-model", for example brand b and model m give "b-m". Returns "" if either key
	 * is missing.
	 */
	public String combinationRecieveData(JSONObject jsonObject) {
		StringBuilder br = new StringBuilder();
		String s = "";
		try {
			br.append(jsonObject.getString(mContext.getString(R.string.remote_input_broadcast_brand)));
			br.append("-");
			br.append(jsonObject.getString(mContext.getString(R.string.remote_input_broadcast_model)));
		} catch (JSONException e) {
			return s;
		}
		
		s = br.toString();
		return s;
	}
}
