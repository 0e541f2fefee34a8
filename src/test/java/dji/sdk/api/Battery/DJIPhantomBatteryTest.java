/*
 * Robolectric tests of the battery API, run against readings that TestSupport.connect writes into
 * a temporary folder. The first test runs the update timer until one property arrives and checks
 * its fields, then runs each smart-battery query and checks its value and error code. The second
 * test connects with almost no readings and expects every query to report -13.
 */
package dji.sdk.api.Battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIError;
import dji.sdk.api.TestSupport;
import dji.sdk.interfaces.DJISmartBatteryExecuteResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DJIPhantomBatteryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		// Runs after every test, so the next connect starts without the previous test's
		// connection.
		TestSupport.disconnect();
	}

	/**
	 * This order must match the expected array and the battery.1 to battery.7 readings index by
	 * index; moving one entry breaks the comparison.
	 */
	private static List<Consumer<DJISmartBatteryExecuteResultCallback>> queries(DJIBattery battery) {
		List<Consumer<DJISmartBatteryExecuteResultCallback>> queries = new ArrayList<Consumer<DJISmartBatteryExecuteResultCallback>>();
		queries.add(battery::getSmartBatteryRestTimeForAll);
		queries.add(battery::getSmartBatteryNeedTimeForGoHome);
		queries.add(battery::getSmartBatteryNeedTimeForLand);
		queries.add(battery::getSmartBatteryGohomeBatteryLevel);
		queries.add(battery::getSmartBatteryLandBatteryLevel);
		queries.add(battery::getSmartBatteryRadiusForGohome);
		queries.add(battery::getSmartBatteryRequestGohomeFlag);
		return queries;
	}

	@Test
	public void updateTimerDeliversThePropertyAndTheSmartBatteryQueriesAnswer() throws Exception {
		// The power.N readings feed the periodic property; battery.1 to battery.7 feed the
		// smart-battery queries in the order queries() lists them, e.g. battery.1=600 is
		// expected[0].
		TestSupport.connect(folder.getRoot(), 1, "power.0=76", "power.1=5200", "power.2=5000", "power.3=3800",
				"power.4=11900", "power.5=-1500", "power.6=98", "power.7=31", "power.8=12",
				"battery.1=600", "battery.2=120", "battery.3=30", "battery.4=25", "battery.5=10", "battery.6=800",
				"battery.7=0");
		DJIBattery battery = DJIDrone.getDjiBattery();
		AtomicReference<DJIBatteryProperty> property = new AtomicReference<DJIBatteryProperty>();
		battery.setBatteryUpdateInfoCallBack(property::set);
		assertTrue(battery.startUpdateTimer(2000));
		TestSupport.await(() -> property.get() != null);
		assertTrue(battery.stopUpdateTimer());
		assertEquals(76, property.get().remainPowerPercent);
		assertEquals(5200, property.get().designedVolume);
		assertEquals(11900, property.get().currentVoltage);
		assertEquals(-1500, property.get().currentCurrent);
		assertEquals(31, property.get().batteryTemperature);
		assertEquals(12, property.get().dischargeCount);

		double[] expected = { 600, 120, 30, 25, 10, 800, 0 };
		List<Consumer<DJISmartBatteryExecuteResultCallback>> queries = queries(battery);
		for (int i = 0; i < queries.size(); i++) {
			AtomicReference<Double> value = new AtomicReference<Double>();
			AtomicReference<DJIError> error = new AtomicReference<DJIError>();
			// The callbacks are read as soon as accept returns, with no await, so the test
			// requires these queries to answer before returning; a later answer would leave error
			// null.
			queries.get(i).accept((v, err) -> { value.set(v); error.set(err); });
			assertEquals(0, error.get().errorCode);
			// A delta of 0 requires each reading to come back exactly.
			assertEquals(expected[i], value.get(), 0);
		}
	}

	@Test
	public void aNegativeSmartBatteryReadingGivesMinus13() throws Exception {
		// readings 1 to 7 missing read -1; the radius is not read without a remaining energy
		TestSupport.connect(folder.getRoot(), 1, "battery.6=800");
		// Every query, including the radius, must give -13, even though battery.6 holds 800.
		for (Consumer<DJISmartBatteryExecuteResultCallback> query : queries(DJIDrone.getDjiBattery())) {
			AtomicReference<DJIError> error = new AtomicReference<DJIError>();
			query.accept((v, err) -> error.set(err));
			assertEquals(-13, error.get().errorCode);
		}
	}
}
