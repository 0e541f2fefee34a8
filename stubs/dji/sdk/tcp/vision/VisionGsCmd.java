/*
 * Part of the aircraft stand-in (see CamHolderCtr): the ground station. It keeps the task
 * uploaded and answers start, pause, resume, one-key-fly and go-home from its state: open or
 * not, flying or not, and the gs.gps reading (2 or more is a usable fix).
 */
package dji.sdk.tcp.vision;

public class VisionGsCmd {
	public static class GsJob {
		public boolean isLoop;
		public int num;
		public int speed;
	}

	public static class GsPoint {
		public int index;
		public double latitude;
		public double longitude;
		public double height;
		public double speed;
		public int angle;
		public int timeOut;
		public int stayTime;
	}

	private static final int MODE_WAYPOINT = 11;
	private static final int MODE_GOHOME = 12;
	private static final int MODE_PAUSE = 13;
	private static final int MODE_TAKEOFF = 18;

	private static boolean opened;
	private static boolean flying;
	/** The control mode the commands set, over the gs.mode reading; -1 while none has. */
	private static int mode;
	private static GsJob job;
	private static GsPoint[] points;
	private static int[] joyStick = new int[4];

	static synchronized void powerOn() {
		opened = false;
		flying = false;
		mode = -1;
		job = null;
		points = null;
		clearJoyStick();
	}

	private static boolean gpsReady() {
		return FlyStateInfo.getGpsState() >= 2;
	}

	private static boolean isFlying() {
		return flying || VisionCmd.getCraft_info(14) > 0;
	}

	public static synchronized boolean open() {
		opened = VisionCmd.getCameraConnectionIsOk();
		return opened;
	}

	public static synchronized boolean close() {
		if (!VisionCmd.getCameraConnectionIsOk()) {
			return false;
		}
		opened = false;
		return true;
	}

	public static synchronized boolean uploadJob(GsJob gsJob) {
		if (!opened) {
			return false;
		}
		job = new GsJob();
		job.isLoop = gsJob.isLoop;
		job.num = gsJob.num;
		job.speed = gsJob.speed;
		points = null;
		return true;
	}

	/**
	 * Takes the points of the job uploaded before; their number must be the job's.
	 */
	public static synchronized boolean uploadPoints(GsPoint[] gsPoints) {
		if (!opened || job == null || gsPoints.length != job.num) {
			return false;
		}
		points = gsPoints.clone();
		return true;
	}

	public static synchronized GsJob downloadJob() {
		return opened ? job : null;
	}

	public static synchronized GsPoint downloadPoint(int index) {
		if (!opened || points == null || index < 0 || index >= points.length) {
			return null;
		}
		return points[index];
	}

	/**
	 * 0 no answer (not open), 1 started, 2 GPS not ready, 3 no task to fly.
	 */
	public static synchronized int startFly() {
		if (!opened) {
			return 0;
		}
		if (!gpsReady()) {
			return 2;
		}
		if (points == null || points.length == 0) {
			return 3;
		}
		flying = true;
		mode = MODE_WAYPOINT;
		return 1;
	}

	/**
	 * pause 0 pauses: 1 done, 2 motors not started, 3 GPS not ready; pause 1 resumes: 1 done,
	 * 2 GPS not ready; 0 when not open or, for resume, not flying.
	 */
	public static synchronized int pausePoint(int pause) {
		if (!opened) {
			return 0;
		}
		if (pause == 0) {
			if (!isFlying()) {
				return 2;
			}
			if (!gpsReady()) {
				return 3;
			}
			mode = MODE_PAUSE;
			return 1;
		}
		if (!gpsReady()) {
			return 2;
		}
		if (!isFlying()) {
			return 0;
		}
		mode = MODE_WAYPOINT;
		return 1;
	}

	/**
	 * 1 taking off, 2 GPS not ready, 3 already taking off, 4 already flying, 0 not open.
	 */
	public static synchronized int oneKeyFly() {
		if (!opened) {
			return 0;
		}
		if (!gpsReady()) {
			return 2;
		}
		if (mode == MODE_TAKEOFF) {
			return 3;
		}
		if (isFlying()) {
			return 4;
		}
		flying = true;
		mode = MODE_TAKEOFF;
		return 1;
	}

	/**
	 * 21 going home, 22 GPS not ready, 0 no answer (not open).
	 */
	public static synchronized int startReturn() {
		if (!opened) {
			return 0;
		}
		if (!gpsReady()) {
			return 22;
		}
		mode = MODE_GOHOME;
		return 21;
	}

	public static synchronized void clearJoyStick() {
		joyStick = new int[4];
	}

	public static synchronized boolean setJoyStick(int pitch, int roll, int yaw, int throttle) {
		if (!opened) {
			return false;
		}
		joyStick = new int[] { pitch, roll, yaw, throttle };
		return true;
	}

	public static class FlyAttiInfo {
		public static int getIndex() { return CamHolderCtr.readingInt("gs.index"); }
		public static double getPitch() { return CamHolderCtr.readingDouble("gs.pitch"); }
		public static double getRoll() { return CamHolderCtr.readingDouble("gs.roll"); }
		public static double getYaw() { return CamHolderCtr.readingDouble("gs.yaw"); }
		public static double getXSpeed() { return CamHolderCtr.readingDouble("gs.vx"); }
		public static double getYSpeed() { return CamHolderCtr.readingDouble("gs.vy"); }
		public static double getZSpeed() { return CamHolderCtr.readingDouble("gs.vz"); }
		public static double getLatitude() { return CamHolderCtr.readingDouble("gs.latitude"); }
		public static double getLongitude() { return CamHolderCtr.readingDouble("gs.longitude"); }
	}

	public static class FlyStateInfo {
		public static double getHeight() { return CamHolderCtr.readingDouble("gs.height"); }

		public static int getMode() {
			synchronized (VisionGsCmd.class) {
				return (mode != -1) ? mode : CamHolderCtr.readingInt("gs.mode");
			}
		}

		public static int getGpsState() { return CamHolderCtr.readingInt("gs.gps"); }
	}
}
