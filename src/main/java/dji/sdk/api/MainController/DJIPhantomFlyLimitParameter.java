/*
 * Plain data passed to setFlyLimitParameter: an on/off switch plus two limits.
 */
package dji.sdk.api.MainController;

/**
 * The height and distance limits of flight.
 * 
 */
public class DJIPhantomFlyLimitParameter
{
    public boolean isLimited;
    public double heightLimit;
    public double distanceLimit;
}
