/*
 * Single-method callback; the error arrives as a raw int, not an enum.
 */
package dji.sdk.interfaces;

/**
 * Receives the gimbal error code on each gimbal update tick.
 * 
 */
public interface DJIGimbalErrorCallBack
{
    public void onError(int error);
}
