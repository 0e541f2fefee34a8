/*
 * Bound Android service that owns the list of live bridges. openConnection builds an SSH transport
 * from a URI, registers a bridge and starts it connecting. Each bridge removes itself when it
 * disconnects and, when disconnectHandler is set, posts itself to it. Every access to bridges
 * locks the list.
 */
package org.talrelix.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.List;

import org.talrelix.transport.SSH;

/**
 * Service that keeps the open bridges; apps bind to it and open connections through it.
 */
public class TerminalManager extends Service {
	public final static String TAG = "TalreLix.TerminalManager";

	private static final int DEFAULT_SSH_PORT = 22;

	/**
	 * LinkedList is not synchronised, so every reader and writer locks this object.
	 */
	public List<TerminalBridge> bridges = new LinkedList<TerminalBridge>();

	public Handler disconnectHandler = null;

	private boolean resizeAllowed = true;

	private final IBinder binder = new TerminalBinder();

	public class TerminalBinder extends Binder {
		public TerminalManager getService() {
			return TerminalManager.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setResizeAllowed(boolean resizeAllowed) {
		this.resizeAllowed = resizeAllowed;
	}

	/**
	 * The open bridge with this nickname, or null. Bridges leave the list when they disconnect.
	 */
	public TerminalBridge getConnectedBridge(String nickname) {
		if (nickname == null)
			return null;
		synchronized (bridges) {
			for (TerminalBridge bridge : bridges) {
				if (nickname.equals(bridge.nickname))
					return bridge;
			}
		}
		return null;
	}

	/**
	 * Opens ssh://user@host:port/#nickname on a new bridge and returns it while it connects.
	 */
	public TerminalBridge openConnection(Uri uri) throws Exception {
		int port = (uri.getPort() < 0) ? DEFAULT_SSH_PORT : uri.getPort();
		SSH transport = new SSH(uri.getUserInfo(), uri.getHost(), port);
		// The fragment becomes the nickname that getConnectedBridge searches by; a URI without one
		// gives a null nickname, which no lookup ever matches.
		TerminalBridge bridge = new TerminalBridge(this, transport, uri.getFragment());
		synchronized (bridges) {
			// Added before connecting starts, so a fast failure, which removes the bridge, cannot
			// run before the add and leave a dead bridge in the list.
			bridges.add(bridge);
		}
		bridge.startConnection();
		return bridge;
	}
}
