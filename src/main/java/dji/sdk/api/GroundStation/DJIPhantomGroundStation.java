/*
 * Bridges the ground station API to the aircraft link by turning each call into VisionGsCmd
 * commands and their replies into result enums passed to caller callbacks. Mission and flight
 * commands run on AsyncTask background threads and report from onPostExecute, while the joystick
 * setters send and report on the caller's thread. A Timer started by startUpdateTimer polls flight
 * state into one shared DJIGroundStationFlyingInfo and pushes it to the registered flying info
 * callback. startUpdateTimer needs a DJIDrone level of 1 or more, and every other public method
 * except destroy needs exactly level 2; when a gate fails, the method returns without calling any
 * callback. The task, flying info and callback fields are static, so all instances share them.
 */
package dji.sdk.api.GroundStation;

import android.os.AsyncTask;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationControlMode;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationGoHomeResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationGpsStatus;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationHoverResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationOneKeyFlyResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationResumeResult;
import dji.sdk.api.GroundStation.DJIGroundStationTypeDef.GroundStationTakeOffResult;
import dji.sdk.interfaces.DJIGroundStationExecutCallBack;
import dji.sdk.interfaces.DJIGroundStationFlyingInfoCallBack;
import dji.sdk.interfaces.DJIGroundStationGoHomeCallBack;
import dji.sdk.interfaces.DJIGroundStationHoverCallBack;
import dji.sdk.interfaces.DJIGroundStationOneKeyFlyCallBack;
import dji.sdk.interfaces.DJIGroundStationResumeCallBack;
import dji.sdk.interfaces.DJIGroundStationTakeOffCallBack;
import dji.sdk.tcp.vision.VisionCmd;
import dji.sdk.tcp.vision.VisionGsCmd;

import java.util.Timer;
import java.util.TimerTask;

public class DJIPhantomGroundStation extends DJIGroundStation{

    /**
     * Fixed tag string; no method in this class reads it.
     */
    public final static String TAG = "DJIGroundStationController";

    /**
     * Waypoint list shared by all instances: the constructor replaces it,
     * downloadGroundStationTask refills it in place, getDJIGroundStationTask hands it out, and
     * destroy sets it to null.
     */
    private static DJIGroundStationTask mGroundStationTask;
    /**
     * One flying info object reused on every timer tick; its fields are overwritten in place, so
     * the callback receives the same instance each time and should copy any values it wants to
     * keep.
     */
    private static DJIGroundStationFlyingInfo mFlyingInfo;
    /**
     * Receiver for periodic flying info; while it is null, each timer tick returns before reading
     * any state.
     */
    private static DJIGroundStationFlyingInfoCallBack mGroundStationFlyingInfoCallBack;
    /**
     * Non-null exactly while an update timer runs; startUpdateTimer refuses to create a second
     * one, and stopUpdateTimer and destroy reset it to null.
     */
    private Timer mTimer;

    /**
     * True when the level is 1 or above; only startUpdateTimer uses this looser gate.
     */
    private static boolean checkLevel1IsValid(){
        boolean result = false;
        if(DJIDrone.getLevel() >= 1){
            result = true;
        }
        return result;
    }

    /**
     * True only when the level is exactly 2, so a level of 3 fails this gate even though it passes
     * the level 1 check.
     */
    private static boolean checkLevel2IsValid(){
        boolean result = false;
        if(DJIDrone.getLevel() == 2){
            result = true;
        }
        return result;
    }

    /**
     * Runs on the Timer's own background thread, not the UI thread, so the flying info callback is
     * invoked from that thread.
     */
    private class VisionGroundStationTimeTask extends TimerTask
    {
        @Override
        public void run() {
            // While the level is not 2 or the camera link reports not connected, ticks keep firing
            // but do nothing; the timer itself is not stopped.
            if(checkLevel2IsValid() == false)
            {
                return;
            }

            if(VisionCmd.getCameraConnectionIsOk() == false)
            {
                return;
            }

            updateGroundStationFlyingInfo();
        }
    }

    /**
     * Copies the latest attitude, speed, height, GPS and position readings into mFlyingInfo, turns
     * the numeric mode and GPS codes into enums, then hands the object to the callback. Both null
     * checks come first, so no readings are taken when nobody is listening.
     */
    private void updateGroundStationFlyingInfo(){
        if(mGroundStationFlyingInfoCallBack == null) {
            return;
        }
        if(mFlyingInfo == null){
            return;
        }
        mFlyingInfo.targetWaypointIndex = VisionGsCmd.FlyAttiInfo.getIndex();
        // Pitch, roll, yaw and the three speeds are cast to int, which drops the fraction toward
        // zero, e.g. 12.9 becomes 12 and -3.7 becomes -3.
        mFlyingInfo.pitch = (int)VisionGsCmd.FlyAttiInfo.getPitch();
        mFlyingInfo.roll = (int)VisionGsCmd.FlyAttiInfo.getRoll();
        mFlyingInfo.yaw = (int)VisionGsCmd.FlyAttiInfo.getYaw();
        mFlyingInfo.vx = (int)VisionGsCmd.FlyAttiInfo.getXSpeed();
        mFlyingInfo.vy = (int)VisionGsCmd.FlyAttiInfo.getYSpeed();
        mFlyingInfo.vz = (int)VisionGsCmd.FlyAttiInfo.getZSpeed();
        mFlyingInfo.altitude = VisionGsCmd.FlyStateInfo.getHeight();
        // The home position comes from slots 8 and 9 of the general craft info, while the aircraft
        // position comes from the attitude info.
        mFlyingInfo.homeLocationLatitude = VisionCmd.getCraft_info(8);
        mFlyingInfo.homeLocationLongitude = VisionCmd.getCraft_info(9);
        mFlyingInfo.phantomLocationLatitude = VisionGsCmd.FlyAttiInfo.getLatitude();
        mFlyingInfo.phantomLocationLongitude = VisionGsCmd.FlyAttiInfo.getLongitude();
        int result = -1;
        // Codes 0 to 3, 11 to 14, 16, 17 and 18 each map to one mode; any other code, for example
        // 15, becomes GS_Mode_Unknown rather than failing.
        result = VisionGsCmd.FlyStateInfo.getMode();
        switch (result){
            case 0:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Manual;
                break;
            case 1:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Gps_Cruise;
                break;
            case 2:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Gps_Atti;
                break;
            case 3:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Atti;
                break;
            case 11:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Waypoint;
                break;
            case 12:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Gohome;
                break;
            case 13:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Pause_1;
                break;
            case 14:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Single;
                break;
            case 16:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Pause_2;
                break;
            case 17:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Landing;
                break;
            case 18:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_TakeOff;
                break;
            default:
                mFlyingInfo.controlMode = GroundStationControlMode.GS_Mode_Unknown;
                break;
        }
        // Codes 1 to 3 map to weak, good and excellent; 0 and every other value end as
        // GS_GPS_Unknown.
        result = VisionGsCmd.FlyStateInfo.getGpsState();
        switch (result){
            case 0:
                mFlyingInfo.gpsStatus = GroundStationGpsStatus.GS_GPS_Unknown;
                break;
            case 1:
                mFlyingInfo.gpsStatus = GroundStationGpsStatus.GS_GPS_Weak;
                break;
            case 2:
                mFlyingInfo.gpsStatus = GroundStationGpsStatus.GS_GPS_Good;
                break;
            case 3:
                mFlyingInfo.gpsStatus = GroundStationGpsStatus.GS_GPS_Excellent;
                break;
            default:
                mFlyingInfo.gpsStatus = GroundStationGpsStatus.GS_GPS_Unknown;
                break;
        }

        // Called at the end of each tick that passed the checks, with the same object every time.
        mGroundStationFlyingInfoCallBack.onResult(mFlyingInfo);
    }

    /**
     * Each construction replaces the shared static task and flying info, so a second instance
     * discards the waypoints held by the first.
     */
    public DJIPhantomGroundStation(){
        mGroundStationTask = new DJIGroundStationTask();
        mFlyingInfo = new DJIGroundStationFlyingInfo();
    }

    @Override
    public boolean startUpdateTimer(int intervel){
        if(checkLevel1IsValid() == false)
        {
            return false;
        }
        if(mTimer != null)
        {
            return false;
        }
        if(intervel < 1000){
            intervel = 1000;
        }

        mTimer = new Timer();
        VisionGroundStationTimeTask mWorkTask = new VisionGroundStationTimeTask();
        // The first tick runs at once with zero delay, then repeats every interval milliseconds.
        mTimer.schedule(mWorkTask, 0, intervel);
        return true;
    }

    @Override
    public boolean stopUpdateTimer(){
        if(checkLevel2IsValid() == false)
        {
            return false;
        }
        if(mTimer == null){
            return false;
        }
        if(mTimer != null)
        {
            // cancel stops future ticks, purge drops the cancelled task from the queue, and
            // clearing the field lets startUpdateTimer create a fresh timer later.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        return true;
    }

    @Override
    public void destroy(){
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        // From here on getDJIGroundStationTask returns null until a new instance is constructed.
        mGroundStationTask = null;
    }

    @Override
    public void openGroundStation(final DJIGroundStationExecutCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }

        // doInBackground runs off the UI thread and onPostExecute on it, so the callback runs on
        // the UI thread; the empty onPreExecute does no work.
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Blocks the worker thread until the open command returns its boolean.
                return VisionGsCmd.open();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                GroundStationResult mGroundStationResult;
                if(result){
                    mGroundStationResult = GroundStationResult.GS_Result_Successed;
                }
                else{
                    mGroundStationResult = GroundStationResult.GS_Result_Failed;
                }
                mCallBack.onResult(mGroundStationResult);
            }
        }.execute();
    }

    @Override
    public void closeGroundStation(final DJIGroundStationExecutCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }

        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return VisionGsCmd.close();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                GroundStationResult mGroundStationResult;
                if(result){
                    mGroundStationResult = GroundStationResult.GS_Result_Successed;
                }
                else{
                    mGroundStationResult = GroundStationResult.GS_Result_Failed;
                }
                mCallBack.onResult(mGroundStationResult);
            }
        }.execute();
    }

    @Override
    public void uploadGroundStationTask(final DJIGroundStationTask task, final DJIGroundStationExecutCallBack mCallBack) {
        if(checkLevel2IsValid() == false)
        {
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                VisionGsCmd.GsJob gsJob = new VisionGsCmd.GsJob();
                // The job header is fixed as non-looping with speed 2, and its point count is the
                // list size, matching the array sent after it.
                gsJob.isLoop = false;
                gsJob.num = task.mWaypointsList.size();
                gsJob.speed = 2;
                // The value returned by uploadJob is not checked; the reported result comes only
                // from uploadPoints below.
                VisionGsCmd.uploadJob(gsJob);
                int count = task.mWaypointsList.size();
                // An empty waypoint list gives a job of 0 points and a zero-length array.
                VisionGsCmd.GsPoint[] gsPoints = new VisionGsCmd.GsPoint[count];
                for (int i = 0; i < count; ++i) {
                    VisionGsCmd.GsPoint point = new VisionGsCmd.GsPoint();
                    point.index = i;
                    // the aircraft expects coordinates in radians
                    point.latitude = task.mWaypointsList.get(i).latitude * Math.PI / 180;
                    point.longitude = task.mWaypointsList.get(i).lontitude * Math.PI / 180;
                    point.height = task.mWaypointsList.get(i).altitude;
                    point.speed = task.mWaypointsList.get(i).speed;
                    // Heading is sent as the point angle and maxReachTime as its timeout; each
                    // point's index equals its list position.
                    point.angle = task.mWaypointsList.get(i).heading;
                    point.timeOut = task.mWaypointsList.get(i).maxReachTime;
                    point.stayTime = task.mWaypointsList.get(i).stayTime;
                    gsPoints[i] = point;
                }
                return VisionGsCmd.uploadPoints(gsPoints);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                GroundStationResult mGroundStationResult;
                if(result){
                    mGroundStationResult = GroundStationResult.GS_Result_Successed;
                }
                else{
                    mGroundStationResult = GroundStationResult.GS_Result_Failed;
                }
                mCallBack.onResult(mGroundStationResult);
            }
        }.execute();
    }

    @Override
    public void downloadGroundStationTask(final DJIGroundStationExecutCallBack mCallBack) {
        if(checkLevel2IsValid() == false)
        {
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean bResult = false;
                VisionGsCmd.GsJob gsJob = VisionGsCmd.downloadJob();
                // A missing job or a point count of zero reports failure and leaves the stored
                // waypoints untouched.
                if (gsJob != null && gsJob.num > 0) {
                    // Existing waypoints are removed only after a non-empty job header arrives, so
                    // the shared task then holds only downloaded points.
                    mGroundStationTask.RemoveAllWaypoint();
                    for (int i = 0; i < gsJob.num; ++i) {
                        VisionGsCmd.GsPoint gsPoint = VisionGsCmd.downloadPoint(i);
                        // A point that fails to download ends the loop early, yet the method still
                        // reports success with the points read so far; if point 3 of 5 fails, the
                        // task holds points 0 to 2.
                        if (gsPoint == null) {
                            break;
                        }
                        DJIGroundStationWaypoint mWaypoint =
                                new DJIGroundStationWaypoint(gsPoint.latitude * 180 / Math.PI, gsPoint.longitude * 180 / Math.PI);
                        mWaypoint.altitude = gsPoint.height;
                        mWaypoint.speed = gsPoint.speed;
                        mWaypoint.heading = gsPoint.angle;
                        mWaypoint.maxReachTime = gsPoint.timeOut;
                        mWaypoint.stayTime = gsPoint.stayTime;
                        // The shared task is changed on the worker thread, and it is the same
                        // object that getDJIGroundStationTask returns.
                        mGroundStationTask.addWaypoint(mWaypoint);
                    }
                    bResult = true;
                }
                return bResult;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                GroundStationResult mGroundStationResult;
                if(result){
                    mGroundStationResult = GroundStationResult.GS_Result_Successed;
                }
                else{
                    mGroundStationResult = GroundStationResult.GS_Result_Failed;
                }

                mCallBack.onResult(mGroundStationResult);
            }
        }.execute();
    }

    @Override
    public void startGroundStationTask(final DJIGroundStationTakeOffCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }

        new AsyncTask<Void, Void, Integer>(){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return VisionGsCmd.startFly();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                GroundStationTakeOffResult mGroundStationTakeOffResult;
                if(result == 0){
                    mGroundStationTakeOffResult = GroundStationTakeOffResult.GS_Takeoff_Timeout;
                }
                else if(result == 1){
                    mGroundStationTakeOffResult = GroundStationTakeOffResult.GS_Takeoff_Successed;
                }
                else if(result == 2){
                    mGroundStationTakeOffResult = GroundStationTakeOffResult.GS_Takeoff_Gps_Not_Ready;
                }
                else if(result == 3){
                    mGroundStationTakeOffResult = GroundStationTakeOffResult.GS_Takeoff_Mode_Error;
                }
                else{
                    mGroundStationTakeOffResult = GroundStationTakeOffResult.GS_Takeoff_Unknown;
                }
                mCallBack.onResult(mGroundStationTakeOffResult);
            }
        }.execute();
    }

    @Override
    public void pauseGroundStationTask(final DJIGroundStationHoverCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        new AsyncTask<Void, Void, Integer>(){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                VisionGsCmd.clearJoyStick();
                return VisionGsCmd.pausePoint(0);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                GroundStationHoverResult mGroundStationHoverResult;
                // Reply 1 means hovering, 2 motors not started, 3 GPS not ready; other replies,
                // including 0, map to GS_Hover_Unknown.
                if(result == 1){
                    mGroundStationHoverResult = GroundStationHoverResult.GS_Hover_Successed;
                }
                else if(result == 2){
                    mGroundStationHoverResult = GroundStationHoverResult.GS_Hover_Moto_Not_Start;
                }
                else if(result == 3){
                    mGroundStationHoverResult = GroundStationHoverResult.GS_Hover_Gps_Not_Ready;
                }
                else{
                    mGroundStationHoverResult = GroundStationHoverResult.GS_Hover_Unknown;
                }
                mCallBack.onResult(mGroundStationHoverResult);
            }
        }.execute();
    }

    @Override
    public void oneKeyFly(final DJIGroundStationOneKeyFlyCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        new AsyncTask<Void, Void, Integer>(){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return VisionGsCmd.oneKeyFly();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                GroundStationOneKeyFlyResult mGroundStationOneKeyFlyResult;
                if(result == 1){
                    mGroundStationOneKeyFlyResult = GroundStationOneKeyFlyResult.GS_One_Key_Fly_Successed;
                }
                else if(result == 2){
                    mGroundStationOneKeyFlyResult = GroundStationOneKeyFlyResult.GS_One_Key_Fly_Gps_Not_Ready;
                }
                else if(result == 3){
                    mGroundStationOneKeyFlyResult = GroundStationOneKeyFlyResult.GS_One_Key_Fly_Takeoff;
                }
                else if(result == 4){
                    mGroundStationOneKeyFlyResult = GroundStationOneKeyFlyResult.GS_One_Key_Fly_IsFlying;
                }
                else {
                    mGroundStationOneKeyFlyResult = GroundStationOneKeyFlyResult.GS_One_Key_Fly_Not_Auto_Mode;
                }
                mCallBack.onResult(mGroundStationOneKeyFlyResult);
            }
        }.execute();
    }

    @Override
    public void continueGroundStationTask(final DJIGroundStationResumeCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        new AsyncTask<Void, Void, Integer>(){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                VisionGsCmd.clearJoyStick();
                return VisionGsCmd.pausePoint(1);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                GroundStationResumeResult mGroundStationResumeResult;
                if(result == 1){
                    mGroundStationResumeResult = GroundStationResumeResult.GS_Resume_Successed;
                }
                else if(result == 2){
                    mGroundStationResumeResult = GroundStationResumeResult.GS_Resume_Gps_Not_Ready;
                }
                else{
                    mGroundStationResumeResult = GroundStationResumeResult.GS_Resume_Unknown;
                }
                mCallBack.onResult(mGroundStationResumeResult);
            }
        }.execute();
    }

    @Override
    public void goHome(final DJIGroundStationGoHomeCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        new AsyncTask<Void, Void, Integer>(){
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                return VisionGsCmd.startReturn();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                GroundStationGoHomeResult mGroundStationGoHomeResult;
                if(result == 0){
                    mGroundStationGoHomeResult = GroundStationGoHomeResult.GS_GoHome_Timeout;
                }
                else if(result == 21){
                    mGroundStationGoHomeResult = GroundStationGoHomeResult.GS_GoHome_Successed;
                }
                else if(result == 22){
                    mGroundStationGoHomeResult = GroundStationGoHomeResult.GS_GoHome_Gps_Not_Ready;
                }
                else{
                    mGroundStationGoHomeResult = GroundStationGoHomeResult.GS_GoHome_Unknown;
                }
                mCallBack.onResult(mGroundStationGoHomeResult);
            }
        }.execute();
    }

    @Override
    public void setAircraftYawSpeed(int yawSpeed, DJIGroundStationExecutCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        if(yawSpeed < -1000 || yawSpeed > 1000){
            GroundStationResult mGroundStationResult = GroundStationResult.GS_Result_Failed;
            mCallBack.onResult(mGroundStationResult);
        }
        else{
            boolean result = false;
            // setJoyStick takes pitch, roll, yaw and throttle in that order, so yaw goes in the
            // third slot and the other axes and raw throttle are sent as 0; yawSpeed 300 sends (0,
            // 0, 300, 0).
            result = VisionGsCmd.setJoyStick(0, 0, yawSpeed, 0);
            GroundStationResult mGroundStationResult;
            if(result){
                mGroundStationResult = GroundStationResult.GS_Result_Successed;
            }
            else{
                mGroundStationResult = GroundStationResult.GS_Result_Failed;
            }
            mCallBack.onResult(mGroundStationResult);
        }
    }

    @Override
    public void setAircraftPitchSpeed(int pitchSpeed, DJIGroundStationExecutCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        if(pitchSpeed < -1000 || pitchSpeed > 1000){
            GroundStationResult mGroundStationResult = GroundStationResult.GS_Result_Failed;
            mCallBack.onResult(mGroundStationResult);
        }
        else{
            boolean result = false;
            result = VisionGsCmd.setJoyStick(pitchSpeed, 0, 0, 0);
            GroundStationResult mGroundStationResult;
            if(result){
                mGroundStationResult = GroundStationResult.GS_Result_Successed;
            }
            else{
                mGroundStationResult = GroundStationResult.GS_Result_Failed;
            }
            mCallBack.onResult(mGroundStationResult);
        }
    }

    @Override
    public void setAircraftRollSpeed(int rollSpeed, DJIGroundStationExecutCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        if(rollSpeed < -1000 || rollSpeed > 1000){
            GroundStationResult mGroundStationResult = GroundStationResult.GS_Result_Failed;
            mCallBack.onResult(mGroundStationResult);
        }
        else{
            boolean result = false;
            result = VisionGsCmd.setJoyStick(0, rollSpeed, 0, 0);
            GroundStationResult mGroundStationResult;
            if(result){
                mGroundStationResult = GroundStationResult.GS_Result_Successed;
            }
            else{
                mGroundStationResult = GroundStationResult.GS_Result_Failed;
            }
            mCallBack.onResult(mGroundStationResult);
        }
    }

    @Override
    public void setAircraftThrottle(int throttle, DJIGroundStationExecutCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        if(throttle < 0 || throttle > 2){
            GroundStationResult mGroundStationResult = GroundStationResult.GS_Result_Failed;
            mCallBack.onResult(mGroundStationResult);
        }
        else{
            // map throttle level 0/1/2 to the joystick's raw throttle codes
            if(throttle == 0){
                throttle = 5000;
            }
            else if(throttle == 1) {
                throttle = 5001;
            }
            else if(throttle == 2){
                throttle = 4999;
            }
            boolean result = false;
            // Level 2 has become raw code 4999 here and is sent as (0, 0, 0, 4999).
            result = VisionGsCmd.setJoyStick(0, 0, 0, throttle);
            GroundStationResult mGroundStationResult;
            if(result){
                mGroundStationResult = GroundStationResult.GS_Result_Successed;
            }
            else{
                mGroundStationResult = GroundStationResult.GS_Result_Failed;
            }
            mCallBack.onResult(mGroundStationResult);
        }
    }

    @Override
    public void setAircraftJoystick(int yawSpeed, int pitchSpeed, int rollSpeed, int throttle, DJIGroundStationExecutCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        if(yawSpeed < -1000 || yawSpeed > 1000){
            GroundStationResult mGroundStationResult = GroundStationResult.GS_Result_Failed;
            mCallBack.onResult(mGroundStationResult);
            return;
        }
        if(pitchSpeed < -1000 || pitchSpeed > 1000){
            GroundStationResult mGroundStationResult = GroundStationResult.GS_Result_Failed;
            mCallBack.onResult(mGroundStationResult);
            return;
        }
        if(rollSpeed < -1000 || rollSpeed > 1000){
            GroundStationResult mGroundStationResult = GroundStationResult.GS_Result_Failed;
            mCallBack.onResult(mGroundStationResult);
            return;
        }
        if(throttle < 0 || throttle > 2){
            GroundStationResult mGroundStationResult = GroundStationResult.GS_Result_Failed;
            mCallBack.onResult(mGroundStationResult);
            return;
        }
        // map throttle level 0/1/2 to the joystick's raw throttle codes
        if(throttle == 0){
            throttle = 5000;
        }
        else if(throttle == 1) {
            throttle = 5001;
        }
        else if(throttle == 2){
            throttle = 4999;
        }
        boolean result = false;
        // All four axes go out in one command; yaw 100 with throttle level 1 sends (pitch, roll,
        // 100, 5001).
        result = VisionGsCmd.setJoyStick(pitchSpeed, rollSpeed, yawSpeed, throttle);
        GroundStationResult mGroundStationResult;
        if(result){
            mGroundStationResult = GroundStationResult.GS_Result_Successed;
        }
        else{
            mGroundStationResult = GroundStationResult.GS_Result_Failed;
        }
        mCallBack.onResult(mGroundStationResult);
    }

    @Override
    public DJIGroundStationFlyingInfoCallBack getGroundStationFlyingInfoCallBack(){
        if(checkLevel2IsValid() == false)
        {
            return null;
        }

        return mGroundStationFlyingInfoCallBack;
    }

    @Override
    public void setGroundStationFlyingInfoCallBack(DJIGroundStationFlyingInfoCallBack mCallBack){
        if(checkLevel2IsValid() == false)
        {
            return;
        }
        mGroundStationFlyingInfoCallBack = mCallBack;
    }

    @Override
    public DJIGroundStationTask getDJIGroundStationTask(){
        if(checkLevel2IsValid() == false)
        {
            return null;
        }

        return mGroundStationTask;
    }

}
