/*
 * Thirteen independent boolean flags with no methods. As the class comment says, they come from
 * the camera's state word, and since nothing relates them, a reader sees whatever combination the
 * last decode set.
 */
package dji.sdk.api.Camera;

/**
 * The camera's system state, decoded from its state word.
 * 
 */
public class DJICameraSystemState
{
    public boolean isTakingRawPhoto;
    public boolean isTakingContinusPhoto;
    public boolean isTakingMultiPhoto;
    public boolean isTakingOnePhoto;
    public boolean isTimeSynced;
    public boolean isRecording;
    public boolean isCameraOverHeated;
    public boolean isCameraSensorError;
    public boolean isInvalidOperation;
    public boolean isSeriousError;
    public boolean isSDCardExist;
    public boolean isUSBMode;
    public boolean isConnectedToPC;
}
