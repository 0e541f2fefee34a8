/*
 * Plain mutable latitude/longitude pair, set by the constructor and open to later change.
 */
package dji.sdk.util;

/**
 * A location in degrees.
 * 
 */
public class DjiLocationCoordinate2D
{
    public double latitude;
    public double longitude;

    public DjiLocationCoordinate2D(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
