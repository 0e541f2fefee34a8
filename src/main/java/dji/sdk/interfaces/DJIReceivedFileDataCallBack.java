/*
 * Single-method callback; the tests copy the first size bytes of buffer and wait for progress 100.
 */
package dji.sdk.interfaces;

import dji.sdk.api.DJIError;

/**
 * Receives a downloaded media file chunk by chunk, with the progress in percent.
 * 
 */
public interface DJIReceivedFileDataCallBack
{
    public void onResult(byte[] buffer, int size, int progress, DJIError mErr);
}
