/*
 * Abstract connection that a TerminalBridge drives: connect once, read and write bytes, then
 * close. setBridge stores the back-reference through which an implementation reports a dropped
 * stream.
 */
package org.talrelix.transport;

import java.io.IOException;

import org.talrelix.service.TerminalBridge;

/**
 * A connection that a terminal bridge reads from and writes to.
 */
public abstract class AbsTransport {
	/**
	 * Null until setBridge is called; SSH checks it before reporting a drop.
	 */
	protected TerminalBridge bridge;

	public void setBridge(TerminalBridge bridge) {
		this.bridge = bridge;
	}

	/**
	 * Opens the connection; throws when it cannot be made.
	 */
	public abstract void connect() throws IOException;

	/**
	 * Reads up to length bytes into buffer at offset, waiting for at least one. At the end of the
	 * stream it tells the bridge that the connection dropped and throws IOException.
	 */
	public abstract int read(byte[] buffer, int offset, int length) throws IOException;

	public abstract void write(byte[] buffer) throws IOException;

	public abstract void close();
}
