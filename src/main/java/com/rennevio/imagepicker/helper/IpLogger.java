/*
 * Wraps android.util.Log under the ImagePicker tag, with one shared switch: d, e and w each log
 * only while the flag set by setEnable is true, and it starts true.
 */
package com.rennevio.imagepicker.helper;

import android.util.Log;

@SuppressWarnings({"unused", "WeakerAccess"})
public class IpLogger {
	private static final String TAG = "ImagePicker";

	private static IpLogger INSTANCE;

	// Read on every logging call, so setEnable(false) silences later messages at once.
	private boolean isEnable = true;

	private IpLogger() {}

	public static IpLogger getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new IpLogger();
		}
		return INSTANCE;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public void d(String msg) {
		if (isEnable) {
			Log.d(TAG, msg);
		}
	}

	public void e(String msg) {
		if (isEnable) {
			Log.e(TAG, msg);
		}
	}

	public void w(String msg) {
		if (isEnable) {
			Log.w(TAG, msg);
		}
	}
}
