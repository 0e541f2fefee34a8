/*
 * Single-method callback; the tests treat errorCode 0 as a valid reading.
 */
package dji.sdk.interfaces;

import dji.sdk.api.DJIError;

/**
 * Receives a smart battery reading and its error code.
 * 
 */
public interface DJISmartBatteryExecuteResultCallback
{
    public void onResult(double value, DJIError mErr);
}
