/*
 * Single-method callback; each call carries one DJIGimbalAttitude instance.
 */
package dji.sdk.interfaces;

import dji.sdk.api.Gimbal.DJIGimbalAttitude;

/**
 * Receives the gimbal attitude on each gimbal update tick.
 * 
 */
public interface DJIGimbalUpdateAttitudeCallBack
{
    public void onResult(DJIGimbalAttitude attitude);
}
