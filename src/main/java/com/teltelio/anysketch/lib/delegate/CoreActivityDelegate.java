/*
 * Runs the picture flow for a host activity. Each step starts another app with a request code, and
 * the host's onActivityResult hands the answer back to the matching onResult method. The camera
 * photo is written to a fixed external file. Either that photo or a gallery pick then goes to the
 * crop. The cropped bitmap is written as a PNG to the files directory, and the drawing screen
 * later receives that file's path.
 */
package com.teltelio.anysketch.lib.delegate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.teltelio.anysketch.lib.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture flow of the main activity: take or pick a picture, crop it, save it for the game,
 * and open the drawing screen. The request codes are those the activity's onActivityResult reads.
 */
public class CoreActivityDelegate {
	/**
	 * Request codes that the host's onActivityResult matches; CROP_FROM_CAMERA marks the crop for
	 * both the camera photo and a gallery pick.
	 */
	public static final int ACTION_REQUEST_GALLERY = 0;
	public static final int PICK_FROM_CAMERA = 1;
	public static final int CROP_FROM_CAMERA = 3;

	/** The photo the camera app writes, on external storage where it may write. */
	public static final String CAMERA_IMAGE_FILE_NAME = "cameraImage.png";
	/** The cropped picture, in the files directory, where the game reads it. */
	public static final String USER_IMAGE_FILE_NAME = "userImage.png";
	/** The extra of the drawing screen that holds the saved picture's path. */
	public static final String EXTRA_IMAGE_PATH = "imagePath";

	/**
	 * The host that starts every intent, and whose files directory holds the saved picture.
	 */
	private Activity activity;

	public CoreActivityDelegate(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Built the same way every time, so onResultCamera finds the file that the capture was told to
	 * write.
	 */
	private Uri cameraImageUri() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CAMERA_IMAGE_FILE_NAME));
	}

	private File userImageFile() {
		return new File(activity.getFilesDir(), USER_IMAGE_FILE_NAME);
	}

	public void onCameraPicker() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri());
		activity.startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	public void onGallaryPicker() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, ACTION_REQUEST_GALLERY);
	}

	public void onResultCamera() {
		cropImage(cameraImageUri());
	}

	public void onResultGallary(Intent data) {
		// The gallery's answer must be non-null; its data URI goes to the crop unchanged.
		cropImage(data.getData());
	}

	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The crop hands the picture back in the result's extras, under "data".
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CROP_FROM_CAMERA);
	}

	public void onResultCropImage(Intent data) {
		// The answer must carry a bitmap under "data", as return-data asks; this throws when the
		// extras or the bitmap are missing.
		Bitmap bitmap = data.getExtras().getParcelable("data");
		try {
			FileOutputStream out = new FileOutputStream(userImageFile());
			try {
				// PNG is lossless, so the quality of 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failure is only logged, so the caller carries on and may open the drawing screen
			// without a saved picture.
			Log.e("CoreActivityDelegate", "saving the cropped picture failed", e);
		}
	}

	public void cameraActivityStart() {
		Intent intent = new Intent(activity, CameraActivity.class);
		// The path is passed whether or not the file was written, and CameraActivity decodes the
		// picture from it.
		intent.putExtra(EXTRA_IMAGE_PATH, userImageFile().getPath());
		activity.startActivity(intent);
	}
}
