/*
 * Single-method callback; the outcome arrives as a GroundStationTakeOffResult enum constant,
 * passed as is.
 */
package dji.sdk.interfaces;

import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationTakeOffResult;

/**
 * Receives the result of starting a ground station task.
 * 
 */
public interface DJIGroundStationTakeOffCallBack
{
    public void onResult(GroundStationTakeOffResult result);
}
