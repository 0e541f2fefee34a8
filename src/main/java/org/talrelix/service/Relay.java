/*
 * Sends shell commands through an AbsTransport to read or overwrite /etc/config/wireless, read the
 * wlan0 address or reboot, and pulls settings out of the replies. run() loops on the transport,
 * decodes each chunk with the current charset and appends the raw text to TempString; after the
 * first chunk it asks for the wireless config itself. The Read and Set methods clear TempString
 * before writing their command. Once run() has gathered the reply, parserReapterInfo or
 * parserReapterMacInfo copy values into fields served by the getters and clear it again. The Write
 * methods fill a config template with escaped values and echo it over the file.
 */
package org.talrelix.service;

import de.mud.terminal.vt320;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

import org.apache.harmony.niochar.charset.additional.IBM437;
import org.talrelix.transport.AbsTransport;
import org.talrelix.util.EastAsianWidth;

/**
 * Thread that handles stdin/stdout relay between terminal session and SSH bridge.
 *
 */
public class Relay implements Runnable {

	private final static String TAG = "TalreLix.Relay";

	/**
	 * Capacity of both buffers in run(); each read asks only for the free space left after the
	 * byte buffer's limit.
	 */
	private final static int BUFFER_SIZE = 8192;

	private TerminalBridge bridge;
	private AbsTransport transport;
	private vt320 buffer;

	private Charset currentCharset;
	private CharsetDecoder decoder;
	private ByteBuffer byteBuffer;
	private CharBuffer charBuffer;
	private byte[] byteArray;
	private char[] charArray;
    /**
     * Raw text received since the last clear. run() appends to it, and the parse methods read it
     * and reset it to empty. It stays null until clearTempReadString first runs, which run() does
     * before its first read.
     */
    private String TempString;
	private String BindedMac;
	private String BindedSSID;
	private String RepeaterSSID;
	private String RepeaterMac;
	private String RepeaterTxPower;
	private String RepeaterEncryption;
	private String RepeaterKey;

	/**
	 * Layout with a station interface bound to a given BSSID and SSID plus an access point
	 * interface. The text is wrapped in double quotes so echo gets it as one shell argument. Its
	 * six %s slots take, in order: txpower, bssid, station ssid, AP ssid, AP encryption and a free
	 * final line.
	 */
	static private final String g_wifi_config = "\"config wifi-device 'radio0'\n" +
			"       option type 'mac80211'\n" +
			"       option channel '1'\n" +
			"       option hwmode '11ng'\n" +
			"       option path 'platform/ar934x_wmac'\n" +
			"       option htmode 'HT20'\n" +
			"       list ht_capab 'LDPC'\n" +
			"       list ht_capab 'SHORT-GI-20'\n" +
			"       list ht_capab 'SHORT-GI-40'\n" +
			"       list ht_capab 'TX-STBC'\n" +
			"       list ht_capab 'RX-STBC1'\n" +
			"       list ht_capab 'DSSS_CCK-40'\n" +
			"       option disabled '0'\n" +
			"       option txpower '%s'\n"+
			"\n"+
			"config wifi-iface\n"+
			"       option encryption 'none'\n"+
			"       option device 'radio0'\n"+
			"       option mode 'sta'\n"+
			"       option wds  '1'\n"+
			"       option network 'wwan lan'\n"+
			"       option bssid '%s'\n"+
			"       option ssid '%s'\n"+
			"\n"+
			"config wifi-iface\n"+
			"       option device 'radio0'\n"+
			"       option mode 'ap'\n"+
			"       option network 'lan'\n"+
			"       option ssid  '%s'\n" +
			"       option encryption '%s'\n"+
			"       %s\n\"";

	/**
	 * The comment line "REMOVE THIS LINE TO ENABLE WIFI" is the marker that parserReapterInfo uses
	 * to recognise this layout. The SSID is quoted, as it may hold spaces; the other unquoted
	 * values go through uciUnquoted.
	 */
	static private final String g_wifi_config_default = "\"config wifi-device  radio0\n" +
			"       option type     mac80211\n"+
			"       option channel  1\n"+
			"       option txpower  %s\n"+
			"       option hwmode   11ng\n"+
			"       option path     'platform/ar934x_wmac'\n"+
			"       option htmode   HT20\n"+
			"       list ht_capab   LDPC\n"+
			"       list ht_capab   SHORT-GI-20\n"+
			"       list ht_capab   SHORT-GI-40\n"+
			"       list ht_capab   TX-STBC\n"+
			"       list ht_capab   RX-STBC1\n"+
			"       list ht_capab   DSSS_CCK-40\n"+
			"       # REMOVE THIS LINE TO ENABLE WIFI:\n"+
			"       # option disabled 1\n"+
			"\n"+
			"config wifi-iface\n"+
			"       option device   radio0\n"+
			"       option network  lan\n"+
			"       option mode     ap\n"+
			"       option wds      1\n"+
			"       option ssid     '%s'\n"+
			"       option encryption '%s'\n"+
			"       %s\n\"";



	/**
	 * setCharset runs before any field is assigned, so an encoding name that Charset.forName
	 * rejects throws here.
	 */
	public Relay(TerminalBridge bridge, AbsTransport transport, vt320 buffer, String encoding) {
		setCharset(encoding);

		this.bridge = bridge;
		this.transport = transport;

		this.buffer = buffer;
	}

	/**
	 * For "CP437" a new IBM437 object is built on each call, so the reference check never matches
	 * it and the decoder is always rebuilt. Other names go through Charset.forName. Both error
	 * actions are REPLACE, so bad bytes become replacement chars instead of stopping the decode.
	 */
	public void setCharset(String encoding) {
		Charset charset;
		if (encoding.equals("CP437")) {
			charset = new IBM437("IBM437", new String[] { "IBM437", "CP437" });
		} else
			charset = Charset.forName(encoding);

		if ((charset != currentCharset) && (charset != null)) {
			CharsetDecoder newCd = charset.newDecoder();
			newCd.onUnmappableCharacter(CodingErrorAction.REPLACE);
			newCd.onMalformedInput(CodingErrorAction.REPLACE);

			currentCharset = charset;
			// run() decodes under the same lock, so the decoder cannot be swapped in the middle of
			// a decode call.
			synchronized(this) {
				decoder = newCd;
			}
		}
	}

	public Charset getCharset() {
		return currentCharset;
	}

	public void clearTempReadString(){
		TempString= "";
	}

	/**
	 * Returns 1 for the layout with the "REMOVE THIS LINE" marker, 2 for a station-plus-AP layout
	 * and 0 for neither. Every path clears TempString, so call it only after run() has gathered
	 * the full reply to ReadConfigFile.
	 */
	public int parserReapterInfo(){
		if(TempString.contains("REMOVE THIS LINE TO ENABLE WIFI")){
			BindedMac=null;
			BindedSSID=null;
			// The bare "ap" test matches that text anywhere in the reply, not only as a mode
			// value.
			if(TempString.contains("option mode") && TempString.contains("ap")){
				// 11 is the length of "option ssid". The value runs to the line end, and turning
				// quotes into spaces and trimming makes "     'Home'" into "Home"; a quote inside
				// the SSID also becomes a space.
				int RepeaterSSIDStartIndex= TempString.indexOf("option ssid") + 11;
				String newTempString = TempString.substring(RepeaterSSIDStartIndex);
				int RepeaterSSIDEndIndex = newTempString.indexOf("\n");
				RepeaterSSID=newTempString.substring(0,RepeaterSSIDEndIndex);
				RepeaterSSID = RepeaterSSID.replaceAll("'"," ");
				RepeaterSSID=RepeaterSSID.trim();

				// 14 is the length of "option txpower".
				int  RepeaterTxPowerStartIndex= TempString.indexOf("option txpower") + 14;
				String newTempString2 = TempString.substring(RepeaterTxPowerStartIndex);
				int RepeaterTxPowerEndIndex = newTempString2.indexOf("\n");
				RepeaterTxPower=newTempString2.substring(0,RepeaterTxPowerEndIndex);
				RepeaterTxPower = RepeaterTxPower.replaceAll("'"," ");
				RepeaterTxPower=RepeaterTxPower.trim();

				// lastIndexOf picks the final encryption line, which is the AP interface's. 17 is
				// the length of "option encryption".
				int RepeaterEncryptionIndex = TempString.lastIndexOf("option encryption");
				String newTempString3 = TempString.substring(RepeaterEncryptionIndex);
				int RepeaterEncryptionStartIndex = newTempString3.indexOf("option encryption")+17;
				int RepeaterEncryptionEndIndex = newTempString3.indexOf("\n");
				RepeaterEncryption=newTempString3.substring(RepeaterEncryptionStartIndex,RepeaterEncryptionEndIndex);
				RepeaterEncryption = RepeaterEncryption.replaceAll("'"," ");
				RepeaterEncryption=RepeaterEncryption.trim();

				if (RepeaterEncryption != null) {
					// Any value other than psk2, in any case, is stored as "none" with an empty
					// key. For psk2 the key comes from the first "option key" line, with 10 being
					// that label's length.
					if ("psk2".equalsIgnoreCase(RepeaterEncryption)) {
						RepeaterEncryption = "psk2";
						int RepeaterKeyStartIndex = TempString.indexOf("option key") + 10;
						String newTempString4 = TempString.substring(RepeaterKeyStartIndex);
						int RepeaterKeyEndIndex = newTempString4.indexOf("\n");
						RepeaterKey = newTempString4.substring(0, RepeaterKeyEndIndex);
						RepeaterKey = RepeaterKey.replaceAll("'", " ");
						RepeaterKey = RepeaterKey.trim();

					} else {
						RepeaterEncryption = "none";
						RepeaterKey="";
					}
				}else{
					RepeaterEncryption="none";
					RepeaterKey="";
				}
			}
			// Clearing here leaves only the next command's output for the next parse.
			clearTempReadString();
			return    1;
	     }else if(TempString.contains("option mode 'sta'") && TempString.contains("option mode 'ap'")){
			// 14 is the length of "option bssid '", and the 17 characters taken fit a
			// colon-separated MAC such as "aa:bb:cc:dd:ee:ff".
			int BindMacStartIndex = TempString.indexOf("option bssid '")+14;
			BindedMac =TempString.substring(BindMacStartIndex,BindMacStartIndex+17);

			int BindSSIDStartIndex = TempString.indexOf("option ssid '")+13;
			// The SSID runs to the closing quote.
			String newTempString = TempString.substring(BindSSIDStartIndex);
			int BindSSIDEndIndex = newTempString.indexOf("'");
			BindedSSID =newTempString.substring(0,BindSSIDEndIndex);

			// The last "ssid" is the AP's "ssid  'Home'" line. Index 7 skips "ssid  '", and with a
			// "\r\n" line end, end minus 2 drops the "'\r" and leaves "Home".
			int RepeaterSSIDStartIndex= TempString.lastIndexOf("ssid");
			String newTempString2 = TempString.substring(RepeaterSSIDStartIndex);
			int RepeaterSSIDEndIndex = newTempString2.indexOf("\n");
			RepeaterSSID =newTempString2.substring(7,RepeaterSSIDEndIndex-2);



			int  RepeaterTxPowerStartIndex= TempString.indexOf("option txpower") + 14;
			String newTempString3 = TempString.substring(RepeaterTxPowerStartIndex);
			int RepeaterTxPowerEndIndex = newTempString3.indexOf("\n");
			RepeaterTxPower=newTempString3.substring(0,RepeaterTxPowerEndIndex);
			RepeaterTxPower = RepeaterTxPower.replaceAll("'"," ");
			RepeaterTxPower=RepeaterTxPower.trim();

			// The station interface's encryption comes first and is 'none', so lastIndexOf reads
			// the AP's value.
			int RepeaterEncryptionIndex = TempString.lastIndexOf("option encryption");
			String newTempString4 = TempString.substring(RepeaterEncryptionIndex);
			int RepeaterEncryptionStartIndex = newTempString4.indexOf("option encryption")+17;
			int RepeaterEncryptionEndIndex = newTempString4.indexOf("\n");
			RepeaterEncryption=newTempString4.substring(RepeaterEncryptionStartIndex,RepeaterEncryptionEndIndex);
			RepeaterEncryption = RepeaterEncryption.replaceAll("'"," ");
			RepeaterEncryption=RepeaterEncryption.trim();

			if (RepeaterEncryption != null) {
				if ("psk2".equalsIgnoreCase(RepeaterEncryption)) {
					RepeaterEncryption = "psk2";
					int RepeaterKeyStartIndex = TempString.indexOf("option key") + 10;
					String newTempString5 = TempString.substring(RepeaterKeyStartIndex);
					int RepeaterKeyEndIndex = newTempString5.indexOf("\n");
					RepeaterKey = newTempString5.substring(0, RepeaterKeyEndIndex);
					RepeaterKey = RepeaterKey.replaceAll("'", " ");
					RepeaterKey = RepeaterKey.trim();

				} else {
					RepeaterEncryption = "none";
					RepeaterKey="";
				}
			}else{
				RepeaterEncryption="none";
				RepeaterKey="";
			}
			clearTempReadString();
			return   2;
		}
		// Neither layout matched. The SSID, MAC and power fields are cleared, while
		// RepeaterEncryption, RepeaterKey and RepeaterMac keep their earlier values.
		clearTempReadString();
		BindedMac =null;
		BindedSSID =null;
		RepeaterSSID =null;
		RepeaterTxPower=null;
		return    0;
	}

	/**
	 * Takes the 8 characters after the "60:60:1f:" text and drops the colons. For example,
	 * "60:60:1f:ab:cd:ef" gives "ab:cd:ef" and then "abcdef".
	 */
	public int parserReapterMacInfo(){
		if(TempString.contains("60:60:1f:")){
			int MacStartIndex= TempString.indexOf("60:60:1f:")+9;
			RepeaterMac = TempString.substring(MacStartIndex,MacStartIndex+8);
			RepeaterMac = RepeaterMac.replaceAll(":","");
			clearTempReadString();
		  return    1;
	     }
		clearTempReadString();
		return    0;
	}

	public String getBindedMac(){
		return BindedMac;
	}

	public String getBindedSSID(){
		return BindedSSID;
	}

	public String getRepeaterSSID(){
		return RepeaterSSID;
	}

	public String getRepeaterMac(){
		return RepeaterMac;
	}

	public String getRepeaterTxPower(){
		return RepeaterTxPower;
	}

	public String getRepeaterEncryption() { return RepeaterEncryption;}

	public String getRepeaterKey() { return RepeaterKey;}

	// escape a value for use inside a double-quoted shell argument
	private static String shellEscape(String value){
		if (value == null)
			return null;
		// Backslash is doubled first, so the backslashes added before ", $ and ` are not doubled
		// again.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
	}

	// keep a config value on a single line
	private static String singleLine(String value){
		if (value == null)
			return null;
		// A line break would end the option early and start a new config line.
		return value.replace("\r", "").replace("\n", "");
	}

	// encode a value for use inside a single-quoted UCI option
	private static String uciQuoted(String value){
		if (value == null)
			return null;
		// Closes the quote, adds an escaped quote and reopens it, so a'b becomes a'\''b.
		return singleLine(value).replace("'", "'\\''");
	}

	// encode a value for use as an unquoted UCI option
	private static String uciUnquoted(String value){
		if (value == null)
			return null;
		// Backslash is escaped first, so the escapes added for quotes are not escaped twice.
		return singleLine(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}

	/**
	 * The Key fills the template's final line on its own, with only line breaks removed and shell
	 * escaping, so it is written as a complete config line, such as an option key entry, or left
	 * empty.
	 */
	public boolean WriteConfigFile(String newScanMac,String newScanSSID,String WifiSSID,String TxPower,String EncryptMode,String Key){
		// Each value is UCI-encoded first and shell-escaped second, because the shell undoes its
		// escaping before writing. For example, a'b becomes a'\''b, then a'\\''b, and the file
		// gets a'\''b.
		String WriteString = String.format(g_wifi_config, shellEscape(uciQuoted(TxPower)),shellEscape(uciQuoted(newScanMac)),shellEscape(uciQuoted(newScanSSID)),shellEscape(uciQuoted(WifiSSID)),shellEscape(uciQuoted(EncryptMode)),shellEscape(singleLine(Key)));
		try{
			// Returns false when the transport fails to take the command.
			transport.write(("echo "+WriteString + " > /etc/config/wireless\n").getBytes("UTF-8"));
		}catch (IOException e){
			return false;
		}

		return    true;
	}

	/**
	 * Writes the marker layout, which has no station interface, so parserReapterInfo will later
	 * read it back as case 1.
	 */
	public boolean WriteDefaultConfigFile(String WifiSSID,String TxPower,String EncryptMode,String Key){
		// The txpower slot in this template is unquoted, so it uses uciUnquoted; SSID and
		// encryption sit inside quotes.
		String WriteString = String.format(g_wifi_config_default,shellEscape(uciUnquoted(TxPower)),shellEscape(uciQuoted(WifiSSID)),shellEscape(uciQuoted(EncryptMode)),shellEscape(singleLine(Key)));
		try{
			// The redirect replaces the whole file rather than appending to it.
			transport.write(("echo "+ WriteString + " > /etc/config/wireless\n").getBytes("UTF-8"));
		}catch (IOException e){
			return false;
		}

		return    true;
	}

	/**
	 * Clearing TempString first leaves only the cat output for parserReapterInfo. A write failure
	 * is ignored, and true is returned in every case.
	 */
	public boolean ReadConfigFile(){

		clearTempReadString();
		try{
			transport.write("cat /etc/config/wireless\n".getBytes("UTF-8"));
		}catch (IOException e){

		}
		return    true;
	}

	/**
	 * The reply is read by parserReapterMacInfo. As in ReadConfigFile, a write failure is ignored.
	 */
	public boolean ReadRalayMacConfigFile(){

		clearTempReadString();
		try{
			transport.write("cat /sys/class/net/wlan0/address\n".getBytes("UTF-8"));
		}catch (IOException e){

		}
		return    true;
	}

	/**
	 * TempString is cleared so output from before the reboot is not parsed later.
	 */
	public boolean SetRebootCmd(){
		clearTempReadString();
		try{
			transport.write("reboot\n".getBytes("UTF-8"));
		}catch (IOException e){

		}
		return    true;
	}


	/**
	 * Reads until the transport throws IOException; a read returning zero or less just loops
	 * again.
	 */
	@Override
	public void run() {
		CoderResult result;
		byte[] internal = new byte[BUFFER_SIZE];
		int offset = 0, bytesRead = 0;

		byteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		// Limit 0 marks the buffer as empty, so the first read fills it from index 0.
		byteBuffer.limit(0);
		charBuffer = CharBuffer.allocate(BUFFER_SIZE);
		byteArray = byteBuffer.array();
		charArray = charBuffer.array();
		boolean FirstRun  = true;
		// Keep going until terminal hung up
		clearTempReadString();
		try{
			EastAsianWidth eaw = EastAsianWidth.getInstance();
			while(true) {
				int wantedWidth = bridge.charWidth;

				int read;
				// read more bytes from the server
				read = byteBuffer.capacity() - byteBuffer.limit();
				// byteArray backs byteBuffer, so reading into it at this offset fills the buffer
				// directly.
				offset = byteBuffer.arrayOffset() + byteBuffer.limit();
				bytesRead = transport.read(byteArray, offset, read);
				if (bytesRead > 0) {
					// advance buffer byte limit for newly read data
					byteBuffer.limit(byteBuffer.limit() + bytesRead);
					// append the newly read raw bytes to the read string, before a compact can move
					// them. They are converted with the platform default charset, not the decoder.
					TempString += new String(byteArray, offset, bytesRead);
					// decode bytes into our internal character buffer
					synchronized(this) {
						// Decoding advances the buffer's position. Bytes of an incomplete
						// multibyte char stay between position and limit and are retried with the
						// next chunk.
						result = decoder.decode(byteBuffer, charBuffer, false);
					}
					// if there are incomplete bytes left at the end of the buffer, we
					// need to move them to the next round of decoding
					if (result.isUnderflow() && byteBuffer.limit() == byteBuffer.capacity()) {
						// For example, if 8190 of 8192 bytes were decoded, the last 2 bytes move
						// to the front, and the limit and position settings leave limit 2 and
						// position 0 for the next round.
						byteBuffer.compact();
						byteBuffer.limit(byteBuffer.position());
						byteBuffer.position(0);
					}
					{
						// On the first chunk decoding starts at 0, so chars equal to the limit
						// means every byte became exactly one char. The decoded chars are only
						// counted, and clear drops them.
						int outputLength = charBuffer.position();
						charBuffer.clear();
						// request the wireless config once the first output has arrived
						if((outputLength == byteBuffer.limit()) && FirstRun){
							 FirstRun  = false;
                                transport.write("cat /etc/config/wireless\n".getBytes("UTF-8"));
						}
					}

				}
			}
		}catch (IOException e) {
			// Our transport was closed
			return;
		}

	}

}
