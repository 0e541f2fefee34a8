/*
 * Runs the camera of a drone under Robolectric and checks six things: that settings survive a
 * set-then-get round trip, the error codes for bad or missing readings, the local check on the
 * file prefix, the polled state and SD-card callbacks, the errors reported when the link is down,
 * and the video stream. Most tests call connect, which passes TestSupport the temporary folder, a
 * level and key=value readings, and then takes the camera from DJIDrone. tearDown disconnects and
 * clears the video property so one test's link and file never reach the next. Results are read
 * through code, which only sees a callback made before the call returns.
 */
package dji.sdk.api.Camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIDroneTypeDef.DJIDroneType;
import dji.sdk.api.DJIError;
import dji.sdk.api.TestSupport;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraActionWhenBreak;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraAntiFlickerType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraContrastType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraExposureCompensationType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraExposureMeteringType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraISOType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraMode;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraMultiShotCount;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraPhotoFormatType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraPhotoSizeType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraPreviewResolustionType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraRecordingFovType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraRecordingResolutionType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraSharpnessType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraVisionType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraWhiteBalanceType;
import dji.sdk.interfaces.DJIExecuteResultCallback;
import dji.sdk.util.DjiLocationCoordinate2D;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DJIPhantomCameraTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by connect, or assigned directly by the tests that call initWithType without a full
	 * connect.
	 */
	private DJICamera camera;

	/**
	 * The readings are "key=value" strings. The level is the same value that later tests change
	 * with TestSupport.setLevel: level 2 allows the file prefix, while level 0 silences gated
	 * calls.
	 */
	private void connect(int level, String... readings) throws Exception {
		TestSupport.connect(folder.getRoot(), level, readings);
		camera = DJIDrone.getDjiCamera();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.disconnect();
		// Clears the video file path set by the stream test so later tests in the same JVM do not
		// stream it.
		System.clearProperty("dji.aircraft.video");
	}

	/** The error code a call reports, or null when it reports nothing. */
	private static Integer code(Consumer<DJIExecuteResultCallback> call) {
		AtomicReference<DJIError> result = new AtomicReference<DJIError>();
		// The callback only stores the error. code reads it as soon as accept returns, so a result
		// delivered later, or never, comes back as null. The callers unbox with (int), so
		// assertNull is used wherever no answer is expected.
		call.accept(result::set);
		return (result.get() == null) ? null : result.get().errorCode;
	}

	@Test
	public void eachSettingSetComesBackFromItsGetAndLandsInTheProperty() throws Exception {
		// camera.state=2048 is the only reading, so every value the getters return below comes
		// from the sets that precede them.
		connect(1, "camera.state=2048");
		assertEquals(0, (int) code(c -> camera.setCameraPhotoSize(CameraPhotoSizeType.Camera_Photo_Size_4608x3456, c)));
		assertEquals(0, (int) code(c -> camera.setCameraISO(CameraISOType.Camera_ISO_3200, c)));
		assertEquals(0, (int) code(c -> camera.setCameraWhiteBalance(CameraWhiteBalanceType.Camera_White_Balance_Indoor, c)));
		assertEquals(0, (int) code(c -> camera.setCameraExposureMetering(CameraExposureMeteringType.Camera_Exposure_Metering_Point, c)));
		assertEquals(0, (int) code(c -> camera.setCameraRecordingParam(CameraRecordingResolutionType.Camera_Recording_Resolution_1920x1080_60i, CameraRecordingFovType.Camera_Recording_FOV2, c)));
		assertEquals(0, (int) code(c -> camera.setCameraExposureCompensation(CameraExposureCompensationType.Camera_Exposure_Compensation_P_2_0, c)));
		assertEquals(0, (int) code(c -> camera.setCameraAntiFlicker(CameraAntiFlickerType.Camera_Anti_Flicker_50Hz, c)));
		assertEquals(0, (int) code(c -> camera.setCameraSharpness(CameraSharpnessType.Camera_Sharpness_Soft, c)));
		assertEquals(0, (int) code(c -> camera.setCameraContrast(CameraContrastType.Camera_Contrast_Soft, c)));
		assertEquals(0, (int) code(c -> camera.setCameraGps(new DjiLocationCoordinate2D(22.5, 113.9), c)));
		assertEquals(0, (int) code(c -> camera.setMutiPhotoCount(CameraMultiShotCount.Camera_Multi_Shot_5, c)));
		assertEquals(0, (int) code(c -> camera.setCameraActionWhenConnectionBroken(CameraActionWhenBreak.Camera_Enter_Recording, c)));
		assertEquals(0, (int) code(c -> camera.setCameraPhotoFormat(CameraPhotoFormatType.Camera_Photo_JPEG, c)));
		// Count 7 and interval 3 are later checked as mContinuousPhotoParam.count and .interval.
		assertEquals(0, (int) code(c -> camera.setContinuousPhotoParam(7, 3, c)));

		// The getters are listed as method references of the same callback shape as the setters'
		// lambdas, so one loop can require every one of them to report 0.
		List<Consumer<DJIExecuteResultCallback>> gets = new ArrayList<Consumer<DJIExecuteResultCallback>>();
		gets.add(camera::getCameraPhotoSize);
		gets.add(camera::getCameraISO);
		gets.add(camera::getCameraWhiteBalance);
		gets.add(camera::getCameraExposureMetering);
		gets.add(camera::getCameraRecordingParam);
		gets.add(camera::getCameraExposureCompensation);
		gets.add(camera::getCameraAntiFlicker);
		gets.add(camera::getCameraSharpness);
		gets.add(camera::getCameraContrast);
		gets.add(camera::getCameraGps);
		gets.add(camera::getMutiPhotoCount);
		gets.add(camera::getCameraActionWhenConnectionBroken);
		gets.add(camera::getCameraPhotoFormat);
		gets.add(camera::getContinuousPhotoParam);
		for (Consumer<DJIExecuteResultCallback> get : gets) {
			assertEquals(0, (int) code(get));
		}

		// Read only after all the gets have run; each field must hold exactly the value set above.
		DJICameraProperty property = camera.getDjiCameraProperty();
		assertEquals(CameraPhotoSizeType.Camera_Photo_Size_4608x3456, property.photoSize);
		assertEquals(CameraISOType.Camera_ISO_3200, property.iso);
		assertEquals(CameraWhiteBalanceType.Camera_White_Balance_Indoor, property.whiteBalance);
		assertEquals(CameraExposureMeteringType.Camera_Exposure_Metering_Point, property.exposureMetering);
		assertEquals(CameraRecordingResolutionType.Camera_Recording_Resolution_1920x1080_60i, property.recordingResolution);
		assertEquals(CameraRecordingFovType.Camera_Recording_FOV2, property.recordingFov);
		assertEquals(CameraExposureCompensationType.Camera_Exposure_Compensation_P_2_0, property.exposureCompensation);
		assertEquals(CameraAntiFlickerType.Camera_Anti_Flicker_50Hz, property.antiFlicker);
		assertEquals(CameraSharpnessType.Camera_Sharpness_Soft, property.sharpness);
		assertEquals(CameraContrastType.Camera_Contrast_Soft, property.contrast);
		assertEquals(22.5, property.cameraGps.latitude, 0);
		assertEquals(113.9, property.cameraGps.longitude, 0);
		assertEquals(CameraMultiShotCount.Camera_Multi_Shot_5, property.multiShotCount);
		assertEquals(CameraActionWhenBreak.Camera_Enter_Recording, property.cameraAction);
		assertEquals(CameraPhotoFormatType.Camera_Photo_JPEG, property.photoFormat);
		assertEquals(7, property.mContinuousPhotoParam.count);
		assertEquals(3, property.mContinuousPhotoParam.interval);
	}

	@Test
	public void aGetReplyOutOfRangeIsPassedThroughAndLeavesTheProperty() throws Exception {
		// ISO 7 and multi-shot count 4 are readings the getters do not accept. The reading itself
		// comes back as the error code, and the property fields stay null.
		connect(1, "camera.iso=7", "camera.multiShotCount=4");
		assertEquals(7, (int) code(camera::getCameraISO));
		assertEquals(4, (int) code(camera::getMutiPhotoCount));
		assertNull(camera.getDjiCameraProperty().iso);
		assertNull(camera.getDjiCameraProperty().multiShotCount);
	}

	@Test
	public void aRecordingOrContinuousShotReplyOutOfRangeGives231() throws Exception {
		// Both this recording pair and this continuous pair make their getters report 231.
		// recordingResolution stays null and the continuous count keeps its default of 0.
		connect(1, "camera.recordingType=2", "camera.recordingFov=0",
				"camera.continuousCount=256", "camera.continuousInterval=1");
		assertEquals(231, (int) code(camera::getCameraRecordingParam));
		assertEquals(231, (int) code(camera::getContinuousPhotoParam));
		assertNull(camera.getDjiCameraProperty().recordingResolution);
		assertEquals(0, camera.getDjiCameraProperty().mContinuousPhotoParam.count);
		// no reply at all
		assertEquals(-2, (int) code(camera::getCameraGps));
	}

	@Test
	public void photoRecordModeAndSettingsCommandsReportAndShowInTheStateWord() throws Exception {
		// Level 2, with a card of total 1000 and remain 10; ISO starts from the reading 0.
		connect(2, "camera.state=2048", "camera.iso=0", "sdcard.flags=1", "sdcard.total=1000", "sdcard.remain=10");
		List<String> fileNames = new ArrayList<String>();
		// One name arrives per photo: the prefix followed by a four-digit counter that starts at
		// 0001.
		camera.setDjiCameraFileNameInfoCallBack(fileNames::add);
		assertEquals(0, (int) code(c -> camera.setCameraFilePrefix("SKY_", c)));

		assertEquals(0, (int) code(camera::startTakePhoto));
		assertEquals(0, (int) code(camera::getCameraSytemState));
		AtomicReference<DJICameraSystemState> state = new AtomicReference<DJICameraSystemState>();
		camera.setDjiCameraSystemStateCallBack(state::set);
		camera.startUpdateTimer(1000);
		TestSupport.await(() -> state.get() != null);
		// The state callback stays registered after the timer stops. The later state asserts
		// depend on getCameraSytemState also delivering to it.
		camera.stopUpdateTimer();
		assertTrue(state.get().isTakingOnePhoto);
		assertEquals(0, (int) code(camera::stopTakePhoto));
		assertEquals(0, (int) code(camera::startTakePhoto));
		// Two photos give 0001 and then 0002; the stopTakePhoto between them does not reset the
		// counter.
		assertEquals(List.of("SKY_0001.JPG", "SKY_0002.JPG"), fileNames);

		assertEquals(0, (int) code(camera::startRecord));
		assertEquals(0, (int) code(camera::getCameraSytemState));
		assertTrue(state.get().isRecording);
		assertEquals(0, (int) code(camera::stopRecord));
		// After stopRecord, USB mode and syncTime, a single state read must show recording off and
		// both USB mode and time sync on.
		assertEquals(0, (int) code(c -> camera.setCameraMode(CameraMode.Camera_USB_Mode, c)));
		assertEquals(0, (int) code(camera::syncTime));
		assertEquals(0, (int) code(camera::getCameraSytemState));
		assertFalse(state.get().isRecording);
		assertTrue(state.get().isUSBMode);
		assertTrue(state.get().isTimeSynced);

		assertEquals(0, (int) code(camera::saveCameraConfig));
		assertEquals(0, (int) code(c -> camera.setCameraISO(CameraISOType.Camera_ISO_3200, c)));
		// ISO is set to 3200 after the config is saved. After the restore, the getter reports
		// Camera_ISO_Auto rather than 3200.
		assertEquals(0, (int) code(camera::restoreCameraDefaultSettings));
		assertEquals(0, (int) code(camera::getCameraISO));
		assertEquals(CameraISOType.Camera_ISO_Auto, camera.getDjiCameraProperty().iso);
		assertEquals(0, (int) code(camera::formatSDCard));
		AtomicReference<DJICameraSDCardInfo> card = new AtomicReference<DJICameraSDCardInfo>();
		camera.setDjiCameraSdcardInfoCallBack(card::set);
		camera.startUpdateTimer(1000);
		TestSupport.await(() -> card.get() != null);
		// remainSize is expected to equal sdcard.total (1000), not the remain reading of 10, once
		// the card is formatted. The timer is left running and tearDown's disconnect ends it.
		assertEquals(1000, card.get().remainSize);
	}

	@Test
	public void theFilePrefixIsCheckedLocallyAndNeedsLevel2() throws Exception {
		connect(2, "camera.state=2048");
		// At level 2, lowercase letters, a digit, three characters, five characters and null are
		// each refused locally with -1. The "SKY_" used above was accepted.
		for (String prefix : new String[] { "abcd", "AB1_", "ABC", "ABCDE", null }) {
			assertEquals(-1, (int) code(c -> camera.setCameraFilePrefix(prefix, c)));
		}
		// At level 1 the prefix setter never calls back. A photo still reports 0, but no file name
		// reaches the callback.
		TestSupport.setLevel(1);
		assertNull(code(c -> camera.setCameraFilePrefix("ABCD", c)));
		List<String> fileNames = new ArrayList<String>();
		camera.setDjiCameraFileNameInfoCallBack(fileNames::add);
		assertEquals(0, (int) code(camera::startTakePhoto));
		assertTrue(fileNames.isEmpty());
	}

	@Test
	public void theUpdateTimerDeliversSystemStateAndSdCardInfoFromTheReadings() throws Exception {
		// Three bits are set in the state word and the card flags are 0x13. The test expects
		// exactly three state flags true with isRecording false, and inserted, valid and formatted
		// true with full false.
		connect(1, "camera.state=" + (1 << 11 | 1 << 14 | 1 << 19), "sdcard.flags=" + 0x13,
				"sdcard.total=15000", "sdcard.remain=12000", "version.camera=1.2.3", "camera.plus=true");
		AtomicReference<DJICameraSystemState> state = new AtomicReference<DJICameraSystemState>();
		AtomicReference<DJICameraSDCardInfo> card = new AtomicReference<DJICameraSDCardInfo>();
		camera.setDjiCameraSystemStateCallBack(state::set);
		camera.setDjiCameraSdcardInfoCallBack(card::set);
		assertTrue(camera.startUpdateTimer(200));
		// A second start while the timer runs returns false; stopping a running timer returns
		// true.
		assertFalse(camera.startUpdateTimer(200));
		TestSupport.await(() -> state.get() != null && card.get() != null);
		assertTrue(camera.stopUpdateTimer());

		assertTrue(state.get().isSDCardExist);
		assertTrue(state.get().isCameraOverHeated);
		assertTrue(state.get().isConnectedToPC);
		assertFalse(state.get().isRecording);
		assertTrue(card.get().isInserted);
		assertTrue(card.get().isValid);
		assertTrue(card.get().isFormated);
		assertFalse(card.get().isFull);
		assertEquals(15000, card.get().totalSize);
		assertEquals(12000, card.get().remainSize);
		assertEquals("1.2.3", camera.getCameraVersion());
		// camera.plus=true gives Camera_Type_Plus.
		assertEquals(CameraVisionType.Camera_Type_Plus, camera.getVisionType());
		assertTrue(camera.getCameraConnectIsOk());
	}

	@Test
	public void callsWithTheLinkDownReportMinus5() throws Exception {
		// Level 1 is set so the calls are not silenced as they are at level 0. Because only init
		// runs and the link never connects, each call reports -5.
		TestSupport.setLevel(1);
		DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision);
		camera = DJIDrone.getDjiCamera();
		assertFalse(camera.getCameraConnectIsOk());
		assertEquals(-5, (int) code(camera::getCameraSytemState));
		AtomicReference<DJIError> listed = new AtomicReference<DJIError>();
		// Both media calls answer through their own callbacks, which are read right away, so the
		// error has to come back before the call returns.
		camera.fetchMediaList((list, err) -> listed.set(err));
		assertEquals(-5, listed.get().errorCode);
		AtomicReference<DJIError> fetched = new AtomicReference<DJIError>();
		camera.fetchMediaData(new dji.sdk.api.media.DJIMedia("a.JPG", "", 1, null, "http://127.0.0.1:1/a.JPG"),
				(buffer, size, progress, err) -> fetched.set(err));
		assertEquals(-5, fetched.get().errorCode);
	}

	@Test
	public void theVideoCallbackReceivesTheStreamAcrossAStreamTypeChange() throws Exception {
		byte[] stream = new byte[200000];
		// 200000 bytes from a Random seeded with 1 give the same content on every run. Random
		// content makes any dropped, repeated or reordered byte fail the array compare.
		new Random(1).nextBytes(stream);
		File video = folder.newFile("video.h264");
		Files.write(video.toPath(), stream);
		System.setProperty("dji.aircraft.video", video.getPath());
		TestSupport.setLevel(1);
		DJIDrone.initWithType(RuntimeEnvironment.getApplication(), DJIDroneType.DJIDrone_Vision);
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// Registered before connectToDrone so no bytes are missed. The block locks the same
		// monitor that ByteArrayOutputStream's own methods use, so size() in the await sees only
		// whole writes.
		DJIDrone.getDjiCamera().setReceivedVideoDataCallBack((buffer, size) -> {
			synchronized (received) {
				received.write(buffer, 0, size);
			}
		});
		DJIDrone.connectToDrone();

		// The stream type changes while bytes are flowing, and the await still requires every byte
		// to arrive exactly once and in order.
		assertTrue(DJIDrone.getDjiCamera().setStreamType(CameraPreviewResolustionType.Resolution_Type_640x480_15fps));
		TestSupport.await(() -> received.size() == stream.length);
		assertArrayEquals(stream, received.toByteArray());
	}
}
