/*
 * Declares the camera component an app gets from DJIDrone.getDjiCamera(). Most settings come as
 * set/get pairs that return nothing and answer through a DJIExecuteResultCallback. The setters
 * take enums from DJICameraSettingsTypeDef, and the values read back are kept in the
 * DJICameraProperty returned by getDjiCameraProperty(). Four setters register callbacks for file
 * names, SD card info, system state and video data. Version, vision type and connection state are
 * returned directly instead.
 */
package dji.sdk.api.Camera;

import dji.sdk.api.DJIObject;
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
import dji.sdk.api.media.DJIMedia;
import dji.sdk.interfaces.DJICameraFileNameInfoCallBack;
import dji.sdk.interfaces.DJICameraSdCardInfoCallBack;
import dji.sdk.interfaces.DJICameraSystemStateCallBack;
import dji.sdk.interfaces.DJIExecuteResultCallback;
import dji.sdk.interfaces.DJIMediaFetchCallBack;
import dji.sdk.interfaces.DJIReceivedFileDataCallBack;
import dji.sdk.interfaces.DJIReceivedVideoDataCallBack;
import dji.sdk.util.DjiLocationCoordinate2D;

/**
 * Camera class: what an app calls on DJIDrone.getDjiCamera().
 *
 */
public abstract class DJICamera extends DJIObject
{
    public abstract boolean startUpdateTimer(int intervel);
    public abstract boolean stopUpdateTimer();
    public abstract DJICameraProperty getDjiCameraProperty();
    public abstract void setDjiCameraFileNameInfoCallBack(DJICameraFileNameInfoCallBack mCameraFileNameInfoCB);
    public abstract void setDjiCameraSdcardInfoCallBack(DJICameraSdCardInfoCallBack mCameraSdcardInfoCB);
    public abstract void setDjiCameraSystemStateCallBack(DJICameraSystemStateCallBack mCameraSystemStateCB);
    public abstract void setReceivedVideoDataCallBack(DJIReceivedVideoDataCallBack mReceivedVideoDataCB);
    /**
     * The enum's value() gives the int code behind each choice; for example,
     * Camera_Photo_Size_4608x3456 carries code 1, and the size appears only in its name.
     */
    public abstract void setCameraPhotoSize(CameraPhotoSizeType photoSize, DJIExecuteResultCallback mCall);
    public abstract void getCameraPhotoSize(DJIExecuteResultCallback mCall);
    public abstract void setCameraISO(CameraISOType isoType, DJIExecuteResultCallback mCall);
    public abstract void getCameraISO(DJIExecuteResultCallback mCall);
    public abstract void setCameraWhiteBalance(CameraWhiteBalanceType whiteBalance, DJIExecuteResultCallback mCall);
    public abstract void getCameraWhiteBalance(DJIExecuteResultCallback mCall);
    public abstract void setCameraExposureMetering(CameraExposureMeteringType meteringType, DJIExecuteResultCallback mCall);
    public abstract void getCameraExposureMetering(DJIExecuteResultCallback mCall);
    /**
     * Resolution and field of view are set together in one call and read back together, landing in
     * recordingResolution and recordingFov of DJICameraProperty.
     */
    public abstract void setCameraRecordingParam(CameraRecordingResolutionType resolution, CameraRecordingFovType fov, DJIExecuteResultCallback mCall);
    public abstract void getCameraRecordingParam(DJIExecuteResultCallback mCall);
    public abstract void setCameraExposureCompensation(CameraExposureCompensationType compensationType, DJIExecuteResultCallback mCall);
    public abstract void getCameraExposureCompensation(DJIExecuteResultCallback mCall);
    public abstract void setCameraAntiFlicker(CameraAntiFlickerType antiFlickerType, DJIExecuteResultCallback mCall);
    public abstract void getCameraAntiFlicker(DJIExecuteResultCallback mCall);
    public abstract void setCameraSharpness(CameraSharpnessType sharpness, DJIExecuteResultCallback mCall);
    public abstract void getCameraSharpness(DJIExecuteResultCallback mCall);
    public abstract void setCameraContrast(CameraContrastType contrast, DJIExecuteResultCallback mCall);
    public abstract void getCameraContrast(DJIExecuteResultCallback mCall);
    public abstract void syncTime(DJIExecuteResultCallback mCall);
    /**
     * The coordinate read back lands in cameraGps of DJICameraProperty.
     */
    public abstract void setCameraGps(DjiLocationCoordinate2D gps, DJIExecuteResultCallback mCall);
    public abstract void getCameraGps(DJIExecuteResultCallback mCall);
    /**
     * CameraMultiShotCount's codes are the shot counts themselves, 3 or 5, and the value read back
     * lands in multiShotCount.
     */
    public abstract void setMutiPhotoCount(CameraMultiShotCount count, DJIExecuteResultCallback mCall);
    public abstract void getMutiPhotoCount(DJIExecuteResultCallback mCall);
    public abstract void setCameraActionWhenConnectionBroken(CameraActionWhenBreak action, DJIExecuteResultCallback mCall);
    public abstract void getCameraActionWhenConnectionBroken(DJIExecuteResultCallback mCall);
    public abstract void saveCameraConfig(DJIExecuteResultCallback mCall);
    public abstract void restoreCameraDefaultSettings(DJIExecuteResultCallback mCall);
    public abstract void formatSDCard(DJIExecuteResultCallback mCall);
    public abstract void startTakePhoto(DJIExecuteResultCallback mCall);
    public abstract void stopTakePhoto(DJIExecuteResultCallback mCall);
    public abstract void startRecord(DJIExecuteResultCallback mCall);
    public abstract void stopRecord(DJIExecuteResultCallback mCall);
    public abstract void setCameraMode(CameraMode mode, DJIExecuteResultCallback mCall);
    /**
     * Answers once through a result callback, separately from the DJICameraSystemStateCallBack
     * registered by setDjiCameraSystemStateCallBack.
     */
    public abstract void getCameraSytemState(DJIExecuteResultCallback mCall);
    /**
     * These three return their value directly rather than through a callback.
     */
    public abstract String getCameraVersion();
    public abstract CameraVisionType getVisionType();
    public abstract boolean getCameraConnectIsOk();
    public abstract void setCameraPhotoFormat(CameraPhotoFormatType photoFormat, DJIExecuteResultCallback mCall);
    public abstract void getCameraPhotoFormat(DJIExecuteResultCallback mCall);
    /**
     * Unlike the other setters, count and interval are plain ints with no enum to bound them; they
     * mirror the fields of DJICameraContinuousPhotoParam held in mContinuousPhotoParam.
     */
    public abstract void setContinuousPhotoParam(int count, int interval, DJIExecuteResultCallback mCall);
    public abstract void getContinuousPhotoParam(DJIExecuteResultCallback mCall);
    /**
     * fetchMediaThumbnail and fetchMediaData each take a DJIMedia. DJIError has descriptions for
     * media failures: -8 list load timed out, -14 list already loading, -12 no media, -9 thumbnail
     * unavailable, -10 download failed, -11 request refused.
     */
    public abstract void fetchMediaList(DJIMediaFetchCallBack mCall);
    public abstract void fetchMediaThumbnail(DJIMedia mDjiMedia, DJIExecuteResultCallback mCall);
    public abstract void fetchMediaData(DJIMedia mDjiMedia, DJIReceivedFileDataCallBack mCall);
    /**
     * Returns a boolean directly; CameraPreviewResolustionType has only one constant, code 0, so
     * there is a single choice.
     */
    public abstract boolean setStreamType(CameraPreviewResolustionType type);
    public abstract void setCameraFilePrefix(String mPrefix, DJIExecuteResultCallback mCall);
}
