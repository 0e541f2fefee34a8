/*
 * Groups the setting enums that DJICamera's setters take and DJICameraProperty stores. Every enum
 * follows one pattern: each constant carries an int code, set once by its private constructor and
 * returned by value(). There is no reverse lookup, so turning a code back into a constant means
 * scanning values(). Most codes equal the ordinal; CameraMultiShotCount is the exception.
 */
package dji.sdk.api.Camera;

/**
 * This is the class for DJI camera settings define
 * 
 */
public class DJICameraSettingsTypeDef 
{
    /**
     * Enumeration def for the camera's action when the link breaks.
     * 
     */
    public enum CameraActionWhenBreak 
    {
        Camera_Keep_Current_State(0),
        Camera_Enter_Recording(1),
        ;

        /**
         * Assigned only in the constructor, so a constant's code never changes after the enum is
         * loaded.
         */
        private int value;

        private CameraActionWhenBreak(int value)
        {
            this.value = value;
        }

        /**
         * Returns the int code; for both constants here it equals the ordinal, 0 and 1.
         */
        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for anti-flicker.
     * 
     */
    public enum CameraAntiFlickerType 
    {
        /**
         * Only two choices, with auto at code 0.
         */
        Camera_Anti_Flicker_Auto(0),
        Camera_Anti_Flicker_50Hz(1),
        ;

        private int value;

        private CameraAntiFlickerType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for contrast.
     * 
     */
    public enum CameraContrastType 
    {
        /**
         * Standard is code 0 and Soft code 1; the same layout is used for sharpness below.
         */
        Camera_Contrast_Standard(0),
        Camera_Contrast_Soft(1),
        ;

        private int value;

        private CameraContrastType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for exposure compensation.
     * 
     */
    public enum CameraExposureCompensationType 
    {
        /**
         * The code is the position in this enum, not an exposure step:
         * Camera_Exposure_Compensation_P_2_0 sends 1.
         */
        Camera_Exposure_Compensation_Default(0),
        Camera_Exposure_Compensation_P_2_0(1),
        ;

        private int value;

        private CameraExposureCompensationType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for exposure metering.
     * 
     */
    public enum CameraExposureMeteringType 
    {
        /**
         * Center metering carries code 0 and point metering 1.
         */
        Camera_Exposure_Metering_Center(0),
        Camera_Exposure_Metering_Point(1),
        ;

        private int value;

        private CameraExposureMeteringType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for ISO.
     * 
     */
    public enum CameraISOType 
    {
        /**
         * Likewise Camera_ISO_3200 has code 1, not 3200; the ISO number lives only in the name.
         */
        Camera_ISO_Auto(0),
        Camera_ISO_3200(1),
        ;

        private int value;

        private CameraISOType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for camera mode.
     * 
     */
    public enum CameraMode 
    {
        /**
         * A single constant, so setCameraMode can take only Camera_USB_Mode, with code 0.
         */
        Camera_USB_Mode(0),
        ;

        private int value;

        private CameraMode(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for multi-shot count.
     * 
     */
    public enum CameraMultiShotCount 
    {
        /**
         * Here the codes are the counts themselves: Camera_Multi_Shot_5.value() is 5 while its
         * ordinal() is 1, so code and ordinal must not be swapped.
         */
        Camera_Multi_Shot_3(3),
        Camera_Multi_Shot_5(5),
        ;

        private int value;

        private CameraMultiShotCount(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for photo format.
     * 
     */
    public enum CameraPhotoFormatType 
    {
        /**
         * RAW carries code 0 and JPEG code 1.
         */
        Camera_Photo_RAW(0),
        Camera_Photo_JPEG(1),
        ;

        private int value;

        private CameraPhotoFormatType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for photo size.
     * 
     */
    public enum CameraPhotoSizeType 
    {
        /**
         * Camera_Photo_Size_4608x3456 has code 1; the size is only in the name.
         */
        Camera_Photo_Size_Default(0),
        Camera_Photo_Size_4608x3456(1),
        ;

        private int value;

        private CameraPhotoSizeType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for preview stream resolution.
     * 
     */
    public enum CameraPreviewResolustionType 
    {
        /**
         * One constant only, so setStreamType has a single choice with code 0.
         */
        Resolution_Type_640x480_15fps(0),
        ;

        private int value;

        private CameraPreviewResolustionType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for recording field of view.
     * 
     */
    public enum CameraRecordingFovType 
    {
        /**
         * The digit in the name is not the code: Camera_Recording_FOV2 has code 1.
         */
        Camera_Recording_FOV0(0),
        Camera_Recording_FOV2(1),
        ;

        private int value;

        private CameraRecordingFovType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for recording resolution.
     * 
     */
    public enum CameraRecordingResolutionType 
    {
        /**
         * Camera_Recording_Resolution_1920x1080_60i has code 1; the format is only in the name.
         */
        Camera_Recording_Resolution_Default(0),
        Camera_Recording_Resolution_1920x1080_60i(1),
        ;

        private int value;

        private CameraRecordingResolutionType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for sharpness.
     * 
     */
    public enum CameraSharpnessType 
    {
        Camera_Sharpness_Standard(0),
        Camera_Sharpness_Soft(1),
        ;

        private int value;

        private CameraSharpnessType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for camera (vision) type.
     * 
     */
    public enum CameraVisionType 
    {
        /**
         * Returned directly by DJICamera.getVisionType() rather than through a callback.
         */
        Camera_Type_Vision(0),
        Camera_Type_Plus(1),
        ;

        private int value;

        private CameraVisionType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for white balance.
     * 
     */
    public enum CameraWhiteBalanceType 
    {
        /**
         * Auto white balance is code 0 and Indoor is 1.
         */
        Camera_White_Balance_Auto(0),
        Camera_White_Balance_Indoor(1),
        ;

        private int value;

        private CameraWhiteBalanceType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Continuous-shot parameters: photo count and interval.
     * 
     */
    public static class DJICameraContinuousPhotoParam
    {
        /**
         * Mirrors the two ints that DJICamera.setContinuousPhotoParam takes; both are plain public
         * fields with no range check.
         */
        public int count;
        public int interval;
    }

}
