/*
 * Part of the aircraft stand-in (see tcp.vision.CamHolderCtr): commands over the relay link.
 */
package dji.sdk.tcp.relay;

import dji.sdk.tcp.vision.CamHolderCtr;

public class RelayCmd {
	/**
	 * The repeater's power reading, or -1 while the relay link is down or there is none.
	 */
	public static int get_repeater_power() {
		String value = CamHolderCtr.reading("repeater.power");
		if (!RelayCtr.isOpen() || value == null) {
			return -1;
		}
		return Integer.parseInt(value);
	}
}
