/*
 * Declares, without implementing, the main-controller operations an app can call. An update timer
 * sends its ticks to the registered error and state callbacks. Each command reports back through a
 * result callback instead of returning a value, so results arrive later.
 */
package dji.sdk.api.MainController;

import dji.sdk.api.DJIObject;
import dji.sdk.interfaces.DJIExecuteBooleanResultCallback;
import dji.sdk.interfaces.DJIExecuteFloatResultCallback;
import dji.sdk.interfaces.DJIExecuteResultCallback;
import dji.sdk.interfaces.DJIMcuErrorCallBack;
import dji.sdk.interfaces.DJIMcuUpdateStateCallBack;

/**
 * MainController class: what an app calls on DJIDrone.getDjiMC().
 *
 */
public abstract class DJIMainController extends DJIObject
{
    /**
     * The boolean reports only whether the timer was started or stopped; readings come through the
     * callbacks set below.
     */
    public abstract boolean startUpdateTimer(int intervel);
    public abstract boolean stopUpdateTimer();
    public abstract DJIMcuErrorCallBack getMcuErrorCallBack();
    public abstract void setMcuErrorCallBack(DJIMcuErrorCallBack mCallBack);
    public abstract DJIMcuUpdateStateCallBack getMcuUpdateStateCallBack();
    public abstract void setMcuUpdateStateCallBack(DJIMcuUpdateStateCallBack mCallBack);
    public abstract String getMcuVersion();
    public abstract void setNoFlyZone(DJIPhantomNoFlyZone zone, DJIExecuteBooleanResultCallback mCallBack);
    public abstract void setFlyLimitParameter(DJIPhantomFlyLimitParameter para, DJIExecuteBooleanResultCallback mCallBack);
    public abstract void setGohomeCmd(boolean goHome, DJIExecuteBooleanResultCallback mCallBack);
    public abstract void getSmartBatteryGohomeFlag(DJIExecuteBooleanResultCallback mCallBack);
    public abstract void SetSmartBatteryGohomeFlag(boolean flag, DJIExecuteBooleanResultCallback mCallBack);
    public abstract void setStartCompassCalibration(DJIExecuteBooleanResultCallback mCallBack);
    /**
     * Unlike its neighbours, this command reports through DJIExecuteResultCallback, so the outcome
     * is a DJIError rather than a plain boolean.
     */
    public abstract void setAircraftHomeGpsLocation(double latitude, double longitude, DJIExecuteResultCallback mCallBack);
    public abstract void setGohomeAltitude(float altitude, DJIExecuteBooleanResultCallback mCallBack);
    /**
     * The altitude arrives later through the float callback, which pairs this getter with
     * setGohomeAltitude.
     */
    public abstract void getGohomeAltitude(DJIExecuteFloatResultCallback mCallBack);
}
