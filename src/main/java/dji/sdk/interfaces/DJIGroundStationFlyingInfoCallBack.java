/*
 * Single-method callback; each call carries one DJIGroundStationFlyingInfo instance, passed
 * straight through.
 */
package dji.sdk.interfaces;

import dji.sdk.api.GroundStation.DJIGroundStationFlyingInfo;

/**
 * Receives the flying info on each ground station update tick.
 * 
 */
public interface DJIGroundStationFlyingInfoCallBack
{
    public void onResult(DJIGroundStationFlyingInfo flyingInfo);
}
