/*
 * Wraps one MediaPlayer, which the constructor creates for the music stream with this object as
 * its prepared and completion listener, and plays raw resources, file paths or URLs through it.
 * Each play call resets the player, sets a source, prepares synchronously and then starts. A
 * one-shot completion listener and the current Media are held alongside it. Both stop() and
 * natural completion fire the listener and then clear it, so it must be set again for each play. A
 * static helper reads a track's duration from MediaStore.
 */
package com.framework.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.framework.common.utils.ILog;
import com.mellazo.oldtree.common.bean.Media;

public class IMediaPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = IMediaPlayerManager.class.getCanonicalName();
	private MediaPlayerOnCompletionListener listener;
	private MediaPlayer mMediaPlayer;
	private Media playingMedia;
	private boolean isPlaying;


	public IMediaPlayerManager() {
		try {

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPlayingMedia(Media playingMedia) {
		this.playingMedia = playingMedia;
	}

	public Media getPlayingMedia() {
		return playingMedia;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public MediaPlayerOnCompletionListener getListener() {
		return listener;
	}

	public void setListener(MediaPlayerOnCompletionListener listener) {
		this.listener = listener;
	}

	/**
	 * 播放咨询raw下的mp3
	 * 
	 * @param context
	 * @param rawId
	 * @throws Exception
	 */
	public void playByRawId(Context context, int rawId) throws Exception {
		AssetFileDescriptor file = context.getResources()
				.openRawResourceFd(rawId);
		if (file != null) {
			// reset() returns the player to the Idle state, the only state that accepts
			// setDataSource, whatever it was doing before.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			// Once setDataSource returns, the player holds its own reference to the descriptor, so
			// closing it here does not cut playback.
			file.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
	}

	public void playByPath(String filePath) throws Exception {
		try {
			// This flag stays true until the play completes or is stopped. While it is true, a
			// call runs stop(), which drops any listener or playing media set before this call.
			if (isPlaying) {
				stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			isPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same sequence as playByPath, but any failure is printed and swallowed, so the caller gets no
	 * signal and isPlaying ends false.
	 */
	public void playByUrl(String stringUrl) {//播放网络音频
		try {
			if (isPlaying) {
				stop();
			}

			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(stringUrl);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			isPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start() {
		mMediaPlayer.start();
	}

	public void pause() {
		mMediaPlayer.pause();
	}

	public void stop() {
		try {
			// The listener is notified only if the player was actually playing. The fields below
			// are cleared in every case, even after an exception.
			if (mMediaPlayer!=null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mMediaPlayer.reset();

				if (listener!=null) {
					listener.onPlayCompletion();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		listener = null;
		playingMedia=null;
		isPlaying = false;
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		ILog.v(TAG, "onPrepared");
		if (mp!=null) {
			mp.start();
		}
	}

	/**
	 * The path is prefixed with /mnt/ unless it already starts with /mnt, then matched against
	 * MediaStore's DATA column, and the result is null when no row matches. The duration comes in
	 * milliseconds and becomes minutes'seconds" without padding: for example 125000 ms gives 125 s
	 * and then 2'5".
	 */
	public synchronized static String readTimeForUri(Activity context, String uri)
	{
		String totalTime = null;
		String path = uri.startsWith("/mnt") ? uri : "/mnt/" + uri;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.DURATION },
				MediaStore.Audio.Media.DATA + "= ?", new String[] { path }, null);

		if (cursor != null && cursor.moveToFirst())
		{
			int int_TotalTime = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

			int_TotalTime = int_TotalTime / 1000;

			totalTime = int_TotalTime / 60 + "'" + int_TotalTime % 60 + "\"";

		}

		if (cursor != null) {
			cursor.close();
		}
		return totalTime;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion clears the listener and the flag but keeps playingMedia, unlike stop().
		if (listener!=null) {
			listener.onPlayCompletion();
		}
		listener=null;
		isPlaying = false;
	}

	public interface MediaPlayerOnCompletionListener{
		public void onPlayCompletion();
	}

}
