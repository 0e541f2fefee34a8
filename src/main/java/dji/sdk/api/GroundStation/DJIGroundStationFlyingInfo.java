/*
 * Holds one snapshot of flight state, refilled on each ground station update. Attitude and
 * velocity are ints, while altitude and the home and aircraft positions are doubles. Control mode
 * and GPS status use enums from DJIGroundStationTypeDef.
 */
package dji.sdk.api.GroundStation;

import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationControlMode;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationGpsStatus;

/**
 * The aircraft's flying info, refilled on each ground station update tick.
 * 
 */
public class DJIGroundStationFlyingInfo
{
    public int targetWaypointIndex;
    public int pitch;
    public int roll;
    public int yaw;
    public int vx;
    public int vy;
    public int vz;
    public double altitude;
    public double homeLocationLatitude;
    public double homeLocationLongitude;
    public double phantomLocationLatitude;
    public double phantomLocationLongitude;
    public GroundStationControlMode controlMode;
    public GroundStationGpsStatus gpsStatus;
}
