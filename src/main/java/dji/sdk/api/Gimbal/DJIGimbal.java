/*
 * Declares the gimbal component from DJIDrone.getDjiGimbal(). It pairs an update timer with
 * callbacks for errors and attitude updates, and offers direct getters for the pitch limits and
 * commands that move the gimbal.
 */
package dji.sdk.api.Gimbal;

import dji.sdk.api.DJIObject;
import dji.sdk.interfaces.DJIGimbalErrorCallBack;
import dji.sdk.interfaces.DJIGimbalUpdateAttitudeCallBack;

/**
 * Gimbal class: what an app calls on DJIDrone.getDjiGimbal().
 *
 */
public abstract class DJIGimbal extends DJIObject
{
    public abstract boolean startUpdateTimer(int intervel);
    public abstract boolean stopUpdateTimer();
    public abstract int getGimbalPitchMaxAngle();
    public abstract int getGimbalPitchMinAngle();
    /**
     * Returns an int directly instead of answering through a callback.
     */
    public abstract int setGimbalFpvMode(boolean isFpv);
    /**
     * Pitch, roll and yaw go in one call as three DJIGimbalRotation objects.
     */
    public abstract void updateGimbalAttitude(DJIGimbalRotation pitch, DJIGimbalRotation roll, DJIGimbalRotation yaw);
    public abstract void setGimbalErrorCallBack(DJIGimbalErrorCallBack mCallBack);
    public abstract void setGimbalUpdateAttitudeCallBack(DJIGimbalUpdateAttitudeCallBack mCallBack);
}
