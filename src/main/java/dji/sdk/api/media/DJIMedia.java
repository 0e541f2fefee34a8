/*
 * Holds one media file's metadata as public mutable fields: name, creation time, size, type,
 * duration, thumbnail and download URL.
 */
package dji.sdk.api.media;

import android.graphics.Bitmap;

import dji.sdk.api.media.DJIMediaTypeDef.MediaType;

/**
 * The data structure for media file informations
 * 
 */
public class DJIMedia
{
    /**
     * The media file's name.
     */
    public String fileName;

    /**
     * The media file's created time.
     */
    public String createTime;

    /**
     * The media file's size.
     */
    public long fileSize;

    /**
     * The media file's type.
     */
    public MediaType mediaType;

    /**
     * The media file's length.
     */
    public float durationSeconds;

    /**
     * The media file's thumbnail.
     */
    public Bitmap thumbnail;

    /**
     * The media file's downloadURL.
     */
    public String mediaURL;

    /**
     * Sets only five of the seven fields; durationSeconds stays 0 and thumbnail stays null until a
     * caller assigns them, for example after a thumbnail is loaded.
     */
    public DJIMedia(String FileName, String CreateTime, long FileSize, MediaType MediaType, String MediaURL)
    {
        this.fileName = FileName;
        this.createTime = CreateTime;
        this.fileSize = FileSize;
        this.mediaType = MediaType;
        this.mediaURL = MediaURL;
    }

}
