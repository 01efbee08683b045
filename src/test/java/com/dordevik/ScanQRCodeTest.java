/*
 * Follows scanQRCode from the started activity back to Lua. The test builds the CaptureActivity
 * from the intent and calls surfaceCreated so the camera opens. It then feeds a blank frame, which
 * must not finish the activity, and a frame with a QR code drawn into its luminance bytes. The
 * capture's result is handed back to the game activity, whose Lua function must receive the text
 * and then be released.
 */
package com.dordevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.PelveTra.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

public class ScanQRCodeTest extends LaunchedGame {
	@Test
	public void blankFrameKeepsScanningAndCodeReachesLua() throws Exception {
		send("scanQRCode", "");
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				scan.intent).setup().get();
		SurfaceView preview = (SurfaceView) ((ViewGroup) capture
				.findViewById(android.R.id.content)).getChildAt(0);
		FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The surface callbacks are called by hand so that CaptureActivity sees a surface and
		// opens the camera.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 frame holds width × height luminance bytes plus half as many chroma bytes;
		// for example, 640 × 480 gives 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		// A copy is passed because the same array is drawn on later. An all-255 frame is plain
		// white with no code, so decoding fails and the one-shot callback is armed again.
		shadowOf(camera).invokePreviewCallback(frame.clone());
		Thread.sleep(500);
		idle();
		assertFalse(capture.isFinishing());

		BitMatrix code = new QRCodeWriter().encode("level 7", BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Only luminance bytes are written, row by row with stride size.width, into the
				// top-left 200 × 200 pixels; dark modules become 0 and light ones 255. This needs
				// a preview at least 200 pixels wide and high.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding runs on the capture's own thread, so the test waits up to 5 seconds for the
		// activity to finish.
		for (int i = 0; i < 100 && !capture.isFinishing(); i++) {
			Thread.sleep(50);
			idle();
		}
		shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
		idle();
		assertEquals(Arrays.asList("function 7 <- level 7", "function 7 released"), lua());
	}
}
