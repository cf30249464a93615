package com.caldenex.foundation.android.manger;

/**
 * Vibration control. The no-argument shock() plays a fixed two-pulse pattern.
 */
public interface ShockManager {

	/**
	 * Shock twice for 200ms each, without repeating.
	 */
	void shock();

	/**
	 * Shock for the given time.
	 * 
	 * @param milliseconds
	 *            shock milliseconds
	 */
	void shock(long milliseconds);

	/**
	 * Shock for milliseconds array
	 * 
	 * @param repeat
	 *            the index into pattern at which to repeat, or -1 for no
	 *            repeat
	 * @param milliArray
	 *            the pattern of off/on durations in milliseconds
	 */
	void shock(int repeat, long[] milliArray);

	/**
	 * Shock off.
	 */
	void cancel();
}
