/*
 * Exposes the main controller of a Phantom craft on top of static VisionCmd calls, gated by the
 * level DJIDrone reports. A Timer started by startUpdateTimer runs PhantomMCTimeTask, which polls
 * craft info into one shared system-state object and a decoded error type and pushes them to the
 * two registered callbacks; those callbacks and that state live in static fields, so all instances
 * share them. Each command method checks the camera link on the caller's thread, then runs the
 * VisionCmd call in an AsyncTask and reports through the supplied callback from onPostExecute.
 * When the level check fails, these methods return at once without calling any callback.
 */
package dji.sdk.api.MainController;

import android.os.AsyncTask;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIError;
import dji.sdk.api.MainController.DJIMainControllerTypeDef.DJIMCUErrorType;
import dji.sdk.interfaces.DJIExecuteBooleanResultCallback;
import dji.sdk.interfaces.DJIExecuteFloatResultCallback;
import dji.sdk.interfaces.DJIExecuteResultCallback;
import dji.sdk.interfaces.DJIMcuErrorCallBack;
import dji.sdk.interfaces.DJIMcuUpdateStateCallBack;
import dji.sdk.tcp.vision.VisionCmd;
import dji.sdk.tcp.vision.VisionCmd.ForbidArea;
import dji.sdk.tcp.vision.VisionCmd.ForbidFly;

import java.util.Timer;
import java.util.TimerTask;

public class DJIPhantomMainController extends DJIMainController {
	
	/**
	 * True when the level is at least 1; most entry points and the polling task use this as their
	 * gate.
	 */
	private static boolean checkLevel1IsValid() {
		boolean result = false;
		
		if (DJIDrone.getLevel() >= 1) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Stricter gate that passes only at level exactly 2, so a level of 3 fails here while still
	 * passing checkLevel1IsValid.
	 */
	private static boolean checkLevel2IsValid() {
		boolean result = false;
		
		if (DJIDrone.getLevel() == 2) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Runs on the Timer's own background thread, not the UI thread, so both callbacks it reaches
	 * are invoked off the main thread. A tick is skipped entirely when the gate fails or the
	 * camera link is down.
	 */
	class PhantomMCTimeTask extends TimerTask {
		@Override
		public void run() {
			/************************************************************
			 * Check validation
			 ***********************************************************/
			if (!checkLevel1IsValid()) {
				return;
			}
			
			if (VisionCmd.getCameraConnectionIsOk() == false) {
				return;
			}
			/***********************************************************/
			
			updateMcuSystemState();
			updateMcuErrorState();
		}
	};

	/**
	 * The only instance field; non-null means polling is active, which is how startUpdateTimer
	 * refuses a second start and stopUpdateTimer knows there is something to cancel.
	 */
	private Timer mTimer;
	public static final String TAG = "DJIPhantomMainController";
	/**
	 * One object is reused and mutated on every tick and handed to the update callback each time,
	 * so a listener that keeps the reference sees later values. Created by the constructor and set
	 * to null by destroy, which halts state updates.
	 */
	private static DJIMainControllerSystemState mDjiMcuSystemState;
	private static DJIMcuErrorCallBack mMcuErrorCallBack;
	/**
	 * Last decoded error, overwritten on each tick before being passed on.
	 */
	private static DJIMCUErrorType mDjiMcuError;
	private static DJIMcuUpdateStateCallBack mMcuUpdateStateCallBack;
	
	/**
	 * Degrees to radians, e.g. 90 becomes about 1.5708; used for the no-fly-zone centre.
	 */
	private static double Radian(double x) { return (x * Math.PI / 180); }
	/**
	 * Inverse of Radian: radians to degrees.
	 */
	private static double Degree(double x) { return (x * 180 / Math.PI); }


    private void updateMcuSystemState() {
    	/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (mMcuUpdateStateCallBack == null) {
			return;
		}

		if (mDjiMcuSystemState == null) {
			return;
		}

    	// A value of -1 at index 1 is taken as no craft data, so the callback is not fired and the
    	// previous values stay in the shared object.
    	if (VisionCmd.getCraft_info(1) == (-1)) {
			return;
		}

		// Each field copies one fixed index of the craft info table; the index-to-field pairing
		// below is the only place this mapping is kept.
		mDjiMcuSystemState.satelliteCount = VisionCmd.getCraft_info(2);
		mDjiMcuSystemState.homeLocationLatitude = VisionCmd.getCraft_info(8);
		mDjiMcuSystemState.homeLocationLongitude = VisionCmd.getCraft_info(9);
		mDjiMcuSystemState.phantomLocationLatitude = VisionCmd.getCraft_info(10);
		mDjiMcuSystemState.phantomLocationLongitude = VisionCmd.getCraft_info(11);

		mDjiMcuSystemState.velocityX = VisionCmd.getCraft_info(22);
		mDjiMcuSystemState.velocityY = VisionCmd.getCraft_info(23);
		mDjiMcuSystemState.velocityZ = VisionCmd.getCraft_info(24);
		mDjiMcuSystemState.speed = VisionCmd.getCraft_info(7);
		mDjiMcuSystemState.altitude = VisionCmd.getCraft_info(6);
		mDjiMcuSystemState.pitch = VisionCmd.getCraft_info(3);
		mDjiMcuSystemState.roll = VisionCmd.getCraft_info(4);
		mDjiMcuSystemState.yaw = VisionCmd.getCraft_info(5);
		mDjiMcuSystemState.remainPower = VisionCmd.getCraft_info(25);
		// Not read from the craft here; always reported as zero.
		mDjiMcuSystemState.remainFlyTime = 0.0;
		// Same index that gated the update above, so the reported value is never -1.
		mDjiMcuSystemState.powerLevel = VisionCmd.getCraft_info(1);
		// Any non-zero value at index 14, negative ones included, counts as flying.
		mDjiMcuSystemState.isFlying = VisionCmd.getCraft_info(14) != 0.0;
		// The no-fly fields are not read from the craft and are reset to zero on each tick.
		mDjiMcuSystemState.noFlyStatus = 0.0;
		mDjiMcuSystemState.noFlyZoneCenterLatitude = 0.0;
		mDjiMcuSystemState.noFlyZoneCenterLongitude = 0.0;
		mDjiMcuSystemState.noFlyZoneRadius = 0.0;

		// Passes the same shared object every time rather than a fresh copy.
		mMcuUpdateStateCallBack.onResult(mDjiMcuSystemState);
    }
    
	private void updateMcuErrorState() {
    	/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (mMcuErrorCallBack == null) {
			return;
		}
		
    	// -1 at index 16 means no reading, so the error callback is skipped; this is also why -1
    	// never reaches the switch below.
    	if (VisionCmd.getCraft_info(16) == (-1)) {
			return;
		}
    	
    	// The cast truncates the double toward zero, e.g. -7.0 becomes -7.
    	int errCode = (int)VisionCmd.getCraft_info(16);
    	
    	// Trace: a reading of -10, or any of -2, -3, -8 and -9, gives MCU_CONFIG_ERROR; a code not
    	// listed, such as -4 or any positive value, falls to the default.
    	switch (errCode) {
    	case 0:
    		mDjiMcuError = DJIMCUErrorType.MCU_NO_ERROR;
    		break;
    		
    	case -2:
    	case -3:
    	case -8:
    	case -9:
    		mDjiMcuError = DJIMCUErrorType.MCU_CONFIG_ERROR;
    		break;
    		
    	case -5:
    		mDjiMcuError = DJIMCUErrorType.MCU_SERIALNUM_ERROR;
    		break;
    		
    	case -7:
    		mDjiMcuError = DJIMCUErrorType.MCU_IMU_ERROR;
    		break;
    		
    	case -10:
    		mDjiMcuError = DJIMCUErrorType.MCU_CONFIG_ERROR;
    		break;
    		
    	case -11:
    		mDjiMcuError = DJIMCUErrorType.MCU_X1_ERROR;
    		break;
    		
    	case -12:
    		mDjiMcuError = DJIMCUErrorType.MCU_X2_ERROR;
    		break;
    		
    	case -14:
    		mDjiMcuError = DJIMCUErrorType.MCU_PMU_ERROR;
    		break;
    		
    	case -15:
    		mDjiMcuError = DJIMCUErrorType.MCU_TRANSMITTER_ERROR;
    		break;
    		
    	case -16:
    		mDjiMcuError = DJIMCUErrorType.MCU_COMPASS_ERROR;
    		break;
    		
    	case -25:
    		mDjiMcuError = DJIMCUErrorType.MCU_SENSOR_ERROR;
    		break;
    		
    	case -26:
    		mDjiMcuError = DJIMCUErrorType.MCU_IMU_CALIBRATION_ERROR;
    		break;
    		
    	case -27:
    		mDjiMcuError = DJIMCUErrorType.MCU_COMPASS_CALIBRATION_ERROR;
    		break;
    		
    	case -29:
    		mDjiMcuError = DJIMCUErrorType.MCU_TRANSMITTER_CALIBRATION_ERROR;
    		break;
    		
    	case -31:
    		mDjiMcuError = DJIMCUErrorType.MCU_INVALID_BATTERY_ERROR;
    		break;
    		
    	case -32:
    		mDjiMcuError = DJIMCUErrorType.MCU_INVALID_BATTERY_COMMUNICATION_ERROR;
    		break;
    		
    	default:
    		mDjiMcuError = DJIMCUErrorType.MCU_UNKOWN_ERROR;
    		break;
    	}
    	
    	// Fires on every tick that has a reading, including when there is no error, so listeners
    	// receive MCU_NO_ERROR repeatedly.
    	mMcuErrorCallBack.onError(mDjiMcuError);
    }

	/**
	 * Returns false if the gate fails or a timer is already running. Intervals below 1000 ms are
	 * raised to 1000, so 200 polls once a second while 2500 is kept. The first poll runs
	 * immediately with zero delay, and Timer.schedule with a period uses fixed-delay timing, so a
	 * slow tick pushes later ones back.
	 */
	@Override
	public boolean startUpdateTimer(int intervel) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return false;
		}
		/***********************************************************/
		
		if (mTimer != null) {
			return false;
		}
		
		if (intervel < 1000) {
        	intervel = 1000;
		}
		
		mTimer = new Timer();
        PhantomMCTimeTask mWorkTask = new PhantomMCTimeTask();
    	//start schedule task
        mTimer.schedule(mWorkTask, 0, intervel);

        return true;
	}

	/**
	 * Returns false when the gate fails or nothing is running; otherwise it cancels the timer,
	 * drops cancelled tasks and clears the field so startUpdateTimer can run again.
	 */
	@Override
	public boolean stopUpdateTimer() {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return false;
		}
		/***********************************************************/
		
		if (mTimer == null) {
			return false;
		}
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		
		return true;
	}
	
	/**
	 * Each new instance replaces the shared state object that the polling task fills.
	 */
	public DJIPhantomMainController() {
		mDjiMcuSystemState = new DJIMainControllerSystemState();
	}

	/**
	 * Unlike stopUpdateTimer, skips the level gate so teardown always happens; clearing the shared
	 * state makes any later tick return before touching the update callback.
	 */
	@Override
	public void destroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		
		mDjiMcuSystemState = null;
	}

	/**
	 * Returns null when the gate fails, the same value seen when no callback is set.
	 */
	@Override
	public DJIMcuErrorCallBack getMcuErrorCallBack() {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return null;
		}
		/***********************************************************/
		
		return mMcuErrorCallBack;
	}

	/**
	 * A failed gate leaves the old callback in place; passing null stops error reports because the
	 * polling code checks for null.
	 */
	@Override
	public void setMcuErrorCallBack(DJIMcuErrorCallBack mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		mMcuErrorCallBack = mCallBack;
	}

	@Override
	public DJIMcuUpdateStateCallBack getMcuUpdateStateCallBack() {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return null;
		}
		/***********************************************************/
		
		return mMcuUpdateStateCallBack;
	}

	/**
	 * Same rules as the error callback setter: a failed gate keeps the old callback, and null
	 * stops state reports.
	 */
	@Override
	public void setMcuUpdateStateCallBack(DJIMcuUpdateStateCallBack mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		mMcuUpdateStateCallBack = mCallBack;
	}
	
	/**
	 * Empty string when the gate fails; otherwise the version string comes straight from VisionCmd
	 * on the caller's thread.
	 */
	public String getMcuVersion() {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return "";
		}
		/***********************************************************/
		
		return VisionCmd.getControllerVer();
	}

	/**
	 * Only the zone centre is sent, converted from degrees to radians; e.g. a centre latitude of
	 * 45 is sent as about 0.7854. A null zone or a down camera link reports false at once on the
	 * caller's thread.
	 */
	@Override
	public void setNoFlyZone(final DJIPhantomNoFlyZone zone,
			final DJIExecuteBooleanResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false || zone == null) {
			mCallBack.onResult(false);
			return;
		}
		
		// doInBackground runs the blocking VisionCmd call on a worker thread, and onPostExecute
		// hands the result to the callback on the UI thread; the later command methods follow the
		// same pattern.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				ForbidArea mForbidArea = new ForbidArea();
				mForbidArea.latitude = Radian(zone.zoneCenterLatitude);
				mForbidArea.longitude = Radian(zone.zoneCenterLongitude);
				
				return VisionCmd.setForbidArea(mForbidArea);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mCallBack.onResult(result);
			}
			
		}.execute();
	}

	/**
	 * Copies the three limit values field by field into a ForbidFly with no range checks; a null
	 * parameter object or a down link reports false immediately.
	 */
	@Override
	public void setFlyLimitParameter(
			final DJIPhantomFlyLimitParameter para,
			final DJIExecuteBooleanResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false || para == null) {
			mCallBack.onResult(false);
			return;
		}
		
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				ForbidFly mForbidFly = new ForbidFly();
				mForbidFly.isForbid = para.isLimited;
				mForbidFly.height = para.heightLimit;
				mForbidFly.distance = para.distanceLimit;
				
				return VisionCmd.setForbidFly(mForbidFly);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mCallBack.onResult(result);
			}
			
		}.execute();
	}

	/**
	 * The flag is passed through unchanged; this method only adds the link check and the move to a
	 * worker thread.
	 */
	@Override
	public void setGohomeCmd(final boolean goHome,
			final DJIExecuteBooleanResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false) {
			mCallBack.onResult(false);
			return;
		}
		
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				return VisionCmd.setGohomeCmd(goHome);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mCallBack.onResult(result);
			}
			
		}.execute();
	}

	/**
	 * Reads an int flag in the background; only a value above zero reports true, so zero and
	 * negative values both report false.
	 */
	@Override
	public void getSmartBatteryGohomeFlag(
			final DJIExecuteBooleanResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false) {
			mCallBack.onResult(false);
			return;
		}
		
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean result = false;
				
				int value = VisionCmd.get_smart_battery_gohome_flag();
				if (value > 0) {
					result = true;
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mCallBack.onResult(result);
			}
			
		}.execute();
	}

	/**
	 * Writes the flag in the background and reports whether VisionCmd accepted it.
	 */
	@Override
	public void SetSmartBatteryGohomeFlag(final boolean flag,
			final DJIExecuteBooleanResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false) {
			mCallBack.onResult(false);
			return;
		}
		
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				return VisionCmd.set_smart_battery_gohome_flag(flag);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mCallBack.onResult(result);
			}
			
		}.execute();
	}

	/**
	 * Only sends the start command; the boolean reports whether VisionCmd accepted it.
	 */
	@Override
	public void setStartCompassCalibration(
			final DJIExecuteBooleanResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false) {
			mCallBack.onResult(false);
			return;
		}
		
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				return VisionCmd.set_start_compass_calibration();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mCallBack.onResult(result);
			}
			
		}.execute();
	}

	/**
	 * Reports through a DJIError rather than a boolean: code -5 when the link is down, -1 when the
	 * coordinates are out of range, otherwise whatever code VisionCmd returns, each described by
	 * DJIError.getErrorDescriptionByErrcode.
	 */
	@Override
	public void setAircraftHomeGpsLocation(final double latitude,
			final double longitude, final DJIExecuteResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false) {
			DJIError mErr = new DJIError();
			mErr.errorCode = -5;
			mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
			mCallBack.onResult(mErr);
			return;
		}
		
		// Bounds are inclusive, so latitude 90 and longitude -180 pass while 90.5 fails; NaN fails
		// too because every comparison with NaN is false.
		if (!((latitude >= -90) &&
				(latitude <= 90) &&
				(longitude >= -180) &&
				(longitude <= 180)))
		{
			DJIError mErr = new DJIError();
			mErr.errorCode = -1;
			mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
			mCallBack.onResult(mErr);
			return;
		}
		
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Integer doInBackground(Void... params) {
				return VisionCmd.setAircraftHomeGps(latitude, longitude);
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				DJIError mErr = new DJIError();
				mErr.errorCode = result;
				mErr.errorDescription = DJIError.getErrorDescriptionByErrcode(mErr.errorCode);
				
				mCallBack.onResult(mErr);
			}
			
		}.execute();
	}
	
	/**
	 * Accepts altitudes from 20 to 500 inclusive; 19.9 or 500.1 report false without contacting
	 * the craft.
	 */
	@Override
	public void setGohomeAltitude(final float altitude,
			final DJIExecuteBooleanResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false) {
			mCallBack.onResult(false);
			return;
		}
		
		if (altitude < 20 || altitude > 500) {
			mCallBack.onResult(false);
			return;
		}
		
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				return VisionCmd.set_gohome_attitude(altitude);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				mCallBack.onResult(result);
			}
			
		}.execute();
	}
	
	/**
	 * Reports -1 when the link is down, which callers must tell apart from a real altitude;
	 * otherwise the value read in the background reaches the callback on the UI thread.
	 */
	@Override
	public void getGohomeAltitude(final DJIExecuteFloatResultCallback mCallBack) {
		/************************************************************
		 * Check validation
		 ***********************************************************/
		if (!checkLevel1IsValid()) {
			return;
		}
		/***********************************************************/
		
		if (VisionCmd.getCameraConnectionIsOk() == false) {
			mCallBack.onResult(-1);
			return;
		}
		
		new AsyncTask<Void, Void, Float>() {
			@Override
			protected void onPreExecute() {}
			
			@Override
			protected Float doInBackground(Void... params) {
				return VisionCmd.get_gohome_attitude();
			}

			@Override
			protected void onPostExecute(Float result) {
				super.onPostExecute(result);
				mCallBack.onResult(result);
			}
			
		}.execute();
	}
	
	
}
