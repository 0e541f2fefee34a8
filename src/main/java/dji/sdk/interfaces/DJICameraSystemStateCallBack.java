/*
 * Single-method callback; each call carries one DJICameraSystemState instance.
 */
package dji.sdk.interfaces;

import dji.sdk.api.Camera.DJICameraSystemState;

/**
 * Receives the camera system state on each camera update tick.
 * 
 */
public interface DJICameraSystemStateCallBack
{
    public void onResult(DJICameraSystemState mSystemState);
}
