/*
 * Holds RangeExtenderActionResult, the value DJIRangeExtenderActionCallback receives. Each
 * constant carries a fixed int code from 0 to 8.
 */
package dji.sdk.api.RangeExtender;

/**
 * This is the class for DJI range extender message define
 * 
 */
public class DJIRangeExtenderMsgTypeDef 
{
    /**
     * Enumeration def for range extender action results.
     * 
     */
    public enum RangeExtenderActionResult 
    {
        /**
         * Most actions have both a success code and a failure code, but disconnect has only a
         * success code.
         */
        Connect_Result_Successed(0),
        Connect_Result_Failed(1),
        DisConnect_Result_Successed(2),
        Bind_Result_Successed(3),
        Bind_Result_Failed(4),
        Rename_Result_Successed(5),
        Rename_Result_Failed(6),
        SetPassword_Result_Successed(7),
        SetPassword_Result_Failed(8),
        ;

        /**
         * The fixed code given in the constructor and returned by value().
         */
        private int value;

        private RangeExtenderActionResult(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

}
