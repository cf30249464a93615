/*
 * Plain holder for what a share should carry: title, body text, target URL and image address.
 * Share handlers read it and replace a blank title or URL with their own defaults.
 */
package com.valvilia.bodhisattva.share;

public class ShareContent {
	
	private String title;
	
	private String content;
	
	private String url;
	
	private String logoAddress;
	
	/**
	 * Leaves title, URL and logo null; handlers treat them as blank and use the app name and app
	 * URL instead.
	 */
	public ShareContent(String content){
		this.content = content;
	}
	
	public ShareContent(String title,String content,String url,String logoAddress){
		this.title=title;
		this.content=content;
		this.url=url;
		this.logoAddress=logoAddress;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogoAddress() {
		return logoAddress;
	}
	
	public void setLogoAddress(String logoAddress) {
		this.logoAddress = logoAddress;
	}
	
	
}
