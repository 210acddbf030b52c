/*
 * Robolectric tests of the drawing screen, opened the way the app opens it. An orientation sensor
 * is registered, a cropped picture is saved through AnySketch, and the intent started by
 * drawingImage launches CameraActivity. The tests check the intent and the picture, and the alpha
 * buttons of the two layers. They also check the timed hiding and sliding of the controls, by
 * advancing the main looper's clock. Finally they check the moved or steady text, fed by sensor
 * events sent to the registered listeners.
 */
package com.teltelio.anysketch.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnovo.oilpaper.free.AnySketch;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
	private SensorManager sensorManager;
	private Intent opened;
	private CameraActivity screen;

	/** Crops a picture in the app, then opens the drawing screen with drawingImage() as the game does. */
	@Before
	public void openDrawingScreen() {
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before the screen is built, and reading() later sends events through
		// it.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));

		AnySketch sketch = Robolectric.buildActivity(AnySketch.class).setup().get();
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The crop answer writes userImage.png, which the screen decodes.
		sketch.onActivityResult(AnySketch.CROP_FROM_CAMERA, Activity.RESULT_OK, cropped);
		AnySketch.drawingImage();
		// Takes the intent that drawingImage started, which is then used to build the screen.
		opened = shadowOf(sketch).getNextStartedActivity();
		// setup() runs onCreate and onResume, which start the hide countdown and the readings.
		screen = Robolectric.buildActivity(CameraActivity.class, opened).setup().get();
	}

	private <T extends View> T view(int id) {
		return screen.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	private static void idleFor(long millis) {
		// Advances the looper's clock and runs every task that falls due, so timed hides and
		// animation ends fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void drawingImageOpensTheScreenWithThePicture() {
		assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
		String picture = opened.getStringExtra(AnySketch.bundleImagePath);
		assertEquals(AnySketch.getDocumentRoot("userImage.png"), picture);
		assertTrue(new File(picture).exists());
		assertNotNull(((ImageView) view(R.id.image_original)).getDrawable());
	}

	@Test
	public void layerButtonMinAndMaxSetEachLayersAlpha() {
		ImageView original = view(R.id.image_original);
		ImageView line = view(R.id.image_line);
		SeekBar bar = view(R.id.seekbar_alpha);
		// The original layer starts at 76, and moving the bar sets the alpha of the layer the bar
		// controls.
		assertEquals(76, original.getImageAlpha());
		bar.setProgress(100);
		assertEquals(100, original.getImageAlpha());

		// The layer button switches the layer the bar controls and loads that layer's alpha: first
		// the line layer's 255, later the original layer's 100. Min and max then change only the
		// current layer: min sets the line layer to 0, and max sets the original layer to 255.
		click(R.id.button_layer);
		assertEquals(255, bar.getProgress());
		click(R.id.button_min);
		assertEquals(0, line.getImageAlpha());
		assertEquals(100, original.getImageAlpha());

		click(R.id.button_layer);
		assertEquals(100, bar.getProgress());
		click(R.id.button_max);
		assertEquals(255, original.getImageAlpha());
		assertEquals(0, line.getImageAlpha());
		click(R.id.button_layer);
		assertEquals(0, bar.getProgress());
	}

	private void tap() {
		// Through the parent, as a touch comes: a view that leaves the down gets no up.
		View line = view(R.id.image_line), parent = (View) line.getParent();
		// Touches the line view's centre.
		float x = line.getWidth() / 2f, y = line.getHeight() / 2f;
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 2, y, 0));
	}

	/** How far below its place the bar's current slide puts it, at its start and at its end. */
	private float[] slideOffsets() {
		Animation slide = view(R.id.view_bottom_command).getAnimation();
		// initialize must run before getTransformation, and the sizes given only matter to
		// relative values.
		slide.initialize(1, 1, 1, 1);
		// With start time 0, times 0 and one duration map to the slide's first and last frames.
		slide.setStartTime(0);
		float[] offsets = new float[2];
		for (int i = 0; i < 2; i++) {
			Transformation transformation = new Transformation();
			slide.getTransformation(i * slide.getDuration(), transformation);
			float[] point = { 0, 0 };
			// The origin moved by the matrix gives the vertical shift in point[1].
			transformation.getMatrix().mapPoints(point);
			offsets[i] = point[1];
		}
		return offsets;
	}

	@Test
	public void controlsHideThreeSecondsAfterTheLastTouchAndATapTogglesThem() {
		View bottom = view(R.id.view_bottom_command);
		View gyroState = view(R.id.text_gyro_state);
		idleFor(2000);
		// A touch at 2000 ms restarts the countdown. At 4900 ms the bar still shows, and it has
		// gone by 5200 ms, 3200 ms after the touch.
		click(R.id.view_seekbar_frame);
		idleFor(2900);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		idleFor(300);
		assertEquals(View.GONE, bottom.getVisibility());
		assertEquals(View.GONE, gyroState.getVisibility());

		tap();
		// 200 ms lets the tap's change take effect before the check.
		idleFor(200);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, gyroState.getVisibility());
		tap();
		idleFor(200);
		assertEquals(View.GONE, bottom.getVisibility());
	}

	@Test
	public void arrowSlidesTheBarAndSwapsItsIcon() {
		View arrow = view(R.id.button_arrow);
		click(R.id.button_arrow);
		// Sliding down swaps the icon to the up arrow and hides the button frame.
		idleFor(200);
		assertEquals(R.drawable.btn_arrow_up, shadowOf(arrow.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, view(R.id.view_button_frame).getVisibility());

		click(R.id.button_arrow);
		// Sliding up swaps the icon back and shows the frame at once, without waiting.
		assertEquals(R.drawable.btn_arrow_down, shadowOf(arrow.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, view(R.id.view_button_frame).getVisibility());

		// A second press before the bar is down slides it back up from where it went.
		idleFor(200);
		click(R.id.button_arrow);
		click(R.id.button_arrow);
		float[] offsets = slideOffsets();
		// The reversed slide starts lower by the bar's height less the arrow's height, and it ends
		// in place.
		assertEquals(view(R.id.view_bottom_command).getHeight() - arrow.getHeight(), offsets[0], 0.01);
		assertEquals(0, offsets[1], 0.01);

		// Shown again after hiding while down, the bar comes up into place.
		idleFor(200);
		click(R.id.button_arrow);
		// Hides the controls while the bar is down, and a tap then brings them back.
		idleFor(3200);
		tap();
		offsets = slideOffsets();
		assertEquals(50, offsets[0], 0.01);
		assertEquals(0, offsets[1], 0.01);
	}

	private void reading(float azimuth, float pitch, float roll) {
		// The three values reach the listener in the order azimuth, pitch, roll.
		Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { azimuth, pitch, roll }).setTimestamp(1).build());
	}

	@Test
	public void gyroTextTellsWhetherThePhoneMovedSinceInit() {
		TextView gyroState = view(R.id.text_gyro_state);
		reading(359, 0, 0);
		// Against a base of 359, 0, 0 this differs by 3, 3 and 0, all within 5, so the phone is
		// steady.
		reading(2, 3, 0);
		assertEquals(screen.getString(R.string.gyro_steady), gyroState.getText().toString());
		// The roll differs by 10, which is more than 5, so the phone has moved.
		reading(2, 3, 10);
		assertEquals(screen.getString(R.string.gyro_moved), gyroState.getText().toString());
		// Moved stays until init, which takes the next reading as the new base.
		reading(359, 0, 0);
		assertEquals(screen.getString(R.string.gyro_moved), gyroState.getText().toString());
		click(R.id.text_gyro_init);
		// After the init this reading becomes the new base, so the phone counts as steady again.
		reading(2, 3, 10);
		assertEquals(screen.getString(R.string.gyro_steady), gyroState.getText().toString());
	}
}
