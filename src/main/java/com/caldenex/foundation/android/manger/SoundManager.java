/*
 * Contract for playing short sounds by resource id, optionally with mix settings, or by path.
 */
package com.caldenex.foundation.android.manger;

public interface SoundManager {

	public void play(int soundFile);

	public void play(int soundid, float leftVolume, float rightVolume, int priority, int loop, float rate);

	public void play(String path);
}
