/*
 * Tests the main controller against aircraft readings that each test writes as key=value lines.
 * TestSupport.connect writes them, and the controller is then obtained from DJIDrone. Commands,
 * settings, and the periodic state and error callbacks are checked against those readings. Results
 * arrive on other threads through AtomicReference callbacks, so every check goes through await,
 * which returns once the reference holds a value. tearDown disconnects after each test, so every
 * test connects afresh.
 */
package dji.sdk.api.MainController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIError;
import dji.sdk.api.TestSupport;
import dji.sdk.api.MainController.DJIMainControllerTypeDef.DJIMCUErrorType;
import dji.sdk.tcp.vision.VisionCmd;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DJIPhantomMainControllerTest {
	/**
	 * Gives each test a fresh directory for its readings file, so one test's values never leak
	 * into the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		// disconnect also sets the licence level back to 0, so a level granted by one test is gone
		// before the next connects.
		TestSupport.disconnect();
	}

	/**
	 * Null means the callback has not fired yet, so a callback that never fires, or delivers null,
	 * makes TestSupport.await throw "timed out" after 10 s.
	 */
	private static <T> T await(AtomicReference<T> result) throws InterruptedException {
		TestSupport.await(() -> result.get() != null);
		return result.get();
	}

	/**
	 * Reads what VisionCmd recorded for a command key, through reflection on its private static
	 * map "sent"; a key that was never sent gives a NullPointerException rather than a failed
	 * assertion.
	 */
	private static double sent(String key) throws Exception {
		Field field = VisionCmd.class.getDeclaredField("sent");
		field.setAccessible(true);
		return Double.parseDouble(((Map<?, ?>) field.get(null)).get(key).toString());
	}

	@Test
	public void mainControllerStateCommandsAndSettingsComeBackFromTheAircraft() throws Exception {
		// Level 1, with readings that the state assertions below expect back: craft.1=80 as
		// powerLevel, craft.2=9 as satelliteCount, craft.6=30.5 as altitude, craft.14=1 as
		// isFlying, craft.16=0 as MCU_NO_ERROR; the go-home altitude starts at 30.
		TestSupport.connect(folder.getRoot(), 1, "craft.1=80", "craft.2=9", "craft.6=30.5", "craft.14=1",
				"craft.16=0", "version.controller=2.4", "mc.gohomeAltitude=30");
		DJIMainController mc = DJIDrone.getDjiMC();
		assertEquals("2.4", mc.getMcuVersion());

		AtomicReference<Boolean> noFly = new AtomicReference<Boolean>();
		DJIPhantomNoFlyZone zone = new DJIPhantomNoFlyZone();
		zone.zoneCenterLatitude = 22.5;
		zone.zoneCenterLongitude = 113.9;
		// The zone centre is given in degrees.
		mc.setNoFlyZone(zone, noFly::set);
		AtomicReference<Boolean> limits = new AtomicReference<Boolean>();
		mc.setFlyLimitParameter(new DJIPhantomFlyLimitParameter(), limits::set);
		AtomicReference<Boolean> goHome = new AtomicReference<Boolean>();
		mc.setGohomeCmd(true, goHome::set);
		AtomicReference<Boolean> compass = new AtomicReference<Boolean>();
		mc.setStartCompassCalibration(compass::set);
		AtomicReference<Boolean> flagSet = new AtomicReference<Boolean>();
		mc.SetSmartBatteryGohomeFlag(true, flagSet::set);
		// All five commands are issued before any is waited on, and each callback must report
		// true.
		assertTrue(await(noFly) && await(limits) && await(goHome) && await(compass) && await(flagSet));
		// Degrees in, radians out: 22.5° is sent as about 0.3927 rad, checked to 1e-9.
		assertEquals(Math.toRadians(22.5), sent("mc.forbidLatitude"), 1e-9);
		assertEquals(Math.toRadians(113.9), sent("mc.forbidLongitude"), 1e-9);
		AtomicReference<Boolean> flag = new AtomicReference<Boolean>();
		mc.getSmartBatteryGohomeFlag(flag::set);
		assertTrue(await(flag));

		AtomicReference<DJIError> home = new AtomicReference<DJIError>();
		mc.setAircraftHomeGpsLocation(22.5, 113.9, home::set);
		// An errorCode of 0 is acceptance; the out-of-range test below expects -1 instead.
		assertEquals(0, await(home).errorCode);
		AtomicReference<Boolean> altitudeSet = new AtomicReference<Boolean>();
		// 60 lies between the rejected 19.9 and 500.1 of the last test, so it is stored and read
		// back in place of the 30 from the readings.
		mc.setGohomeAltitude(60, altitudeSet::set);
		assertTrue(await(altitudeSet));
		AtomicReference<Float> altitude = new AtomicReference<Float>();
		mc.getGohomeAltitude(altitude::set);
		assertEquals(60f, await(altitude), 0);

		AtomicReference<DJIMainControllerSystemState> state = new AtomicReference<DJIMainControllerSystemState>();
		AtomicReference<DJIMCUErrorType> error = new AtomicReference<DJIMCUErrorType>();
		// Both callbacks are registered before the timer starts, so the first tick already reaches
		// them.
		mc.setMcuUpdateStateCallBack(state::set);
		mc.setMcuErrorCallBack(error::set);
		assertTrue(mc.startUpdateTimer(200));
		assertEquals(DJIMCUErrorType.MCU_NO_ERROR, await(error));
		assertEquals(9, await(state).satelliteCount, 0);
		assertEquals(30.5, state.get().altitude, 0);
		assertEquals(80, state.get().powerLevel, 0);
		assertTrue(state.get().isFlying);
		// The home location comes back as the degrees set above, not the radians sent for the
		// no-fly zone.
		assertEquals(22.5, state.get().homeLocationLatitude, 0);
		assertEquals(113.9, state.get().homeLocationLongitude, 0);
		assertTrue(mc.stopUpdateTimer());
	}

	@Test
	public void mcuErrorCodesMapToTheirTypes() throws Exception {
		// LinkedHashMap keeps the listed order, so codes are tried in this order; -4 and 7 expect
		// MCU_UNKOWN_ERROR, the type for codes with no type of their own.
		Map<Integer, DJIMCUErrorType> codes = new LinkedHashMap<Integer, DJIMCUErrorType>();
		codes.put(0, DJIMCUErrorType.MCU_NO_ERROR);
		for (int code : new int[] { -2, -3, -8, -9, -10 }) {
			codes.put(code, DJIMCUErrorType.MCU_CONFIG_ERROR);
		}
		codes.put(-5, DJIMCUErrorType.MCU_SERIALNUM_ERROR);
		codes.put(-7, DJIMCUErrorType.MCU_IMU_ERROR);
		codes.put(-11, DJIMCUErrorType.MCU_X1_ERROR);
		codes.put(-12, DJIMCUErrorType.MCU_X2_ERROR);
		codes.put(-14, DJIMCUErrorType.MCU_PMU_ERROR);
		codes.put(-15, DJIMCUErrorType.MCU_TRANSMITTER_ERROR);
		codes.put(-16, DJIMCUErrorType.MCU_COMPASS_ERROR);
		codes.put(-25, DJIMCUErrorType.MCU_SENSOR_ERROR);
		codes.put(-26, DJIMCUErrorType.MCU_IMU_CALIBRATION_ERROR);
		codes.put(-27, DJIMCUErrorType.MCU_COMPASS_CALIBRATION_ERROR);
		codes.put(-29, DJIMCUErrorType.MCU_TRANSMITTER_CALIBRATION_ERROR);
		codes.put(-31, DJIMCUErrorType.MCU_INVALID_BATTERY_ERROR);
		codes.put(-32, DJIMCUErrorType.MCU_INVALID_BATTERY_COMMUNICATION_ERROR);
		codes.put(-4, DJIMCUErrorType.MCU_UNKOWN_ERROR);
		codes.put(7, DJIMCUErrorType.MCU_UNKOWN_ERROR);
		TestSupport.connect(folder.getRoot(), 1);
		DJIMainController mc = DJIDrone.getDjiMC();
		for (Map.Entry<Integer, DJIMCUErrorType> code : codes.entrySet()) {
			// The readings file is rewritten for each code, and a new callback and a new timer
			// follow, so one code's result cannot satisfy the next wait.
			TestSupport.readings(folder.getRoot(), "craft.16=" + code.getKey());
			AtomicReference<DJIMCUErrorType> error = new AtomicReference<DJIMCUErrorType>();
			mc.setMcuErrorCallBack(error::set);
			mc.startUpdateTimer(1000);
			assertEquals("code " + code.getKey(), code.getValue(), await(error));
			mc.stopUpdateTimer();
		}
	}

	@Test
	public void homeGpsAndGoHomeAltitudeOutOfRangeSendNoCommand() throws Exception {
		TestSupport.connect(folder.getRoot(), 1, "mc.gohomeAltitude=30");
		DJIMainController mc = DJIDrone.getDjiMC();
		// Each pair lies just past a bound: latitude beyond ±90, longitude beyond ±180.
		for (double[] gps : new double[][] { { 90.1, 0 }, { -90.1, 0 }, { 0, 180.1 }, { 0, -180.1 } }) {
			AtomicReference<DJIError> home = new AtomicReference<DJIError>();
			mc.setAircraftHomeGpsLocation(gps[0], gps[1], home::set);
			// Read with no wait: the rejection must reach the callback before
			// setAircraftHomeGpsLocation returns, marked by -1.
			assertEquals(-1, home.get().errorCode);
		}
		// Just below and just above the accepted altitudes; both are refused before the call
		// returns.
		for (float altitude : new float[] { 19.9f, 500.1f }) {
			AtomicReference<Boolean> set = new AtomicReference<Boolean>();
			mc.setGohomeAltitude(altitude, set::set);
			assertFalse(set.get());
		}
		AtomicReference<Float> altitude = new AtomicReference<Float>();
		mc.getGohomeAltitude(altitude::set);
		// Still the 30 from the readings, which shows that neither refused altitude was stored.
		assertEquals(30f, await(altitude), 0);
	}
}
