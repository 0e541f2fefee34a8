/*
 * Single-method callback taking one file name string per call.
 */
package dji.sdk.interfaces;

/**
 * Receives the name of each photo file the camera writes.
 * 
 */
public interface DJICameraFileNameInfoCallBack
{
    public void onResult(String fileName);
}
