/*
 * Single-method listener; the int argument carries the permission outcome.
 */
package dji.sdk.interfaces;

/**
 * Receives the result of DJIDrone.checkPermission: 0 when granted, a negative code otherwise.
 * 
 */
public interface DJIGerneralListener
{
    public void onGetPermissionResult(int result);
}
