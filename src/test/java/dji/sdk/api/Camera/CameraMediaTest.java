/*
 * Robolectric tests of the camera media API against a local HTTP server that serves a DCIM folder
 * from a temporary directory; the server's URL reaches the SDK through the dji.camera.media.url
 * system property. The tests cover listing, thumbnails taken from EXIF, chunked download with
 * progress, the error codes for empty, missing and unusable media, a retried folder listing, and
 * thumbnails of local files. The JPEGs are encoded with ImageIO, and their EXIF segments are
 * assembled byte by byte.
 */
package dji.sdk.api.Camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import devices.CameraMediaServer;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIError;
import dji.sdk.api.TestSupport;
import dji.sdk.api.media.DJIMedia;
import dji.sdk.api.media.DJIMediaTypeDef.MediaType;
import dji.sdk.api.media.JPGThumbnail;
import dji.sdk.api.media.MP4Thumbnail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CameraMediaServer server;

	@After
	public void tearDown() throws Exception {
		TestSupport.disconnect();
		// Cleared so that a later test does not reach this test's stopped server.
		System.clearProperty("dji.camera.media.url");
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Encodes a black size-by-size RGB image; the output starts with the two-byte SOI marker that
	 * the EXIF builders below skip when they copy it.
	 */
	private static byte[] jpeg(int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** A JPEG whose EXIF block (big-endian) holds the thumbnail in IFD1. */
	private static byte[] jpegWithExifThumbnail() throws Exception {
		byte[] thumbnail = jpeg(16);
		byte[] image = jpeg(64);
		// TIFF layout: an 8-byte header, then IFD0 at 8 with 0 entries (2 bytes) and a next offset
		// of 14 (4 bytes), then IFD1 at 14 with 2 entries of 12 bytes and a 4-byte terminator.
		// That ends at 14 + 2 + 24 + 4 = 44, where the thumbnail starts.
		ByteBuffer tiff = ByteBuffer.allocate(44 + thumbnail.length);
		tiff.put(new byte[] { 'M', 'M', 0, 42 }).putInt(8);
		tiff.putShort((short) 0).putInt(14);
		tiff.putShort((short) 2);
		// Tag 0x0201 holds the thumbnail's offset and 0x0202 its length, both type 4 (LONG) with
		// count 1; offsets count from the TIFF header, so 44 points just past IFD1.
		tiff.putShort((short) 0x0201).putShort((short) 4).putInt(1).putInt(44);
		tiff.putShort((short) 0x0202).putShort((short) 4).putInt(1).putInt(thumbnail.length);
		tiff.putInt(0).put(thumbnail);
		// The size adds SOI 2, the APP1 marker 2, the length field 2, the Exif identifier 6 and
		// the TIFF block, then the image without its own SOI.
		ByteBuffer file = ByteBuffer.allocate(2 + 4 + 6 + tiff.capacity() + image.length - 2);
		// The APP1 length counts its own 2 bytes, the 6-byte Exif identifier and the TIFF block,
		// but not the marker.
		file.putShort((short) 0xFFD8).putShort((short) 0xFFE1).putShort((short) (2 + 6 + tiff.capacity()));
		// The image is copied from index 2 so that the file holds only the one SOI written above.
		file.put("Exif\0\0".getBytes()).put(tiff.array()).put(image, 2, image.length - 2);
		return file.array();
	}

	/** A JPEG whose EXIF block (big-endian) has one IFD, with no tags and no next IFD. */
	private static byte[] jpegWithExifAndNoThumbnail() throws Exception {
		byte[] image = jpeg(16);
		// The 14 TIFF bytes are an 8-byte header, an entry count of 0 and a next-IFD offset of 0,
		// so there is no IFD1 and therefore no thumbnail.
		ByteBuffer file = ByteBuffer.allocate(2 + 4 + 6 + 14 + image.length - 2);
		file.putShort((short) 0xFFD8).putShort((short) 0xFFE1).putShort((short) (2 + 6 + 14));
		file.put("Exif\0\0".getBytes()).put(new byte[] { 'M', 'M', 0, 42 }).putInt(8).putShort((short) 0).putInt(0);
		return file.put(image, 2, image.length - 2).array();
	}

	private DJICamera connect(String state) throws Exception {
		// The server serves DCIM under the temp root; its url() must be set as the system property
		// before TestSupport.connect runs.
		server = new CameraMediaServer(new File(folder.getRoot(), "DCIM"), 0);
		server.start();
		System.setProperty("dji.camera.media.url", server.url());
		TestSupport.connect(folder.getRoot(), 1, "camera.state=" + state);
		return DJIDrone.getDjiCamera();
	}

	/**
	 * Checks the list for null so that a failing fetch still records its error.
	 */
	private static DJIError fetchList(DJICamera camera, List<DJIMedia> media) throws Exception {
		AtomicReference<DJIError> error = new AtomicReference<DJIError>();
		camera.fetchMediaList((list, err) -> {
			if (list != null) {
				media.addAll(list);
			}
			error.set(err);
		});
		TestSupport.await(() -> error.get() != null);
		return error.get();
	}

	@Test
	public void mediaIsListedItsThumbnailFetchedAndItsDataDownloadedWithProgress() throws Exception {
		byte[] photo = jpegWithExifThumbnail();
		// Just over 3 MiB, so the download takes more than one callback, which the progress-size
		// check at the end relies on.
		byte[] movie = new byte[3 * 1048576 + 1000];
		// The fixed seed gives the same bytes on every run.
		new Random(2).nextBytes(movie);
		folder.newFolder("DCIM", "100MEDIA");
		folder.newFolder("DCIM", "101MEDIA");
		Files.write(new File(folder.getRoot(), "DCIM/100MEDIA/DJI_0001.JPG").toPath(), photo);
		Files.write(new File(folder.getRoot(), "DCIM/101MEDIA/DJI_0002.MP4").toPath(), movie);
		// Media sit in two folders; the list expected below puts DJI_0002.MP4 from 101MEDIA before
		// DJI_0001.JPG from 100MEDIA.
		DJICamera camera = connect("2048");

		List<DJIMedia> media = new ArrayList<DJIMedia>();
		AtomicReference<DJIError> listed = new AtomicReference<DJIError>();
		AtomicReference<DJIError> second = new AtomicReference<DJIError>();
		camera.fetchMediaList((list, err) -> {
			media.addAll(list);
			listed.set(err);
		});
		// a second fetch while the first runs is told at once and leaves the first one's list alone
		camera.fetchMediaList((list, err) -> second.set(err));
		// Checked without an await, so the busy answer -14 must arrive before fetchMediaList
		// returns.
		assertEquals(-14, second.get().errorCode);
		TestSupport.await(() -> listed.get() != null);
		assertEquals(0, listed.get().errorCode);
		assertEquals(2, media.size());
		assertEquals("DJI_0002.MP4", media.get(0).fileName);
		assertEquals(MediaType.MediaTypeMP4, media.get(0).mediaType);
		// For both entries, fileSize must equal the number of bytes on disk.
		assertEquals(movie.length, media.get(0).fileSize);
		assertEquals("DJI_0001.JPG", media.get(1).fileName);
		assertEquals(MediaType.MediaTypeJPG, media.get(1).mediaType);
		assertEquals(photo.length, media.get(1).fileSize);

		AtomicReference<DJIError> thumbnail = new AtomicReference<DJIError>();
		camera.fetchMediaThumbnail(media.get(1), thumbnail::set);
		TestSupport.await(() -> thumbnail.get() != null);
		assertEquals(0, thumbnail.get().errorCode);
		// A successful fetch also fills the thumbnail field of the DJIMedia passed in.
		assertNotNull(media.get(1).thumbnail);

		ByteArrayOutputStream data = new ByteArrayOutputStream();
		List<Integer> progress = new ArrayList<Integer>();
		camera.fetchMediaData(media.get(0), (buffer, size, percent, err) -> {
			assertEquals(0, err.errorCode);
			data.write(buffer, 0, size);
			progress.add(percent);
		});
		// Waits for the call reporting 100 percent, then compares the reassembled bytes with the
		// file.
		TestSupport.await(() -> progress.contains(100));
		assertArrayEquals(movie, data.toByteArray());
		assertTrue(progress.size() > 1);
	}

	@Test
	public void anEmptyCardNoCardAndAMissingFileReportTheirCodes() throws Exception {
		folder.newFolder("DCIM", "100MEDIA");
		DJICamera camera = connect("2048");
		// An existing but empty media folder lists with -12.
		assertEquals(-12, fetchList(camera, new ArrayList<DJIMedia>()).errorCode);

		AtomicReference<DJIError> download = new AtomicReference<DJIError>();
		// A DJIMedia built by hand, with a URL to a file that was never written.
		camera.fetchMediaData(new DJIMedia("DJI_0009.MP4", "", 1, MediaType.MediaTypeMP4, server.url() + "100MEDIA/DJI_0009.MP4"),
				(buffer, size, percent, err) -> download.set(err));
		TestSupport.await(() -> download.get() != null);
		// A missing file gives -11.
		assertEquals(-11, download.get().errorCode);

		// A JPEG with EXIF but no thumbnail IFD must give -9 from fetchMediaThumbnail.
		Files.write(new File(folder.getRoot(), "DCIM/100MEDIA/DJI_0003.JPG").toPath(), jpegWithExifAndNoThumbnail());
		AtomicReference<DJIError> thumbnail = new AtomicReference<DJIError>();
		camera.fetchMediaThumbnail(new DJIMedia("DJI_0003.JPG", "", 1, MediaType.MediaTypeJPG, server.url() + "100MEDIA/DJI_0003.JPG"), thumbnail::set);
		TestSupport.await(() -> thumbnail.get() != null);
		assertEquals(-9, thumbnail.get().errorCode);

		// Changes the camera state reading mid-test; with state 0 the list fetch answers 232
		// instead of listing.
		TestSupport.readings(folder.getRoot(), "camera.state=0");
		assertEquals(232, fetchList(camera, new ArrayList<DJIMedia>()).errorCode);
	}

	@Test
	public void aDirectoryListingThatBreaksOffIsFetchedAgain() throws Exception {
		// Counts requests for the subfolder: the first two are dropped and the third is answered.
		AtomicInteger dropped = new AtomicInteger();
		HttpServer camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		camera.createContext("/DCIM/", exchange -> {
			// One row of the listing HTML the SDK parses: a link, a modified column and a size
			// column; the root row adds a type column marking a directory.
			String row = "<a href=\"DJI_0001.JPG\">DJI_0001.JPG</a></td><td class=\"m\">-</td><td class=\"s\">10b</td>";
			if (exchange.getRequestURI().getPath().equals("/DCIM/")) {
				row = "<a href=\"100MEDIA/\">100MEDIA/</a></td><td class=\"m\">-</td><td class=\"s\">-</td><td class=\"t\">Directory</td>";
			} else if (dropped.getAndIncrement() < 2) {
				// the connection breaks off before an answer (twice: the JDK tries a GET once more itself)
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, row.length());
			exchange.getResponseBody().write(row.getBytes());
			exchange.close();
		});
		camera.start();
		try {
			// Points the SDK at this stub instead of a CameraMediaServer.
			System.setProperty("dji.camera.media.url", "http://127.0.0.1:" + camera.getAddress().getPort() + "/DCIM/");
			TestSupport.connect(folder.getRoot(), 1, "camera.state=2048");
			List<DJIMedia> media = new ArrayList<DJIMedia>();
			// One item and error 0 show that the broken-off listing was fetched again, beyond the
			// JDK's own single retry.
			assertEquals(0, fetchList(DJIDrone.getDjiCamera(), media).errorCode);
			assertEquals(1, media.size());
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			camera.stop(0);
		}
	}

	@Test
	public void thumbnailsOfLocalFiles() throws Exception {
		TestSupport.setLevel(1);
		File photo = folder.newFile("photo.jpg");
		Files.write(photo.toPath(), jpeg(400));
		Bitmap photoThumbnail = JPGThumbnail.getThumbnailBitmap(photo.getPath());
		// A 400-pixel square JPEG comes back as a 200-pixel square thumbnail.
		assertEquals(200, photoThumbnail.getWidth());
		assertEquals(200, photoThumbnail.getHeight());

		File movie = folder.newFile("movie.mp4");
		Files.write(movie.toPath(), new byte[1000]);
		// No frame is registered for this path yet, so the retriever yields no frame and the
		// result is null.
		assertNull(MP4Thumbnail.getThumbnailBitmap(movie.getPath()));
		// Registers a 640x360 frame at time 1 for this path.
		ShadowMediaMetadataRetriever.addFrame(movie.getPath(), 1, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
		Bitmap movieThumbnail = MP4Thumbnail.getThumbnailBitmap(movie.getPath());
		// Scaling 640x360 to a width of 256 keeps the ratio: 360 * 256 / 640 = 144.
		assertEquals(256, movieThumbnail.getWidth());
		assertEquals(144, movieThumbnail.getHeight());
		// A path that does not exist also gives null rather than throwing.
		assertNull(MP4Thumbnail.getThumbnailBitmap(new File(folder.getRoot(), "missing.mp4").getPath()));
	}
}
