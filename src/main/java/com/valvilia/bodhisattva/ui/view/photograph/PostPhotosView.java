/*
 * Lays out post photos in a vertical LinearLayout as rows of up to three image views, and reports
 * taps with the photo's list position. showPhotos clears the old rows, stores the URL list and
 * picks one row or two. buildRows then creates the row layouts, and fillRow fills each one from
 * its three-item slice of photoUrls. The size setters take effect only on the next showPhotos
 * call, because fillRow reads photoWidth and photoHeight while it builds.
 */
package com.valvilia.bodhisattva.ui.view.photograph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.utils.DeviceUtils;
import com.valvilia.bodhisattva.ui.view.VolleyImageView;
import com.valvilia.bodhisattva.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PostPhotosView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private float density;

	private VolleyImageView[] imageViews;
	private List<String> photoUrls = new ArrayList<String>(); // 帖子图片地址

	private int columns; // 图片行数
	private boolean collapsed; // 是否连续显示图片

	/**
	 * Stored unscaled: fillRow multiplies it by density, so 80 becomes 160 pixels at density 2. It
	 * is used only when there is more than one photo.
	 */
	private int photoWidth = 80; // 图片大小
	private int photoHeight = 80;

	public void setPhotoWidthPX(int width) {
		this.photoWidth = width;
	}

	public void setPhotoHeightPX(int height) {
		this.photoHeight = height;
	}

	// 图片点击回调
	public interface PhotoClickListener {
		void onPhotoClick(View view, int position);
	}

	private PhotoClickListener listener;

	public void setOnPagerPhotoItemClickListener(PhotoClickListener listener) {
		this.listener = listener;
	}

	public PostPhotosView(Context context) {
		super(context);
		init(context);
	}

	public PostPhotosView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		density = DeviceUtils.getDisplayDensity(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * 设置图片地址
	 *
	 * @param photoUrls
	 */
	public void setPhotos(List<String> photoUrls) {
		showPhotos(photoUrls, false);
	}

	/**
	 * 设置图片地址
	 *
	 * @param photoUrls
	 * @param collapse
	 *            是否连续显示多张图片
	 */
	public void showPhotos(List<String> photoUrls, boolean collapse) {
		this.removeAllViews();
		if (photoUrls == null || photoUrls.isEmpty()) {
			return; // 没有图片
		}
		this.photoUrls = photoUrls;
		collapsed = collapse;

		// More than three photos without collapse gives two rows, for example with five URLs. With
		// collapse, or with three or fewer photos, a single row holds at most the first three
		// URLs.
		if (this.photoUrls.size() > 3 && !collapse) {
			columns = 2;
		} else {
			columns = 1;
		}
		buildRows();
	}

	private void buildRows() {
		LinearLayout rowlayout1 = new LinearLayout(context);
		LinearLayout rowlayout2 = new LinearLayout(context);

		switch (columns) {
		case 1:
			rowlayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			fillRow(rowlayout1, 1);
			addView(rowlayout1);
			break;
		case 2:
			rowlayout1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The second row sits 5 dp below the first, scaled to pixels by density.
			layoutParams.topMargin = Math.round(5 * density);
			rowlayout2.setLayoutParams(layoutParams);
			fillRow(rowlayout1, 1);
			fillRow(rowlayout2, 2);
			addView(rowlayout1);
			addView(rowlayout2);
			break;
		default:
			break;
		}
	}

	/**
	 * 逐行添加图片
	 *
	 * @param rowIndex
	 *            行号
	 */
	private void fillRow(ViewGroup rowParent, int rowIndex) {
		imageViews = new VolleyImageView[6];
		imageViews[0] = new VolleyImageView(context);
		imageViews[1] = new VolleyImageView(context);
		imageViews[2] = new VolleyImageView(context);
		imageViews[3] = new VolleyImageView(context);
		imageViews[4] = new VolleyImageView(context);
		imageViews[5] = new VolleyImageView(context);

		String url;
		// Row 1 covers indices 0 to 2 and row 2 covers indices 3 to 5, with max clamped to the
		// list size; five URLs give row 2 the range 3 to 4.
		int index = (rowIndex - 1) * 3;
		int max = rowIndex * 3 < photoUrls.size() ? rowIndex * 3 : photoUrls.size();
		for (int i = index; i < max; i++) {
			url = photoUrls.get(i);
			VolleyImageView iv = imageViews[i - index];
			LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i != max - 1) { // 不是一个行的最右边的ImageView
				layoutParams.rightMargin = Math.round(5 * density);
			}
			// Several photos use thumbnail URLs at a fixed size. A lone photo keeps its aspect
			// ratio, bounded by the window width minus 50 pixels and by 140 dp of height.
			if (photoUrls.size() > 1) {
				url = ViewUtils.getThumbnailPic(url);
				layoutParams.width = Math.round(photoWidth * density);
				layoutParams.height = Math.round(photoHeight * density);
			} else {
				iv.setAdjustViewBounds(true);
				iv.setMaxWidth(DeviceUtils.getWindowWidth(getContext()) - 50);
				int maxHeight = Math.round(140 * density);
				iv.setMaxHeight(maxHeight);
			}
			iv.setLayoutParams(layoutParams);
			iv.setRoundedImageUrl(url, true);
			iv.setVisibility(View.VISIBLE);
			// The tag holds the index into the whole photoUrls list, not the position within the
			// row; onClick passes it to the listener.
			iv.setTag(i); // 设置索引值
			iv.setOnClickListener(this);
			rowParent.addView(iv);
		}

		for (int i = (max - index); i < 6; i++) { // 未使用的ImageView隐藏
			imageViews[i].setVisibility(View.INVISIBLE);
		}
	}

	// 点击事件处理 ---------------------------------------------------//

	@Override
	public void onClick(View v) {
		if (listener != null) {
			int position = (Integer) v.getTag();
			listener.onPhotoClick(v, position);
		}
	}
}
