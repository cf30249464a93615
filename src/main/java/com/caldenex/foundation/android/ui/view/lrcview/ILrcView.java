package com.caldenex.foundation.android.ui.view.lrcview;

import java.util.List;

public interface ILrcView 
{
	/**
	 * Replaces the rows that the view shows and seeks within.
	 */
	public void setLrcRows(List<LrcRow> rows);
	
	/**
	 * 跳转到指定位置，没必要每次都强制重绘
	 * @param timePassed 播放时间点
	 * @param showAnimation 是否显示动画
	 * @param ensureRefresh 强制重新绘制当前行
	 */
	public void seekTo(int timePassed, boolean showAnimation, boolean ensureRefresh);
	
	public void reset();
	
	public void init();
	
	public void setLrcScalingFactor(float lrcScalingFactor);
}
