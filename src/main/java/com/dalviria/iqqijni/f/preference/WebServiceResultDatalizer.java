package com.dalviria.iqqijni.f.preference;

import java.util.HashMap;

public class WebServiceResultDatalizer {
	public static final String TAG = "WebServiceResultDatalizer";
	private HashMap<String, String> items = new HashMap<String, String>();
	private String mResult;


	
	public WebServiceResultDatalizer() {
		mResult = "";
	}
	
	public WebServiceResultDatalizer(String str, String border, String seperator) {
		mResult = str;
		analyResult(border, seperator);
	}
	
	public void setResult(String str) {
		mResult = str;
		items.clear();
	}
	
	/**
	 * Expects text wrapped in braces; without both braces nothing is split and the result is one
	 * entry with empty key and value. border and seperator are regular expressions for
	 * String.split.
	 */
	public int analyResult(String border, String seperator) {
		String newline = "";
		if (mResult.startsWith("{") && mResult.endsWith("}")) {
			newline = mResult.substring(1, mResult.length() - 1);
		}
		String[] strPairs = splitString(newline, border);
		if (strPairs.length > 0) {
			for (String s : strPairs) {
				String key = "";
				String value = "";
				String[] newSplit = splitString(s, seperator);
				// A pair that does not split into exactly two parts is stored under the empty key,
				// and a later bad pair overwrites it.
				if (newSplit.length == 2) {
					key = newSplit[0];
					value = newSplit[1];
					if (key.startsWith("\"") && key.endsWith("\"")) {
						key = key.substring(1, key.length() - 1);
					}
					if (value.startsWith("\"") && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					}
				}
				items.put(key, value);
			}
		}
		
		// Counts distinct keys, so duplicate keys and malformed pairs make it smaller than the
		// number of pairs.
		return items.size();
	}
	
	private String[] splitString(String str, String border) {
		return str.split(border);
	}
	
	/**
	 * Returns an empty string for a null or unknown key, so an absent key and an empty value look
	 * the same.
	 */
	public String getItemValue(String key) {
		String value = "";
		if (key != null && items != null && items.containsKey(key)) {
			value = items.get(key);
		}
		return value;
	}
}
