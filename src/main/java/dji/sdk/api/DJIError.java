/*
 * Pairs a numeric result code with its text, and offers a static lookup from any code to a
 * description.
 */
package dji.sdk.api;

/**
 * The result of an SDK call: a code and its description.
 * 
 */
public class DJIError
{
    public int errorCode;

    public String errorDescription;

    /**
     * Static and independent of errorCode, so callers pass the code in. Known codes are sparse: 0
     * is success, negatives run from -1 to -14 with gaps, and 231 and 232 are positive. Anything
     * else, for example -3, falls to default and yields "Unknown error -3".
     */
    public static String getErrorDescriptionByErrcode(int errCode)
    {
        switch (errCode)
        {
        case 0:
            return "Success";
        case -1:
            return "Invalid parameter";
        case -2:
            return "No reply from the camera";
        case -5:
            return "Camera not connected";
        case -8:
            return "Loading the media list timed out";
        case -9:
            return "Thumbnail not available";
        case -10:
            return "Download failed";
        case -11:
            return "Media server refused the request";
        case -12:
            return "No media found";
        case -13:
            return "Smart battery reading not available";
        case -14:
            return "The media list is already loading";
        case 231:
            return "Parameter out of range";
        case 232:
            return "No SD card";
        default:
            return "Unknown error " + errCode;
        }
    }
}
