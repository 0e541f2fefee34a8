/*
 * Plain data passed to setNoFlyZone, holding only the zone's centre.
 */
package dji.sdk.api.MainController;

/**
 * A no-fly zone, its centre in degrees.
 * 
 */
public class DJIPhantomNoFlyZone
{
    public double zoneCenterLatitude;
    public double zoneCenterLongitude;
}
