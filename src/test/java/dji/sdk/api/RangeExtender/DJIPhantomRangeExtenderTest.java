/*
 * Tests the range extender client against RangeExtenderServer, which serves a temporary folder
 * whose "wireless" file holds the extender's Wi-Fi config. connect writes that config and starts
 * the server on a free port. It then points the SDK at the server through the
 * dji.rangeextender.address property, puts the phone on the given Wi-Fi and waits for the first
 * result. Every action reports into results, and awaitResults checks the exact sequence, then
 * clears it. Each accepted change is followed by Connect_Result_Successed, and the test then reads
 * the file to see what was written.
 */
package dji.sdk.api.RangeExtender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import devices.RangeExtenderServer;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIDroneTypeDef.DJIDroneType;
import dji.sdk.api.TestSupport;
import dji.sdk.api.RangeExtender.DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DJIPhantomRangeExtenderTest {
	/** The range extender's config with a camera bound, as the relay writes it. */
	public static final String BOUND_CONFIG = "config wifi-device 'radio0'\n"
			+ "       option type 'mac80211'\n"
			+ "       option channel '1'\n"
			+ "       option txpower '20'\n"
			+ "\n"
			+ "config wifi-iface\n"
			+ "       option encryption 'none'\n"
			+ "       option device 'radio0'\n"
			+ "       option mode 'sta'\n"
			+ "       option wds  '1'\n"
			+ "       option network 'wwan lan'\n"
			+ "       option bssid '60:60:1f:aa:bb:cc'\n"
			+ "       option ssid 'FC200_aabbcc'\n"
			+ "\n"
			+ "config wifi-iface\n"
			+ "       option device 'radio0'\n"
			+ "       option mode 'ap'\n"
			+ "       option network 'lan'\n"
			+ "       option ssid  'Phantom_Ext1'\n"
			+ "       option encryption 'psk2'\n"
			+ "       option key 'secret123'\n";

	/** The range extender's config in its default layout, with no camera bound. */
	private static final String DEFAULT_CONFIG = "config wifi-device  radio0\n"
			+ "       option txpower  17\n"
			+ "       # REMOVE THIS LINE TO ENABLE WIFI:\n"
			+ "       # option disabled 1\n"
			+ "\n"
			+ "config wifi-iface\n"
			+ "       option mode     ap\n"
			+ "       option ssid     'Phantom Sky'\n"
			+ "       option encryption 'none'\n";

	/**
	 * The folder root is what the server serves, so the test and the server share the wireless
	 * file.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private RangeExtenderServer server;
	private DJIRangeExtender extender;
	/**
	 * Synchronized because callbacks add from other threads while the test thread reads and
	 * clears.
	 */
	private final List<RangeExtenderActionResult> results = Collections.synchronizedList(new ArrayList<RangeExtenderActionResult>());

	@After
	public void tearDown() throws Exception {
		// A test that disconnects on its own sets extender to null first, so the extender is not
		// disconnected twice.
		if (extender != null) {
			extender.disconnectRangeExtender(RuntimeEnvironment.getApplication(), r -> { });
		}
		if (server != null) {
			server.stop();
		}
		// Cleared so that a later test cannot reach this test's stopped server.
		System.clearProperty("dji.rangeextender.address");
	}

	private File connect(String ssid) throws Exception {
		return connect(ssid, BOUND_CONFIG);
	}

	private File connect(String ssid, String config) throws Exception {
		// newFile fails when the file already exists, so connect can run only once a test; the
		// last test connects a second time through the extender itself.
		File wireless = folder.newFile("wireless");
		Files.write(wireless.toPath(), config.getBytes());
		// Port 0 lets the system choose a free port, and address() then gives the one chosen.
		server = new RangeExtenderServer(folder.getRoot(), 0);
		server.start();
		System.setProperty("dji.rangeextender.address", server.address());
		// Must run before connecting: the client checks the phone's Wi-Fi ssid and binds
		// TerminalManager.
		TestSupport.host(ssid);
		DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision);
		extender = DJIDrone.getDjiRangeExtender();
		extender.connectRangeExtender(RuntimeEnvironment.getApplication(), results::add);
		// Waits only for the first result to arrive; its value is checked by the caller through
		// awaitResults.
		TestSupport.await(() -> !results.isEmpty());
		return wireless;
	}

	/**
	 * Waits until at least as many results as expected have arrived; any extra result then fails
	 * the array comparison.
	 */
	private void awaitResults(RangeExtenderActionResult... expected) throws InterruptedException {
		TestSupport.await(() -> results.size() >= expected.length);
		assertArrayEquals(expected, results.toArray());
		results.clear();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void connectReadsTheConfigAndEachChangeIsWrittenCheckedAndRebooted() throws Exception {
		File wireless = connect("phantom_1234");
		awaitResults(RangeExtenderActionResult.Connect_Result_Successed);
		// Taken from BOUND_CONFIG: the station section gives the bound camera's ssid and bssid,
		// and the access point section gives the key.
		assertEquals("FC200_aabbcc", extender.getCurrentBindingSSID());
		assertEquals("60:60:1f:aa:bb:cc", extender.getCurrentBindingMAC());
		assertEquals("secret123", extender.getRangeExtenderWifiPassword());

		extender.bindRangeExtenderWithCameraMAC("60:60:1f:11:22:33", "FC200_112233", results::add);
		awaitResults(RangeExtenderActionResult.Bind_Result_Successed, RangeExtenderActionResult.Connect_Result_Successed);
		// The new bssid and ssid replace the old ones in place, in the same order and with the
		// same indentation.
		assertTrue(read(wireless).contains("option bssid '60:60:1f:11:22:33'\n       option ssid 'FC200_112233'\n"));
		assertEquals("60:60:1f:11:22:33", extender.getCurrentBindingMAC());

		extender.renameSsidOfRangeExtender("Phantom_Sky", results::add);
		awaitResults(RangeExtenderActionResult.Rename_Result_Successed, RangeExtenderActionResult.Connect_Result_Successed);
		// The rename lands in the access point section and keeps the two spaces after "ssid" that
		// BOUND_CONFIG has there.
		assertTrue(read(wireless).contains("option ssid  'Phantom_Sky'\n"));

		extender.setRangeExtenderWifiPassword("abcd1234", results::add);
		awaitResults(RangeExtenderActionResult.SetPassword_Result_Successed, RangeExtenderActionResult.Connect_Result_Successed);
		assertTrue(read(wireless).contains("option encryption 'psk2'\n       option key 'abcd1234'\n"));
		assertEquals("abcd1234", extender.getRangeExtenderWifiPassword());
		// A password change leaves the camera binding as it was.
		assertEquals("FC200_112233", extender.getCurrentBindingSSID());

		DJIRangeExtender disconnected = extender;
		// Cleared before disconnecting so that tearDown skips a second disconnect; afterwards the
		// cached values read as empty strings.
		extender = null;
		disconnected.disconnectRangeExtender(RuntimeEnvironment.getApplication(), results::add);
		awaitResults(RangeExtenderActionResult.DisConnect_Result_Successed);
		assertEquals("", disconnected.getCurrentBindingSSID());
		assertEquals("", disconnected.getRangeExtenderWifiPassword());
	}

	@Test
	public void theDefaultLayoutKeepsAnSsidThatHoldsASpace() throws Exception {
		// The phone's ssid matches the ssid in DEFAULT_CONFIG, whose values are unquoted or
		// column-aligned.
		File wireless = connect("Phantom Sky", DEFAULT_CONFIG);
		awaitResults(RangeExtenderActionResult.Connect_Result_Successed);
		extender.setRangeExtenderWifiPassword("abcd1234", results::add);
		awaitResults(RangeExtenderActionResult.SetPassword_Result_Successed, RangeExtenderActionResult.Connect_Result_Successed);
		// The ssid with a space keeps its quotes and alignment, while encryption none becomes psk2
		// with a key line.
		assertTrue(read(wireless).contains("option ssid     'Phantom Sky'\n"));
		assertTrue(read(wireless).contains("option encryption 'psk2'\n       option key 'abcd1234'\n"));
	}

	@Test
	public void renamesAndPasswordsThatBreakTheRulesFailWithoutWriting() throws Exception {
		File wireless = connect("Phantom_9");
		awaitResults(RangeExtenderActionResult.Connect_Result_Successed);
		// Refused names: lowercase "phantom", a hyphen, a "!", and one of 33 characters.
		for (String ssid : new String[] { "phantom_Sky", "Phantom-Sky", "Phantom_Sky!", "Phantom_0123456789012345678901234" }) {
			extender.renameSsidOfRangeExtender(ssid, results::add);
		}
		// Refused passwords: 7 characters, 17 characters, and one with a hyphen, while the
		// 8-character "abcd1234" passes above.
		for (String password : new String[] { "abc1234", "abcdefgh123456789", "abcd-1234" }) {
			extender.setRangeExtenderWifiPassword(password, results::add);
		}
		// Checked with no wait: each refusal is reported before its call returns, in call order.
		assertEquals(Collections.nCopies(4, RangeExtenderActionResult.Rename_Result_Failed), results.subList(0, 4));
		assertEquals(Collections.nCopies(3, RangeExtenderActionResult.SetPassword_Result_Failed), results.subList(4, 7));
		results.clear();
		// Gives any late write time to reach the file before it is compared with the original.
		Thread.sleep(500);
		assertEquals(BOUND_CONFIG, read(wireless));

		// An empty password is accepted and turns encryption off: encryption becomes none, the key
		// line goes, and a whitespace line is left at the end; only the first result is checked.
		extender.setRangeExtenderWifiPassword("", results::add);
		TestSupport.await(() -> !results.isEmpty());
		assertEquals(RangeExtenderActionResult.SetPassword_Result_Successed, results.get(0));
		String written = read(wireless);
		assertTrue(written.endsWith("option ssid  'Phantom_Ext1'\n       option encryption 'none'\n       \n\n"));
		assertFalse(written.contains("option key"));
	}

	@Test
	public void connectFailsOffThePhantomWifiAndAfterThreeTriesWithNoExtender() throws Exception {
		// "HomeWifi" is not taken as the Phantom Wi-Fi, so the connect fails.
		connect("HomeWifi");
		awaitResults(RangeExtenderActionResult.Connect_Result_Failed);

		// With the server stopped and the phone on a Phantom ssid, the connect still fails, and
		// exactly one Connect_Result_Failed is reported.
		server.stop();
		TestSupport.host("Phantom_9");
		extender.connectRangeExtender(RuntimeEnvironment.getApplication(), results::add);
		awaitResults(RangeExtenderActionResult.Connect_Result_Failed);
	}
}
