package com.dalviria.iqqijni.f.glispa;

/**
 * Immutable holder for one parsed ad. url holds two entries: the url to open, then the click
 * callback. Description is filled with the title.
 */
public class GlispaNativeAd {
	private String mTitle;
	private String mDescription;
	private String[] mUrl;
	private String mIcon;
	private String mImages;
	private String[] mScreenShots;

	public GlispaNativeAd(String title, String description, String[] url,
		String icon, String image, String[] screenShots){
		this.mTitle = title;
		this.mDescription = description;
		this.mUrl = url;
		this.mIcon = icon;
		this.mImages = image;
		mScreenShots = screenShots;
	}
	
	public String getTitle(){
		return mTitle;
	}

	public String getDescription(){
		return mDescription;
	}

	public String[] getUrl(){
		return  mUrl;
	}

	public String getIcon(){
		return mIcon;
	}
	
	public String getImages(){
		return mImages;
	}
	
	public String[] getScreenShots(){
		return mScreenShots;
	}
}
