/*
 * Defines the media file types, each paired with a fixed integer code.
 */
package dji.sdk.api.media;

/**
 * This is the class for DJI media define
 * 
 */
public class DJIMediaTypeDef 
{
    /**
     * Enumeration def for media file type.
     * 
     */
    public enum MediaType 
    {
        MediaTypeUnknown(1), 
        MediaTypeJPG(2),
        MediaTypeMP4(3),
        MediaTypeMOV(4),
        MediaTypeM4V(5),
        ;

        /**
         * Codes run 1 to 5, so value() differs from ordinal(), which starts at 0; MediaTypeJPG
         * gives value() 2 but ordinal() 1.
         */
        private int value;

        private MediaType(int value)
        {
            this.value = value;
        }

        public int value()
        {
            return value;
        }
    }

}
