/*
 * Tests how Relay reads the extender's wireless config from shell output. Output hands the given
 * text to the relay with "\n" turned into "\r\n", at most 1000 bytes a read, then throws
 * IOException as a closed link would. relayAfter calls run directly, so the relay has taken in all
 * the output before parserReapterInfo is called. The expected results are 2 for the bound layout,
 * 1 for the default layout and 0 for anything else.
 */
package org.talrelix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.talrelix.transport.AbsTransport;

public class RelayTest {
	/** A shell that prints its output, up to 1000 bytes a read, and then hangs up. */
	private static class Output extends AbsTransport {
		private byte[] output;
		/**
		 * The number of bytes handed out so far; once it equals the output's length, the next read
		 * throws.
		 */
		private int sent;

		Output(String text) {
			// Lines end in CRLF, as terminal output does.
			output = text.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8);
		}

		public void connect() { }

		public int read(byte[] buffer, int offset, int length) throws IOException {
			if (sent == output.length) {
				throw new IOException("closed");
			}
			// The 5000 "#\r\n" lines alone are 15000 bytes, so the relay needs at least 15 reads,
			// and the last one returns only what is left.
			length = Math.min(Math.min(length, 1000), output.length - sent);
			System.arraycopy(output, sent, buffer, offset, length);
			sent += length;
			return length;
		}

		public void write(byte[] buffer) { }

		public void close() { }
	}

	private static Relay relayAfter(String output) {
		Output transport = new Output(output);
		// run returns only after read throws, so the relay is finished when this method returns.
		Relay relay = new Relay(new TerminalBridge(null, transport, "test"), transport, null, "UTF-8");
		relay.run();
		return relay;
	}

	/** The output runs past the relay's 8 KB buffer, and the camera's SSID past 20 characters. */
	@Test
	public void theBoundLayoutGivesTheCameraAndTheAccessPoint() {
		String config = "config wifi-device 'radio0'\n       option txpower '20'\n\nconfig wifi-iface\n"
				+ "       option encryption 'none'\n       option mode 'sta'\n       option bssid '60:60:1f:aa:bb:cc'\n"
				+ "       option ssid 'FC200_aabbcc_camera01'\n\nconfig wifi-iface\n       option mode 'ap'\n"
				+ "       option ssid  'Phantom_Ext1'\n       option encryption 'PSK2'\n       option key 'secret123'\n";
		// The prompt before and after the config frames it, as a shell would.
		Relay relay = relayAfter("root@RangeExtender:~# " + "#\n".repeat(5000) + config + "root@RangeExtender:~# ");
		assertEquals(2, relay.parserReapterInfo());
		assertEquals("60:60:1f:aa:bb:cc", relay.getBindedMac());
		assertEquals("FC200_aabbcc_camera01", relay.getBindedSSID());
		assertEquals("Phantom_Ext1", relay.getRepeaterSSID());
		assertEquals("20", relay.getRepeaterTxPower());
		// PSK2 in the config is reported in lowercase.
		assertEquals("psk2", relay.getRepeaterEncryption());
		assertEquals("secret123", relay.getRepeaterKey());
	}

	@Test
	public void theDefaultLayoutGivesTheAccessPointAndNoCamera() {
		String config = "config wifi-device  radio0\n       option txpower  17\n"
				+ "       # REMOVE THIS LINE TO ENABLE WIFI:\n       # option disabled 1\n\nconfig wifi-iface\n"
				+ "       option mode     ap\n       option ssid     'Phantom Def'\n       option encryption 'wep'\n"
				+ "       option key 'ignored'\n";
		Relay relay = relayAfter(config);
		assertEquals(1, relay.parserReapterInfo());
		// This layout has no station section, so there is no bound camera.
		assertNull(relay.getBindedMac());
		assertEquals("Phantom Def", relay.getRepeaterSSID());
		assertEquals("17", relay.getRepeaterTxPower());
		// The wep entry is reported as none, and its key as empty even though the config has one.
		assertEquals("none", relay.getRepeaterEncryption());
		assertEquals("", relay.getRepeaterKey());
	}

	@Test
	public void anyOtherOutputGivesNothing() {
		// Error output from cat yields 0, and the fields stay null.
		Relay relay = relayAfter("cat: can't open '/etc/config/wireless': No such file or directory\n");
		assertEquals(0, relay.parserReapterInfo());
		assertNull(relay.getRepeaterSSID());
	}
}
