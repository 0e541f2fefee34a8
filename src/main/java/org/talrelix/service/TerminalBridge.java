/*
 * Ties one transport to a TerminalManager. startConnection connects on a daemon thread and, on
 * success, starts a Relay on a second daemon thread. A failed connect and a remote close both lead
 * to dispatchDisconnect, whose disconnected flag lets the teardown run only once, however many
 * threads report. The constructor registers the bridge with its transport so the transport can
 * report a drop back.
 */
package org.talrelix.service;

import android.content.Intent;
import android.os.Message;

import de.mud.terminal.vt320;

import dji.sdk.api.RangeExtender.DJIPhantomRangeExtender;

import java.io.IOException;

import org.talrelix.transport.AbsTransport;

/**
 * One connection to a host: connects its transport on a thread of its own, then runs a Relay over
 * it. The range extender learns of the connection and of its loss through broadcasts.
 */
public class TerminalBridge {
	public final static String TAG = "TalreLix.TerminalBridge";

	private final TerminalManager manager;
	private final AbsTransport transport;

	public final String nickname;
	/**
	 * volatile because the connection thread assigns it while other threads read it; it stays null
	 * until the connect succeeds.
	 */
	public volatile Relay relay;
	public int charWidth = -1;
	public PromptHelper promptHelper = new PromptHelper();

	private boolean disconnected = false;
	private boolean awaitingClose = false;

	public TerminalBridge(TerminalManager manager, AbsTransport transport, String nickname) {
		this.manager = manager;
		this.transport = transport;
		this.nickname = nickname;
		// This must happen before any read, because SSH.read calls bridge.dispatchDisconnect when
		// the stream ends.
		transport.setBridge(this);
	}

	/**
	 * Connects on a new thread. Once connected the relay starts and the connect broadcast goes
	 * out; a connection that cannot be made is dispatched as a drop.
	 */
	protected void startConnection() {
		Thread connectionThread = new Thread(new Runnable() {
			public void run() {
				try {
					transport.connect();
				} catch (IOException e) {
					// false marks this as a drop, so the disconnect broadcast goes out even though
					// no connect broadcast was ever sent.
					dispatchDisconnect(false);
					return;
				}
				relay = new Relay(TerminalBridge.this, transport, new vt320(), "UTF-8");
				Thread relayThread = new Thread(relay);
				relayThread.setName("Relay");
				relayThread.setDaemon(true);
				relayThread.start();
				// Sent only after the relay thread has started, so a receiver hears of the
				// connection once reading is already under way.
				manager.sendBroadcast(new Intent(DJIPhantomRangeExtender.SSHConnectReceiver));
			}
		});
		connectionThread.setName("Connection");
		connectionThread.setDaemon(true);
		connectionThread.start();
	}

	/**
	 * Closes the connection once. A drop (immediate false: it failed or the host hung up) leaves the
	 * bridge awaiting close and sends the disconnect broadcast; a close asked for by the app
	 * (immediate true) sends none. Either way the bridge leaves the manager's list, so it is not
	 * reused, and the manager's disconnect handler is told.
	 */
	public void dispatchDisconnect(boolean immediate) {
		// Checking and setting the flag under the bridge's lock lets only the first caller
		// through; the SSH read path and an app-requested close can arrive here at the same time.
		synchronized (this) {
			if (disconnected)
				return;
			disconnected = true;
			awaitingClose = !immediate;
		}
		transport.close();
		// Locked on the list because openConnection and getConnectedBridge lock the same object.
		synchronized (manager.bridges) {
			manager.bridges.remove(this);
		}
		if (!immediate)
			manager.sendBroadcast(new Intent(DJIPhantomRangeExtender.SSHDisconnectReceiver));
		if (manager.disconnectHandler != null)
			Message.obtain(manager.disconnectHandler, -1, this).sendToTarget();
	}

	public synchronized boolean isAwaitingClose() {
		return awaitingClose;
	}
}
