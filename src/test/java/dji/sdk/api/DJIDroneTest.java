/*
 * Checks DJIDrone as the entry point. Init builds six components and is refused while connected.
 * Connect starts video, polling and a log named by the date, and removes old logs. Disconnect
 * drops the components and stops the logging. The licence check answers according to the app key.
 * Each test marks external storage as mounted and writes readings into the temporary folder first,
 * then calls initWithType before connectToDrone. tearDown disconnects, sets the level back to 0
 * and clears the video and ping-host properties.
 */
package dji.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import dji.sdk.api.Camera.DJIPhantomCamera;
import dji.sdk.api.DJIDroneTypeDef.DJIDroneType;
import dji.sdk.util.DateUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DJIDroneTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only the readings are written here; each test connects on its own when it needs a link.
		TestSupport.readings(folder.getRoot(), "craft.1=80", "power.0=95", "camera.state=2048", "repeater.power=3");
	}

	@After
	public void tearDown() throws Exception {
		DJIDrone.disconnectToDrone();
		TestSupport.setLevel(0);
		System.clearProperty("dji.aircraft.video");
		System.clearProperty("dji.ping.host");
	}

	@Test
	public void initCreatesTheSixComponentsAndIsRefusedWhileConnected() {
		assertTrue(DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision));
		assertTrue(DJIDrone.getDjiCamera() instanceof DJIPhantomCamera);
		assertNotNull(DJIDrone.getDjiMC());
		assertNotNull(DJIDrone.getDjiGimbal());
		assertNotNull(DJIDrone.getDjiBattery());
		assertNotNull(DJIDrone.getDjiGroundStation());
		assertNotNull(DJIDrone.getDjiRangeExtender());

		assertTrue(DJIDrone.connectToDrone());
		// While connected, a second init returns false and keeps the existing components.
		assertFalse(DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision));
	}

	@Test
	public void connectStreamsPollsAndLogsUntilDisconnectDestroysTheComponents() throws Exception {
		File video = folder.newFile("video.h264");
		Files.write(video.toPath(), new byte[10000]);
		System.setProperty("dji.aircraft.video", video.getPath());
		TestSupport.setLevel(1);
		DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision);
		AtomicInteger videoBytes = new AtomicInteger();
		DJIDrone.getDjiCamera().setReceivedVideoDataCallBack((buffer, size) -> videoBytes.addAndGet(size));

		assertTrue(DJIDrone.connectToDrone());
		// repeater.power=3 can already be read when connectToDrone returns.
		assertEquals(3, DJIDrone.getDjiRangeExtender().getRangeExtenderPowerLevel());
		TestSupport.await(() -> videoBytes.get() == 10000);
		// The log is named by today's date from DateUtils plus ".txt". The await polls it until
		// all three readings appear in the text.
		File log = new File(TestSupport.logDir(), DateUtils.getSystemTimeOnlyYMD() + ".txt");
		TestSupport.await(() -> {
			String text = read(log);
			return text.contains("craft.1=80") && text.contains("power.0=95") && text.contains("camera.state=2048");
		});

		assertTrue(DJIDrone.disconnectToDrone());
		assertNull(DJIDrone.getDjiCamera());
		assertNull(DJIDrone.getDjiMC());
		assertNull(DJIDrone.getDjiGimbal());
		assertNull(DJIDrone.getDjiBattery());
		assertNull(DJIDrone.getDjiGroundStation());
		assertNull(DJIDrone.getDjiRangeExtender());
		// The 200 ms pause lets a write that is already under way finish. The length then must not
		// change over the next 1200 ms, which shows that logging stopped at disconnect.
		Thread.sleep(200);
		long logged = log.length();
		Thread.sleep(1200);
		assertEquals(logged, log.length());
		// After a disconnect, init is accepted again.
		assertTrue(DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision));
	}

	@Test
	public void connectPrunesLogsOlderThanThreeDaysAndLogsNotNamedByADate() throws Exception {
		File logDir = TestSupport.logDir();
		logDir.mkdirs();
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// One day is 24 × 3600 × 1000 = 86,400,000 ms.
		long day = 24L * 3600 * 1000;
		File today = new File(logDir, DateUtils.getSystemTimeOnlyYMD() + ".txt");
		File threeDaysOld = new File(logDir, ymd.format(new Date(System.currentTimeMillis() - 3 * day)) + ".txt");
		File fourDaysOld = new File(logDir, ymd.format(new Date(System.currentTimeMillis() - 4 * day)) + ".txt");
		File noDate = new File(logDir, "flight.txt");
		for (File file : new File[] { today, threeDaysOld, fourDaysOld, noDate }) {
			file.createNewFile();
		}

		DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision);
		DJIDrone.connectToDrone();

		// Logs at 0 and 3 days old survive the connect. The log at 4 days and flight.txt, whose
		// name is not a date, are deleted, so the cutoff lies between 3 and 4 days.
		assertTrue(today.exists());
		assertTrue(threeDaysOld.exists());
		assertFalse(fourDaysOld.exists());
		assertFalse(noDate.exists());
	}

	/**
	 * Collects every result passed to the callback. Callers compare the list to a single element
	 * right after the call, so the check must answer exactly once before it returns. None of these
	 * checks raises the level above 0.
	 */
	private List<Integer> checkPermission(String appKey) throws Exception {
		TestSupport.appKey(appKey);
		List<Integer> results = new ArrayList<Integer>();
		DJIDrone.checkPermission(RuntimeEnvironment.getApplication(), results::add);
		assertEquals(0, DJIDrone.getLevel());
		return results;
	}

	@Test
	public void theLicenceCheckRefusesAsTheAppKeyDecidesAndGatedCallsDoNothing() throws Exception {
		System.setProperty("dji.ping.host", "127.0.0.1");
		// A null key and a 23-character key both get -2; only the 24-character key gets as far as
		// the stored-config step.
		assertEquals(List.of(-2), checkPermission(null));
		assertEquals(List.of(-2), checkPermission("0123456789abcdef0123456"));
		File storedConfig = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdkconfig.json");
		Files.write(storedConfig.toPath(), "c3RvcmVk".getBytes());
		// the request cannot be encrypted with the request key DJIDrone holds, so none leaves
		assertEquals(List.of(-16), checkPermission("0123456789abcdef01234567"));
		// The -16 path deletes the stored sdkconfig.json.
		assertFalse(storedConfig.exists());

		// With the level still 0, gated calls do nothing: the timer does not start, the camera
		// version is null and the MCU version is an empty string.
		DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision);
		DJIDrone.connectToDrone();
		assertFalse(DJIDrone.getDjiCamera().startUpdateTimer(1000));
		assertNull(DJIDrone.getDjiCamera().getCameraVersion());
		assertEquals("", DJIDrone.getDjiMC().getMcuVersion());
	}

	@Test
	public void offlineWithoutAStoredConfigTheLicenceCheckGivesMinus1() throws Exception {
		// a broadcast address is refused at once, so this ping sends nothing off this machine
		System.setProperty("dji.ping.host", "255.255.255.255");
		assertEquals(List.of(-1), checkPermission("0123456789abcdef01234567"));
	}

	/**
	 * Returns "" on any failure, such as the log not existing yet, so the await keeps polling
	 * instead of throwing.
	 */
	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			return "";
		}
	}
}
