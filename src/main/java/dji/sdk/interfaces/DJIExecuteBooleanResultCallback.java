/*
 * Single-method callback; the boolean is the whole outcome, with no error detail.
 */
package dji.sdk.interfaces;

/**
 * Receives the result of a command that succeeds or fails.
 * 
 */
public interface DJIExecuteBooleanResultCallback
{
    public void onResult(boolean result);
}
