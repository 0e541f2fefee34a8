/*
 * Single-method callback taking a video byte buffer plus a size on each call.
 */
package dji.sdk.interfaces;

/**
 * Receives the live video stream.
 * 
 */
public interface DJIReceivedVideoDataCallBack
{
    public void onResult(byte[] videoBuffer, int size);
}
