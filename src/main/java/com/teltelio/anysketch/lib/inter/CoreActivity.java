/*
 * The contract between the library and the app's main activity: the library reaches the picture
 * flow through getDelegate and reports loading and banner clicks back through these callbacks.
 */
package com.teltelio.anysketch.lib.inter;

import com.teltelio.anysketch.lib.delegate.CoreActivityDelegate;

/**
 * What the library asks of the app's main activity.
 */
public interface CoreActivity {
	CoreActivityDelegate getDelegate();

	/** Called when the game has done loading; dismisses the progress shown. */
	void onLoad();

	boolean isFreeVersion();

	/** Opens the paid edition's store page. */
	void onBannerClick();

	/** Opens the paid edition in the 11st store. */
	void on11stBannerClick();
}
