/*
 * Holds the SD card's status flags and two int sizes as independent public fields; nothing ties
 * them together, so a reader sees whatever combination the last fill wrote.
 */
package dji.sdk.api.Camera;

/**
 * The camera's SD card state and sizes.
 * 
 */
public class DJICameraSDCardInfo
{
    public boolean hasError;
    public boolean readOnly;
    public boolean invalidFormat;
    public boolean isFormated;
    public boolean isFormating;
    public boolean isFull;
    public boolean isValid;
    public boolean isInserted;
    public int totalSize;
    public int remainSize;
}
