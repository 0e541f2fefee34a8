/*
 * Holds DJIMCUErrorType, the value DJIMcuErrorCallBack receives. Each constant carries a fixed int
 * code from 0 to 15.
 */
package dji.sdk.api.MainController;

/**
 * This is the class for DJI main controller define
 * 
 */
public class DJIMainControllerTypeDef 
{
    /**
     * Enumeration def for main controller errors.
     * 
     */
    public enum DJIMCUErrorType 
    {
        /**
         * Codes follow declaration order, so value() currently equals ordinal(); keep each number
         * when constants are added or moved.
         */
        MCU_NO_ERROR(0),
        MCU_CONFIG_ERROR(1),
        MCU_SERIALNUM_ERROR(2),
        MCU_IMU_ERROR(3),
        MCU_X1_ERROR(4),
        MCU_X2_ERROR(5),
        MCU_PMU_ERROR(6),
        MCU_TRANSMITTER_ERROR(7),
        MCU_COMPASS_ERROR(8),
        MCU_SENSOR_ERROR(9),
        MCU_IMU_CALIBRATION_ERROR(10),
        MCU_COMPASS_CALIBRATION_ERROR(11),
        MCU_TRANSMITTER_CALIBRATION_ERROR(12),
        MCU_INVALID_BATTERY_ERROR(13),
        MCU_INVALID_BATTERY_COMMUNICATION_ERROR(14),
        MCU_UNKOWN_ERROR(15),
        ;

        /**
         * Set by the constructor and returned by value(); unlike ordinal(), it does not change if
         * constants are reordered.
         */
        private int value;

        private DJIMCUErrorType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

}
