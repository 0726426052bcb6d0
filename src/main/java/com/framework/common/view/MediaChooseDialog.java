/*
 * Lets the user add a photo, a gallery picture or a recorded video. It starts the matching
 * activity for a result and turns that result into a local path for the listener. A click
 * dismisses the sheet and launches one request through start(), which looks for the hosting
 * Activity by unwrapping the context. The owner must pass its results to onActivityResult, which
 * matches them by request code. For photos, mPhotoUri carries the media store entry made in
 * takePhoto() over to onActivityResult, which clears it, deletes it on a cancelled capture, or
 * copies it (or a fallback) into the image folder. deliver() hands the path to the listener, or
 * shows a toast when the path is null.
 */
package com.framework.common.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.framework.common.base.BaseDialog;
import com.framework.manager.ICacheManager;
import com.mellazo.oldtree.module.video.VideoRecorderActivity;
import com.mellazo.oldtree_gd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom sheet for adding media: take a photo with the camera app, pick a picture from the
 * gallery, or record a video with the app's recorder (hidden by showCamera(false)). The owning
 * activity passes its onActivityResult here; the chosen media then reaches the listener as a
 * local file path and a type:
 * TYPE_TAKE_PHOTO (5001) or TYPE_ALBUM (5002) with the picture's path, TYPE_VIDEO (5004) with
 * "thumbnailPath;videoPath". Pictures are copied into ICacheManager.SD_IMAGE_DIR.
 */
public class MediaChooseDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Because these values are also the request codes, onActivityResult acts on any result the
	 * owner passes with one of them, so other requests of the host activity must not use the same
	 * numbers.
	 */
	public static final int TYPE_TAKE_PHOTO = 5001;
	public static final int TYPE_ALBUM = 5002;
	public static final int TYPE_VIDEO = 5004;

	/** The request codes are the media types. */
	private static final int REQUEST_TAKE_PHOTO = TYPE_TAKE_PHOTO;
	private static final int REQUEST_ALBUM = TYPE_ALBUM;
	private static final int REQUEST_VIDEO = TYPE_VIDEO;

	public interface MediaChooseListener {
		void chooseMedia(String path, int type);
	}

	/**
	 * May be null; deliver then drops the result without telling anyone.
	 */
	private final MediaChooseListener listener;
	private View mCameraShootingBtn;
	private View mCameraShootingLine;
	/** Where the camera app writes the photo, when the media store gave a place. */
	private Uri mPhotoUri;

	public MediaChooseDialog(Context context, MediaChooseListener listener) {
		super(context, R.style.Theme_Hold_Dialog_Base);
		this.listener = listener;
		// A touch outside the sheet cancels it without starting any request.
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_media_choose_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.btn_tackPhoto).setOnClickListener(this);
		findViewById(R.id.btn_album).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The video button is used without a null check here and in showCamera, so the layout must
		// contain it, while the divider line may be missing.
		mCameraShootingBtn = findViewById(R.id.btn_cameraShooting);
		mCameraShootingLine = findViewById(R.id.line_camerashooting);
		mCameraShootingBtn.setOnClickListener(this);
	}

	/**
	 * Shows or hides the video recording choice.
	 */
	public void showCamera(boolean show) {
		// Relies on mCameraShootingBtn, which is only set by findView.
		int visibility = show ? View.VISIBLE : View.GONE;
		mCameraShootingBtn.setVisibility(visibility);
		if (mCameraShootingLine != null) {
			mCameraShootingLine.setVisibility(visibility);
		}
	}

	@Override
	public void show() {
		Window window = getWindow();
		if (window != null) {
			// Sets the gravity, the animation and a width of the full display before super.show(),
			// so the sheet first appears already at the bottom edge and as wide as the screen.
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.DialogPopupAnimation);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
			window.setAttributes(lp);
		}
		super.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The sheet is dismissed before any request starts, but the object stays alive, so
		// mPhotoUri is still there when the owner passes the result to onActivityResult.
		dismiss();
		if (id == R.id.btn_tackPhoto) {
			takePhoto();
		} else if (id == R.id.btn_album) {
			pickFromAlbum();
		} else if (id == R.id.btn_cameraShooting) {
			recordVideo();
		}
	}

	private Activity getActivity() {
		Context c = mContext;
		// Follows getBaseContext() through wrappers such as themed contexts until it reaches an
		// Activity. An application context is not an Activity, so the loop ends and the method
		// returns null.
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	private void start(Intent intent, int requestCode) {
		Activity activity = getActivity();
		// Without an Activity there is nothing to start from and nothing can receive a result, so
		// the request is dropped without a message.
		if (activity == null) {
			return;
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "没有可用的应用", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(mContext, "没有相机权限", Toast.LENGTH_SHORT).show();
		}
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Cleared first, so a failed insert can never leave the uri of an earlier attempt in
		// place.
		mPhotoUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, newFileName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// Creates an empty JPEG entry named by newFileName() for the camera app to write into.
			// A null return or an exception both leave mPhotoUri null.
			mPhotoUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			mPhotoUri = null;
		}
		// Without a place in the media store the camera app returns a small picture in the
		// result's "data" extra.
		if (mPhotoUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
			// The grants let the camera app write to the media store uri, which this app owns.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		start(intent, REQUEST_TAKE_PHOTO);
	}

	private void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// setType clears the data uri set by the constructor, so the intent asks only for an image
		// type.
		intent.setType("image/*");
		start(intent, REQUEST_ALBUM);
	}

	private void recordVideo() {
		Activity activity = getActivity();
		if (activity != null) {
			// The recorder is expected to answer with "VideoPath" and "ImagePath" string extras,
			// which onActivityResult reads.
			start(new Intent(activity, VideoRecorderActivity.class), REQUEST_VIDEO);
		}
	}

	/**
	 * Takes the result of a request this dialog made; other requests are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_TAKE_PHOTO: {
				Uri uri = mPhotoUri;
				// Taken and cleared first, so a second result with the same code can neither copy
				// nor delete the same entry again.
				mPhotoUri = null;
				if (resultCode != Activity.RESULT_OK) {
					if (uri != null) {
						// A cancelled capture would leave an empty entry in the media store, so it
						// is removed.
						deleteQuietly(uri);
					}
					return;
				}
				String path = null;
				if (uri != null) {
					path = copyToImageDir(uri);
				}
				// Fallback order: the EXTRA_OUTPUT uri, then the "data" bitmap, then a uri in the
				// result. For example, a camera app that ignores EXTRA_OUTPUT leaves the entry
				// empty, so copyToImageDir gives null and the returned bitmap is saved instead.
				if (path == null && data != null) {
					path = saveThumbnail(data.getExtras());
					if (path == null && data.getData() != null) {
						path = copyToImageDir(data.getData());
					}
				}
				deliver(path, TYPE_TAKE_PHOTO);
				break;
			}
			case REQUEST_ALBUM: {
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					// Gallery results may be content: or file: uris. Copying means the listener
					// always gets a plain file in the image folder; a failed copy reaches deliver
					// as null and shows a toast.
					deliver(copyToImageDir(data.getData()), TYPE_ALBUM);
				}
				break;
			}
			case REQUEST_VIDEO: {
				if (resultCode == Activity.RESULT_OK && data != null) {
					String videoPath = data.getStringExtra("VideoPath");
					String imagePath = data.getStringExtra("ImagePath");
					if (videoPath != null && videoPath.length() > 0) {
						// The thumbnail part may be empty: ImagePath null and VideoPath "/v.mp4"
						// give ";/v.mp4". A result with no video path delivers nothing and shows
						// no toast.
						deliver((imagePath == null ? "" : imagePath) + ";" + videoPath, TYPE_VIDEO);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	private void deliver(String path, int type) {
		if (path == null) {
			Toast.makeText(mContext, "获取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (listener != null) {
			listener.chooseMedia(path, type);
		}
	}

	private static String newFileName() {
		// The name holds the time down to milliseconds. Locale.US keeps the digits ASCII whatever
		// the device language is. Two names made in the same millisecond are equal.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
	}

	private static File newImageFile() {
		File dir = new File(ICacheManager.SD_IMAGE_DIR);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. If the folder can't be made, opening the
			// FileOutputStream fails, and the callers catch that and return null.
			dir.mkdirs();
		}
		return new File(dir, newFileName());
	}

	/**
	 * Copies the picture behind uri (content: or file:) into the image folder; null on failure.
	 */
	private String copyToImageDir(Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		// Only a File object is made here; the file on disk appears when the FileOutputStream
		// opens, after the input stream proved readable.
		File file = newImageFile();
		try {
			in = mContext.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			long total = 0;
			// Copies in 8 KB blocks and counts the bytes. read returns -1 at the end of the
			// stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				total += n;
			}
			out.flush();
			// An empty source counts as a failure. A camera that wrote nothing to the EXTRA_OUTPUT
			// entry gives 0 bytes here, and onActivityResult then tries its fallbacks.
			if (total == 0) {
				file.delete();
				return null;
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			file.delete();
			return null;
		} finally {
			// Runs on every path, including the early return when openInputStream gives null, and
			// a null stream is skipped by closeQuietly.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Saves the small picture a camera app returns without EXTRA_OUTPUT; null when there is none.
	 */
	private String saveThumbnail(Bundle extras) {
		// The instanceof test also covers a missing "data" extra, since null is never an instance.
		if (extras == null || !(extras.get("data") instanceof Bitmap)) {
			return null;
		}
		Bitmap bitmap = (Bitmap) extras.get("data");
		File file = newImageFile();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Writes JPEG at quality 90; the boolean that compress returns is not checked.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			file.delete();
			return null;
		} finally {
			closeQuietly(out);
		}
	}

	private void deleteQuietly(Uri uri) {
		try {
			// A failed delete only leaves the empty entry behind, so errors are ignored.
			mContext.getContentResolver().delete(uri, null, null);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Accepts null so callers can close streams that never opened.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
