/*
 * Logs a user in through the 我的 tab and walks the avatar flow: camera capture, a cancelled crop,
 * an album pick, a finished crop, the upload, then a reload after a process restart. The system
 * screens never run. The test reads the intents the activity starts and feeds results back with
 * receiveResult. The stored photo address and the file the server serves are then checked against
 * the cropped bitmap.
 */
package com.mellazo.oldtree.my.account;

import static com.mellazo.oldtree.my.account.AccountScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.framework.http.HttpRequest;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree_gd.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(OldTreeTestRunner.class)
public class AvatarTest {

	@Before
	public void setUp() {
		// Each test begins as a new process with no one logged in.
		freshStart();
	}

	/**
	 * Encodes a solid-colour bitmap as a JPEG at quality 90. Each call site picks its own size and
	 * colour.
	 */
	private static byte[] jpeg(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Head image -> the media dialog's button -> the started system screen. */
	private static Intent choose(ANewMain main, int button) {
		click(root(main).findViewById(R.id.head_img));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The media dialog's camera-shooting button is hidden, leaving the photo and album
		// buttons.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cameraShooting).getVisibility());
		click(dialog.findViewById(button));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void pictureIsCroppedUploadedAndShownAsHead() throws Exception {
		String name = uniqueName("head");
		addUser(name, "pw", "头像");
		ANewMain main = loggedIn(startOnMyTab(), name, "pw");

		// the camera writes its photo where it was asked to; the crop screen is then left
		Intent capture = choose(main, R.id.btn_tackPhoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Registering the JPEG at the EXTRA_OUTPUT address lets the app read a photo there, as if
		// the camera had written it.
		shadowOf(main.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg(120, 90, Color.BLUE)));
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request points at a non-empty file, so the captured photo was copied before
		// cropping.
		assertTrue(new File(crop.getData().getPath()).length() > 0);
		// Cancelling the crop ends the camera path without an upload.
		shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);

		// the album hands back a picture; its copy in the image folder is cropped to a square
		Intent pick = choose(main, R.id.btn_album);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		Files.write(picture.toPath(), jpeg(120, 90, Color.GREEN));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		crop = shadowOf(main).getNextStartedActivity();
		// The crop works on the copy in the image folder, not on the picked file.
		assertTrue(crop.getData().getPath().startsWith(CacheManager.SD_IMAGE_DIR));
		Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// The "data" extra carries the 64x64 bitmap as the cropped result.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
		await("uploaded", () -> "修改头像成功！".equals(toast()));

		// the stored user points at the uploaded file, which the server serves
		String photo = OldTreeController.getInstance().getDaoManager().getUserDao().queryUserByUserName(name).getPhoto();
		assertTrue(photo, photo.startsWith("http://203.0.113.10:8070/upload/"));
		// The served picture is 64 pixels wide, the width of the cropped bitmap, so that bitmap is
		// what was uploaded.
		try (InputStream in = new URL(HttpRequest.toServerUrl(photo)).openStream()) {
			assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
		}

		// on the next start the head is loaded from the server
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		restartProcess();
		ImageView head = (ImageView) root(openMyTab()).findViewById(R.id.head_img);
		// A CircleDrawable shows the loader displayed the picture through the circle displayer.
		await("head shows the stored picture", () -> head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
	}
}
