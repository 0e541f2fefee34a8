/*
 * Single-method callback; receivers read the outcome from the DJIError passed in.
 */
package dji.sdk.interfaces;

import dji.sdk.api.DJIError;

/**
 * Receives the result of a command as an error code and its description.
 * 
 */
public interface DJIExecuteResultCallback
{
    public void onResult(DJIError mErr);
}
