/*
 * Static helpers that prepare what DJIDrone finds. connect runs readings and setLevel, then
 * initWithType and connectToDrone, and disconnect undoes the link and the level. host and appKey
 * shape Robolectric's shadows of the application, and await is how tests wait for callbacks from
 * worker threads. The private DJIDrone fields SDK_LEVEL and MNT are reached by reflection, so
 * renaming either breaks these helpers only at run time.
 */
package dji.sdk.api;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import dji.sdk.api.DJIDroneTypeDef.DJIDroneType;
import dji.sdk.tcp.vision.CamHolderCtr;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.talrelix.service.TerminalManager;

/**
 * What the tests share: the aircraft's readings, the licence level a test sets itself, and
 * waiting for work on real threads while the main looper runs.
 */
public class TestSupport {
	/** Writes the aircraft stand-in's readings, one key=value a line, and points it at them. */
	public static File readings(File folder, String... lines) throws IOException {
		// The file name is always the same, so each call replaces the earlier readings, and the
		// system property stays set after the test.
		File file = new File(folder, "readings.properties");
		try (FileWriter writer = new FileWriter(file)) {
			// Lines are joined with "\n" and get no final newline; no lines at all gives an empty
			// file.
			writer.write(String.join("\n", lines));
		}
		System.setProperty("dji.aircraft.readings", file.getPath());
		return file;
	}

	/** Connects as an app does, with these readings and the level the test gives itself. */
	public static void connect(File folder, int level, String... lines) throws Exception {
		readings(folder, lines);
		setLevel(level);
		// a log write that ran on past the last disconnect may have brought the link up again
		CamHolderCtr.close();
		DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision);
		DJIDrone.connectToDrone();
	}

	public static void disconnect() throws Exception {
		DJIDrone.disconnectToDrone();
		// The level goes back to 0 only after the link is down.
		setLevel(0);
	}

	/** The test's own call: the licence check itself never grants a level here. */
	public static void setLevel(int level) throws Exception {
		Field field = DJIDrone.class.getDeclaredField("SDK_LEVEL");
		field.setAccessible(true);
		// The field is static, hence the null target; setInt needs the field to be an int.
		field.setInt(null, level);
	}

	/** Lets the main looper and real threads run until the condition holds; fails after 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// A condition that already holds returns at once, without running the looper.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Runs the main looper's tasks that fall due in the next 50 ms of its clock; the sleep
			// then gives real threads time to work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/**
	 * The host's part for the range extender: the phone is on the Wi-Fi ssid, and binding
	 * TerminalManager reaches a running service.
	 */
	public static void host(String ssid) {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// The Wi-Fi connection info carries the ssid, and ConnectivityManager reports Wi-Fi as
		// connected.
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		// The service is created and its binder registered, so bindService with this intent
		// reaches that binder.
		TerminalManager manager = Robolectric.setupService(TerminalManager.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TerminalManager.class),
				new ComponentName(app, TerminalManager.class), manager.onBind(null));
	}

	/** The host's part for the licence check: the app's key in its meta-data, and the phone-state permission. */
	public static void appKey(String key) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Bundle metaData = new Bundle();
		metaData.putString("com.dji.sdk.API_KEY", key);
		// The application's meta-data is replaced as a whole, so this key is its only entry.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
	}

	/** Where DJIDrone keeps the flight-data log: fixed when the class was first used. */
	public static File logDir() throws Exception {
		Field field = DJIDrone.class.getDeclaredField("MNT");
		field.setAccessible(true);
		// The log folder is MNT with DJI_LOG_FILE appended.
		return new File((String) field.get(null), "DJI_LOG_FILE");
	}
}
