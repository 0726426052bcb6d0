/*
 * Base class for recording screens. setContentView creates the preview SurfaceView, a
 * CameraManager and a RecorderManager that writes segments to a video_record folder in the app
 * cache. The camera opens in every onResume and is released in onPause, and surfaceReady makes the
 * preview start at whichever of resume or surface creation comes last. combineFiles stops
 * recording and joins the kept segments into one MP4 in the shared video directory with
 * MediaMuxer, shifting each segment's timestamps to follow the one before.
 */
package com.mellazo.oldtree.common.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.framework.library.media.camera.CameraManager;
import com.framework.library.media.camera.RecorderManager;
import com.mellazo.oldtree.logic.manager.CacheManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 录像Activity基类：相机预览用的 SurfaceView（子类把它加进布局）、相机 mCameraManager、
 * 分段录像 mRecorderManager，以及把各段 MP4 合成一个文件的 combineFiles()。
 * 子类的 setContentView() 先调用 super.setContentView()。
 */
public abstract class BaseVideoRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {

	protected SurfaceView mCameraSurfaceView;
	protected CameraManager mCameraManager;
	protected RecorderManager mRecorderManager;

	private boolean surfaceReady;

	@Override
	public void setContentView() {
		// Keeps the screen on while this screen is visible, so the display does not sleep during
		// recording.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mCameraSurfaceView = new SurfaceView(this);
		SurfaceHolder holder = mCameraSurfaceView.getHolder();
		holder.addCallback(this);
		// Older Android versions require the push-buffer type for a camera preview surface; newer
		// ones ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mCameraManager = new CameraManager();
		// Segments stay in the app's internal cache; only the combined file goes to external
		// storage.
		mRecorderManager = new RecorderManager(mCameraManager, holder, new File(getCacheDir(), "video_record"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCameraManager.openCamera(this);
		// When the surface survived the pause, surfaceCreated may not be called again, so the
		// preview starts here.
		if (surfaceReady) {
			mCameraManager.startPreview(mCameraSurfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// 离开界面时结束正在录的一段，并释放相机给其它应用
		mRecorderManager.stopRecord();
		// Restores the streams in case they were muted for recording.
		muteAll(false);
		mCameraManager.release();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		mCameraManager.startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	/**
	 * 录像时静音（避免开始/结束录像的提示音被录进去），结束后恢复。
	 */
	protected void muteAll(boolean mute) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return;
		}
		int[] streams = {AudioManager.STREAM_SYSTEM, AudioManager.STREAM_MUSIC,
				AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING};
		for (int stream : streams) {
			try {
				// From API 23 the mute flags of adjustStreamVolume are used instead of the
				// deprecated setStreamMute.
				if (Build.VERSION.SDK_INT >= 23) {
					audioManager.adjustStreamVolume(stream, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
				} else {
					audioManager.setStreamMute(stream, mute);
				}
			} catch (RuntimeException e) {
				// 勿扰模式下系统可能不允许改铃声音量
				e.printStackTrace();
			}
		}
	}

	/**
	 * 把录好的各段 MP4 依次接成一个文件，存到 CacheManager.SD_VIDEO_DIR。
	 *
	 * @return 合成文件的路径；没有录像或合成失败时为 null
	 */
	protected String combineFiles() {
		// Ends any running segment so it is included in the output.
		mRecorderManager.stopRecord();
		List<String> files = mRecorderManager.getVideoFiles();
		if (files.isEmpty()) {
			return null;
		}
		File dir = new File(CacheManager.SD_VIDEO_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File outFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");

		MediaMuxer muxer = null;
		boolean started = false;
		try {
			muxer = new MediaMuxer(outFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			// The rotation comes from the first recorded segment, so all joined footage uses one
			// hint.
			muxer.setOrientationHint(mRecorderManager.getOrientationHint());
			int videoTrack = -1;
			int audioTrack = -1;
			long offsetUs = 0;
			// Each sample must fit in this 1 MB buffer.
			ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

			for (String path : files) {
				MediaExtractor extractor = new MediaExtractor();
				try {
					extractor.setDataSource(path);
					int videoIn = -1;
					int audioIn = -1;
					for (int i = 0; i < extractor.getTrackCount(); i++) {
						String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
						if (mime == null) {
							continue;
						}
						// Only the first video track and the first audio track of each segment are
						// used.
						if (mime.startsWith("video/") && videoIn < 0) {
							videoIn = i;
						} else if (mime.startsWith("audio/") && audioIn < 0) {
							audioIn = i;
						}
					}
					// 输出文件的轨道取自第一段
					if (!started) {
						// The output gets tracks only for what the first usable segment has. A
						// later segment's extra track is skipped because its output index stays
						// -1, and a segment with no track is skipped until one has a track.
						if (videoIn >= 0) {
							videoTrack = muxer.addTrack(extractor.getTrackFormat(videoIn));
						}
						if (audioIn >= 0) {
							audioTrack = muxer.addTrack(extractor.getTrackFormat(audioIn));
						}
						if (videoTrack < 0 && audioTrack < 0) {
							continue;
						}
						muxer.start();
						started = true;
					}
					long segmentEndUs = 0;
					// Each pair links this segment's input track to an output track; -1 on either
					// side skips the pair.
					int[][] pairs = {{videoIn, videoTrack}, {audioIn, audioTrack}};
					for (int[] pair : pairs) {
						if (pair[0] < 0 || pair[1] < 0) {
							continue;
						}
						extractor.selectTrack(pair[0]);
						// Seeking after selectTrack rewinds to the start of the newly selected
						// track, since the previous track was read to its end.
						extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
						int size;
						while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
							long sampleTime = extractor.getSampleTime();
							// Only the sync bit is carried over, as the key-frame flag.
							int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
									? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
							// Example: if the first segment's last sample is at 4,966,667 µs,
							// offsetUs becomes 5,000,000, and the second segment's sample at 0 is
							// written at 5,000,000.
							info.set(0, size, offsetUs + sampleTime, flags);
							muxer.writeSampleData(pair[1], buffer, info);
							segmentEndUs = Math.max(segmentEndUs, sampleTime);
							extractor.advance();
						}
						extractor.unselectTrack(pair[0]);
					}
					// 下一段紧接在本段最后一帧之后（约一帧的间隔）
					offsetUs += segmentEndUs + 33333;
				} finally {
					extractor.release();
				}
			}
			// If no segment had a usable track, the muxer was never started, so the empty output
			// is removed.
			if (!started) {
				outFile.delete();
				return null;
			}
			muxer.stop();
			return outFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure deletes the partial output; the finally block releases the muxer either
			// way.
			outFile.delete();
			return null;
		} finally {
			if (muxer != null) {
				try {
					muxer.release();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Released again here in case the activity is destroyed without a matching pause; release
		// does nothing when the camera is already null.
		mCameraManager.release();
		super.onDestroy();
	}
}
