/*
 * Runs the SDK end to end as one Robolectric test and prints each answer without asserting
 * anything. It writes reading files and a wireless config into a temporary folder and starts a
 * RangeExtenderServer on that folder. It then publishes the server's address and a ping host
 * through system properties before any SDK call. The SDK is driven in a fixed order: init, licence
 * check, connect, range-extender connect, rename, disconnect. Asynchronous range-extender results
 * go into the shared results list, and awaitResult takes them out one at a time, so each step
 * waits for its own answer before the next call.
 */
package example;

import android.app.Application;

import devices.RangeExtenderServer;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIDroneTypeDef.DJIDroneType;
import dji.sdk.api.TestSupport;
import dji.sdk.api.RangeExtender.DJIPhantomRangeExtenderTest;
import dji.sdk.api.RangeExtender.DJIRangeExtender;
import dji.sdk.api.RangeExtender.DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: a small app using the SDK, with the stand-ins of stubs/ for the aircraft
 * and the range extender and Robolectric as the phone. It prints what comes back and checks nothing.
 * Run it with: mvn -B test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
	/**
	 * Callbacks may arrive on a thread other than the test's, hence the synchronized list; entries
	 * are consumed oldest first.
	 */
	private final List<RangeExtenderActionResult> results = Collections.synchronizedList(new ArrayList<RangeExtenderActionResult>());

	/**
	 * Waits through TestSupport.await until the list is non-empty, then removes and prints index
	 * 0. Each call consumes exactly one callback, so the number of calls must match the callbacks
	 * expected.
	 */
	private void awaitResult() throws InterruptedException {
		TestSupport.await(() -> !results.isEmpty());
		System.out.println("  -> " + results.remove(0));
	}

	@Test
	public void run() throws Exception {
		File folder = Files.createTempDirectory("example").toFile();
		// the stand-ins: the aircraft's readings and the range extender, on this machine
		TestSupport.readings(folder, "camera.state=2048", "craft.1=80", "repeater.power=3");
		Files.write(new File(folder, "wireless").toPath(), DJIPhantomRangeExtenderTest.BOUND_CONFIG.getBytes());
		RangeExtenderServer rangeExtender = new RangeExtenderServer(folder, 0);
		rangeExtender.start();
		// address() is read only after start(), and both properties are set before initWithType so
		// they are already in place when the SDK is set up.
		System.setProperty("dji.rangeextender.address", rangeExtender.address());
		System.setProperty("dji.ping.host", "127.0.0.1");

		// the host's part: the app's key, the phone-state permission, the Wi-Fi and the SSH service
		TestSupport.appKey("0123456789abcdef01234567");
		TestSupport.host("Phantom_Ext1");
		Application app = RuntimeEnvironment.getApplication();

		System.out.println("initWithType: " + DJIDrone.initWithType(app, DJIDroneType.DJIDrone_Vision));
		DJIDrone.checkPermission(app, result -> System.out.println("licence check: " + result + ", level " + DJIDrone.getLevel()));
		System.out.println("connectToDrone: " + DJIDrone.connectToDrone());
		DJIRangeExtender extender = DJIDrone.getDjiRangeExtender();
		System.out.println("range extender power level: " + extender.getRangeExtenderPowerLevel());

		System.out.println("connectRangeExtender");
		extender.connectRangeExtender(app, results::add);
		awaitResult();
		System.out.println("  binding SSID " + extender.getCurrentBindingSSID() + ", binding MAC "
				+ extender.getCurrentBindingMAC() + ", Wi-Fi password " + extender.getRangeExtenderWifiPassword());

		System.out.println("renameSsidOfRangeExtender Phantom_Sky");
		// The rename yields two results through the same results::add, so awaitResult runs twice;
		// a single wait would leave the second result unconsumed in the list.
		extender.renameSsidOfRangeExtender("Phantom_Sky", results::add);
		awaitResult();
		System.out.println("  (the range extender reboots; the SDK reconnects)");
		awaitResult();

		// This callback prints directly instead of filling results, so nothing waits for it before
		// disconnectToDrone and the server stop.
		extender.disconnectRangeExtender(app, result -> System.out.println("disconnectRangeExtender -> " + result));
		System.out.println("disconnectToDrone: " + DJIDrone.disconnectToDrone());
		rangeExtender.stop();
	}
}
