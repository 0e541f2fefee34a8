/*
 * Declares the ground station enums for control mode, GPS status and each command's result. Every
 * constant carries an int code from its private constructor, read through value(), with no reverse
 * lookup from a code. Codes equal ordinals throughout. Which code means success differs between
 * the result enums, so success must be tested against the constant, not against 0.
 */
package dji.sdk.api.GroundStation;

/**
 * This is the class for DJI ground station define
 * 
 */
public class DJIGroundStationTypeDef 
{
    /**
     * Enumeration def for the aircraft's control mode.
     * 
     */
    public enum GroundStationControlMode 
    {
        /**
         * Twelve modes, codes 0 to 11. The two pause modes are distinct, GS_Mode_Pause_1 at 6 and
         * GS_Mode_Pause_2 at 8, and GS_Mode_Unknown is last at 11.
         */
        GS_Mode_Manual(0),
        GS_Mode_Gps_Cruise(1),
        GS_Mode_Gps_Atti(2),
        GS_Mode_Atti(3),
        GS_Mode_Waypoint(4),
        GS_Mode_Gohome(5),
        GS_Mode_Pause_1(6),
        GS_Mode_Single(7),
        GS_Mode_Pause_2(8),
        GS_Mode_Landing(9),
        GS_Mode_TakeOff(10),
        GS_Mode_Unknown(11),
        ;

        private int value;

        private GroundStationControlMode(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for go-home results.
     * 
     */
    public enum GroundStationGoHomeResult 
    {
        /**
         * Success is code 1 here, not 0: code 0 is GS_GoHome_Timeout.
         */
        GS_GoHome_Timeout(0),
        GS_GoHome_Successed(1),
        GS_GoHome_Gps_Not_Ready(2),
        GS_GoHome_Unknown(3),
        ;

        private int value;

        private GroundStationGoHomeResult(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for GPS status.
     * 
     */
    public enum GroundStationGpsStatus 
    {
        /**
         * Codes rise in name order from unknown at 0 to excellent at 3.
         */
        GS_GPS_Unknown(0),
        GS_GPS_Weak(1),
        GS_GPS_Good(2),
        GS_GPS_Excellent(3),
        ;

        private int value;

        private GroundStationGpsStatus(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for pause (hover) results.
     * 
     */
    public enum GroundStationHoverResult 
    {
        /**
         * Success is code 0 here, unlike the go-home and take-off results.
         */
        GS_Hover_Successed(0),
        GS_Hover_Moto_Not_Start(1),
        GS_Hover_Gps_Not_Ready(2),
        GS_Hover_Unknown(3),
        ;

        private int value;

        private GroundStationHoverResult(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for one-key-fly results.
     * 
     */
    public enum GroundStationOneKeyFlyResult 
    {
        /**
         * GS_One_Key_Fly_Successed is code 0.
         */
        GS_One_Key_Fly_Successed(0),
        GS_One_Key_Fly_Gps_Not_Ready(1),
        GS_One_Key_Fly_Takeoff(2),
        GS_One_Key_Fly_IsFlying(3),
        GS_One_Key_Fly_Not_Auto_Mode(4),
        ;

        private int value;

        private GroundStationOneKeyFlyResult(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for command results.
     * 
     */
    public enum GroundStationResult 
    {
        /**
         * The generic result: 0 succeeded, 1 failed.
         */
        GS_Result_Successed(0),
        GS_Result_Failed(1),
        ;

        private int value;

        private GroundStationResult(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for resume results.
     * 
     */
    public enum GroundStationResumeResult 
    {
        /**
         * Success is code 0, as in the hover result.
         */
        GS_Resume_Successed(0),
        GS_Resume_Gps_Not_Ready(1),
        GS_Resume_Unknown(2),
        ;

        private int value;

        private GroundStationResumeResult(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

    /**
     * Enumeration def for task start (take-off) results.
     * 
     */
    public enum GroundStationTakeOffResult 
    {
        /**
         * Same layout as go-home: code 0 is GS_Takeoff_Timeout and success is code 1.
         */
        GS_Takeoff_Timeout(0),
        GS_Takeoff_Successed(1),
        GS_Takeoff_Gps_Not_Ready(2),
        GS_Takeoff_Mode_Error(3),
        GS_Takeoff_Unknown(4),
        ;

        private int value;

        private GroundStationTakeOffResult(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

}
