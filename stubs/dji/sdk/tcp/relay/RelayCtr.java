/*
 * Part of the aircraft stand-in (see tcp.vision.CamHolderCtr): the link to the range extender's
 * relay, up from getinstance() until close().
 */
package dji.sdk.tcp.relay;

public class RelayCtr {
	private static RelayCtr instance = null;

	public static synchronized RelayCtr getinstance() {
		if (instance == null) {
			instance = new RelayCtr();
		}
		return instance;
	}

	public static synchronized void close() {
		instance = null;
	}

	static synchronized boolean isOpen() {
		return instance != null;
	}
}
