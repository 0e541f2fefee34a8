/*
 * Mirrors the camera settings as public fields, one per set/get pair in DJICamera, so an app can
 * read the last values without another round trip. Every field is a reference type with no
 * initializer, so a fresh object holds null everywhere until something assigns it.
 */
package dji.sdk.api.Camera;

import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraActionWhenBreak;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraAntiFlickerType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraContrastType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraExposureCompensationType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraExposureMeteringType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraISOType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraMultiShotCount;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraPhotoFormatType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraPhotoSizeType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraRecordingFovType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraRecordingResolutionType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraSharpnessType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.CameraWhiteBalanceType;
import dji.sdk.api.Camera.DJICameraSettingsTypeDef.DJICameraContinuousPhotoParam;
import dji.sdk.util.DjiLocationCoordinate2D;

/**
 * The camera settings last read back by the get calls.
 * 
 */
public class DJICameraProperty
{
    public CameraPhotoSizeType photoSize;
    public CameraISOType iso;
    public CameraWhiteBalanceType whiteBalance;
    public CameraExposureMeteringType exposureMetering;
    public CameraRecordingResolutionType recordingResolution;
    public CameraRecordingFovType recordingFov;
    public CameraExposureCompensationType exposureCompensation;
    public CameraAntiFlickerType antiFlicker;
    public CameraSharpnessType sharpness;
    public CameraContrastType contrast;
    public DjiLocationCoordinate2D cameraGps;
    /**
     * Stores a CameraMultiShotCount, whose value() is the shot count itself (3 or 5), not its
     * position in the enum.
     */
    public CameraMultiShotCount multiShotCount;
    public CameraActionWhenBreak cameraAction;
    public CameraPhotoFormatType photoFormat;
    /**
     * Count and interval sit in one nested object rather than two fields, so reading either
     * requires that object to have been assigned.
     */
    public DJICameraContinuousPhotoParam mContinuousPhotoParam;
}
