/*
 * Single-method callback; the outcome arrives as a GroundStationOneKeyFlyResult enum constant.
 */
package dji.sdk.interfaces;

import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationOneKeyFlyResult;

/**
 * Receives the result of one-key-fly.
 * 
 */
public interface DJIGroundStationOneKeyFlyCallBack
{
    public void onResult(GroundStationOneKeyFlyResult result);
}
