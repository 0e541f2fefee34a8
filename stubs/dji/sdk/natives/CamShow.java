/*
 * Part of the aircraft stand-in (see tcp.vision.CamHolderCtr): the native video decoder. While
 * the stream is started and not paused it hands the bytes of the video file that the system
 * property dji.aircraft.video names, in chunks, to DJIPhantomCamera.onVideoRecv, once through.
 * The resolution type is accepted and not used: the file is what it is.
 */
package dji.sdk.natives;

import dji.sdk.api.Camera.DJIPhantomCamera;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CamShow {
	public static final String VIDEO_PROPERTY = "dji.aircraft.video";

	private static final int CHUNK_SIZE = 4096;
	private static final int CHUNK_INTERVAL = 5;

	/** The thread streaming now, or null while the stream is stopped. */
	private static volatile Thread stream = null;
	private static volatile boolean paused = false;

	public static int native_init() {
		paused = false;
		return 0;
	}

	public static int native_startStream(int type) {
		final String path = System.getProperty(VIDEO_PROPERTY);
		if (path == null) {
			return -1;
		}
		Thread thread = new Thread("CamShow") {
			@Override
			public void run() {
				try (InputStream in = new FileInputStream(path)) {
					byte[] chunk = new byte[CHUNK_SIZE];
					int size;
					while (stream == this) {
						if (paused) {
							sleep(CHUNK_INTERVAL);
							continue;
						}
						if ((size = in.read(chunk)) < 0) {
							break;
						}
						byte[] frame = new byte[size];
						System.arraycopy(chunk, 0, frame, 0, size);
						DJIPhantomCamera.onVideoRecv(frame, size);
						sleep(CHUNK_INTERVAL);
					}
				} catch (IOException | InterruptedException e) {
					// the stream ends
				}
			}
		};
		thread.setDaemon(true);
		stream = thread;
		thread.start();
		return 0;
	}

	public static int native_stopStream() {
		stream = null;
		return 0;
	}

	public static int native_pauseStream(boolean pause) {
		paused = pause;
		return 0;
	}

	public static int native_setType(int type) {
		return 0;
	}

	public static int native_GLUnInit() {
		return 0;
	}

	public static int native_unInit() {
		stream = null;
		return 0;
	}
}
