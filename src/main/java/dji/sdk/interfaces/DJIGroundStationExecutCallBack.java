/*
 * Single-method callback; the outcome arrives as a GroundStationResult enum constant.
 */
package dji.sdk.interfaces;

import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationResult;

/**
 * Receives the result of a ground station command.
 * 
 */
public interface DJIGroundStationExecutCallBack
{
    public void onResult(GroundStationResult result);
}
