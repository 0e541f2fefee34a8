/*
 * Declares the battery calls an app makes on the component from DJIDrone.getDjiBattery(): a
 * start/stop pair for the update timer next to the setter for its update callback, and
 * smart-battery queries. The queries return nothing and instead answer through a
 * DJISmartBatteryExecuteResultCallback. DJIError describes code -13 as a smart battery reading not
 * being available.
 */
package dji.sdk.api.Battery;

import dji.sdk.api.DJIObject;
import dji.sdk.interfaces.DJIBatteryUpdateInfoCallBack;
import dji.sdk.interfaces.DJISmartBatteryExecuteResultCallback;

/**
 * Battery class: what an app calls on DJIDrone.getDjiBattery().
 *
 */
public abstract class DJIBattery extends DJIObject
{
    public abstract boolean startUpdateTimer(int intervel);
    public abstract boolean stopUpdateTimer();
    public abstract void setBatteryUpdateInfoCallBack(DJIBatteryUpdateInfoCallBack mCallBack);
    public abstract void getSmartBatteryRestTimeForAll(DJISmartBatteryExecuteResultCallback mCallBack);
    public abstract void getSmartBatteryNeedTimeForGoHome(DJISmartBatteryExecuteResultCallback mCallBack);
    public abstract void getSmartBatteryNeedTimeForLand(DJISmartBatteryExecuteResultCallback mCallBack);
    public abstract void getSmartBatteryGohomeBatteryLevel(DJISmartBatteryExecuteResultCallback mCallBack);
    public abstract void getSmartBatteryLandBatteryLevel(DJISmartBatteryExecuteResultCallback mCallBack);
    public abstract void getSmartBatteryRadiusForGohome(DJISmartBatteryExecuteResultCallback mCallBack);
    public abstract void getSmartBatteryRequestGohomeFlag(DJISmartBatteryExecuteResultCallback mCallBack);
}
