/*
 * Part of the aircraft stand-in (see CamHolderCtr): the camera, main controller, gimbal and
 * battery commands. A set call keeps what it sent, and its get call returns that before the
 * reading; a missing reading answers -1 or null. Set calls answer 0, or -5 while the link is down.
 */
package dji.sdk.tcp.vision;

import dji.sdk.api.DJIError;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraMode;
import dji.sdk.interfaces.DJICameraFileNameInfoCallBack;
import dji.sdk.interfaces.DJIExecuteResultCallback;
import dji.sdk.tcp.record.DataRecordModel;
import dji.sdk.util.DjiLocationCoordinate2D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class VisionCmd {
	public static class RecParam {
		public int type;
		public int fov;
	}

	public static class ContinueParam {
		public int count;
		public int interval;
	}

	public static class ForbidArea {
		public double longitude;
		public double latitude;
	}

	public static class ForbidFly {
		public boolean isForbid;
		public double height;
		public double distance;
	}

	private static final int NOT_CONNECTED = -5;
	private static final int NO_SD_CARD = 232;
	private static final int POLL_INTERVAL = 500;

	private static final int STATE_USB_MODE = 1 << 1;
	private static final int STATE_TIME_SYNCED = 1 << 2;
	private static final int STATE_TAKING_PHOTO = 1 << 3;
	private static final int STATE_RECORDING = 1 << 5;
	private static final int STATE_SD_CARD = 1 << 11;

	/** What the set calls sent, by the name of the reading they stand for. */
	private static final Map<String, String> sent = new ConcurrentHashMap<String, String>();
	/** State word bits set or cleared by commands, over the camera.state reading. */
	private static int stateSet, stateCleared;
	private static String filePrefix;
	private static int photoNumber;
	private static DJICameraFileNameInfoCallBack fileNameCallBack = null;

	static synchronized void powerOn() {
		sent.clear();
		stateSet = 0;
		stateCleared = 0;
		filePrefix = "DJI_";
		photoNumber = 0;
	}

	private static String value(String key) {
		String value = sent.get(key);
		return (value != null) ? value : CamHolderCtr.reading(key);
	}

	private static int intValue(String key) {
		String value = value(key);
		return (value == null) ? -1 : Integer.parseInt(value);
	}

	private static double doubleValue(String key) {
		String value = value(key);
		return (value == null) ? -1 : Double.parseDouble(value);
	}

	private static int set(String key, Object value) {
		if (!getCameraConnectionIsOk()) {
			return NOT_CONNECTED;
		}
		sent.put(key, String.valueOf(value));
		return 0;
	}

	private static synchronized void setState(int bit, boolean on) {
		stateSet = on ? (stateSet | bit) : (stateSet & ~bit);
		stateCleared = on ? (stateCleared & ~bit) : (stateCleared | bit);
	}

	private static void report(DJIExecuteResultCallback mCall, int code) {
		DJIError mErr = new DJIError();
		mErr.errorCode = code;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(code);
		mCall.onResult(mErr);
	}

	/**
	 * Whether the camera can take a card command: -5 without the link, 232 without an SD card, else 0.
	 */
	private static int cardReady() {
		int state = getCameraSystemStateInfo();
		if (state == -1) {
			return NOT_CONNECTED;
		}
		return ((state & STATE_SD_CARD) == 0) ? NO_SD_CARD : 0;
	}

	/**
	 * The result of a photo or record command; when the card is ready the state word's bit is set
	 * or cleared.
	 */
	private static int command(int bit, boolean on) {
		int result = cardReady();
		if (result == 0) {
			setState(bit, on);
		}
		return result;
	}

	public static boolean getCameraConnectionIsOk() {
		return CamHolderCtr.isOpen();
	}

	/**
	 * The camera.state reading with the bits that commands changed, or -1 with no link or reading.
	 */
	public static synchronized int getCameraSystemStateInfo() {
		int state = CamHolderCtr.readingInt("camera.state");
		if (state == -1) {
			return -1;
		}
		return (state | stateSet) & ~stateCleared;
	}

	/**
	 * 16 bytes: the state flags, then total, remaining size and time-lapse count, little-endian.
	 */
	public static byte[] getSDCardInfo() {
		int flags = intValue("sdcard.flags");
		if (flags == -1) {
			return null;
		}
		ByteBuffer info = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		info.put((byte) flags);
		info.putInt(intValue("sdcard.total"));
		info.putInt(intValue("sdcard.remain"));
		info.putInt(intValue("sdcard.timelapse"));
		return info.array();
	}

	public static String getCamVer() {
		return CamHolderCtr.reading("version.camera");
	}

	public static String getControllerVer() {
		return CamHolderCtr.reading("version.controller");
	}

	public static boolean isVisionPlus() {
		return Boolean.parseBoolean(CamHolderCtr.reading("camera.plus"));
	}

	public static int setCameraPhotoSize(int value) { return set("camera.photoSize", value); }
	public static int getCameraPhotoSize() { return intValue("camera.photoSize"); }
	public static int setCameraIsoPara(int value) { return set("camera.iso", value); }
	public static int getCameraIsoPara() { return intValue("camera.iso"); }
	public static int setCameraWhiteBalance(int value) { return set("camera.whiteBalance", value); }
	public static int getCameraWhiteBalance() { return intValue("camera.whiteBalance"); }
	public static int setCameraExposureMetering(int value) { return set("camera.exposureMetering", value); }
	public static int getCameraExposureMetering() { return intValue("camera.exposureMetering"); }
	public static int setCameraExposureCompensation(int value) { return set("camera.exposureCompensation", value); }
	public static int getCameraExposureCompensation() { return intValue("camera.exposureCompensation"); }
	public static int setCameraAntiFlicker(int value) { return set("camera.antiFlicker", value); }
	public static int getCameraAntiFlicker() { return intValue("camera.antiFlicker"); }
	public static int setCameraSharpness(int value) { return set("camera.sharpness", value); }
	public static int getCameraSharpness() { return intValue("camera.sharpness"); }
	public static int setCameraContrast(int value) { return set("camera.contrast", value); }
	public static int getCameraContrast() { return intValue("camera.contrast"); }
	public static int setMutiPhotoCount(int value) { return set("camera.multiShotCount", value); }
	public static int getMutiPhotoCount() { return intValue("camera.multiShotCount"); }
	public static int setCameraWhenBreakState(int value) { return set("camera.actionWhenBreak", value); }
	public static int getCameraWhenBreakState() { return intValue("camera.actionWhenBreak"); }
	public static int setCameraPictureFormat(int value) { return set("camera.photoFormat", value); }
	public static int getCameraPictureFormat() { return intValue("camera.photoFormat"); }

	public static int setCameraRecordPara(int type, int fov) {
		set("camera.recordingType", type);
		return set("camera.recordingFov", fov);
	}

	public static RecParam getCameraRecordPara() {
		if (value("camera.recordingType") == null || value("camera.recordingFov") == null) {
			return null;
		}
		RecParam param = new RecParam();
		param.type = intValue("camera.recordingType");
		param.fov = intValue("camera.recordingFov");
		return param;
	}

	public static int setCameraContinuePara(int count, int interval) {
		set("camera.continuousCount", count);
		return set("camera.continuousInterval", interval);
	}

	public static ContinueParam getCameraContinuePara() {
		if (value("camera.continuousCount") == null || value("camera.continuousInterval") == null) {
			return null;
		}
		ContinueParam param = new ContinueParam();
		param.count = intValue("camera.continuousCount");
		param.interval = intValue("camera.continuousInterval");
		return param;
	}

	public static int setCameraGps(DjiLocationCoordinate2D gps) {
		set("camera.gpsLatitude", gps.latitude);
		return set("camera.gpsLongitude", gps.longitude);
	}

	public static DjiLocationCoordinate2D getCameraGps() {
		if (value("camera.gpsLatitude") == null || value("camera.gpsLongitude") == null) {
			return null;
		}
		return new DjiLocationCoordinate2D(doubleValue("camera.gpsLatitude"), doubleValue("camera.gpsLongitude"));
	}

	public static int sync_time() {
		if (!getCameraConnectionIsOk()) {
			return NOT_CONNECTED;
		}
		setState(STATE_TIME_SYNCED, true);
		return 0;
	}

	public static int setCameraMode(int mode) {
		int result = set("camera.mode", mode);
		if (result == 0) {
			setState(STATE_USB_MODE, mode == CameraMode.Camera_USB_Mode.value());
		}
		return result;
	}

	/**
	 * Forgets every setting sent, so the get calls answer the readings again.
	 */
	public static int setCameraSettingRestore() {
		if (!getCameraConnectionIsOk()) {
			return NOT_CONNECTED;
		}
		for (String key : sent.keySet()) {
			if (key.startsWith("camera.")) {
				sent.remove(key);
			}
		}
		return 0;
	}

	/**
	 * Empties the card: its remaining size becomes its total size.
	 */
	public static int setCameraFormatSdcard() {
		int result = cardReady();
		if (result == 0) {
			sent.put("sdcard.remain", String.valueOf(intValue("sdcard.total")));
		}
		return result;
	}

	public static int setCameraFilePrefix(String prefix) {
		if (!getCameraConnectionIsOk()) {
			return NOT_CONNECTED;
		}
		filePrefix = prefix;
		return 0;
	}

	public static void setDJICameraFileNameInfoCallBack(DJICameraFileNameInfoCallBack callBack) {
		fileNameCallBack = callBack;
	}

	public static void saveCameraConfig(DJIExecuteResultCallback mCall) {
		report(mCall, getCameraConnectionIsOk() ? 0 : NOT_CONNECTED);
	}

	/**
	 * Takes one photo, named with the file prefix and the next number, e.g. DJI_0001.JPG.
	 */
	public static void startTakePhoto(DJIExecuteResultCallback mCall) {
		int result = command(STATE_TAKING_PHOTO, true);
		if (result == 0) {
			photoNumber++;
			DJICameraFileNameInfoCallBack callBack = fileNameCallBack;
			if (callBack != null) {
				callBack.onResult(String.format("%s%04d.JPG", filePrefix, photoNumber));
			}
		}
		report(mCall, result);
	}

	public static void stopTakePhoto(DJIExecuteResultCallback mCall) {
		report(mCall, command(STATE_TAKING_PHOTO, false));
	}

	public static void startRecord(DJIExecuteResultCallback mCall) {
		report(mCall, command(STATE_RECORDING, true));
	}

	public static void stopRecord(DJIExecuteResultCallback mCall) {
		report(mCall, command(STATE_RECORDING, false));
	}

	/**
	 * The craft reading at index; home GPS (8, 9) and gimbal attitude (17, 21, 26) follow the
	 * commands that set them.
	 */
	public static double getCraft_info(int index) {
		return doubleValue("craft." + index);
	}

	public static int get_power_info(int index) {
		return intValue("power." + index);
	}

	public static double getSmartBatteryInfo(int index) {
		return doubleValue("battery." + index);
	}

	public static int setAircraftHomeGps(double latitude, double longitude) {
		set("craft.8", latitude);
		return set("craft.9", longitude);
	}

	public static boolean setForbidArea(ForbidArea area) {
		set("mc.forbidLatitude", area.latitude);
		return set("mc.forbidLongitude", area.longitude) == 0;
	}

	public static boolean setForbidFly(ForbidFly fly) {
		set("mc.limitHeight", fly.isForbid ? fly.height : -1);
		return set("mc.limitDistance", fly.isForbid ? fly.distance : -1) == 0;
	}

	public static boolean setGohomeCmd(boolean goHome) {
		return set("mc.goHome", goHome) == 0;
	}

	public static int get_smart_battery_gohome_flag() {
		return intValue("mc.gohomeFlag");
	}

	public static boolean set_smart_battery_gohome_flag(boolean flag) {
		return set("mc.gohomeFlag", flag ? 1 : 0) == 0;
	}

	public static boolean set_start_compass_calibration() {
		return set("mc.compassCalibration", 1) == 0;
	}

	public static boolean set_gohome_attitude(float altitude) {
		return set("mc.gohomeAltitude", altitude) == 0;
	}

	public static float get_gohome_attitude() {
		return (float) doubleValue("mc.gohomeAltitude");
	}

	public static int getGimbalPitchMaxAngle() {
		return intValue("gimbal.pitchMax");
	}

	public static int getGimbalPitchMinAngle() {
		return intValue("gimbal.pitchMin");
	}

	public static int getGimbalState() {
		return intValue("gimbal.state");
	}

	public static int setGimbalFpvMode(boolean isFpv) {
		return set("gimbal.fpv", isFpv);
	}

	/**
	 * Turns each enabled axis to its angle, positive in direction true; the attitude readings
	 * follow. The type is not used.
	 */
	public static void setGimbalAttitude(boolean yawEnable, boolean yawDirection, boolean yawType, int yawAngle,
			boolean pitchEnable, boolean pitchDirection, boolean pitchType, int pitchAngle,
			boolean rollEnable, boolean rollDirection, boolean rollType, int rollAngle) {
		if (yawEnable) {
			set("craft.21", yawDirection ? yawAngle : -yawAngle);
		}
		if (pitchEnable) {
			set("craft.17", pitchDirection ? pitchAngle : -pitchAngle);
		}
		if (rollEnable) {
			set("craft.26", rollDirection ? rollAngle : -rollAngle);
		}
	}

	/**
	 * Polls the readings under prefix while the link is up, queueing each poll for the log.
	 */
	private static Timer poll(final String name, final String prefix) {
		Timer timer = new Timer(name, true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Properties readings = CamHolderCtr.readings();
				Map<String, String> values = new TreeMap<String, String>();
				for (String key : readings.stringPropertyNames()) {
					if (key.startsWith(prefix)) {
						values.put(key, readings.getProperty(key).trim());
					}
				}
				CamHolderCtr.record(new DataRecordModel(name, values.toString()));
			}
		}, 0, POLL_INTERVAL);
		return timer;
	}

	public static Timer send_get_fly_contrl_state() {
		return poll("fly_contrl_state", "craft.");
	}

	public static Timer send_getControll_info() {
		return poll("controll_info", "gs.");
	}

	public static Timer send_get_power() {
		return poll("power", "power.");
	}

	public static Timer send_getCam_sys() {
		return poll("cam_sys", "camera.");
	}
}
