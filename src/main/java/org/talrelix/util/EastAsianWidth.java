/*
 * Lazy singleton: the Holder class, and so the instance, is initialised on the first getInstance
 * call.
 */
package org.talrelix.util;

/**
 * Width lookup for East Asian characters, shared by every relay.
 */
public class EastAsianWidth {
	private static class Holder {
		private static final EastAsianWidth sInstance = new EastAsianWidth();
	}

	public static EastAsianWidth getInstance() {
		return Holder.sInstance;
	}
}
