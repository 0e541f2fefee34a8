/*
 * Part of the aircraft stand-in (see tcp.vision.CamHolderCtr): one polled record for the
 * flight-data log.
 */
package dji.sdk.tcp.record;

public class DataRecordModel {
	public final long time;
	public final String name;
	public final String values;

	public DataRecordModel(String name, String values) {
		this.time = System.currentTimeMillis();
		this.name = name;
		this.values = values;
	}
}
