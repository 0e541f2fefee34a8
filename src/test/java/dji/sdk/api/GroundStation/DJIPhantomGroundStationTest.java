/*
 * Exercises the ground station of a drone connected at level 2. It covers open and close, task
 * upload and download, the flight commands with their result enums, the limits on speed, throttle
 * and joystick, the flying-info poll, and the tables of mode and GPS codes. Every command reports
 * through a callback, so await gives each call a fresh Result and blocks in TestSupport.await
 * until one of its onResult overloads stores a value. joyStick reads VisionGsCmd's static joyStick
 * array by reflection to see what the stick commands wrote.
 */
package dji.sdk.api.GroundStation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.TestSupport;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationControlMode;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationGoHomeResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationGpsStatus;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationHoverResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationOneKeyFlyResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationResumeResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationTakeOffResult;
import dji.sdk.interfaces.DJIGroundStationExecutCallBack;
import dji.sdk.interfaces.DJIGroundStationFlyingInfoCallBack;
import dji.sdk.interfaces.DJIGroundStationGoHomeCallBack;
import dji.sdk.interfaces.DJIGroundStationHoverCallBack;
import dji.sdk.interfaces.DJIGroundStationOneKeyFlyCallBack;
import dji.sdk.interfaces.DJIGroundStationResumeCallBack;
import dji.sdk.interfaces.DJIGroundStationTakeOffCallBack;
import dji.sdk.tcp.vision.VisionGsCmd;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DJIPhantomGroundStationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		TestSupport.disconnect();
	}

	/** Takes whichever ground station result a call reports. */
	private static class Result implements DJIGroundStationExecutCallBack, DJIGroundStationTakeOffCallBack,
			DJIGroundStationHoverCallBack, DJIGroundStationOneKeyFlyCallBack, DJIGroundStationResumeCallBack,
			DJIGroundStationGoHomeCallBack, DJIGroundStationFlyingInfoCallBack {
		/**
		 * volatile because the callback stores it while await polls it. null means no answer yet,
		 * which is why every await builds a new Result instead of reusing one.
		 */
		volatile Object value;
		public void onResult(GroundStationResult result) { value = result; }
		public void onResult(GroundStationTakeOffResult result) { value = result; }
		public void onResult(GroundStationHoverResult result) { value = result; }
		public void onResult(GroundStationOneKeyFlyResult result) { value = result; }
		public void onResult(GroundStationResumeResult result) { value = result; }
		public void onResult(GroundStationGoHomeResult result) { value = result; }
		public void onResult(DJIGroundStationFlyingInfo result) { value = result; }
	}

	private static Object await(Consumer<Result> call) throws InterruptedException {
		Result result = new Result();
		call.accept(result);
		TestSupport.await(() -> result.value != null);
		return result.value;
	}

	private static int[] joyStick() throws Exception {
		// The field is static, hence get(null). Renaming the field breaks this helper.
		Field field = VisionGsCmd.class.getDeclaredField("joyStick");
		field.setAccessible(true);
		return (int[]) field.get(null);
	}

	@Test
	public void aTaskUploadedIsDownloadedAndFlownFromTheAircraftsState() throws Exception {
		// gs.gps=3 should read as Excellent, gs.height as altitude 42.5, gs.index as target 1, and
		// craft.8 as home latitude 22.5.
		TestSupport.connect(folder.getRoot(), 2, "gs.gps=3", "gs.height=42.5", "gs.index=1", "craft.8=22.5",
				"craft.9=113.9");
		DJIGroundStation gs = DJIDrone.getDjiGroundStation();
		assertEquals(GroundStationResult.GS_Result_Successed, await(gs::openGroundStation));
		DJIGroundStationTask task = new DJIGroundStationTask();
		DJIGroundStationWaypoint first = new DJIGroundStationWaypoint(22.54, 113.95);
		first.altitude = 30;
		first.heading = 90;
		first.stayTime = 5;
		task.addWaypoint(first);
		task.addWaypoint(new DJIGroundStationWaypoint(22.55, 113.96));
		assertEquals(GroundStationResult.GS_Result_Successed, await(c -> gs.uploadGroundStationTask(task, c)));
		// The held task is emptied first, so the asserts below can only pass if the download
		// refills it.
		gs.getDJIGroundStationTask().RemoveAllWaypoint();
		assertEquals(GroundStationResult.GS_Result_Successed, await(gs::downloadGroundStationTask));
		DJIGroundStationTask downloaded = gs.getDJIGroundStationTask();
		assertEquals(2, downloaded.mWaypointsList.size());
		// Coordinates are compared within 1e-9. The second waypoint is checked by its longitude
		// only.
		assertEquals(22.54, downloaded.mWaypointsList.get(0).latitude, 1e-9);
		assertEquals(113.95, downloaded.mWaypointsList.get(0).lontitude, 1e-9);
		assertEquals(30, downloaded.mWaypointsList.get(0).altitude, 0);
		assertEquals(90, downloaded.mWaypointsList.get(0).heading);
		assertEquals(5, downloaded.mWaypointsList.get(0).stayTime);
		assertEquals(113.96, downloaded.mWaypointsList.get(1).lontitude, 1e-9);

		// With the ground station open and GPS at 3, each command succeeds; oneKeyFly answers
		// IsFlying right after the task has started.
		assertEquals(GroundStationTakeOffResult.GS_Takeoff_Successed, await(gs::startGroundStationTask));
		assertEquals(GroundStationOneKeyFlyResult.GS_One_Key_Fly_IsFlying, await(gs::oneKeyFly));
		assertEquals(GroundStationHoverResult.GS_Hover_Successed, await(gs::pauseGroundStationTask));
		assertEquals(GroundStationResumeResult.GS_Resume_Successed, await(gs::continueGroundStationTask));
		assertEquals(GroundStationGoHomeResult.GS_GoHome_Successed, await(gs::goHome));

		// Speeds of -1000, 1000 and 500 lie within ±1000 and succeed. The array then reads
		// {0,0,0,5001}: the speeds do not appear in it, and throttle 1 is stored as 5001.
		assertEquals(GroundStationResult.GS_Result_Successed, await(c -> gs.setAircraftYawSpeed(-1000, c)));
		assertEquals(GroundStationResult.GS_Result_Successed, await(c -> gs.setAircraftPitchSpeed(1000, c)));
		assertEquals(GroundStationResult.GS_Result_Successed, await(c -> gs.setAircraftRollSpeed(500, c)));
		assertEquals(GroundStationResult.GS_Result_Successed, await(c -> gs.setAircraftThrottle(1, c)));
		assertArrayEquals(new int[] { 0, 0, 0, 5001 }, joyStick());
		// Joystick(10, 20, 30, 2) stores the second, third and first arguments as 20, 30 and 10,
		// and throttle 2 as 4999. Throttle 0 gives 5000 in the next test.
		assertEquals(GroundStationResult.GS_Result_Successed, await(c -> gs.setAircraftJoystick(10, 20, 30, 2, c)));
		assertArrayEquals(new int[] { 20, 30, 10, 4999 }, joyStick());

		// The callback is registered and the timer started inside one await, so the first flying
		// info is the one returned. With no gs.mode reading, the Gohome mode follows from the
		// goHome call above.
		DJIGroundStationFlyingInfo info = (DJIGroundStationFlyingInfo) await(c -> { gs.setGroundStationFlyingInfoCallBack(c); gs.startUpdateTimer(1000); });
		assertTrue(gs.stopUpdateTimer());
		assertEquals(GroundStationControlMode.GS_Mode_Gohome, info.controlMode);
		assertEquals(GroundStationGpsStatus.GS_GPS_Excellent, info.gpsStatus);
		assertEquals(42.5, info.altitude, 0);
		assertEquals(1, info.targetWaypointIndex);
		assertEquals(22.5, info.homeLocationLatitude, 0);
		assertEquals(GroundStationResult.GS_Result_Successed, await(gs::closeGroundStation));
	}

	@Test
	public void commandsAnswerFromOpenAndGpsState() throws Exception {
		// Before the ground station is opened, take-off and go-home time out and the yaw speed
		// fails. After it is opened, GPS 1 gives Gps_Not_Ready, pause gives Moto_Not_Start, and
		// download fails because no task was uploaded.
		TestSupport.connect(folder.getRoot(), 2, "gs.gps=1");
		DJIGroundStation gs = DJIDrone.getDjiGroundStation();
		assertEquals(GroundStationTakeOffResult.GS_Takeoff_Timeout, await(gs::startGroundStationTask));
		assertEquals(GroundStationGoHomeResult.GS_GoHome_Timeout, await(gs::goHome));
		assertEquals(GroundStationResult.GS_Result_Failed, await(c -> gs.setAircraftYawSpeed(0, c)));
		await(gs::openGroundStation);
		assertEquals(GroundStationTakeOffResult.GS_Takeoff_Gps_Not_Ready, await(gs::startGroundStationTask));
		assertEquals(GroundStationOneKeyFlyResult.GS_One_Key_Fly_Gps_Not_Ready, await(gs::oneKeyFly));
		assertEquals(GroundStationHoverResult.GS_Hover_Moto_Not_Start, await(gs::pauseGroundStationTask));
		assertEquals(GroundStationGoHomeResult.GS_GoHome_Gps_Not_Ready, await(gs::goHome));
		assertEquals(GroundStationResult.GS_Result_Failed, await(gs::downloadGroundStationTask));

		// At level 1 the task getter returns null.
		TestSupport.setLevel(1);
		assertNull(gs.getDJIGroundStationTask());
	}

	@Test
	public void speedsThrottleAndJoystickOutOfRangeFailWithoutACommand() throws Exception {
		TestSupport.connect(folder.getRoot(), 2, "gs.gps=3");
		DJIGroundStation gs = DJIDrone.getDjiGroundStation();
		await(gs::openGroundStation);
		// Throttle 0 sets the baseline {0,0,0,5000}.
		await(c -> gs.setAircraftThrottle(0, c));
		assertArrayEquals(new int[] { 0, 0, 0, 5000 }, joyStick());
		assertEquals(GroundStationResult.GS_Result_Failed, await(c -> gs.setAircraftYawSpeed(1001, c)));
		assertEquals(GroundStationResult.GS_Result_Failed, await(c -> gs.setAircraftPitchSpeed(-1001, c)));
		assertEquals(GroundStationResult.GS_Result_Failed, await(c -> gs.setAircraftRollSpeed(1001, c)));
		assertEquals(GroundStationResult.GS_Result_Failed, await(c -> gs.setAircraftThrottle(3, c)));
		assertEquals(GroundStationResult.GS_Result_Failed, await(c -> gs.setAircraftThrottle(-1, c)));
		// Each row puts one slot out of range: ±1001 for a stick axis, or 3 for the throttle.
		for (int[] stick : new int[][] { { -1001, 0, 0, 0 }, { 0, 1001, 0, 0 }, { 0, 0, -1001, 0 }, { 0, 0, 0, 3 } }) {
			assertEquals(GroundStationResult.GS_Result_Failed,
					await(c -> gs.setAircraftJoystick(stick[0], stick[1], stick[2], stick[3], c)));
		}
		// The array is still at the baseline, so none of the refused calls wrote to it.
		assertArrayEquals(new int[] { 0, 0, 0, 5000 }, joyStick());
	}

	@Test
	public void modeAndGpsCodesMapToTheirTypes() throws Exception {
		// Codes 0–3, 11–14 and 16–18 map to named modes; 4–10 and 15 stay Unknown.
		GroundStationControlMode[] modes = new GroundStationControlMode[19];
		java.util.Arrays.fill(modes, GroundStationControlMode.GS_Mode_Unknown);
		modes[0] = GroundStationControlMode.GS_Mode_Manual;
		modes[1] = GroundStationControlMode.GS_Mode_Gps_Cruise;
		modes[2] = GroundStationControlMode.GS_Mode_Gps_Atti;
		modes[3] = GroundStationControlMode.GS_Mode_Atti;
		modes[11] = GroundStationControlMode.GS_Mode_Waypoint;
		modes[12] = GroundStationControlMode.GS_Mode_Gohome;
		modes[13] = GroundStationControlMode.GS_Mode_Pause_1;
		modes[14] = GroundStationControlMode.GS_Mode_Single;
		modes[16] = GroundStationControlMode.GS_Mode_Pause_2;
		modes[17] = GroundStationControlMode.GS_Mode_Landing;
		modes[18] = GroundStationControlMode.GS_Mode_TakeOff;
		// GPS codes 0 to 4 in order, with 0 and 4 both Unknown.
		GroundStationGpsStatus[] gps = { GroundStationGpsStatus.GS_GPS_Unknown, GroundStationGpsStatus.GS_GPS_Weak,
				GroundStationGpsStatus.GS_GPS_Good, GroundStationGpsStatus.GS_GPS_Excellent, GroundStationGpsStatus.GS_GPS_Unknown };
		TestSupport.connect(folder.getRoot(), 2);
		DJIGroundStation gs = DJIDrone.getDjiGroundStation();
		for (int mode = 0; mode < modes.length; mode++) {
			// The readings are rewritten before each poll, and mode % 5 cycles through the GPS
			// codes: for example, mode 7 uses GPS code 2, which is Good.
			TestSupport.readings(folder.getRoot(), "gs.mode=" + mode, "gs.gps=" + (mode % gps.length));
			DJIGroundStationFlyingInfo info = (DJIGroundStationFlyingInfo) await(c -> { gs.setGroundStationFlyingInfoCallBack(c); gs.startUpdateTimer(1000); });
			// The timer is stopped on each pass so the next pass starts a fresh poll that reads
			// the new readings.
			gs.stopUpdateTimer();
			assertEquals("mode " + mode, modes[mode], info.controlMode);
			assertEquals("gps " + mode % gps.length, gps[mode % gps.length], info.gpsStatus);
		}
	}
}
