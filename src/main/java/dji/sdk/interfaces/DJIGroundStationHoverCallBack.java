/*
 * Single-method callback; the outcome arrives as a GroundStationHoverResult enum constant.
 */
package dji.sdk.interfaces;

import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationHoverResult;

/**
 * Receives the result of pausing a ground station task.
 * 
 */
public interface DJIGroundStationHoverCallBack
{
    public void onResult(GroundStationHoverResult result);
}
