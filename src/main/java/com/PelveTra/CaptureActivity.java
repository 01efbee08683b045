/*
 * Runs a camera preview on a full-screen surface and hands single preview frames to a ZXing QR
 * reader on a separate decode thread. The camera opens only once both the surface exists and
 * onResume has run. Each frame is asked for with a one-shot callback, which is re-armed only when
 * the decode thread reports a failure. Results return to the UI thread through mHandler: a failure
 * asks for the next frame, and a success sets RESULT_OK with the text and finishes. onPause
 * releases the camera, and onDestroy ends the decode thread's looper.
 */
package com.PelveTra;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.PelveTra.decoding.IDS;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

// Scans a QR code with the camera and returns its text in the extra "text"
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Handler.Callback {
	private SurfaceView mSurfaceView;
	private boolean mHasSurface = false;
	private Camera mCamera = null;
	/**
	 * Created during construction on the UI thread, so it runs handleMessage below on the main
	 * looper; the decode thread posts its results here.
	 */
	private final Handler mHandler = new Handler(this);
	private Handler mDecodeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSurfaceView = new SurfaceView(this);
		mSurfaceView.getHolder().addCallback(this);
		setContentView(mSurfaceView);

		HandlerThread decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Decoding runs on this handler's thread, off the UI thread; the quit message stops its
		// looper, which lets the thread end.
		mDecodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (msg.what == IDS.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				} else if (msg.what == IDS.quit) {
					Looper.myLooper().quit();
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Queued behind any decode message already sent, so that frame is still decoded before the
		// looper quits.
		mDecodeHandler.sendEmptyMessage(IDS.quit);
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		openCamera();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	// the preview needs the surface, which may come before or after onResume
	private void openCamera() {
		// Both surfaceCreated and onResume call this, and only the later of the two gets past this
		// check.
		if (!mHasSurface || mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			mCamera.startPreview();
			// Only the first frame is requested here; later ones are requested in handleMessage
			// after a failed decode.
			mCamera.setOneShotPreviewCallback(this);
		} catch (IOException e) {
			Log.e("CaptureActivity", "camera preview failed", e);
			finish();
		}
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		// The byte array carries no dimensions, so the preview size is read for each frame and
		// sent in arg1 and arg2.
		Camera.Size size = camera.getParameters().getPreviewSize();
		mDecodeHandler.obtainMessage(IDS.decode, size.width, size.height, data)
				.sendToTarget();
	}

	// on the decode thread
	private void decode(byte[] data, int width, int height) {
		// The crop is the whole frame (left 0, top 0, full width and height), and false means no
		// horizontal flip; the source reads the first width × height bytes as luminance.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		try {
			String text = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(source))).getText();
			mHandler.obtainMessage(IDS.decode_succeeded, text).sendToTarget();
		} catch (ReaderException e) {
			mHandler.sendEmptyMessage(IDS.decode_failed);
		}
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == IDS.decode_succeeded) {
			setResult(RESULT_OK, new Intent().putExtra("text", (String) msg.obj));
			finish();
		} else if (msg.what == IDS.decode_failed && mCamera != null) {
			mCamera.setOneShotPreviewCallback(this);
		}
		return true;
	}
}
