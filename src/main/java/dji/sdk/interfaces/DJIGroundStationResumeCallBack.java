/*
 * Single-method callback; the outcome arrives as a GroundStationResumeResult enum constant.
 */
package dji.sdk.interfaces;

import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationResumeResult;

/**
 * Receives the result of resuming a ground station task.
 * 
 */
public interface DJIGroundStationResumeCallBack
{
    public void onResult(GroundStationResumeResult result);
}
