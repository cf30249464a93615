/*
 * Drives the device vibrator, obtained once from the shared factory context at construction, for
 * fixed, timed and patterned vibrations.
 */
package com.caldenex.foundation.android.manger.impl;

import android.content.Context;
import android.os.Vibrator;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.manger.ShockManager;

public class ShockManagerImpl implements ShockManager {

	private Vibrator vibrator;
	private Context context;

	public ShockManagerImpl() {
		this.context = FoundationManageFactory.getInstance().getContext();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void shock() {
		// The pattern starts with a 200 ms delay, then 200 ms on, 200 ms off and 200 ms on; -1
		// disables repeating.
		shock(-1, new long[] { 200, 200, 200, 200 });
	}

	@Override
	public void shock(int i, long[] l) {
		vibrator.vibrate(l, i);
	}

	@Override
	public void shock(long milliseconds) {
		vibrator.vibrate(milliseconds);
	}

	@Override
	public void cancel() {
		vibrator.cancel();
	}

}
