/*
 * Opens one camera for video recording and keeps it in the camera field, which RecorderManager
 * also reads. openCamera releases any camera already held, picks the first camera facing the
 * wanted way, sets the display orientation and the rotation to write into recordings, and then
 * tries a 640x480 preview with continuous video focus. startPreview does nothing while camera is
 * null, so it must follow openCamera; changeCamera flips the facing and runs both again. Failures
 * are printed and leave camera null or its parameters unchanged instead of throwing.
 */
package com.framework.library.media.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 录像用的相机：打开前/后摄像头、预览到 SurfaceHolder、切换摄像头、闪光灯（常亮）开关。
 * 预览尺寸尽量取 640x480，与录像尺寸一致。
 */
public class CameraManager {

	public static final int PREVIEW_WIDTH = 640;
	public static final int PREVIEW_HEIGHT = 480;

	private Camera camera;
	/**
	 * -1 means no camera matched the wanted facing; openCamera then opens the default camera and
	 * assumes a sensor angle of 90.
	 */
	private int cameraId = -1;
	private boolean useBackCamera = true;
	/**
	 * Stays 90 until openCamera computes it for the opened camera.
	 */
	private int orientationHint = 90;

	public Camera getCamera() {
		return camera;
	}

	public boolean isUseBackCamera() {
		return useBackCamera;
	}

	/**
	 * 录像文件应写入的旋转角度（竖屏时后摄一般为 90，前摄为 270）。
	 */
	public int getOrientationHint() {
		return orientationHint;
	}

	/**
	 * 打开当前选中的摄像头（已打开时先释放）。没有可用相机时 getCamera() 为 null。
	 */
	public void openCamera(Activity activity) {
		// Releasing first means reopening from onResume or changeCamera never leaves the previous
		// camera held by this instance.
		release();
		int facing = useBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		int count = Camera.getNumberOfCameras();
		cameraId = -1;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			// The first match wins. With camera 0 facing back, camera 1 facing front and
			// useBackCamera false, cameraId becomes 1.
			if (info.facing == facing) {
				cameraId = i;
				break;
			}
		}
		try {
			if (cameraId >= 0) {
				camera = Camera.open(cameraId);
			} else {
				// 没有相机信息时按默认（后置）摄像头打开
				useBackCamera = true;
				camera = Camera.open();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
		if (camera == null) {
			return;
		}

		// 预览方向与录像旋转角度，按 Camera.setDisplayOrientation 与 Camera.Parameters.setRotation 文档的算法
		int degrees = getDisplayRotation(activity);
		int result;
		if (cameraId >= 0 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (360 - (info.orientation + degrees) % 360) % 360;
			orientationHint = (info.orientation + degrees) % 360;
		} else {
			// When nothing matched, info still holds the last camera queried, so a fixed 90 is
			// used instead.
			int sensor = cameraId >= 0 ? info.orientation : 90;
			result = (sensor - degrees + 360) % 360;
			orientationHint = (sensor - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);

		try {
			Camera.Parameters parameters = camera.getParameters();
			// The preview size changes only if 640x480 is listed exactly; otherwise the device
			// default stays, while RecorderManager still asks for 640x480.
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null) {
				for (Camera.Size size : sizes) {
					if (size.width == PREVIEW_WIDTH && size.height == PREVIEW_HEIGHT) {
						parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
						break;
					}
				}
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			// One setParameters call applies both settings. If it throws, the camera stays open
			// with its previous parameters.
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把相机预览显示到 holder 上并开始预览。
	 */
	public void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 前后摄像头切换（只有一个摄像头时不变），并在 holder 上重新预览。
	 */
	public void changeCamera(Activity activity, SurfaceHolder holder) {
		// With fewer than two cameras the facing flag is left alone, so the current camera keeps
		// running.
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		// Flipping the flag first makes openCamera look for the other facing. If none matches, it
		// opens the default camera and sets useBackCamera back to true.
		useBackCamera = !useBackCamera;
		openCamera(activity);
		startPreview(holder);
	}

	public void openFlash() {
		// Torch mode keeps the light on for the whole recording instead of firing once.
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeFlash() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	/**
	 * Does nothing without an open camera. Any RuntimeException from setParameters, such as one
	 * for an unsupported mode, is printed and ignored.
	 */
	private void setFlashMode(String mode) {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void release() {
		if (camera != null) {
			try {
				// A failing stopPreview is caught so that release still runs and camera is
				// cleared.
				camera.stopPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			camera.release();
			camera = null;
		}
	}

	/**
	 * Turns the display's Surface rotation constant into degrees for the orientation formulas in
	 * openCamera.
	 */
	private static int getDisplayRotation(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}
}
