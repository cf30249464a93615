/*
 * Test activity that builds its screen from packaged files instead of compiled resources. It
 * inflates a binary XML layout from the assets, then adds an ImageView showing a PNG read through
 * the class loader. Helpers also wrap a nine-patch bitmap as a Drawable and look up resource ids
 * by reflection on the app's R class. Any failure during onCreate is logged and printed, leaving
 * whatever view was already set.
 */
package com.caldenex.foundation.android.test;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

public class MainTestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			View view = this.inflateLayout(getApplicationContext(), "layout/main1.xml", null);
			setContentView(view);
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(loadPngBitmap(getApplicationContext(), ""));
			this.addContentView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
			Log.v("@@@@MainTestActivity 1@@@", "---------1");
			e.printStackTrace();
		}
	}

	public View inflateLayout(Context c, String layoutPath, ViewGroup viewGroup) throws Exception {
		AssetManager am = c.getAssets();
		// openXmlResourceParser expects a compiled binary XML asset, not plain text XML.
		XmlResourceParser parser = am.openXmlResourceParser(layoutPath);
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(parser, viewGroup);
	}

	public Bitmap loadPngBitmap(Context c, String layoutPath) throws Exception {
		ClassLoader cl = c.getClassLoader();
		// Reads layout/a.png from the class path; when that resource is absent the method returns
		// null.
		InputStream is = cl.getResourceAsStream("layout/a.png");
		if (null != is) {
			Bitmap bm = BitmapFactory.decodeStream(is);
			return bm;
		}
		return null;
	}

	// 转换9.PNG为Drawable
	protected Drawable toNinePatchDrawable(Context c, Bitmap unknownPng) {
		// create a NinePatch object from the unknown PNG
		byte[] chunk = unknownPng.getNinePatchChunk();
		// The chunk carries the stretch and padding data; an empty Rect is passed as the padding.
		return new NinePatchDrawable(c.getResources(), unknownPng, chunk, new Rect(), null);
	}

	/**
	 * 根据字符串获取资源id
	 * 
	 * @param context
	 *            Context对象
	 * @param className
	 *            资源所在类(如:项目.R内部类, "layout", "anim", "string"等)
	 * @param name
	 *            资源名
	 * @return 资源id, 未找到时为0
	 */
	public static int getIdByName(Context context, String className, String name) {
		int id = 0;
		String packageName = context.getPackageName();
		try {
			// Nested classes of R have binary names like <package>.R$layout, so splitting on $ and
			// taking index 1 yields "layout" to compare with className.
			Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
			Class<?> desireClass = null;
			for (int i = 0; i < classes.length; i++) {
				Log.v("@@@@getIdByName@@@", classes[i].getName());
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			// Reads the static int field, e.g. R.layout.main; an unknown class or field, or any
			// reflection error, leaves the result at 0.
			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		return id;
	}
}
