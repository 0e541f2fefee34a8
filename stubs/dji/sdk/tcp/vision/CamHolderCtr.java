/*
 * Stand-in for the aircraft (a device) and its Wi-Fi link, with VisionCmd, VisionGsCmd, the
 * tcp.record and tcp.relay classes and natives.CamShow. The real link speaks a private protocol
 * that no package serves. Here the link is up from getinstance() until close(), and the aircraft's
 * readings come from the properties file that the system property dji.aircraft.readings names,
 * read afresh on each use, so a test may change them while the link is up.
 */
package dji.sdk.tcp.vision;

import dji.sdk.tcp.record.DataRecordModel;
import dji.sdk.tcp.record.DataRecordQueue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CamHolderCtr {
	public static final String READINGS_PROPERTY = "dji.aircraft.readings";

	private static CamHolderCtr instance = null;

	private final DataRecordQueue mDataRecordQueue = new DataRecordQueue();

	/**
	 * Brings the link up; a new link finds the aircraft just powered on, with no commands kept.
	 */
	public static synchronized CamHolderCtr getinstance() {
		if (instance == null) {
			instance = new CamHolderCtr();
			VisionCmd.powerOn();
			VisionGsCmd.powerOn();
		}
		return instance;
	}

	public static synchronized void close() {
		instance = null;
	}

	static synchronized boolean isOpen() {
		return instance != null;
	}

	/**
	 * Queues a record for the log while the link is up.
	 */
	static synchronized void record(DataRecordModel item) {
		if (instance != null) {
			instance.mDataRecordQueue.addItem(item);
		}
	}

	public DataRecordQueue getDataRecordQueue() {
		return mDataRecordQueue;
	}

	/**
	 * All of the aircraft's readings; none while the link is down or no file is named.
	 */
	public static Properties readings() {
		Properties readings = new Properties();
		String path = System.getProperty(READINGS_PROPERTY);
		if (path == null || !isOpen()) {
			return readings;
		}
		try (InputStream in = new FileInputStream(path)) {
			readings.load(in);
		} catch (IOException e) {
			// an unreadable file reads as no data
		}
		return readings;
	}

	/**
	 * One reading, or null when there is none.
	 */
	public static String reading(String key) {
		String value = readings().getProperty(key);
		return (value == null) ? null : value.trim();
	}

	static int readingInt(String key) {
		String value = reading(key);
		return (value == null) ? -1 : Integer.parseInt(value);
	}

	static double readingDouble(String key) {
		String value = reading(key);
		return (value == null) ? -1 : Double.parseDouble(value);
	}
}
