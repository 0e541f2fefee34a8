/*
 * Part of the aircraft stand-in (see tcp.vision.CamHolderCtr): the records polled from the
 * aircraft, waiting to be written to the flight-data log.
 */
package dji.sdk.tcp.record;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataRecordQueue {
	private final List<DataRecordModel> items = new ArrayList<DataRecordModel>();

	public synchronized void addItem(DataRecordModel item) {
		items.add(item);
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized DataRecordModel getItem(int index) {
		return (index < items.size()) ? items.get(index) : null;
	}

	public synchronized void removeItem(int index) {
		if (index < items.size()) {
			items.remove(index);
		}
	}

	/**
	 * One log line: time, record name and the polled values.
	 */
	public byte[] doPack(DataRecordModel item) {
		String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(item.time));
		return (time + " " + item.name + " " + item.values + "\n").getBytes(StandardCharsets.UTF_8);
	}
}
