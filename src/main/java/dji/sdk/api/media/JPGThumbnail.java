/*
 * Extracts the JPEG thumbnail embedded in a file's EXIF block by reading only the first 16 KiB,
 * over HTTP or from a local file, into one head buffer. It then walks that buffer with a single
 * cursor: SOI marker, the APP1 segment, the Exif identifier, the TIFF IFD chain and the thumbnail
 * offset/length tags. The result is decoded with BitmapFactory. Any failed check returns null, and
 * every call is gated on DJIDrone.getLevel() being at least 1.
 */
package dji.sdk.api.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dji.frame.util.V_MediaUtil;

import dji.sdk.api.DJIDrone;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This is the class for getting JPG file thumbnail.
 * 
 */
public class JPGThumbnail {

    /**
     * Only these 16384 bytes are ever read, so an embedded thumbnail must end inside them or the
     * bounds check before decoding rejects it.
     */
    private static int MAX_HEAD_SIZE = 16 * 1024;

    /**
     * True for any level of 1 or more; checkLevel2IsValid below requires exactly 2.
     */
    private static boolean checkLevel1IsValid() {
        boolean result = false;
        if (DJIDrone.getLevel() >= 1) {
            result = true;
        }
        return result;
    }

    private static boolean checkLevel2IsValid() {
        boolean result = false;
        if (DJIDrone.getLevel() == 2) {
            result = true;
        }
        return result;
    }

    /**
     * get JPG file thumbnail.
     * 
     * @param path
     *            - The pathname of JPG file.
     * 
     * @return Thumbnail Bitmap embedded in the file's EXIF data, otherwise
     *         null. For a local file that is not ".mp4", a scaled thumbnail
     *         of the picture is returned instead.
     */
    public static Bitmap getThumbnailBitmap(String path) {
        // Below level 1 nothing is read and null is returned.
        if (!checkLevel1IsValid()) {
            return null;
        }
        byte[] mHeadBuffer = new byte[MAX_HEAD_SIZE];
        int mCurrentPos = 0;

        // The test is case-insensitive, so both "http" and "https" URLs are read remotely; a local
        // ".mp4" path is parsed like a JPEG head; any other local path skips parsing and gets a
        // 200x200 thumbnail from V_MediaUtil.
        if (path.toLowerCase().startsWith("http")) {
            HttpURLConnection conn = null;
            try {
                URL mUrl = new URL(path);
                conn = (HttpURLConnection) mUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream inStream = conn.getInputStream();
                // The loop has no body: it keeps reading until the buffer is full or the stream
                // ends, so a short response leaves the tail of the buffer zero.
                for (int offset = 0, numRead = 0; offset < mHeadBuffer.length && (numRead = inStream.read(mHeadBuffer, offset, mHeadBuffer.length - offset)) >= 0; offset += numRead) {
                }
                inStream.close();
                conn.disconnect();
            } catch (IOException e) {
                // After a failure the buffer is at least partly zero; if nothing was read, the
                // first two bytes read as 0, the SOI check fails and null is returned.
                e.printStackTrace();
                // closes the connection and the stream with it
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } else if (path.toLowerCase().endsWith(".mp4")) {
            loadThumbnailFromLocal(mHeadBuffer, path);
        } else {
            return V_MediaUtil.getImageThumbnail(path, 200, 200);
        }

        int frameType = 0;
        int frameLen = 0;

        /*
         * Check SOI marker 0xFFD8
         */
        frameType = getUnsignedInt16(mHeadBuffer, mCurrentPos);
        mCurrentPos += 2;
        if (frameType != 0xFFD8) {
            mHeadBuffer = null;
            return null;
        }

        /*
         * Find and valid APP1 marker 0xFFE1
         */
        while (mCurrentPos < mHeadBuffer.length) {
            frameType = getUnsignedInt16(mHeadBuffer, mCurrentPos);
            mCurrentPos += 2;
            // Near the end of the buffer the helpers return -1 instead of throwing, which never
            // matches a marker.
            int len = getUnsignedInt16(mHeadBuffer, mCurrentPos);
            mCurrentPos += 2;

            // On a match the cursor sits just past the APP1 length field, at the Exif identifier
            // checked next.
            if (frameType == 0xFFE1) {
                break;
            }
            mCurrentPos += len;
            int isEnd = getUnsignedInt16(mHeadBuffer, mCurrentPos);
            mCurrentPos += 2;
            if (0xFFD9 == isEnd) {
                mHeadBuffer = null;
                return null;
            }
        }

        int exifFlag1 = getUnsignedInt16(mHeadBuffer, mCurrentPos);
        mCurrentPos += 2;
        int exifFlag2 = getUnsignedInt16(mHeadBuffer, mCurrentPos);
        mCurrentPos += 2;
        int exifFlag3 = getUnsignedInt16(mHeadBuffer, mCurrentPos);
        mCurrentPos += 2;

        boolean isExifInvalid = (exifFlag1 != 0x4578) // Ex
                | (exifFlag2 != 0x6966) // if
                | (exifFlag3 != 0x0000); // \0\0

        if (isExifInvalid) {
            mHeadBuffer = null;
            return null;
        }

        // Start TIFF header
        int startPos = mCurrentPos;
        mCurrentPos += 4;

        int thumbnailSize = 0;
        int thumbnailOffset = 0;
        boolean sizeFound = false;
        boolean offsetFound = false;
        // Follows the IFD chain until both thumbnail tags are seen: the first pass reads the
        // offset of IFD0, and later passes read the next-IFD offset that follows the last 12-byte
        // tag entry.
        while (!sizeFound || !offsetFound) {
            int offset = getNextInt32(mHeadBuffer, mCurrentPos);
            mCurrentPos += 4;
            // A next-IFD offset of 0 ends the chain; one outside the head cannot be read.
            if (offset <= 0 || offset >= mHeadBuffer.length) {
                break;
            }

            mCurrentPos = startPos + offset;
            int tagsNumber = getUnsignedInt16(mHeadBuffer, mCurrentPos);
            mCurrentPos += 2;

            // Each entry is tag (2), format (2), count (4) and value (4); tag 0x0201 is the EXIF
            // JPEGInterchangeFormat offset and 0x0202 its length, both read as 32-bit values.
            for (int i = 0; i < tagsNumber; i++) {
                int tagType = getUnsignedInt16(mHeadBuffer, mCurrentPos);
                mCurrentPos += 2;
                int dataFormat = getUnsignedInt16(mHeadBuffer, mCurrentPos);
                mCurrentPos += 2;
                int componentCount = getNextInt32(mHeadBuffer, mCurrentPos);
                mCurrentPos += 4;
                int tagValue = getNextInt32(mHeadBuffer, mCurrentPos);
                mCurrentPos += 4;
                if (tagType == 0x0201) {
                    offsetFound = true;
                    thumbnailOffset = tagValue;
                } else if (tagType == 0x0202) {
                    sizeFound = true;
                    thumbnailSize = tagValue;
                }

                if (sizeFound && offsetFound) {
                    break;
                }
            }
        }

        // Example: startPos 12 and thumbnailOffset 512 put the cursor at 524; a size of 5000 ends
        // at 5524, inside the 16384-byte buffer, so it is decoded.
        mCurrentPos = startPos + thumbnailOffset;

        // When the length tag was never found thumbnailSize is still 0, so this also covers a
        // chain that ended early.
        if (thumbnailSize <= 0) {
            mHeadBuffer = null;
            return null;
        }

        if (mCurrentPos + thumbnailSize > mHeadBuffer.length) {
            mHeadBuffer = null;
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        // Returns null if the bytes in that range are not a decodable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(mHeadBuffer, mCurrentPos, thumbnailSize, options);

        mHeadBuffer = null;

        return bitmap;
    }

    /**
     * Fills the caller's buffer in place up to its full length; if opening or reading fails, the
     * unread part stays zero and the SOI check in the caller rejects it.
     */
    private static void loadThumbnailFromLocal(byte[] mHeadBuffer, String path) {
        try {
            FileInputStream fin = new FileInputStream(path);
            for (int offset = 0, numRead = 0; offset < mHeadBuffer.length && (numRead = fin.read(mHeadBuffer, offset, mHeadBuffer.length - offset)) >= 0; offset += numRead) {
            }
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when fewer than 2 bytes remain; for example, at position 16383 of the 16384-byte
     * buffer, since 16383 > 16382.
     */
    protected static int getUnsignedInt16(byte[] mHeadBuffer, int mCurrentPos) {
        if (mCurrentPos > mHeadBuffer.length - 2) {
            return -1;
        }
        return getUnsigned16(mHeadBuffer, mCurrentPos);
    }

    /**
     * Same guard for 4 bytes; -1 is also treated by the IFD loop as the end of the chain.
     */
    protected static int getNextInt32(byte[] mHeadBuffer, int mCurrentPos) {
        if (mCurrentPos > mHeadBuffer.length - 4) {
            return -1;
        }
        return getInt(mHeadBuffer, mCurrentPos);
    }

    /**
     * Masking removes the sign extension from getShort, giving 0 to 65535; bytes FF D8 give
     * 0xFFD8.
     */
    protected static int getUnsigned16(byte[] b, int index) {
        return getShort(b, index) & 0xffff;
    }

    /**
     * Reads four bytes high byte first, so bytes 00 00 02 00 give 512.
     */
    protected static int getInt(byte[] bb, int index) {
        return ((bb[index + 0] & 0xff) << 24 |
                (bb[index + 1] & 0xff) << 16 |
                (bb[index + 2] & 0xff) << 8 | (bb[index + 3] & 0xff) << 0);
    }

    protected static short getShort(byte[] b, int index) {
        return (short) (((b[index + 1] & 0xff) | b[index + 0] << 8));
    }

}
