/*
 * A mutable holder of per-load options for the image loader: round and tiny crop flags plus one
 * generic boolean, string and int argument. Until they are set, the fields keep the language
 * defaults of false, null and 0, so a fresh instance asks for no cropping.
 */
package com.android.volley.toolbox;

public class ImageLoaderContext{

	private boolean roundCropImage;
	private boolean tinyCropImage;
	private boolean boolArg;
	private String stringArg;
	private int intArg;

	public boolean isRoundCropImage() {
		return roundCropImage;
	}

	public void setRoundCropImage(boolean roundCropImage) {
		this.roundCropImage = roundCropImage;
	}

	public boolean isTinyCropImage() {
		return tinyCropImage;
	}

	public void setTinyCropImage(boolean tinyCropImage) {
		this.tinyCropImage = tinyCropImage;
	}

    public boolean isBoolArg() {
        return boolArg;
    }

    public void setBoolArg(boolean boolArg) {
        this.boolArg = boolArg;
    }

    public String getStringArg() {
        return stringArg;
    }

    public void setStringArg(String stringArg) {
        this.stringArg = stringArg;
    }

    public int getIntArg() {
        return intArg;
    }

    public void setIntArg(int intArg) {
        this.intArg = intArg;
    }

}
