package dji.sdk.api.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import dji.sdk.api.DJIDrone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This is the class for getting MP4 file thumbnail.
 * 
 */
public class MP4Thumbnail {

    private static boolean checkLevel1IsValid() {
        boolean result = false;
        if (DJIDrone.getLevel() >= 1) {
            result = true;
        }
        return result;
    }

    /**
     * True only at level exactly 2, unlike the check above, which accepts 1 or more.
     */
    private static boolean checkLevel2IsValid() {
        boolean result = false;
        if (DJIDrone.getLevel() == 2) {
            result = true;
        }
        return result;
    }

	/**
	 * get MP4 file thumbnail.
	 * @param path - The pathname of MP4 file (or URL).
	 * 
	 * @return Thumbnail Bitmap if MP4 file is valid, otherwise will be null.
	 */
    public static Bitmap getThumbnailBitmap(String path) {
        if (!checkLevel1IsValid()) {
            return null;
        }
        String str = path.toLowerCase();
        if (str.startsWith("http://")) { // http
            Bitmap bmp2 = null;    // first try
			bmp2 = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MICRO_KIND);
			if (bmp2 != null)
			{
	            return bmp2;
			}

            String VideoName;
            String localThumbnailPath;
            if (path.contains("/DJI") && path.contains(".MP4")) {
                int index1 = path.indexOf("/DJI");
                int index2 = path.indexOf(".MP4");
                VideoName = path.substring(index1 + 1, index2);

                localThumbnailPath = "/mnt/sdcard/TMP/" + VideoName + "ThumbnailTemp.mp4";
                // Compares canonical paths so a derived name containing "../" cannot place the
                // cache file outside the TMP folder.
                if (!isInsideFolder(new File("/mnt/sdcard/TMP"), new File(localThumbnailPath))) {
                    return null;
                }
            } else {
                return null;
            }

            String DownLoadPath = "/mnt/sdcard/TMP";
            File destDir = new File(DownLoadPath);
            // The folder must exist before doDownLoad opens the cache file for writing.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            Bitmap bmp = null;
            // If the cache file already exists from an earlier call it is reused as is, without
            // downloading again.
            doDownLoad(path, localThumbnailPath);

            File file = new File(localThumbnailPath);
            // A failed download leaves no file or an empty one, so null is returned without
            // touching the retriever.
            if (file.exists() && file.length() > 0) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    try {
                        mmr.setDataSource(localThumbnailPath);
                    } catch (IllegalArgumentException e) {
                        release(mmr);
                        return null;
                    } catch (Exception e) {
                        release(mmr);
                        return null;
                    }

                    // getFrameAtTime with no argument lets the retriever pick a representative
                    // frame, which extractThumbnail then scales and crops to 256x144.
                    bmp = mmr.getFrameAtTime();
                    if (bmp != null) {
                        bmp = ThumbnailUtils.extractThumbnail(bmp, 256, 144);
                    }
                } catch (OutOfMemoryError e) {
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    System.gc();
                    bmp = null;
                }

                release(mmr);
                return bmp;
            } else {
                return null;
            }
        } else {
            Bitmap bmp = null;
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    try {
                        // Unlike the URL branch, only IllegalArgumentException is caught here;
                        // other exceptions propagate to the caller.
                        mmr.setDataSource(path);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        release(mmr);
                        return null;
                    }
                    bmp = mmr.getFrameAtTime();
                    if (bmp != null) {
                        bmp = ThumbnailUtils.extractThumbnail(bmp, 256, 144);
                    }
                } catch (OutOfMemoryError e) {
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    System.gc();
                    bmp = null;
                }

                release(mmr);
                return bmp;
            } else {
                return null;
            }
        }

    }

    // release() declares IOException from API 29 on; a retriever that fails to release is dropped
    private static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The appended separator stops a sibling such as "/mnt/sdcard/TMPX/..." from matching by
     * prefix; any failure to resolve a path counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * One 2 MiB buffer is shared by every download and also sets how much of each video is
     * fetched.
     */
    static byte[] buffer = new byte[2 * 1024 * 1024];

    private static void doDownLoad(String path, String localName) {
        RandomAccessFile currentPart = null;
        HttpURLConnection conn = null;
        try {
            File file = new File(localName);
            // An existing file is treated as already downloaded, whatever its size.
            if (file.exists()) {
                return;
            }

            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            // Set file length to download
            int length = buffer.length;
            currentPart = new RandomAccessFile(localName, "rw");
            InputStream inStream = conn.getInputStream();
            for (int ret = 0, hasRead = 0; hasRead < length && (ret = inStream.read(buffer)) > 0; hasRead += ret) {
                currentPart.write(buffer, 0, ret);
            }

            currentPart.close();
            inStream.close();
            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
            // A part-way download is removed, so the next call fetches the head again.
            if (currentPart != null) {
                try {
                    currentPart.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                new File(localName).delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
