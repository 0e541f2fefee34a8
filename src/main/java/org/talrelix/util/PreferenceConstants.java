package org.talrelix.util;

import android.os.Build;

/**
 * Constants that depend on the platform the app runs on.
 */
public class PreferenceConstants {
	/**
	 * True below Android 2.2 (API 8), which has no backup manager.
	 */
	public static final boolean PRE_FROYO = Build.VERSION.SDK_INT < 8;
}
