/*
 * Stand-in for the Wi-Fi range extender (a device running an SSH shell): an sshd-core server on
 * this machine that lets user root in with "none" authentication, prints a prompt, and answers
 * the commands the SDK's relay sends against the file "wireless" in the folder it is given:
 * "cat /etc/config/wireless", the multi-line echo "..." > /etc/config/wireless (read until the
 * quote closes, undoing the shell's double-quote escapes) and "reboot", which closes the session.
 * It writes as a terminal does, each line ending in \r\n.
 *
 * Start it alone with: java -cp target/classes:<sshd-core and its dependencies> devices.RangeExtenderServer <folder> [port]
 * and point the SDK at it with -Ddji.rangeextender.address=127.0.0.1:<port>
 */
package devices;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.UserAuthNoneFactory;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

public class RangeExtenderServer {
	private static final String CONFIG = "/etc/config/wireless";
	private static final String PROMPT = "root@RangeExtender:~# ";

	private final File wireless;
	private final SshServer server;

	public RangeExtenderServer(File folder, int port) {
		wireless = new File(folder, "wireless");
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(port);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setUserAuthFactories(Collections.singletonList(UserAuthNoneFactory.INSTANCE));
		server.setShellFactory(channel -> new Shell());
	}

	public void start() throws IOException {
		server.start();
	}

	public void stop() throws IOException {
		server.stop(true);
	}

	/** The address to give dji.rangeextender.address. */
	public String address() {
		return "127.0.0.1:" + server.getPort();
	}

	/**
	 * Undoes the escapes of a double-quoted shell word up to its closing quote: appends the text to
	 * word and returns the index after the quote, or -1 when the quote is still open at the end.
	 */
	private static int unquote(String line, StringBuilder word) {
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				return i + 1;
			}
			// A backslash before a line break stays, together with the break, where a POSIX shell
			// drops both inside double quotes.
			if (c == '\\' && i + 1 < line.length() && "\\\"$`".indexOf(line.charAt(i + 1)) >= 0) {
				c = line.charAt(++i);
			}
			word.append(c);
		}
		return -1;
	}

	private class Shell implements Command, Runnable {
		private InputStream in;
		private OutputStream out;
		private ExitCallback exit;
		private ChannelSession channel;

		public void setInputStream(InputStream in) { this.in = in; }
		public void setOutputStream(OutputStream out) { this.out = out; }
		public void setErrorStream(OutputStream err) { }
		public void setExitCallback(ExitCallback exit) { this.exit = exit; }

		public void start(ChannelSession channel, Environment env) {
			this.channel = channel;
			Thread thread = new Thread(this, "RangeExtenderShell");
			thread.setDaemon(true);
			thread.start();
		}

		public void destroy(ChannelSession channel) { }

		private void print(String text) throws IOException {
			out.write(text.replace("\r\n", "\n").replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		public void run() {
			try {
				if (!"root".equals(channel.getSession().getUsername())) {
					exit.onExit(1, "root only");
					return;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				print(PROMPT);
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().equals("cat " + CONFIG)) {
						// A missing file prints nothing here, where a real cat writes an error to
						// standard error.
						print(wireless.exists() ? new String(Files.readAllBytes(wireless.toPath()), StandardCharsets.UTF_8) : "");
					} else if (line.startsWith("echo \"")) {
						StringBuilder text = new StringBuilder();
						String rest = line.substring(6);
						int end = unquote(rest, text);
						while (end < 0 && (rest = reader.readLine()) != null) {
							text.append('\n');
							end = unquote(rest, text);
						}
						// An echo without this exact redirect writes nothing at all, where a shell
						// prints the text.
						if (rest != null && rest.substring(end).trim().equals("> " + CONFIG)) {
							Files.write(wireless.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
						}
					} else if (line.trim().equals("reboot")) {
						exit.onExit(0);
						return;
					} else if (!line.trim().isEmpty()) {
						// This goes to standard output, where a shell writes it to standard error,
						// which this stub never uses.
						print("sh: " + line.trim() + ": not found\n");
					}
					print(PROMPT);
				}
				exit.onExit(0);
			} catch (IOException e) {
				exit.onExit(1, e.getMessage());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		RangeExtenderServer server = new RangeExtenderServer(new File(args[0]), (args.length > 1) ? Integer.parseInt(args[1]) : 22);
		server.start();
		System.out.println(server.address());
		Thread.currentThread().join();
	}
}
