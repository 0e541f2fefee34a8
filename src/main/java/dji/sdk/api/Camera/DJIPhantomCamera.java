/*
 * Adapts a camera interface to calls on VisionCmd, which reads and sets camera settings, and to an
 * HTTP media server, which lists and serves files. Getter methods read a raw value from VisionCmd,
 * check it against the range of its enum, store the matching constant in a shared
 * DJICameraProperty and report a status code through a DJIExecuteResultCallback. An optional Timer
 * periodically decodes the camera's system-state bit word and SD card bytes into shared state
 * objects and passes them to registered callbacks. Media fetching runs on worker threads: it
 * switches the camera to USB mode, scrapes directory pages into DJIMedia entries, then downloads
 * thumbnails or file bytes. State, callbacks and the timer are static, so every instance shares
 * them and destroy clears them for all.
 */
package dji.sdk.api.Camera;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIError;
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
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.DJICameraContinuousPhotoParam;
import dji.sdk.api.media.DJIMedia;
import dji.sdk.api.media.DJIMediaTypeDef.MediaType;
import dji.sdk.api.media.JPGThumbnail;
import dji.sdk.api.media.MP4Thumbnail;
import dji.sdk.interfaces.DJICameraFileNameInfoCallBack;
import dji.sdk.interfaces.DJICameraSdCardInfoCallBack;
import dji.sdk.interfaces.DJICameraSystemStateCallBack;
import dji.sdk.interfaces.DJIExecuteResultCallback;
import dji.sdk.interfaces.DJIMediaFetchCallBack;
import dji.sdk.interfaces.DJIReceivedFileDataCallBack;
import dji.sdk.interfaces.DJIReceivedVideoDataCallBack;
import dji.sdk.natives.CamShow;
import dji.sdk.tcp.vision.VisionCmd;
import dji.sdk.util.BytesUtil;
import dji.sdk.util.DjiLocationCoordinate2D;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

public class DJIPhantomCamera extends DJICamera{
/**
 * Directory names scraped from the media root page by loadFileName; each call replaces the list,
 * and loadFileThread walks it to build mMediaList.
 */
private List<String> mFileNameList;
/**
 * Media entries from every directory, filled by loadMediaList on the worker thread. fetchMediaList
 * clears this same object before a new fetch, so a list handed to an earlier callback changes too.
 */
private List<DJIMedia> mMediaList;
/**
 * True while a fetch worker runs; set by loadFileThread and cleared by the worker after its final
 * callback.
 */
private boolean mLoading;
public static final String TAG = "DJIPhantomCamera";
/**
 * The listing loop gives up once its counter exceeds this, so up to nine listing attempts are made
 * before the USB-mode check decides the outcome.
 */
private static final int RECONNECT_MAX_TIME = 8;
/**
 * Maps a preview resolution value to the code passed to CamShow.native_setType: 0 gives 1, 1 gives
 * 2, 2 gives 4, 3 gives 8, and any other value falls back to 1.
 */
private int getVisionUdtResolutionType(int type)
{
	int result = 1;
	if(type == 0) {
		result = 1;
	}
	else if(type == 1) {
		result = 2;
	}
	else if(type == 2) {
		result = 4;
	}
	else if(type == 3) {
		result = 8;
	}
	return result;
}
/**
 * Cached settings filled in by the getter methods and returned by getDjiCameraProperty. It is
 * created by the constructor and set to null by destroy.
 */
private static DJICameraProperty mDjiCameraProperty;
private static DJICameraSDCardInfo mDjiCameraSDCardInfo;
private static DJICameraSystemState mDjiCameraSystemState;
/**
 * Registered listeners; the timer task and onVideoRecv call them only when they are non-null, and
 * destroy clears all three.
 */
private static DJICameraSdCardInfoCallBack mCameraSdCardInfoCallBack = null;
private static DJICameraSystemStateCallBack mCameraSystemStateCallBack = null;
private static DJIReceivedVideoDataCallBack mReceivedVideoDataCallBack = null;
/**
 * Level 1 or higher unlocks most of the API; below it, methods return at once without calling the
 * callback.
 */
static private boolean checkLevel1IsValid()
{
	boolean result = false;
	if(DJIDrone.getLevel() >= 1) {
		result = true;
	}
	return result;
}
/**
 * Needs exactly level 2; guards the file name callback and setCameraFilePrefix.
 */
static private boolean checkLevel2IsValid()
{
	boolean result = false;
	if(DJIDrone.getLevel() == 2) {
		result = true;
	}
	return result;
}
/**
 * Only one timer exists across all instances; startUpdateTimer refuses to create a second while
 * this is non-null.
 */
private static Timer mTimer;
/**
 * Runs on the Timer thread at each tick. It skips the tick when the level check fails or the
 * camera link is down, otherwise it refreshes system state and then SD card info.
 */
class CameraTimeTask extends TimerTask
{

	@Override
	public void run() {
		if(checkLevel1IsValid() == false) {
			return;
		}
		if(VisionCmd.getCameraConnectionIsOk() == false) {
			return;
		}
		updateCameraSystemState();
		updateCameraSdcardInfo();
	}
	
}

/**
 * Reads bit 11 of the system state word and stores it in the cached state as well as returning it.
 * It returns false if the level check fails, the link is down or the word is -1.
 */
private boolean isSdcardExist()
{
	if(checkLevel1IsValid() == false) {
		return false;
	}
	if(VisionCmd.getCameraConnectionIsOk() == false) {
		return false;
	}
	int CameraSystemStateInfo = 0;
	int mask = 0;
	CameraSystemStateInfo = VisionCmd.getCameraSystemStateInfo();
	boolean result = false;
	if(CameraSystemStateInfo != -1) {
		mask = 1 << 11;
		mDjiCameraSystemState.isSDCardExist = ((CameraSystemStateInfo & mask) != 0);
		result = mDjiCameraSystemState.isSDCardExist;
	}
	return result;
}

/**
 * Same as isSdcardExist but for bit 1, the USB mode flag; loadFileThread polls this while it waits
 * for the camera to switch modes.
 */
private boolean isUsbMode()
{
	if(checkLevel1IsValid() == false) {
		return false;
	}
	if(VisionCmd.getCameraConnectionIsOk() == false) {
		return false;
	}
	int CameraSystemStateInfo = 0;
	int mask = 0;
	CameraSystemStateInfo = VisionCmd.getCameraSystemStateInfo();
	boolean result = false;
	if(CameraSystemStateInfo != -1) {
		mask = 1 << 1;
		mDjiCameraSystemState.isUSBMode = ((CameraSystemStateInfo & mask) != 0);
		result = mDjiCameraSystemState.isUSBMode;
	}
	return result;	
}
/**
 * Decodes every flag from the system state word into mDjiCameraSystemState and returns true when
 * the word was read.
 */
private boolean refreshCameraSytemState()
{
	if(checkLevel1IsValid() == false) {
		return false;
	}
	int CameraSystemStateInfo = 0;
	int mask = 0;
	CameraSystemStateInfo = VisionCmd.getCameraSystemStateInfo();
	boolean result = false;
	// -1 from VisionCmd means no state word is available, so the cached flags are left as they
	// were and false is returned. Unlike isSdcardExist and isUsbMode, this does not check the
	// camera connection first.
	if(CameraSystemStateInfo != -1) {
		mask = 1 << 16;		
		mDjiCameraSystemState.isTakingRawPhoto =((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 15;		
		mDjiCameraSystemState.isTakingContinusPhoto =((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 4;	
		mDjiCameraSystemState.isTakingMultiPhoto =((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 3;	
		mDjiCameraSystemState.isTakingOnePhoto = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 2;	
		mDjiCameraSystemState.isTimeSynced = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 5;	
		mDjiCameraSystemState.isRecording = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 14;	
		mDjiCameraSystemState.isCameraOverHeated = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 13;	
		mDjiCameraSystemState.isCameraSensorError = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 12;	
		mDjiCameraSystemState.isInvalidOperation = ((CameraSystemStateInfo & mask) != 0);
		mask = 0x3 << 7;	
		// Two bits (7 and 8, mask 0x180) feed this flag, so it is set when either bit is set.
		mDjiCameraSystemState.isSeriousError = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 11;	
		mDjiCameraSystemState.isSDCardExist = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 1;	
		mDjiCameraSystemState.isUSBMode = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 19;	
		mDjiCameraSystemState.isConnectedToPC = ((CameraSystemStateInfo & mask) != 0);
		result = true;
	}
	return result;	
}
/**
 * The callback is invoked only after a successful refresh, so listeners never get a stale object
 * from a failed read; without a listener the cached state is still refreshed.
 */
private void updateCameraSystemState()
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	if(mCameraSystemStateCallBack != null) {
		if(mDjiCameraSystemState != null) {
			if(refreshCameraSytemState() == true) {
				mCameraSystemStateCallBack.onResult(mDjiCameraSystemState);
			}		
		}	
	}
	else {
		if(mDjiCameraSystemState != null) {
			refreshCameraSytemState();
		}
	}
}

/**
 * Parses the SD card bytes from VisionCmd: byte 0 holds status flags, bytes 1 to 4 the total size,
 * bytes 5 to 8 the remaining size and bytes 9 to 12 a further count, so the array needs at least
 * 13 bytes. A null array leaves the cache unchanged and returns false.
 */
private boolean refreshCameraSdcardInfo()
{
	if(checkLevel1IsValid() == false) {
		return false;
	}
	boolean result = false;
	byte[] sdcardInfo = VisionCmd.getSDCardInfo();
	if(sdcardInfo != null) {
		int sdcardState = BytesUtil.getInt(sdcardInfo[0]);
		byte[] totals = BytesUtil.readBytes(sdcardInfo, 1, 4);
		int totalSize = BytesUtil.getInt(totals);
		byte[] remains = BytesUtil.readBytes(sdcardInfo, 5, 4);
		int remainSize = BytesUtil.getInt(remains);
		byte[] nums = BytesUtil.readBytes(sdcardInfo, 9, 4);
		int timelapse = BytesUtil.getInt(nums);
		// Status flags from the high bit down: bit 7 error, 6 read-only, 5 invalid format, 4
		// formatted, 3 formatting, 2 full, 1 valid, 0 inserted.
		mDjiCameraSDCardInfo.hasError = (sdcardState & 1<<7) != 0;
		mDjiCameraSDCardInfo.readOnly = (sdcardState & 1<<6) != 0;
		mDjiCameraSDCardInfo.invalidFormat = (sdcardState & 1<<5) != 0;
		mDjiCameraSDCardInfo.isFormated = (sdcardState & 1<<4) != 0;
		mDjiCameraSDCardInfo.isFormating = (sdcardState & 1<<3) != 0;
		mDjiCameraSDCardInfo.isFull = (sdcardState & 1<<2) != 0;
		mDjiCameraSDCardInfo.isValid = (sdcardState & 1<<1) != 0;
		mDjiCameraSDCardInfo.isInserted = (sdcardState & 1) != 0;
		mDjiCameraSDCardInfo.totalSize = totalSize;
		mDjiCameraSDCardInfo.remainSize = remainSize;
		result = true;
	}
	return result;
}
/**
 * Mirrors updateCameraSystemState: the SD card listener is called only after a successful parse,
 * and the cache is refreshed even when no listener is set.
 */
private void updateCameraSdcardInfo()
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	if(mCameraSdCardInfoCallBack != null) {
		if(mDjiCameraSDCardInfo != null) {
			if(refreshCameraSdcardInfo() == true) {
				mCameraSdCardInfoCallBack.onResult(mDjiCameraSDCardInfo);
			}
		}
	}
	else {
		if(mDjiCameraSDCardInfo != null) {
			refreshCameraSdcardInfo();
		}
	}
}

/**
 * Returns false if the level check fails or a timer is already running; call stopUpdateTimer first
 * to change the interval.
 */
@Override
public boolean startUpdateTimer(int intervel)
{
	if(checkLevel1IsValid() == false) {
		return false;
	}
	if(mTimer != null) {
		return false;
	}
	// Intervals below one second are raised to it: a request of 200 ms becomes 1000 ms.
	if(intervel < 1000) {
		intervel = 1000;
	}
	mTimer = new Timer();
	CameraTimeTask mWorkTask = new CameraTimeTask();
	// Zero delay makes the first refresh happen right away on the timer thread, then repeat at the
	// fixed interval.
	mTimer.schedule(mWorkTask, 0, intervel);
	return true;
}
/**
 * Returns false when there is no timer to stop; otherwise it cancels the timer, removes pending
 * tasks and clears the field so startUpdateTimer can run again.
 */
@Override
public boolean stopUpdateTimer()
{
	if(checkLevel1IsValid() == false) {
		return false;
	}
	if(mTimer == null) {
		return false;
	}
	if(mTimer != null) {
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
	}
	return true;
}
/**
 * Each construction replaces the static cached objects, so any earlier instance sees the new ones.
 */
public DJIPhantomCamera()
{
	mDjiCameraProperty = new DJICameraProperty();
	mDjiCameraSDCardInfo = new DJICameraSDCardInfo();
	mDjiCameraSystemState = new DJICameraSystemState();
	mDjiCameraProperty.mContinuousPhotoParam = new DJICameraContinuousPhotoParam();
	mDjiCameraProperty.cameraGps = new DjiLocationCoordinate2D(0.0,0.0);
}
/**
 * Stops the timer before clearing the shared state so no later tick reaches it. After this,
 * getDjiCameraProperty returns null, and getters that write into the property object need a new
 * instance first.
 */
public void destroy()
{
	if(mTimer != null) {
		mTimer.cancel();
		mTimer.purge();
		mTimer = null;
	}
	mCameraSdCardInfoCallBack = null;
	mCameraSystemStateCallBack = null;
	mReceivedVideoDataCallBack = null;
	mDjiCameraProperty.mContinuousPhotoParam = null;
	mDjiCameraProperty.cameraGps = null;
	mDjiCameraProperty = null;
	mDjiCameraSDCardInfo = null;
	mDjiCameraSystemState = null;
}

/**
 * Static entry point that forwards each received video buffer to the registered listener; null
 * buffers, sizes of zero or less, and calls below level 1 are dropped.
 */
public static void onVideoRecv(byte[] videoBuffer,int size)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	if(mReceivedVideoDataCallBack != null && videoBuffer != null && size > 0) {
		mReceivedVideoDataCallBack.onResult(videoBuffer, size);
	}
}


/**
 * Returns the shared cached object itself, so its fields change as later getter calls fill them
 * in.
 */
@Override
public DJICameraProperty getDjiCameraProperty()
{
	if(checkLevel1IsValid() == false) {
		return null;
	}
	return mDjiCameraProperty;
}

/**
 * Needs level 2 and hands the callback straight to VisionCmd instead of storing it here.
 */
@Override
public void setDjiCameraFileNameInfoCallBack(DJICameraFileNameInfoCallBack mCameraFileNameInfoCB)
{
	if(checkLevel2IsValid() == false) {
		return;
	}
	VisionCmd.setDJICameraFileNameInfoCallBack(mCameraFileNameInfoCB);
}
@Override
public void setDjiCameraSdcardInfoCallBack(DJICameraSdCardInfoCallBack mCameraSdcardInfoCB)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	mCameraSdCardInfoCallBack = mCameraSdcardInfoCB;
}

@Override
public void setDjiCameraSystemStateCallBack(DJICameraSystemStateCallBack mCameraSystemStateCB)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	mCameraSystemStateCallBack = mCameraSystemStateCB;
}
@Override
public void setReceivedVideoDataCallBack(DJIReceivedVideoDataCallBack mReceivedVideoDataCB)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	mReceivedVideoDataCallBack = mReceivedVideoDataCB;
}
/**
 * Setters share one pattern: the VisionCmd return code becomes the error code as is, and the
 * callback is invoked on the calling thread; if the level check fails, the callback is never
 * invoked.
 */
@Override
public void setCameraPhotoSize(CameraPhotoSizeType photoSize,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraPhotoSize(photoSize.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
/**
 * Getters share one pattern: a raw value inside the enum's range is stored in the cached property
 * and reported as code 0, while any value outside it, including a negative failure code, is passed
 * on as the error code.
 */
@Override
public void getCameraPhotoSize(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraPhotoSize();
	if(result >= CameraPhotoSizeType.Camera_Photo_Size_Default.value()
			&& result <= CameraPhotoSizeType.Camera_Photo_Size_4608x3456.value()) {
		// The enum is indexed by the raw value, so the right constant is picked only while each
		// constant's value() equals its position in values().
		mDjiCameraProperty.photoSize = DJICameraSettingsTypeDef.CameraPhotoSizeType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}

@Override
public void setCameraISO(CameraISOType isoType,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraIsoPara(isoType.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
	
}
@Override
public void getCameraISO(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraIsoPara();
	if(result >= CameraISOType.Camera_ISO_Auto.value()
			&& result <= CameraISOType.Camera_ISO_3200.value()) {
		mDjiCameraProperty.iso = DJICameraSettingsTypeDef.CameraISOType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void setCameraWhiteBalance(CameraWhiteBalanceType whiteBalance,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraWhiteBalance(whiteBalance.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void getCameraWhiteBalance(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraWhiteBalance();
	if(result >= CameraWhiteBalanceType.Camera_White_Balance_Auto.value()
			&& result <= CameraWhiteBalanceType.Camera_White_Balance_Indoor.value()) {
		mDjiCameraProperty.whiteBalance = DJICameraSettingsTypeDef.CameraWhiteBalanceType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);

}
@Override
public void setCameraExposureMetering(CameraExposureMeteringType meteringType,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}	
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraExposureMetering(meteringType.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);

}
@Override
public void getCameraExposureMetering(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraExposureMetering();
	if(result >= CameraExposureMeteringType.Camera_Exposure_Metering_Center.value()
			&& result <= CameraExposureMeteringType.Camera_Exposure_Metering_Point.value()) {
		mDjiCameraProperty.exposureMetering = DJICameraSettingsTypeDef.CameraExposureMeteringType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);

}
@Override
public void setCameraRecordingParam(CameraRecordingResolutionType resolution,
		CameraRecordingFovType fov,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	int reso = resolution.value();
	result = VisionCmd.setCameraRecordPara(reso, fov.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
/**
 * Reports 231 when the resolution or FOV falls outside its enum range and -2 when VisionCmd
 * returns no parameters; only when both values are in range are both cached properties updated
 * together.
 */
@Override
public void getCameraRecordingParam(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1; 
	VisionCmd.RecParam mRecParam = null;
	mRecParam= VisionCmd.getCameraRecordPara();
	if(mRecParam != null) {
		if(mRecParam.type <CameraRecordingResolutionType.Camera_Recording_Resolution_Default.value() ) {
			result = 231;
		}
		else if(mRecParam.type > CameraRecordingResolutionType.Camera_Recording_Resolution_1920x1080_60i.value() ) {
			result = 231;
		}
		else if(mRecParam.fov < CameraRecordingFovType.Camera_Recording_FOV0.value() ){
			result = 231;
		}
		else if(mRecParam.fov > CameraRecordingFovType.Camera_Recording_FOV2.value()) {
			result = 231;
		}
		else {
			mDjiCameraProperty.recordingResolution = DJICameraSettingsTypeDef.CameraRecordingResolutionType.values()[mRecParam.type];
			mDjiCameraProperty.recordingFov = DJICameraSettingsTypeDef.CameraRecordingFovType.values()[mRecParam.fov];
			result = 0;
		}
	}
	else {
		result = -2;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void setCameraExposureCompensation(CameraExposureCompensationType compensationType,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraExposureCompensation(compensationType.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);

}
@Override
public void getCameraExposureCompensation(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraExposureCompensation();
	if(result >= CameraExposureCompensationType.Camera_Exposure_Compensation_Default.value()
			&& result <= CameraExposureCompensationType.Camera_Exposure_Compensation_P_2_0.value()) {
		mDjiCameraProperty.exposureCompensation = DJICameraSettingsTypeDef.CameraExposureCompensationType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void setCameraAntiFlicker(CameraAntiFlickerType antiFlickerType,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraAntiFlicker(antiFlickerType.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void getCameraAntiFlicker(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraAntiFlicker();
	if(result >= CameraAntiFlickerType.Camera_Anti_Flicker_Auto.value()
			&& result <= CameraAntiFlickerType.Camera_Anti_Flicker_50Hz.value()) {
		mDjiCameraProperty.antiFlicker = DJICameraSettingsTypeDef.CameraAntiFlickerType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void setCameraSharpness(CameraSharpnessType sharpness,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraSharpness(sharpness.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);

}
@Override
public void getCameraSharpness(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraSharpness();
	if(result >= CameraSharpnessType.Camera_Sharpness_Standard.value()
			&& result <= CameraSharpnessType.Camera_Sharpness_Soft.value()) {
		mDjiCameraProperty.sharpness = DJICameraSettingsTypeDef.CameraSharpnessType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void setCameraContrast(CameraContrastType contrast,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraContrast(contrast.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void getCameraContrast(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraContrast();
	if(result >= CameraContrastType.Camera_Contrast_Standard.value()
			&& result <= CameraContrastType.Camera_Contrast_Soft.value()) {
		mDjiCameraProperty.contrast = DJICameraSettingsTypeDef.CameraContrastType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void syncTime(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.sync_time();
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
/**
 * The coordinate object is passed to VisionCmd as given; the cached cameraGps is not changed here.
 */
@Override
public void setCameraGps(DjiLocationCoordinate2D gps,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraGps(gps);
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);

}
/**
 * Copies longitude and latitude into the existing cameraGps object rather than replacing it; a
 * null result from VisionCmd gives -2 and leaves the cache unchanged.
 */
@Override
public void getCameraGps(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	DjiLocationCoordinate2D mCoordinate2d = VisionCmd.getCameraGps();
	if(mCoordinate2d != null) {
		mDjiCameraProperty.cameraGps.longitude = mCoordinate2d.longitude;
		mDjiCameraProperty.cameraGps.latitude = mCoordinate2d.latitude;
		result = 0;
	}
	else {
		result = -2;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void setMutiPhotoCount(CameraMultiShotCount count,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setMutiPhotoCount(count.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
/**
 * Only the exact values for three or five shots are accepted; any other raw value is passed on as
 * the error code and the cached count is left unchanged.
 */
@Override
public void getMutiPhotoCount(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getMutiPhotoCount();
	if(result == CameraMultiShotCount.Camera_Multi_Shot_3.value() ||
			result == CameraMultiShotCount.Camera_Multi_Shot_5.value()) {
		if(result == CameraMultiShotCount.Camera_Multi_Shot_3.value()) {
			mDjiCameraProperty.multiShotCount = DJICameraSettingsTypeDef.CameraMultiShotCount.Camera_Multi_Shot_3;
		}
		else if(result == CameraMultiShotCount.Camera_Multi_Shot_5.value()) {
			mDjiCameraProperty.multiShotCount = DJICameraSettingsTypeDef.CameraMultiShotCount.Camera_Multi_Shot_5;
		}
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void setCameraActionWhenConnectionBroken(CameraActionWhenBreak action,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraWhenBreakState(action.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void getCameraActionWhenConnectionBroken(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraWhenBreakState();
	if(result >= CameraActionWhenBreak.Camera_Keep_Current_State.value()
			&& result <= CameraActionWhenBreak.Camera_Enter_Recording.value()) {
		mDjiCameraProperty.cameraAction = DJICameraSettingsTypeDef.CameraActionWhenBreak.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
/**
 * VisionCmd receives the callback and reports the result itself, so this method builds no error
 * object. The same holds for the photo and record start and stop methods below.
 */
@Override
public void saveCameraConfig(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	VisionCmd.saveCameraConfig(mCall);
}
@Override
public void restoreCameraDefaultSettings(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;	
	result = VisionCmd.setCameraSettingRestore();
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);

}
@Override
public void formatSDCard(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraFormatSdcard();
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void startTakePhoto(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	VisionCmd.startTakePhoto(mCall);
}
@Override
public void stopTakePhoto(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	VisionCmd.stopTakePhoto(mCall);
}
@Override
public void startRecord(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	VisionCmd.startRecord(mCall);
}
@Override
public void stopRecord(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	VisionCmd.stopRecord(mCall);
}
@Override
public void setCameraMode(CameraMode mode,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraMode(mode.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}

/**
 * Decodes the system state word the same way as refreshCameraSytemState, but always calls the
 * callback: -5 when the word is -1, otherwise 0 with the flags stored in the shared state object.
 */
public void getCameraSytemState(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int CameraSystemStateInfo = 0;
	int mask = 0;
	CameraSystemStateInfo = VisionCmd.getCameraSystemStateInfo();
	if(CameraSystemStateInfo == -1) {
		mErr.errorCode = -5;
	}
	else {
		mask = 1 << 16;		
		mDjiCameraSystemState.isTakingRawPhoto =((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 15;		
		mDjiCameraSystemState.isTakingContinusPhoto =((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 4;	
		mDjiCameraSystemState.isTakingMultiPhoto =((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 3;	
		mDjiCameraSystemState.isTakingOnePhoto = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 2;	
		mDjiCameraSystemState.isTimeSynced = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 5;	
		mDjiCameraSystemState.isRecording = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 14;	
		mDjiCameraSystemState.isCameraOverHeated = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 13;	
		mDjiCameraSystemState.isCameraSensorError = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 12;	
		mDjiCameraSystemState.isInvalidOperation = ((CameraSystemStateInfo & mask) != 0);
		mask = 0x3 << 7;	
		mDjiCameraSystemState.isSeriousError = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 11;	
		mDjiCameraSystemState.isSDCardExist = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 1;	
		mDjiCameraSystemState.isUSBMode = ((CameraSystemStateInfo & mask) != 0);
		mask = 1 << 19;	
		mDjiCameraSystemState.isConnectedToPC = ((CameraSystemStateInfo & mask) != 0);
		
		mErr.errorCode = 0;
	}		
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}

/**
 * Returns null when the level check fails, otherwise whatever version string VisionCmd holds.
 */
@Override
public String getCameraVersion()
{
	if(checkLevel1IsValid() == false) {
		return null;
	}
	return VisionCmd.getCamVer();
}
/**
 * Two outcomes only: the Plus type when VisionCmd reports a Plus camera, otherwise the Vision
 * type; null when the level check fails.
 */
@Override
public CameraVisionType getVisionType()
{
	if(checkLevel1IsValid() == false) {
		return null;
	}
	CameraVisionType mVisionType;
	if(VisionCmd.isVisionPlus() == true) {
		mVisionType = DJICameraSettingsTypeDef.CameraVisionType.Camera_Type_Plus;
	}
	else {
		mVisionType = DJICameraSettingsTypeDef.CameraVisionType.Camera_Type_Vision;
	}
	
	return mVisionType;
}
@Override
public boolean getCameraConnectIsOk()
{
	if(checkLevel1IsValid() == false) {
		return false;
	}
	return VisionCmd.getCameraConnectionIsOk();
}

@Override
public void setCameraPhotoFormat(CameraPhotoFormatType photoFormat,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraPictureFormat(photoFormat.value());
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void getCameraPhotoFormat(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.getCameraPictureFormat();
	if(result >= CameraPhotoFormatType.Camera_Photo_RAW.value()
			&& result <= CameraPhotoFormatType.Camera_Photo_JPEG.value()) {
		mDjiCameraProperty.photoFormat = DJICameraSettingsTypeDef.CameraPhotoFormatType.values()[result];
		result = 0;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
/**
 * Count and interval are passed on without checks here; the getter accepts a count of 1 to 255 and
 * an interval of 1 to 65535 when reading them back.
 */
@Override
public void setContinuousPhotoParam(int count,int interval, DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	int result = -1;
	result = VisionCmd.setCameraContinuePara(count, interval);
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}
@Override
public void getContinuousPhotoParam(DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	VisionCmd.ContinueParam mContinueParam= null;
	int result = -1;
	mContinueParam= VisionCmd.getCameraContinuePara();
	if(mContinueParam != null) {
		// An out-of-range count or interval gives 231 and leaves the cached parameters unchanged;
		// a count of 0 fails, as does an interval of 65536.
		if(mContinueParam.count < 1 || mContinueParam.count > 255) {
			result = 231;
		}
		else if(mContinueParam.interval < 1 || mContinueParam.interval > 65535) {
			result = 231;
		}
		else {
			mDjiCameraProperty.mContinuousPhotoParam.count = mContinueParam.count;
			mDjiCameraProperty.mContinuousPhotoParam.interval = mContinueParam.interval;
			result = 0;
		}
	}
	else {
		result = -2;
	}
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}

/**
 * Reads at most contentLength bytes, or until end of stream when the length is negative (unknown).
 * For a length of 20000 the reads ask for 8192, 8192 and then 3616 bytes; a length of 0 returns an
 * empty array without reading.
 */
private static byte[] readResponseBody(InputStream inStream, int contentLength) throws IOException
{
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	byte[] chunk = new byte[8192];
	int numRead = 0;
	while ((contentLength < 0 || out.size() < contentLength)
			&& (numRead = inStream.read(chunk, 0, contentLength < 0 ? chunk.length : Math.min(chunk.length, contentLength - out.size()))) >= 0) {
		out.write(chunk, 0, numRead);
	}
	return out.toByteArray();
}
/**
 * The camera's media server, read at each use so that the dji.camera.media.url setting can point
 * it at another host.
 */
private static String getMediaRootUrl()
{
	return System.getProperty("dji.camera.media.url", "http://192.168.1.1:81/DCIM/");
}
/**
 * Fetches the media root page and collects the href of each row whose type column says Directory,
 * skipping the parent link. It returns the count of names, or 0 on a non-200 status or an I/O
 * error, which the caller treats as "retry".
 */
private int loadFileName()
{
	mFileNameList = new ArrayList<String>();
	String htmlStr = "";
	HttpURLConnection conn = null;
	boolean LoadFlagErrFlag = false;
	try {
	    URL url = new URL(getMediaRootUrl());
	    conn = (HttpURLConnection) url.openConnection();
	    conn.setConnectTimeout(5*1000);
	    conn.setDoInput(true);
	    conn.connect();
	    if(conn.getResponseCode()==200)
	    {
	    	InputStream inStream = conn.getInputStream();
            byte[] htmlBuffer = readResponseBody(inStream, conn.getContentLength());
            htmlStr = EncodingUtils.getString(htmlBuffer,HTTP.UTF_8);//利用byte[]和encode指定格式构建String对象。
            inStream.close();//关闭InputStream输入流
	    }
	    else {
	    	conn.disconnect();
	    	conn = null;
	    	return 0;
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	    LoadFlagErrFlag = true;
	} finally {
        if(conn != null) {
        	conn.disconnect();//关闭HttpURLConnection连接
        }
        if(LoadFlagErrFlag == true) {
        	return 0;
        }
	}
	// Groups are href, modification time and size; the dot does not cross line breaks, so each
	// match stays within one line of the page.
	Pattern p = Pattern.compile("href=\"(.+?)\".*<td class=\"m\">(.+?)</td><td class=\"s\">(.+?)</td><td class=\"t\">Directory</td>");//创建指定格式的pattern对象
  	Matcher m = p.matcher(htmlStr);
    while(m.find()){
        MatchResult mr=m.toMatchResult();
        String name = mr.group(1);
        if("../".equals(name) == true) {
        	continue;
        }
        mFileNameList.add(name);
    }
	return mFileNameList.size();
}
/**
 * Scrapes one directory page and adds a DJIMedia entry for each file row to mMediaList, building
 * the media URL as the directory URL plus the file name.
 */
private boolean loadMediaList(String path)
{
	String htmlStr = "";
	HttpURLConnection conn = null;
	try { 
	    URL url = new URL(path);
	    conn = (HttpURLConnection) url.openConnection();
	    conn.setConnectTimeout(5*1000);
	    conn.setDoInput(true);
	    conn.connect();
	    if(conn.getResponseCode()==200)
	    {
	    	InputStream inStream = conn.getInputStream();
            byte[] htmlBuffer = readResponseBody(inStream, conn.getContentLength());
            htmlStr = EncodingUtils.getString(htmlBuffer,HTTP.UTF_8);//利用byte[]和encode指定格式构建String对象。
            inStream.close();//关闭InputStream输入流
	    }
	    else {
	    	return false;
	    }
	} catch (IOException e) {
	    // An IOException, like a non-200 status, returns false and makes the caller retry.
	    e.printStackTrace();
	    return false;
	} finally {	    	
        if(conn != null) {
        	conn.disconnect();//关闭HttpURLConnection连接
        }
	}
	// The size group stops before the trailing b, so a cell such as 2048b yields 2048 for
	// Long.parseLong.
	Pattern p = Pattern.compile("href=\"(.+?)\".*<td class=\"m\">(.+?)</td><td class=\"s\">(.+?)b</td>");//创建指定格式的pattern对象
  	Matcher m = p.matcher(htmlStr);
    while(m.find()){
        MatchResult mr = m.toMatchResult();
        String name = mr.group(1);
        String time = mr.group(2);
        String size = mr.group(3);
        // RAW and DNG files are left out of the list entirely; the extension checks ignore case.
        if(name.toLowerCase().endsWith(".raw") == true) {
        	continue;
        }
        if(name.toLowerCase().endsWith(".dng") == true) {
        	continue;
        }
        if(name.toLowerCase().endsWith(".jpg") == true) {
            // Inserting at index 0 puts rows in reverse page order, and since directories are read
            // in order, entries from later directories come before earlier ones.
            mMediaList.add(0,new DJIMedia(name,time,Long.parseLong(size),MediaType.MediaTypeJPG,path + name));
        }
        else if(name.toLowerCase().endsWith(".mp4") == true) {
            mMediaList.add(0,new DJIMedia(name,time,Long.parseLong(size),MediaType.MediaTypeMP4,path + name));
        }
        else if(name.toLowerCase().endsWith(".mov") == true) {
            mMediaList.add(0,new DJIMedia(name,time,Long.parseLong(size),MediaType.MediaTypeMOV,path + name));
        }
        else if(name.toLowerCase().endsWith(".m4v") == true) {
            mMediaList.add(0,new DJIMedia(name,time,Long.parseLong(size),MediaType.MediaTypeM4V,path + name));
        }
        else {
            mMediaList.add(0,new DJIMedia(name,time,Long.parseLong(size),MediaType.MediaTypeUnknown,path + name));
        }
    }
	return true;
}
private void loadFileThread(final DJIMediaFetchCallBack mCall)
{
	// mLoading lets only one fetch run at a time; fetchMediaList answers a second call while one
	// is running. The worker clears the flag after it reports a result.
	if(mLoading == true) {
		return;
	}
	mLoading = true;
    // Worker thread: it switches the camera to USB mode while polling for a directory listing,
    // then scrapes each directory and reports once through the callback.
    new Thread(){
    	int times = 0;
        public void run(){
        	while(mLoading == true) {
        		// The USB mode request is sent again on every pass until the state word shows USB
        		// mode, since the listing is read over HTTP.
        		if(isUsbMode() == false) {
        			VisionCmd.setCameraMode(DJICameraSettingsTypeDef.CameraMode.Camera_USB_Mode.value());
        		}
            	// With 500 ms sleeps between empty listings, this branch is reached on the tenth
            	// pass, when times is 9. If the camera is still not in USB mode the fetch ends
            	// with -8; if it is, the loop exits and the list is built from whatever names the
            	// last attempt found.
            	if(times > RECONNECT_MAX_TIME) {
            		if(isUsbMode() == false) {
	             		DJIError mErr = new DJIError();
	                	mErr.errorCode = -8;
	                	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	                	mCall.onResult(null, mErr);
	                	mLoading = false;
	                	return;
            		}
            		else {
            			//USBMode
            			break;
            		}
            	}
            	times++;

    	    	// A count of 0 covers an empty page, a non-200 status and an I/O error alike; each
    	    	// leads to a 500 ms sleep and another pass.
    	    	int filecnt = loadFileName();
    	        if(filecnt <= 0) {
    	        	try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    	        	continue;
    	        }
    	        break;
        	}
            if(mFileNameList != null) {
            	// Each directory listing is tried up to five times; a non-200 response or an I/O error
            	// counts as a failure that is retried. times is reused here as the retry counter.
            	for(int i = 0;i<mFileNameList.size();i++) {
            		times = 5;
            		while(times > 0) {
            			times--;
            			boolean ret = loadMediaList(getMediaRootUrl() + mFileNameList.get(i));
            			if(ret == true) {
            				break;
            			}
            		}
            	}
            }
            // An empty result is reported as -12 together with the empty list object rather than
            // null.
            int Size = mMediaList.size();
            if(Size > 0) {
         		DJIError mErr = new DJIError();
            	mErr.errorCode = 0;
            	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
            	mCall.onResult(mMediaList, mErr);
            }
            else {
             	DJIError mErr = new DJIError();
            	mErr.errorCode = -12;
            	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
            	mCall.onResult(mMediaList, mErr);
            }
            mLoading = false;
        }
    }.start();
}
/**
 * Fetches the thumbnail on a new thread and stores it on the DJIMedia itself; the callback carries
 * only the status, so callers read mDjiMedia.thumbnail after a 0 code.
 */
private void getThumbnailThread(final DJIExecuteResultCallback mCall,final DJIMedia mDjiMedia)
{
	new Thread(){
        public void run(){
         	DJIError mErr = new DJIError();
        	// JPG entries use the JPG helper, and every other type, including MOV, M4V and
        	// unknown, uses the MP4 helper.
        	if(mDjiMedia.mediaType == MediaType.MediaTypeJPG) {
        		mDjiMedia.thumbnail = JPGThumbnail.getThumbnailBitmap(mDjiMedia.mediaURL);
        	}
        	else {
        		mDjiMedia.thumbnail = MP4Thumbnail.getThumbnailBitmap(mDjiMedia.mediaURL);
        	}
        	// A null bitmap from the helper is reported as -9.
        	if(mDjiMedia.thumbnail == null) {
        		mErr.errorCode = -9;
            	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
            	mCall.onResult(mErr);
        	}
        	else {
        		mErr.errorCode = 0;
            	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
            	mCall.onResult(mErr); 		
        	}
        }
    }.start();
}
/**
 * Streams a file on a new thread. A non-200 response gives -11, a missing or zero Content-Length
 * gives -10, and any exception gives -10 after the stream and connection are closed.
 */
private void downloadFileDataThread(final DJIReceivedFileDataCallBack mCall,final String Url)
{
	new Thread(){
        public void run(){
    	    HttpURLConnection conn = null;
    	    InputStream inStream = null;
         	DJIError mErr = new DJIError();
    	    try {
    	        URL url = new URL(Url);
    	        conn = (HttpURLConnection) url.openConnection();
    	        conn.setConnectTimeout(5*1000);
    	        conn.setRequestMethod("GET");
    	        conn.connect();
    	        int responseCode = conn.getResponseCode();
    	        if(responseCode != 200) {
    	         	mErr.errorCode = -11;
                	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
                	mCall.onResult(null, 0, 0, mErr);
    	        	if(conn != null) {
    	        		conn.disconnect();
    	        	}
    	            return;
    	        }
    	        final int length = conn.getContentLength();
    	        if(length <= 0) {
    	         	mErr.errorCode = -10;
                	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
                	mCall.onResult(null, 0, 0, mErr);
    	        	if(conn != null) {
    	        		conn.disconnect();
    	        	}
    	            return;
    	        }
    	        inStream = conn.getInputStream();
    	        // One 1 MiB buffer is reused for every read, so each callback must consume or copy
    	        // the first ret bytes before returning; the next read overwrites them.
    	        final byte[] buffer = new byte[1048576];
    	        int hasRead = 0;
    	        int ret = 0;
    	        double curRate = 0.0;
    	        int   curRateInt = 0;
    	        while (hasRead < length && (ret = inStream.read(buffer)) > 0) {
    	            hasRead += ret;
    	            // Progress is the percentage read so far, truncated: with a length of 3000000
    	            // and a first read of 1048576 bytes, the rate is 0.3495 and the callback gets
    	            // 34.
    	            curRate = hasRead * 1.0 / length;
    	            curRateInt = (int)(curRate * 100);
    	          	mErr.errorCode = 0;
    	          	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
    	        	mCall.onResult(buffer,ret,curRateInt,mErr);
    	        }   	
    	        inStream.close();
    	        if(conn != null) {
    	        	conn.disconnect();
    	        }
    	    } 
    	    catch(Exception e) {
    	    	if(inStream != null) {
    	        	try {
						inStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
    	    	}
    	    	e.printStackTrace();
    	    	if(conn != null) {
    	    		conn.disconnect();
    	    	} 	    	
             	mErr.errorCode = -10;
            	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
            	mCall.onResult(null,0,0,mErr);
    	    }
         }
    }.start();
}
/**
 * Checks run in order: the camera link (-5), the SD card (232), then a fetch already in progress
 * (-14). Only after all three pass is the list emptied and the worker started.
 */
@Override
public void fetchMediaList(final DJIMediaFetchCallBack mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	if(VisionCmd.getCameraConnectionIsOk() == false) {
		mErr.errorCode = -5;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
		mCall.onResult(null, mErr);
		return;
	}
	if(isSdcardExist() == false) {
		mErr.errorCode = 232;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
		mCall.onResult(null, mErr);
		return;
	}
	// A fetch that is still running keeps its list; this caller is told so at once.
	if(mLoading == true) {
		mErr.errorCode = -14;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
		mCall.onResult(null, mErr);
		return;
	}
	// The list is created once and then reused, so clearing it here also empties any list
	// reference a caller kept from an earlier fetch.
	if(mMediaList == null) {
		mMediaList = new ArrayList<DJIMedia>();
	}
	else {
		 mMediaList.clear();
	}
	loadFileThread(mCall);
}
/**
 * A null media gives -1 and a down link gives -5, both reported on the calling thread; otherwise
 * the result arrives later from the thumbnail thread.
 */
@Override
public void fetchMediaThumbnail(final DJIMedia mDjiMedia,DJIExecuteResultCallback mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	if(mDjiMedia == null) {
		mErr.errorCode = -1;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
		mCall.onResult(mErr);
		return;
	}
	if(VisionCmd.getCameraConnectionIsOk() == false) {
		mErr.errorCode = -5;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
		mCall.onResult(mErr);
		return;
	}
	getThumbnailThread(mCall,mDjiMedia);
}
/**
 * Reports -1 for null media and -5 for a down link with a null buffer, zero size and zero
 * progress, then downloads from the entry's media URL on a new thread.
 */
@Override
public void fetchMediaData(DJIMedia mDjiMedia,final DJIReceivedFileDataCallBack mCall)
{
	if(checkLevel1IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	if(mDjiMedia == null) {
		mErr.errorCode = -1;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
		mCall.onResult(null,0,0,mErr);
		return;
	}
	if(VisionCmd.getCameraConnectionIsOk() == false) {
		mErr.errorCode = -5;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
		mCall.onResult(null,0,0,mErr);
		return;
	}
	downloadFileDataThread(mCall,mDjiMedia.mediaURL);
}
/**
 * Has no level check and returns true before the switch happens, since the work runs on its own
 * thread.
 */
@Override
public boolean setStreamType(final CameraPreviewResolustionType type)
{
    new Thread(){
        public void run(){
        	// The stream is paused around the type change and resumed right after it, so video
        	// data stops only while the new resolution code is set.
        	CamShow.native_pauseStream(true);
        	CamShow.native_setType(getVisionUdtResolutionType(type.value()));
        	CamShow.native_pauseStream(false);
            try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }.start();
	return true;
}

/**
 * Accepts only capital letters A to Z and underscores: ABC_ passes, while abc1 fails. An empty
 * string also matches, so callers must check the length themselves.
 */
private boolean checkFilePrefix(String str)
{
	String strPattern = "[A-Z_]*";
	Pattern p = Pattern.compile(strPattern);  
    Matcher m = p.matcher(str);
	return m.matches();
}

@Override
public void setCameraFilePrefix(String mPrefix,DJIExecuteResultCallback mCall)
{
	if(checkLevel2IsValid() == false) {
		return;
	}
	DJIError mErr = new DJIError();
	// A prefix must be exactly four characters from that set; null, a wrong length or any other
	// character gives -1 without contacting the camera.
	if((mPrefix == null) || (mPrefix.length() != 4) || (checkFilePrefix(mPrefix) == false)) {
		mErr.errorCode = -1;
		mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
		mCall.onResult(mErr);
		return;	
	}
	int result = -1;
	result = VisionCmd.setCameraFilePrefix(mPrefix);
	mErr.errorCode = result;
	mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
	mCall.onResult(mErr);
}

}
