/*
 * Mutable holder for an Android Handler; it starts as null and setHandler replaces it.
 */
package org.talrelix.service;

import android.os.Handler;

/**
 * Holds the handler through which a bridge asks the user; a bridge without one asks no one.
 */
public class PromptHelper {
	private Handler handler = null;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
