/*
 * Robolectric tests for the game's tool calls: dialing, opening a download link, writing a QR code
 * image, scanning, and paying. Shadows record the native callbacks of EldeRiaTool and
 * CaptureActivity into the shared calls list, and setup launches D6TDApp so started intents can be
 * read from its shadow. The scan tests feed hand-built NV21 frames to the shadow camera's preview
 * callback and check that only a readable code is handed on.
 */
package com.elderia.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.draridor.app.D6TDApp;
import com.draridor.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EldeRiaToolTest.Tool.class, EldeRiaToolTest.Scanner.class})
public class EldeRiaToolTest {
	/** What reached the game's native methods. */
	static final List<String> calls = new ArrayList<>();

	@Implements(EldeRiaTool.class)
	public static class Tool {
		/**
		 * Records the path the game is told about, so a test can check it matches the file
		 * written.
		 */
		@Implementation
		protected static void NativeEncodeImg(String path) {
			calls.add("image " + path);
		}
	}

	@Implements(CaptureActivity.class)
	public static class Scanner extends ShadowActivity {
		@Implementation
		protected static void NativeScanResult(String text) {
			calls.add("scanned " + text);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private D6TDApp app;

	@Before
	public void startGame() {
		calls.clear();
		app = Robolectric.setupActivity(D6TDApp.class);
	}

	@Test
	public void callPhoneOpensTheDialer() {
		// ACTION_DIAL opens the dialer with the number filled in, and no call is placed.
		EldeRiaTool.CallPhone("12345");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals(Uri.parse("tel:12345"), intent.getData());
	}

	@Test
	public void startDownloadOpensTheUrlAndOnlyLogsWhenNothingCan() {
		EldeRiaTool.StartDownload("http://localhost/game.apk");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://localhost/game.apk"), intent.getData());

		// With activity checking on, starting an intent that nothing resolves throws
		// ActivityNotFoundException; the second call must catch it, log it and start nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		EldeRiaTool.StartDownload("http://localhost/game.apk");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(
				l -> l.msg.equals("StartDownload android.content.ActivityNotFoundException")));
	}

	@Test
	public void encodeImageWritesAQRCodePngThenTellsTheGame() throws Exception {
		String path = new File(folder.getRoot(), "qr.png").getPath();
		EldeRiaTool.GetEncodeImage(path, "some text", 200);
		BufferedImage image = ImageIO.read(new File(path));
		// Reads the PNG back as ARGB ints, row by row, 200 pixels wide.
		int[] pixels = image.getRGB(0, 0, 200, 200, null, 0, 200);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
		// Decoding the written file shows it is a readable QR code of the same text, not just some
		// file.
		assertEquals("some text", new MultiFormatReader().decode(bitmap).getText());
		assertEquals(Arrays.asList("image " + path), calls);

		String empty = new File(folder.getRoot(), "empty.png").getPath();
		// Empty text must write no file and make no native call, so calls stays at the one earlier
		// entry.
		EldeRiaTool.GetEncodeImage(empty, "", 200);
		assertFalse(new File(empty).exists());
		assertEquals(1, calls.size());
	}

	private ActivityController<CaptureActivity> scan() {
		EldeRiaTool.ScanBarCode();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the camera is open and the preview callback is
		// set before frames are fed.
		return Robolectric.buildActivity(CaptureActivity.class, intent).setup();
	}

	/** An NV21 frame of the camera's 640x480 preview, white, with a QR code of text if given. */
	private static byte[] frame(String text) throws Exception {
		// 640*480 luminance bytes plus half as many interleaved chroma bytes: 307200 + 153600 =
		// 460800.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// 128 is neutral chroma, so only the luminance plane carries the image.
		Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					// Offsets 170 and 90 center the 300x300 code: 170+300+170 = 640 and 90+300+90
					// = 480, all within the luminance plane.
					nv21[(y + 90) * 640 + x + 170] = (byte) (qr.get(x, y) ? 0 : 255);
				}
			}
		}
		return nv21;
	}

	@Test
	public void scanHandsTheFirstCodeReadToTheGameAndCloses() throws Exception {
		CaptureActivity capture = scan().get();
		// The camera field holds the camera opened in onResume, read by reflection.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// A blank frame decodes to nothing, so the scanner stays open and nothing is handed on.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(capture.isFinishing());
		assertTrue(calls.isEmpty());

		// The second frame carries "hello", which must be handed on once and close the scanner.
		shadowOf(camera).invokePreviewCallback(frame("hello"));
		assertEquals(Arrays.asList("scanned hello"), calls);
		assertTrue(capture.isFinishing());
	}

	@Test
	public void cancelClosesTheScannerWithNothingHandedOn() {
		CaptureActivity capture = scan().get();
		capture.findViewById(R.id.btn_cancel_scan).performClick();
		assertTrue(capture.isFinishing());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void payAnswersUnpaid() {
		EldeRiaTool.PayOrderWithAlipay("order=1");
		// The pay call posts its toast through runOnUiThread, and idling the main looper runs it
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Order not paid", ShadowToast.getTextOfLatestToast());
	}
}
