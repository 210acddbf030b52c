/*
 * Robolectric tests of the free edition's main activity, driven through its static entry points
 * and through onActivityResult answers that imitate the other apps. Each test starts the activity
 * fresh from the launcher intent, then idles the main looper so that posted work runs before the
 * asserts. The tests cover the banner's visibility against an ad load that always fails here, the
 * back-key and purchase dialogs, and the picture flow's intents and saved PNG. They also cover the
 * progress dialogs and the store links, which must name the package without ".free".
 */
package com.evnovo.oilpaper.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.teltelio.anysketch.lib.delegate.CoreActivityDelegate;
import com.teltelio.anysketch.lib.inter.CoreActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnySketchTest {
	/**
	 * The app's package with ".free" removed; MyUtility builds both store links from this name.
	 */
	private static final String PAID_PACKAGE = "com.evnovo.oilpaper";

	private org.robolectric.android.controller.ActivityController<? extends Activity> controller;
	private AnySketch activity;

	/** Starts the app as the launcher does: from the launcher intent that the manifest declares. */
	@Before
	public void start() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is looked up by name from the launcher intent, so the cast below also checks
		// that the manifest launches AnySketch; setup() takes the activity through create, start
		// and resume.
		controller = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		activity = (AnySketch) controller.get();
	}

	private static void idle() {
		// Runs the tasks already due on the main looper, so that posted UI work has landed before
		// an assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextStarted() {
		// Each call removes and returns the oldest started intent not yet taken, or null when none
		// is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsTheGameViewTheBannerAndMakesTheDialogs() {
		assertTrue(activity.isFreeVersion());
		assertNotNull(activity.getDelegate());
		// A parent means the banner was added to the layout.
		assertNotNull(AnySketch.adView.getParent());
		assertNotNull(AnySketch.dialog);
		assertNotNull(AnySketch.progressDialog);
	}

	@Test
	public void bannerShowsWhenLoadedHidesWhenFailedOrPaused() {
		// There is no ad network: the load on resume failed.
		assertEquals(View.GONE, AnySketch.adView.getVisibility());
		// Calling the listener directly stands in for a successful load.
		AnySketch.adListener.onAdLoaded();
		assertEquals(View.VISIBLE, AnySketch.adView.getVisibility());

		controller.pause();
		assertEquals(View.GONE, AnySketch.adView.getVisibility());
		// The listener is removed: a load reported while paused does not touch the banner.
		AnySketch.adView.setVisibility(View.VISIBLE);
		AnySketch.adView.loadAd(new AdRequest.Builder().build());
		// Runs the failed-load report that loadAd posted; a listener still set would hide the
		// banner.
		idle();
		assertEquals(View.VISIBLE, AnySketch.adView.getVisibility());
	}

	@Test
	public void jniTestFuncGivesTheStringOfThatName() {
		// The name is looked up among the string resources, and an unknown name throws.
		assertEquals(activity.getString(R.string.turnOff), AnySketch.jniTestFunc("turnOff"));
		assertThrows(Resources.NotFoundException.class, () -> AnySketch.jniTestFunc("noSuchString"));
	}

	@Test
	public void documentRootIsUnderTheFilesDirectory() {
		// The name is joined to the files directory with a single "/".
		assertEquals(activity.getFilesDir().getPath() + "/a.png", AnySketch.getDocumentRoot("a.png"));
	}

	/**
	 * Each call raises a new question, and getLatestAlertDialog returns that newest one.
	 */
	private AlertDialog backKey() {
		AnySketch.onBackKey();
		idle();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.turnOff), shadowOf(question).getMessage());
		return question;
	}

	@Test
	public void backKeyFinishesOnYesOnly() {
		// "No" leaves the activity running, and only "yes" finishes it.
		backKey().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		backKey().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * The device's media store, which the platform asks to scan the camera's output file; it
	 * answers with the file's own URI.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			// The path argument is taken as a file path and returned as a file URI.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cameraPickerStartsTheCamera() {
		// Registered before the picker runs, so that the media store call made during it finds a
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		AnySketch.cameraPicker();
		// Like getNextStartedActivity, this removes the request it returns.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(AnySketch.PICK_FROM_CAMERA, started.requestCode);
		Uri photo = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output file is CAMERA_IMAGE_FILE_NAME.
		assertEquals("cameraImage.png", photo.getLastPathSegment());
	}

	@Test
	public void imagePickerStartsTheGallery() {
		AnySketch.calledImagePicker();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
		assertEquals(AnySketch.ACTION_REQUEST_GALLERY, started.requestCode);
	}

	/**
	 * Takes the next request and checks that it is the crop, with CROP_FROM_CAMERA as its code.
	 */
	private Intent nextCrop() {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", started.intent.getAction());
		assertEquals(AnySketch.CROP_FROM_CAMERA, started.requestCode);
		return started.intent;
	}

	@Test
	public void photoOrPickedPictureGoesToTheCropOnOkOnly() {
		// A cancelled result starts nothing, so a null intent is never read here.
		activity.onActivityResult(AnySketch.PICK_FROM_CAMERA, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// The camera's answer needs no data, because the delegate rebuilds the photo's URI itself.
		activity.onActivityResult(AnySketch.PICK_FROM_CAMERA, Activity.RESULT_OK, null);
		assertEquals("cameraImage.png", nextCrop().getData().getLastPathSegment());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A gallery pick passes its data URI to the crop unchanged.
		activity.onActivityResult(AnySketch.ACTION_REQUEST_GALLERY, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, nextCrop().getData());
	}

	@Test
	public void croppedPictureIsSavedThenFilteredBehindTheProgress() {
		// A 4 by 4 bitmap under "data", the way the crop returns it with return-data.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		activity.onActivityResult(AnySketch.CROP_FROM_CAMERA, Activity.RESULT_OK, cropped);
		// The file already exists after onActivityResult returns, so the save happens before
		// anything is posted.
		assertTrue(new File(AnySketch.getDocumentRoot(CoreActivityDelegate.USER_IMAGE_FILE_NAME)).length() > 0);

		// The progress dialog is posted, so it shows only after the looper runs.
		idle();
		assertTrue(AnySketch.progressDialog.isShowing());
		assertEquals(activity.getString(R.string.IsFiltering), shadowOf(AnySketch.progressDialog).getMessage());
		// 300 ms later the game takes the picture and calls afterLoad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(AnySketch.progressDialog.isShowing());
	}

	@Test
	public void preLoadShowsTheProgressAndOnLoadDismissesIt() {
		// preLoad shows the dialog field, not progressDialog.
		AnySketch.preLoad(1);
		idle();
		assertTrue(AnySketch.dialog.isShowing());
		((CoreActivity) activity).onLoad();
		idle();
		assertFalse(AnySketch.dialog.isShowing());
	}

	@Test
	public void bannerClicksOpenThePaidEditionsStorePages() {
		CoreActivity core = activity;
		core.onBannerClick();
		idle();
		assertEquals("market://details?id=" + PAID_PACKAGE, nextStarted().getDataString());
		core.on11stBannerClick();
		idle();
		String store11st = nextStarted().getDataString();
		// The URL is the failure message; the suffix checks that the search keyword is the paid
		// package.
		assertTrue(store11st, store11st.startsWith("http://m.11st.co.kr/") && store11st.endsWith("=" + PAID_PACKAGE));
	}

	private Dialog purchasePopup() {
		// Each call shows a new popup, and getLatestDialog returns it.
		AnySketch.onPurchase();
		idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void purchasePopupClosesOrOpensTheStore() {
		Dialog popup = purchasePopup();
		popup.findViewById(R.id.button_close).performClick();
		assertFalse(popup.isShowing());
		// Close only dismisses the popup and starts nothing.
		assertNull(nextStarted());

		popup = purchasePopup();
		popup.findViewById(R.id.button_ok).performClick();
		assertFalse(popup.isShowing());
		// OK dismisses the popup and opens the same market page as the banner.
		assertEquals("market://details?id=" + PAID_PACKAGE, nextStarted().getDataString());
	}

	@Test
	public void useToMovieOpensTheVideo() {
		AnySketch.useToMovie();
		Intent video = nextStarted();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://youtu.be/mijbyUc0tiw", video.getDataString());
	}
}
