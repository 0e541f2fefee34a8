/*
 * AbsTransport over a JSch session with one shell channel. connect opens the session and then the
 * channel, each with its own timeout, and keeps the channel's streams. read and write use those
 * streams directly. A read that reaches end of stream, or whose pipe breaks, closes everything and
 * reports the drop to the bridge before throwing.
 */
package org.talrelix.transport;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH shell session over JSch.
 */
public class SSH extends AbsTransport {
	/**
	 * Milliseconds, applied separately to the session connect and the channel connect, so the
	 * worst case is about twice this.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	private final String username;
	private final String hostname;
	private final int port;

	private Session session;
	private ChannelShell channel;
	private InputStream stdout;
	private OutputStream stdin;

	public SSH(String username, String hostname, int port) {
		this.username = username;
		this.hostname = hostname;
		this.port = port;
	}

	@Override
	public void connect() throws IOException {
		try {
			session = new JSch().getSession(username, hostname, port);
			// the range extender's host key is not known in advance
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(CONNECT_TIMEOUT);
			channel = (ChannelShell) session.openChannel("shell");
			stdout = channel.getInputStream();
			stdin = channel.getOutputStream();
			channel.connect(CONNECT_TIMEOUT);
		} catch (JSchException e) {
			// Tears down whatever part had opened before the failure; close skips the fields that
			// are still null.
			close();
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		// Starts at -1, so a missing stream or a caught IOException both fall into the
		// end-of-stream branch below.
		int bytesRead = -1;
		try {
			if (stdout != null)
				bytesRead = stdout.read(buffer, offset, length);
		} catch (IOException e) {
			// a closed pipe ends the stream as well
		}
		if (bytesRead < 0) {
			close();
			if (bridge != null)
				bridge.dispatchDisconnect(false);
			throw new IOException("Remote end closed connection");
		}
		return bytesRead;
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		if (stdin == null)
			throw new IOException("Not connected");
		stdin.write(buffer);
		stdin.flush();
	}

	@Override
	public void close() {
		if (channel != null)
			channel.disconnect();
		if (session != null)
			session.disconnect();
	}
}
