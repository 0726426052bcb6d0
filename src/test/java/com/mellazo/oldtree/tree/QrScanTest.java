/*
 * Checks how the main screen handles QR scans. The first test encodes a tree link as a QR image
 * with ZXing, runs the capture screen on it, and follows the result into TreeActivity and the
 * server's click count. The second hands ANewMain scan texts directly through deliver to see which
 * ones yield a tree id. A fresh ANewMain is built before each test.
 */
package com.mellazo.oldtree.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.module.ANewMain;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import oldtree.server.StubServer;

@RunWith(OldTreeTestRunner.class)
public class QrScanTest {

	private StubServer server;
	private ANewMain main;

	@Before
	public void setUp() {
		server = TestServer.get();
		main = Robolectric.buildActivity(ANewMain.class).setup().get();
	}

	/** A PNG of the QR code for text, black modules on white with a quiet zone. */
	private static File qrImage(String text) throws Exception {
		// A 240×240 matrix includes QRCodeWriter's white margin, giving the quiet zone the image
		// needs to be read.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		// The image goes to a temp file so its path can be passed through a system property.
		File file = File.createTempFile("b5-qr", ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Hands ANewMain a scan result (code 161, text in qr_scan_result); what it then opens. */
	private Intent deliver(String text) {
		ShadowActivity shadow = shadowOf(main);
		// Earlier starts and toasts are cleared, so the returned intent and the latest toast
		// belong only to this scan text.
		shadow.clearNextStartedActivities();
		ShadowToast.reset();
		Intent scan = new Intent(main, CaptureActivity.class);
		// receiveResult answers the scan request the activity started earlier, which is why the
		// test clicks the middle button before calling deliver.
		shadow.receiveResult(scan, 161, new Intent().putExtra("qr_scan_result", text));
		return shadow.getNextStartedActivity();
	}

	@Test
	public void scanningATreesCodeFromTheMiddleButtonOpensThatTree() throws Exception {
		String name = Screens.unique("古荔枝");
		int id = server.addTree("{\"chinese_name\":\"" + name + "\",\"tree_type\":1}");
		// The QR text is a link whose query carries the tree's id, the form the result handler
		// reads.
		File frame = qrImage("http://gdoldtree.example/tree.aspx?id=" + id);
		// The property is set before the capture screen starts and cleared right after, so it
		// cannot affect later tests.
		System.setProperty("oldtree.camera.frame", frame.getPath());

		main.findViewById(R.id.middleBut).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The capture screen has to finish by itself after setup; delete returning true shows the
		// image file was still in place.
		assertTrue(camera.isFinishing() && frame.delete());
		System.clearProperty("oldtree.camera.frame");
		// The camera's own result code and intent are passed back, so the main screen handles
		// exactly what the scan produced.
		shadowOf(main).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TreeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getIntExtra("TreeID", 0));
		TreeActivity tree = Robolectric.buildActivity(TreeActivity.class, open).setup().get();
		assertTrue(Screens.waitFor(() -> Screens.hasText(tree, R.id.name_txt, name), 10000));
		// Opening the tree screen makes the server count one view of the tree; the wait allows for
		// that request to arrive.
		assertTrue(Screens.waitFor(() -> Screens.fetchTree(id).getClick() == 1, 10000));
	}

	@Test
	public void theScanTextOpensATreeOnlyWithANumberAfterIdEquals() {
		main.findViewById(R.id.middleBut).performClick();
		// Both a bare id=57 and an id inside a link's query are accepted.
		assertEquals(57, deliver("id=57").getIntExtra("TreeID", 0));
		assertEquals(8, deliver("http://gdoldtree.example/t?id=8").getIntExtra("TreeID", 0));
		// a code without id=, or with no number after it, is refused with a toast and opens nothing
		assertNull(deliver("古树名木保护"));
		assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
		// Text after the number makes the code invalid, even when a valid id comes first.
		assertNull(deliver("id=57&from=plate"));
		assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
		assertNull(deliver(""));
		// An empty scan text gets a different toast from a text that holds no id.
		assertEquals("二维码中无数据数据", ShadowToast.getTextOfLatestToast());
	}
}
