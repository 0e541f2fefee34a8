/*
 * Telemetry held in public mutable fields with no logic, handed to DJIMcuUpdateStateCallBack.
 */
package dji.sdk.api.MainController;

/**
 * The main controller's state, refilled on each update tick.
 * 
 */
public class DJIMainControllerSystemState
{
    public double satelliteCount;
    public double homeLocationLatitude;
    public double homeLocationLongitude;
    public double phantomLocationLatitude;
    public double phantomLocationLongitude;
    public double velocityX;
    public double velocityY;
    public double velocityZ;
    public double speed;
    public double altitude;
    public double pitch;
    public double roll;
    public double yaw;
    public double remainPower;
    public double remainFlyTime;
    public double powerLevel;
    public boolean isFlying;
    /**
     * This field and the three below describe the no-fly zone; the centre pairs with
     * DJIPhantomNoFlyZone's fields sent through setNoFlyZone.
     */
    public double noFlyStatus;
    public double noFlyZoneCenterLatitude;
    public double noFlyZoneCenterLongitude;
    public double noFlyZoneRadius;
}
