/*
 * Loads a resource by key, as a raw stream or decoded bitmap.
 */
package com.valvilia.bodhisattva.service;

import android.graphics.Bitmap;

import java.io.InputStream;

public interface ResourceLoader {

	InputStream openStream(String key);

	Bitmap loadBitmap(String key);
}
