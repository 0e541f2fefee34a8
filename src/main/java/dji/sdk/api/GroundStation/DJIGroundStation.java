/*
 * Declares the ground station component from DJIDrone.getDjiGroundStation(). A
 * DJIGroundStationTask is uploaded and then commanded, and each command answers through a
 * callback, several of them with their own callback type. Flying info is delivered through a
 * callback the app sets and can read back. The task itself is available from
 * getDJIGroundStationTask.
 */
package dji.sdk.api.GroundStation;

import dji.sdk.api.DJIObject;
import dji.sdk.interfaces.DJIGroundStationExecutCallBack;
import dji.sdk.interfaces.DJIGroundStationFlyingInfoCallBack;
import dji.sdk.interfaces.DJIGroundStationGoHomeCallBack;
import dji.sdk.interfaces.DJIGroundStationHoverCallBack;
import dji.sdk.interfaces.DJIGroundStationOneKeyFlyCallBack;
import dji.sdk.interfaces.DJIGroundStationResumeCallBack;
import dji.sdk.interfaces.DJIGroundStationTakeOffCallBack;

/**
 * GroundStation class: what an app calls on DJIDrone.getDjiGroundStation().
 *
 */
public abstract class DJIGroundStation extends DJIObject
{
    public abstract boolean startUpdateTimer(int intervel);
    public abstract boolean stopUpdateTimer();
    /**
     * Open and close share DJIGroundStationExecutCallBack with upload, download and the joystick
     * setters.
     */
    public abstract void openGroundStation(DJIGroundStationExecutCallBack mCallBack);
    public abstract void closeGroundStation(DJIGroundStationExecutCallBack mCallBack);
    public abstract void uploadGroundStationTask(DJIGroundStationTask task, DJIGroundStationExecutCallBack mCallBack);
    public abstract void downloadGroundStationTask(DJIGroundStationExecutCallBack mCallBack);
    /**
     * Each of these five commands has its own callback type, and DJIGroundStationTypeDef declares
     * a result enum under the matching name: TakeOff, Hover, OneKeyFly, Resume and GoHome.
     */
    public abstract void startGroundStationTask(DJIGroundStationTakeOffCallBack mCallBack);
    public abstract void pauseGroundStationTask(DJIGroundStationHoverCallBack mCallBack);
    public abstract void oneKeyFly(DJIGroundStationOneKeyFlyCallBack mCallBack);
    public abstract void continueGroundStationTask(DJIGroundStationResumeCallBack mCallBack);
    public abstract void goHome(DJIGroundStationGoHomeCallBack mCallBack);
    /**
     * The four single-axis setters and setAircraftJoystick take raw ints with nothing here to
     * bound them; setAircraftJoystick sends all four axes in one call.
     */
    public abstract void setAircraftYawSpeed(int yawSpeed, DJIGroundStationExecutCallBack mCallBack);
    public abstract void setAircraftPitchSpeed(int pitchSpeed, DJIGroundStationExecutCallBack mCallBack);
    public abstract void setAircraftRollSpeed(int rollSpeed, DJIGroundStationExecutCallBack mCallBack);
    public abstract void setAircraftThrottle(int throttle, DJIGroundStationExecutCallBack mCallBack);
    public abstract void setAircraftJoystick(int yawSpeed, int pitchSpeed, int rollSpeed, int throttle, DJIGroundStationExecutCallBack mCallBack);
    /**
     * Paired with the setter below, so a caller can read back the flying-info callback that was
     * set.
     */
    public abstract DJIGroundStationFlyingInfoCallBack getGroundStationFlyingInfoCallBack();
    public abstract void setGroundStationFlyingInfoCallBack(DJIGroundStationFlyingInfoCallBack mCallBack);
    public abstract DJIGroundStationTask getDJIGroundStationTask();
}
