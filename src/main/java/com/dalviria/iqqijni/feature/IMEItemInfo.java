package com.dalviria.iqqijni.feature;

/**
 * Holds the values of one input method entry. ID, name and style can be changed after
 * construction; language name and code cannot.
 */
public class IMEItemInfo
{
	private int mID;
	private String mName;
	private int mStyle;
	private String mLanguageName; 
	private String mLanguageCode;
	
	public IMEItemInfo(int id, String name, int style, String languageName, String languageCode)
	{
		mID = id;
		mName = name;
		mStyle = style;
		mLanguageName = languageName;
		mLanguageCode = languageCode;
	}
	
	public int getID()
	{
		return mID;
	}
	
	public void setID(int mID) {
		this.mID = mID;
	}

	public String getName()
	{
		return mName;
	}
	
	public void setName(String mName) {
		this.mName = mName;
	}

	public int getStyle()
	{
		return mStyle;
	}
	
	public void setStyle(int mStyle) {
		this.mStyle = mStyle;
	}

	public String getLanguageName()
	{
		return mLanguageName;
	}
	
	public String getLanguageCode()
	{
		return mLanguageCode;
	}
}
