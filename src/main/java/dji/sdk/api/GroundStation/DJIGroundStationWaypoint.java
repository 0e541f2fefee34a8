/*
 * Plain data for one waypoint. The constructor sets only the position, so altitude, speed, heading
 * and the time fields stay zero until the caller fills them.
 */
package dji.sdk.api.GroundStation;

/**
 * One waypoint of a ground station task, in degrees.
 * 
 */
public class DJIGroundStationWaypoint
{
    public double latitude;
    public double lontitude;
    public double altitude;
    public double speed;
    public int heading;
    public int maxReachTime;
    public int stayTime;

    public DJIGroundStationWaypoint(double latitude, double lontitude)
    {
        this.latitude = latitude;
        this.lontitude = lontitude;
    }
}
