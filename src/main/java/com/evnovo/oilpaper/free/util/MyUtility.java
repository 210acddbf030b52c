/*
 * Builds store links to the paid edition and opens them through a view intent. The paid package
 * name comes from this app's own package name.
 */
package com.evnovo.oilpaper.free.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links to the paid edition, whose package is this one's without ".free".
 */
public class MyUtility {
	private static String paidPackage(Context c) {
		// Every ".free" is removed, so "com.evnovo.oilpaper.free" gives "com.evnovo.oilpaper", and
		// a name without ".free" comes back unchanged.
		return c.getPackageName().replace(".free", "");
	}

	private static void open(Context c, String address) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
		// Lets the view start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	public static void marketLink(Context c) {
		open(c, "market://details?id=" + paidPackage(c));
	}

	public static void market11stLink(Context c) {
		open(c, "http://m.11st.co.kr/MW/Search/searchProduct.tmall?searchKeyword=" + paidPackage(c));
	}
}
