package com.dalviria.iqqijni.preference;

import java.util.HashMap;

/**
 * Splits a flat brace-wrapped "key:value" style string into a map, using caller-given separators
 * as regular expressions.
 */
public class WebServiceResultDatalizer {
    public static final String TAG = "WebServiceResultDatalizer";
    
    private HashMap<String, String> items = new HashMap<String ,String>();
    private String mResult;
    
	public WebServiceResultDatalizer() {
		mResult = "";
	}
	
    public WebServiceResultDatalizer(String result, String div1, String div2) {
        mResult = result;
        
        analyResult(div1, div2);
    }
    
    public void setResult(String result){
    	mResult = result;
    	items.clear();
    }
    
    /**
     * Returns the total count of stored entries, which includes entries kept from earlier calls
     * unless setResult cleared them. Input without both outer braces is treated as empty.
     */
    public int analyResult(String div1, String div2) {
    	String str = "";
    	if ((mResult.startsWith("{")) && (mResult.endsWith("}"))) {
    		str = mResult.substring(1, mResult.length() - 1);
    	}
    	
        String[] result_array = splitString(str, div1);

        if (result_array.length > 0) {
            for (String s : result_array) {
                String key = "", value = "";
            	String[] item = splitString(s, div2);
                // A part that does not split into exactly two pieces is stored under the empty key
                // with an empty value; later parts of that kind overwrite it.
                if (item.length == 2) {
                	key = item[0];
                	value = item[1];
                    if ((key.startsWith("\"")) && (key.endsWith("\""))) {
                    	key = key.substring(1, key.length() - 1);
                    }
                    if ((value.startsWith("\"")) && (value.endsWith("\""))) {
                    	value = value.substring(1, value.length() - 1);
                    }
                }
                items.put(key, value);
            }
        }
        return items.size();
    }

    /**
     * String.split takes a regex, so a separator such as "|" or "." must be escaped by the caller.
     */
    private String[] splitString(String str, String div) {
    	return str.split(div);
    }
    
    /**
     * Returns "" for a null or unknown key, so callers cannot tell a missing key from an empty
     * value.
     */
    public String getItemValue(String item) {
    	if ((item != null) && (items != null)) {
	    	if (items.containsKey(item)) {
	    		return items.get(item);
	    	}
    	}
    	return "";
    }
}
