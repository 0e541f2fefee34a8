/*
 * Single-method callback; the outcome arrives as a GroundStationGoHomeResult enum constant.
 */
package dji.sdk.interfaces;

import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationGoHomeResult;

/**
 * Receives the result of the ground station's go home.
 * 
 */
public interface DJIGroundStationGoHomeCallBack
{
    public void onResult(GroundStationGoHomeResult result);
}
