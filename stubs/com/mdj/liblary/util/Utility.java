// Stand-in for an outside library's helper (not served here): a working progress dialog.
package com.mdj.liblary.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class Utility {
	public static Dialog DefaultProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
}
