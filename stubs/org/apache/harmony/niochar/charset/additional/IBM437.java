/*
 * Stand-in for Harmony's IBM437 charset class, which no package serves: a Charset under the name
 * and aliases it is given that hands decoding and encoding to the JDK's own IBM437.
 */
package org.apache.harmony.niochar.charset.additional;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class IBM437 extends Charset {
	private static final Charset JDK_IBM437 = Charset.forName("IBM437");

	public IBM437(String canonicalName, String[] aliases) {
		super(canonicalName, aliases);
	}

	@Override
	public boolean contains(Charset cs) {
		return JDK_IBM437.contains(cs);
	}

	@Override
	public CharsetDecoder newDecoder() {
		// The decoder's charset() gives the JDK's IBM437, not this instance, unlike Harmony's own
		// decoder.
		return JDK_IBM437.newDecoder();
	}

	@Override
	public CharsetEncoder newEncoder() {
		return JDK_IBM437.newEncoder();
	}
}
