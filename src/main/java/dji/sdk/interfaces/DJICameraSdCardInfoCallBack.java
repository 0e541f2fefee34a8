/*
 * Single-method callback; each call carries one DJICameraSDCardInfo instance.
 */
package dji.sdk.interfaces;

import dji.sdk.api.Camera.DJICameraSDCardInfo;

/**
 * Receives the SD card info on each camera update tick.
 * 
 */
public interface DJICameraSdCardInfoCallBack
{
    public void onResult(DJICameraSDCardInfo mSDCardInfo);
}
