/*
 * Single-method interface, so a method reference such as property::set can implement it.
 */
package dji.sdk.interfaces;

import dji.sdk.api.Battery.DJIBatteryProperty;

/**
 * Receives the battery property on each battery update tick.
 * 
 */
public interface DJIBatteryUpdateInfoCallBack
{
    public void onResult(DJIBatteryProperty mBatteryProperty);
}
