/*
 * Plays sounds in one of two ways: through a one-stream SoundPool on the notification stream, or
 * as a ringtone from a URI string that is stopped after 3.5 seconds. The pool loads each raw
 * resource once and caches its pool id. Both int play overloads go through loadSound, so the first
 * play of a resource blocks its caller while it loads.
 */
package com.caldenex.foundation.android.manger.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.manger.SoundManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SoundManagerImpl implements SoundManager {

	// default max stream is 1
	private SoundPool soundPool;
	private Context context;
	/**
	 * Maps a resource id to the SoundPool id returned by load; only positive ids are stored.
	 */
	private HashMap<Integer, Integer> loadedSounds;
	/**
	 * Static, so the wait is on one monitor shared by all instances.
	 */
	private static final Object lock = new Object();

	public SoundManagerImpl() {
		this.context = FoundationManageFactory.getInstance().getContext();
		loadedSounds = new HashMap<Integer, Integer>();
		soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 5);
	}

	/**
	 * 创建音频索引
	 */
	private int loadSound(int soundFile) {
		int soundidx = 0;
		if (loadedSounds.containsKey(soundFile)) {
			soundidx = loadedSounds.get(soundFile);
		} else {
			soundidx = soundPool.load(context, soundFile, 1);
			// A fresh load blocks here for up to 1200 ms before returning, giving the pool time to
			// decode the sound before play uses its id.
			synchronized (lock) {
				try {
					/* 等待加载完成后再播放 */
					lock.wait(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.v("@@sound file@@", soundidx + "");
			if (soundidx > 0)
				loadedSounds.put(soundFile, soundidx);
		}
		return soundidx;
	}

	@Override
	public void play(int soundFile) {
		int soundIdx = loadSound(soundFile);
		soundPool.play(soundIdx, 0.7f, 0.7f, 0, 0, 1.0f);
	}

	@Override
	public void play(int soundFile, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		int soundIdx = loadSound(soundFile);
		soundPool.play(soundIdx, leftVolume, rightVolume, priority, loop, rate);
	}

	@Override
	public void play(String path) {
		final Ringtone mRingtone = RingtoneManager.getRingtone(context, Uri.parse(path));
		mRingtone.play();
		// Each call starts its own Timer, which stops this ringtone after 3500 ms.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				mRingtone.stop();
			}
			/* 声音播放时间 */
		}, 3500);
	}

}
