/*
 * Holds DJIDroneType, the enum DJIDrone.initWithType takes; its one constant, DJIDrone_Vision, has
 * code 0 and is what the README example passes.
 */
package dji.sdk.api;

/**
 * This is the class for DJI drone define
 * 
 */
public class DJIDroneTypeDef
{
    /**
     * Enumeration def for the drone type that DJIDrone.initWithType takes.
     * 
     */
    public enum DJIDroneType
    {
        DJIDrone_Vision(0),
        ;

        private int value;

        private DJIDroneType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

}
