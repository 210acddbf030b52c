/*
 * Runs a Cocos2d-x game activity and gives its native code a set of static entry points, which
 * reach the one live activity through the static instance field and post UI work to the static
 * handler. Picking images and camera work go to a CoreActivityDelegate made in onCreate. Results
 * come back through onActivityResult, where a finished crop shows a progress message and tells
 * native code 300 ms later. A banner is created in onCreate, loaded in onResume and detached in
 * onPause, and its load result goes to native onBannerLoaded. Dialogs opened by preLoad are closed
 * by afterLoad, and onCreate must run before most entry points, since they dereference instance,
 * dialog or progressDialog.
 */
package com.evnovo.oilpaper.free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mdj.liblary.util.Utility;
import com.teltelio.anysketch.lib.delegate.CoreActivityDelegate;
import com.teltelio.anysketch.lib.inter.CoreActivity;
import com.evnovo.oilpaper.free.util.MyUtility;

import java.io.File;
import java.io.Serializable;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Implementing CoreActivity lets the delegate call back into getDelegate, onLoad, isFreeVersion
 * and the two banner-click methods.
 */
public class AnySketch extends Cocos2dxActivity implements CoreActivity, Serializable {

	private static final long serialVersionUID = 1960379183477410057L;

	static {
		// Runs once when the class is initialised, so the native methods declared below are linked
		// before anything can call them.
		System.loadLibrary("game");
	}


	CoreActivityDelegate delegate;

	/**
	 * Static so the static listener can reach it, and replaced with a new view on each onCreate.
	 */
	protected static AdView adView;
	/**
	 * One static listener for the one static banner; it reports the load result to native code
	 * through instance and shows the banner only on success.
	 */
	protected static AdListener adListener = new AdListener() {
		@Override
		public void onAdOpened() {
		}

		@Override
		public void onAdLoaded() {
			instance.onBannerLoaded(true);
			adView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			instance.onBannerLoaded(false);
			adView.setVisibility(View.GONE);
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdLeftApplication() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created first because the picker entry points and onActivityResult all forward to it.
		this.delegate = new CoreActivityDelegate(this);

		// Every static entry point and the ad listener reach the activity through instance, so it
		// must be set before anything below uses it.
		instance = this;

		// Both dialogs are static and tied to this activity, and each onCreate replaces them.
		dialog = Utility.DefaultProgressDialog(instance);
		progressDialog = new ProgressDialog(this);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		
		
		// addContentView lays the full-width banner over the game view rather than replacing it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,	LinearLayout.LayoutParams.WRAP_CONTENT);
		addContentView(adView, params);		
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdRequest adRequest = new AdRequest.Builder().build();		    
		// The listener is attached before loadAd so the load result reaches it, and onPause
		// detaches it again.
		adView.setAdListener(adListener);
		adView.loadAd(adRequest);
		// The banner is shown while loading, and the listener hides it with GONE if the load
		// fails.
		adView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With the listener removed, a load that ends after pausing no longer calls native code or
		// changes visibility.
		adView.setAdListener(null);
		adView.setVisibility(View.GONE);
	}

	public static String jniTestFunc(String str) {
		// getIdentifier returns 0 for a name with no string resource, and getString(0) then throws
		// Resources.NotFoundException.
		int identi = instance.getResources().getIdentifier(str, "string",
				instance.getPackageName());

		return instance.getResources().getString(identi);
	}

	public static void cameraPicker() {
		instance.instanceCameraPicker();
	}

	private void instanceCameraPicker() {
		this.delegate.onCameraPicker();
	}
	public static void calledImagePicker() {
		instance.delegate.onGallaryPicker();
	}

	public static String getDocumentRoot(String path) {
		// For example, path "a.png" yields the app's files directory followed by "/a.png".
		return instance.getApplicationContext().getFilesDir().getPath() + "/" + path;
	}

	public static void drawingImagePre() {
	}

	public static void onBackKey() {
		// Posting runs the dialog on the thread of handler's looper, whatever thread called this.
		handler.post(new Runnable() {
			public void run() {

				new AlertDialog.Builder(instance)
				.setMessage(R.string.turnOff)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// Finishing and then killing the process ends the native engine too, so
						// the next launch starts with fresh static state.
						instance.finish();
						Process.killProcess(Process.myPid());
					}
				})
				.setNegativeButton("No", null)
				.show();

			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of whichever thread initialises this class, and
	 * every post below runs there.
	 */
	static Handler handler = new Handler();

	public static Uri imageUri;
	private static final String IMAGE_FILE_NAME = "cameraImage.png";
	/**
	 * These request codes are matched in onActivityResult, which has no case for REQUEST_PICTURE,
	 * so such results are dropped.
	 */
	public static final int ACTION_REQUEST_GALLERY = 0;
	public static final int PICK_FROM_CAMERA = 1;
	public static final int REQUEST_PICTURE = 2;
	public static final int CROP_FROM_CAMERA = 3;

	public static final String bundleImagePath = "imagePath";

	static Uri mImageCaptureUri;

	public static boolean isGallayImage;

	public static AnySketch instance;

	static File __dir;
	static File __dir2;
	static File __file;
	static String extraImagePath;
	static String file2Name;

	public static void drawingImage() {
		instance.delegate.cameraActivityStart();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Only RESULT_OK is handled; any other result code is ignored for every request.
		case RESULT_OK:
			switch (requestCode) {
			case ACTION_REQUEST_GALLERY:
				this.delegate.onResultGallary(data);
				break;
			case PICK_FROM_CAMERA:
				this.delegate.onResultCamera();
				break;
			case CROP_FROM_CAMERA:
				// The delegate handles the cropped image first, then preLoad(0) shows the
				// non-cancelable filtering message, which stays up until afterLoad.
				this.delegate.onResultCropImage(data);
				preLoad(0);
				
				// This handler belongs to the thread running onActivityResult, and the 300 ms
				// delay lets the progress message show before native code takes over.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onUserImageSelected();
					}
				}, 300);
				
				System.gc();
				break;
			}
		}
	}

	public static void finishedImageProccess() {
		Log.e("", "finishedImageProccess");
	}

	public static void onBannerClicked() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MyUtility.marketLink(instance);
			}
		});
	}
	
	public static void on11stBannerClicked() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				MyUtility.market11stLink(instance);
			}
		});
	}
	
	public static void onPurchase() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Built inside the runnable so the dialog is created on the handler's thread, and
				// final so both button listeners can dismiss it.
				final Dialog dialog = new Dialog(instance);
				dialog.setContentView(R.layout.popup_purchase);
				
				Button button_close = dialog.findViewById(R.id.button_close);
				Button button_ok = dialog.findViewById(R.id.button_ok);
				
				button_close.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				button_ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyUtility.marketLink(instance);
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
	}

	public static ProgressDialog progressDialog;
	public static Dialog dialog ;

	private native void onUserImageSelected();
	private native void nativeCppFunc(String str);
	private native void onBannerLoaded(boolean result);
	
	// 0 shows the filtering progress message, 1 the default progress dialog
	public static void preLoad(int sig) {
		handler.post(new Runnable() {
			public void run() {

				// sig must stay effectively final because the runnable captures it, and values
				// other than 0 and 1 do nothing.
				switch (sig) {
				case 0:
					msgDialog();
					break;
				case 1:
					dialog.show();
					break;
				default:
					break;

				}

			}
		});

	}

	private static void msgDialog() {
		progressDialog.setMessage(instance.getResources().getString(R.string.IsFiltering));
		// The message can't be cancelled, so afterLoad is the only path that closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void afterLoad() {
		Log.e("", "afterLoad");
		handler.post(new Runnable() {
			public void run() {
				// The isShowing checks let afterLoad run safely when preLoad showed only one
				// dialog or neither.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

			}
		});
	}
	public static void useToMovie() {
		// ACTION_VIEW passes the address to whichever app handles it.
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/mijbyUc0tiw"));
		instance.startActivity(intent);		
	}
	
	@Override
	public CoreActivityDelegate getDelegate() {
		return this.delegate;
	}

	@Override
	public void onLoad() {
		// The delegate calls this when its load finishes, which closes any progress dialog left
		// open by preLoad.
		afterLoad();
	}

	@Override
	public boolean isFreeVersion() {
		// Always true, so the delegate treats this build as the free one.
		return true;
	}

	@Override
	public void onBannerClick() {
		onBannerClicked();
	}
	
	@Override
	public void on11stBannerClick() {
		on11stBannerClicked();
	}

}
