package com.dalviria.iqqijni.glispa;

/**
 * Immutable holder for one parsed ad; url[0] is the store link and url[1] the callback link.
 */
public class GlispaNativeAd {
	private String mTitle;
	private String mDescription;
	private String[] mUrl;
	private String mIcon;
	private String mImages;
	private String[] mScreenShots;
	
	public GlispaNativeAd(String title, String description, String[] url, String icon,
						  String images, String[] screenShots){
		mTitle = title;
		mDescription = description;
		mUrl = url;
		mIcon = icon;
		mImages = images;
		mScreenShots = screenShots;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
	public String[] getUrl(){
		return mUrl;
	}
	
	public String getIcon(){
		return mIcon;
	}
	
	public String getImages(){
		return mImages;
	}

	public String[] getScreenShots() {
		return mScreenShots;
	}
}
