/*
 * Holds the camera only between onResume and onPause, and starts the preview once both the camera
 * and the preview surface exist: whichever of onResume and surfaceCreated comes second triggers
 * it. Each preview frame goes through one shared reader. A frame without a code is dropped. The
 * first decoded frame clears the preview callback and stops the preview before its text goes to
 * native code, so one scan reports one result.
 */
package com.zxing.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.draridor.app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * The scanning screen: decodes the camera's preview frames and hands the first code read to the
 * game's native code, then closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = CaptureActivity.class.getSimpleName();

	/**
	 * Created once and reused for every preview frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	/**
	 * Set only while the preview surface exists; null before surfaceCreated and after
	 * surfaceDestroyed, which startPreview checks.
	 */
	private SurfaceHolder surfaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened on every resume and released in onPause, so the camera is held only while this
		// screen is in front.
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// If the surface already exists, as on a resume after a pause, the preview starts here;
		// otherwise surfaceCreated starts it when the surface appears.
		startPreview();
	}

	@Override
	protected void onPause() {
		// The callback is cleared before the camera is stopped and released, so no frame is
		// delivered for a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	private void startPreview() {
		// Called from both onResume and surfaceCreated; only the later of the two finds both
		// fields set and starts the preview.
		if (camera == null || surfaceHolder == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			// A failure to attach the display is only logged, and the preview stays stopped.
			Log.d(TAG, e.toString());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// NV21: its first width * height bytes are the luminance plane.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is read with no crop and no mirroring: offset 0,0 with the full preview
		// size, so a 640x480 preview reads the first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			// no code in this frame: wait for the next one
			return;
		}
		// Frames stop arriving before the text is handed on, so the same code is not reported
		// again from a later frame.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		NativeScanResult(result.getText());
		finish();
	}

	static native void NativeScanResult(String text);
}
