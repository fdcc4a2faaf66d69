package com.dalviria.iqqijni.f.feature.assistant;

/**
 * One row of the RecordData table, holding the id and the JSON text.
 */
public class HackathonDBRecordSite {
	String mId;
	String mRecord;	
	
	public HackathonDBRecordSite(String id,String value){
		mId = id;
		mRecord = value;
	}
	
	/**
	 * Index 1 gives the id, index 2 gives the JSON, and any other index gives "".
	 */
	public String getStringItem(int index) {
		String value;
		if(index == 1){
			value = mId;
		}else if(index == 2){
			value = mRecord;
		}else {
			value = "";
		}
		return value;
	}
	
}
