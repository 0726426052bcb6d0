/*
 * Records video in segments using the camera held by CameraManager. Each startRecord unlocks that
 * camera and gives it to a new MediaRecorder that writes a fresh MP4 in tempDir. stopRecord
 * finishes the segment, keeps the file only if it holds data, and locks the camera again.
 * recordedTime adds up finished segments and checkIfMax adds the running one, stopping at
 * MAX_TIME; nothing else stops a segment at the limit, so the caller must poll checkIfMax while
 * recording. reset deletes every segment so a new recording can begin.
 */
package com.framework.library.media.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分段录像：每次 startRecord/stopRecord 录下一段 MP4（640x480，H.264，AAC），
 * 各段的时长累加，达到 MAX_TIME 时停止录像并置 isMax。
 */
public class RecorderManager {

	/** 最长录像时间（毫秒） */
	public static final int MAX_TIME = 20 * 1000;

	/** 已录满 MAX_TIME */
	public boolean isMax = false;

	private final CameraManager cameraManager;
	private final SurfaceHolder surfaceHolder;
	private final File tempDir;

	private MediaRecorder mediaRecorder;
	private boolean recording;
	/**
	 * Absolute path of the segment being written; null between segments.
	 */
	private String currentFile;
	/**
	 * Wall-clock start of the current segment in milliseconds, set only after start() succeeds.
	 */
	private long segmentStart;
	/** 已结束的各段时长之和（毫秒） */
	private long recordedTime;
	private final List<String> videoFiles = new ArrayList<String>();
	/**
	 * -1 until the first successful segment. It is then fixed to that segment's rotation, so later
	 * segments cannot change the hint used for merging.
	 */
	private int orientationHint = -1;

	/**
	 * @param tempDir 各段录像文件的存放目录
	 */
	public RecorderManager(CameraManager cameraManager, SurfaceHolder surfaceHolder, File tempDir) {
		this.cameraManager = cameraManager;
		this.surfaceHolder = surfaceHolder;
		this.tempDir = tempDir;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * 开始录一段；已在录像、已录满或没有相机时不做处理。
	 *
	 * @param withAudio 是否同时录音
	 */
	public void startRecord(boolean withAudio) {
		Camera camera = cameraManager.getCamera();
		if (recording || isMax || camera == null) {
			return;
		}
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		currentFile = new File(tempDir, "segment_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

		mediaRecorder = new MediaRecorder();
		try {
			// The camera must be unlocked before setCamera so the recorder can drive it;
			// releaseRecorder locks it again.
			camera.unlock();
			mediaRecorder.setCamera(camera);
			// MediaRecorder needs its sources set before setOutputFormat and its encoders after
			// it, which is why the audio setup is split around the format call.
			if (withAudio) {
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			}
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			if (withAudio) {
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			mediaRecorder.setVideoSize(CameraManager.PREVIEW_WIDTH, CameraManager.PREVIEW_HEIGHT);
			mediaRecorder.setVideoFrameRate(30);
			// 2 * 1024 * 1024 = 2,097,152 bits per second.
			mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
			int hint = cameraManager.getOrientationHint();
			mediaRecorder.setOrientationHint(hint);
			mediaRecorder.setOutputFile(currentFile);
			if (surfaceHolder != null) {
				mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			}
			// If prepare or start throws, the catch releases the recorder, relocks the camera and
			// deletes the partial file, leaving recording false.
			mediaRecorder.prepare();
			mediaRecorder.start();
			if (orientationHint < 0) {
				orientationHint = hint;
			}
			recording = true;
			// Timing starts only once recording has really begun, so a failed start adds nothing
			// to recordedTime.
			segmentStart = new Date().getTime();
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			new File(currentFile).delete();
			currentFile = null;
		}
	}

	/**
	 * 结束当前这段录像；录得太短（没有数据）时这段被丢弃。
	 */
	public void stopRecord() {
		if (!recording) {
			return;
		}
		recording = false;
		// The time counts even if the segment is then discarded, so a too-short segment still uses
		// up part of MAX_TIME. A segment started 1000 ms ago adds 1000.
		recordedTime += new Date().getTime() - segmentStart;
		boolean ok = true;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 开始后立即停止时 MediaRecorder 没有写出数据
			ok = false;
		}
		releaseRecorder();
		File file = new File(currentFile);
		// A segment is kept only if stop succeeded and the file exists with at least one byte;
		// otherwise it is deleted.
		if (ok && file.exists() && file.length() > 0) {
			videoFiles.add(currentFile);
		} else {
			file.delete();
		}
		currentFile = null;
	}

	/**
	 * 返回到 now 为止已录的总时长（毫秒）；达到 MAX_TIME 时停止录像并置 isMax。
	 */
	public int checkIfMax(long now) {
		// Example: 15000 ms finished plus a segment started 6000 ms before now gives 21000. That
		// stops the segment, sets isMax and returns 20000.
		long total = recordedTime + (recording ? now - segmentStart : 0);
		if (total >= MAX_TIME) {
			if (recording) {
				stopRecord();
			}
			isMax = true;
			total = MAX_TIME;
		}
		return (int) total;
	}

	/**
	 * 已录好的各段文件（按录制顺序）。
	 */
	public List<String> getVideoFiles() {
		// Returns a copy, so callers cannot change the list of kept segments.
		return new ArrayList<String>(videoFiles);
	}

	/**
	 * 第一段录像使用的旋转角度；还没有录像时为相机当前的角度。
	 */
	public int getOrientationHint() {
		return orientationHint >= 0 ? orientationHint : cameraManager.getOrientationHint();
	}

	/**
	 * 停止录像，删除各段文件，回到初始状态。
	 */
	public void reset() {
		// Any running segment is stopped first so its file is closed before the files are deleted.
		stopRecord();
		for (String path : videoFiles) {
			new File(path).delete();
		}
		videoFiles.clear();
		recordedTime = 0;
		orientationHint = -1;
		isMax = false;
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			// reset returns the recorder to its idle state, and release then frees it.
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		Camera camera = cameraManager.getCamera();
		if (camera != null) {
			try {
				// Locks the camera back to this app so CameraManager can preview with it or
				// release it after recording; a failure is printed.
				camera.lock();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
