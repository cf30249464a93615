/*
 * Turns a lyric text string into a list of LrcRow entries.
 */
package com.caldenex.foundation.android.ui.view.lrcview;

import java.util.List;

public interface ILrcParser 
{
	public List<LrcRow> getLrcRows(String lrc);
}
