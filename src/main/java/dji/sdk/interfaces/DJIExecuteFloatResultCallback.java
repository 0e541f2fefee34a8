/*
 * Single-method callback; getGohomeAltitude delivers its value through it.
 */
package dji.sdk.interfaces;

/**
 * Receives a value read from the aircraft.
 * 
 */
public interface DJIExecuteFloatResultCallback
{
    public void onResult(float result);
}
