/*
 * Shows the camera preview under two image layers: the picture whose path the intent carries, and
 * the line drawing from the files directory. onCreate hands both layers to an alpha controller and
 * the overlay views to the shared hide controller, then subscribes to the sensor readings. The
 * camera opens when the preview surface is created and is released on pause or when the surface is
 * destroyed. Each reading is compared with the first reading after an init. When any axis is more
 * than MOVE_LIMIT away from it, the sensor is told so, and the status text shows the sensor's
 * state.
 */
package com.teltelio.anysketch.lib;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltelio.anysketch.lib.controller.AlphaImageController;
import com.teltelio.anysketch.lib.controller.AlphaImageController.AlphaImageControllType;
import com.teltelio.anysketch.lib.controller.GyroSensorLIstener;
import com.teltelio.anysketch.lib.controller.ViewHiddenController;
import com.teltelio.anysketch.lib.delegate.CoreActivityDelegate;

import java.io.File;
import java.io.IOException;

/**
 * The drawing screen: the camera's preview, and over it the picture (the original layer) and its
 * line drawing (the line layer), so that the user can trace them on paper.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback,
		GyroSensorLIstener.GyroSensorStateUpdate {
	/** The line drawing that the game writes under the files directory. */
	public static final String LINE_IMAGE_FILE_NAME = "lineImage.png";
	/** Degrees a reading may leave the base by before the phone counts as moved. */
	private static final float MOVE_LIMIT = 5f;

	/**
	 * Set only between a successful surfaceCreated and releaseCamera, and null otherwise, so every
	 * use checks it first.
	 */
	private Camera camera;
	private GyroSensorLIstener gyroSensor;
	/** The first reading after an init; null until it comes. */
	private float[] base;
	private TextView gyroState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);
		((SurfaceView) findViewById(R.id.surface_preview)).getHolder().addCallback(this);

		ImageView original = findViewById(R.id.image_original);
		ImageView line = findViewById(R.id.image_line);
		original.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(CoreActivityDelegate.EXTRA_IMAGE_PATH)));
		File lineFile = new File(getFilesDir(), LINE_IMAGE_FILE_NAME);
		// Until the game has written its drawing there is no file, and the line layer stays empty.
		if (lineFile.exists()) {
			line.setImageBitmap(BitmapFactory.decodeFile(lineFile.getPath()));
		}

		AlphaImageController alphaController = new AlphaImageController();
		alphaController.setControllView(original, AlphaImageControllType.AlphaImageControllTypeOriginalImage);
		alphaController.setControllView(line, AlphaImageControllType.AlphaImageControllTypeLineImage);
		alphaController.setSeekbar(findViewById(R.id.seekbar_alpha));
		alphaController.setAlphaButton(findViewById(R.id.button_layer));
		alphaController.setMinButton(findViewById(R.id.button_min));
		alphaController.setMaxButton(findViewById(R.id.button_max));
		// This runs after every view has been handed over, so the defaults reach both layers and
		// the seekbar; the tests see the original layer start at alpha 76.
		alphaController.setDefaultValue();

		gyroState = findViewById(R.id.text_gyro_state);
		TextView gyroInit = findViewById(R.id.text_gyro_init);
		// A single shared instance that keeps these views between calls; onDestroy clears its data
		// when the screen goes.
		ViewHiddenController hiddenController = ViewHiddenController.sharedController();
		hiddenController.setTouchListenerView(line);
		hiddenController.setSeekBarFrame(findViewById(R.id.view_seekbar_frame));
		hiddenController.setBottomCommand(findViewById(R.id.view_bottom_command));
		hiddenController.setButtonFrame(findViewById(R.id.view_button_frame));
		hiddenController.setButtonArrow(findViewById(R.id.button_arrow));
		hiddenController.setGyroStateView(gyroState);
		hiddenController.setGyroInitView(gyroInit);

		gyroSensor = new GyroSensorLIstener(this);
		gyroSensor.setListener(this);
		gyroInit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the sensor and drops the base, so the next reading becomes the new base;
				// the text is updated at once instead of waiting for that reading.
				gyroSensor.initMove();
				base = null;
				showGyroState();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the hide countdown and the readings; onPause stops the readings
		// again, which keeps the two calls paired.
		ViewHiddenController.sharedController().setViewHiddenDelay();
		gyroSensor.startUpdate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gyroSensor.stopUpdate();
		// The camera is let go on every pause and opens again only through a new surfaceCreated.
		releaseCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewHiddenController.sharedController().clearData();
	}

	@Override
	public void updateListener(GyroSensorLIstener listener, float X, float Y, float Z) {
		float[] reading = { X, Y, Z };
		if (base == null) {
			// The first reading is only stored and never compared, so it cannot count as a move.
			base = reading;
		} else {
			boolean moved = false;
			for (int i = 0; i < reading.length; i++) {
				// Angles wrap at 360, so 359 and 1 are 2 degrees apart.
				float difference = Math.abs(reading[i] - base[i]);
				// Worked example with MOVE_LIMIT 5 and a base of 359, 0, 0. A reading of 2, 3, 0
				// gives differences of 3, 3 and 0, so the phone is still steady. A reading of 2,
				// 3, 10 gives 10 on the last axis, so moved becomes true. One axis past the limit
				// is enough.
				moved |= Math.min(difference, 360 - difference) > MOVE_LIMIT;
			}
			// The sensor gets false as well as true; whether a moved state then lasts until init
			// is up to the sensor, and the tests expect it to last.
			listener.setRun(moved);
		}
		// This also runs for the base reading, so the text appears with the very first reading.
		showGyroState();
	}

	private void showGyroState() {
		// Reads the sensor's state instead of the local result, so the text also follows initMove.
		gyroState.setText(gyroSensor.isMoved() ? R.string.gyro_moved : R.string.gyro_steady);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Null without a back camera: the screen then works without the preview.
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (IOException | RuntimeException e) {
			// The camera is busy or gone.
			releaseCamera();
		}
	}

	/**
	 * Size changes are ignored, and the preview goes on as it was started.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * Does nothing when no camera is held, and it clears the field, so onPause followed by
	 * surfaceDestroyed releases the camera only once.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
