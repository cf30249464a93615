/*
 * Points to a picture either by a remote URL or by an int local picture value, together with an
 * address string. Nothing here chooses between the two; the local value is 0 when it has not been
 * set.
 */
package com.valvilia.bodhisattva.model;

public class PictureAddress {
	
	private String pictureUrl;
	private int localPicture;
	private String address;
	
	public int getLocalPicture() {
		return localPicture;
	}

	public void setLocalPicture(int localPicture) {
		this.localPicture = localPicture;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
	
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
