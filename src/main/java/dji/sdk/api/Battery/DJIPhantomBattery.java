/*
 * Polls the aircraft battery through VisionCmd and reports the readings through callbacks.
 * startUpdateTimer schedules BattryUpdateTimeTask on a Timer, and each run passes a level check
 * and a camera-connection check before it refills the shared property and hands it to the
 * registered callback. The property, callback and timer are static, so every instance shares them.
 * The constructor creates the property, and destroy cancels the timer and clears the property.
 * Each getSmartBattery method reads one getSmartBatteryInfo index, turns a negative value into
 * error -13, and answers synchronously. These methods do nothing when the level is below 1.
 */
package dji.sdk.api.Battery;

import dji.sdk.api.DJIDrone;
import dji.sdk.api.DJIError;
import dji.sdk.interfaces.DJIBatteryUpdateInfoCallBack;
import dji.sdk.interfaces.DJISmartBatteryExecuteResultCallback;
import dji.sdk.tcp.vision.VisionCmd;

import java.util.Timer;
import java.util.TimerTask;

public class DJIPhantomBattery extends DJIBattery {
	public static final String TAG = "DJIPhantomBattery";
	/**
	 * Static, so building a second instance replaces the object for all instances, and destroy on
	 * any instance clears it for all.
	 */
	private static DJIBatteryProperty mBatteryProperty = null;
	private static DJIBatteryUpdateInfoCallBack mBattryUpdateInfoCallBack = null;

	/**
	 * While this is non-null, updates are running and startUpdateTimer refuses to start another
	 * timer.
	 */
	private static Timer mTimer = null;

	/**
	 * Passes for any level of 1 or more, so level 2 passes too.
	 */
	private static boolean checkLevel1IsValid() {
		boolean result = false;
		if (DJIDrone.getLevel() >= 1) {
			result = true;
		}
		return result;
	}

	/**
	 * @Description : RETURN
	 * BOOL represent,if current application level is Level2,the status is true,
	 * otherwise,the status is false;
	 */
	private static boolean checkLevel2IsValid() {
		boolean result = false;
		if (DJIDrone.getLevel() == 2) {
			result = true;
		}
		return result;
	}

	/**
	 * Inner class, so each run can call the enclosing instance's updateBattryInfo.
	 */
	class BattryUpdateTimeTask extends TimerTask {
		@Override
		public void run() {
			// A failed check only skips this run; the timer keeps firing at its interval.
			if (false == checkLevel1IsValid()) {
				return;
			}
			if (VisionCmd.getCameraConnectionIsOk() == false) {
				return;
			}
			updateBattryInfo();
		}
	}

	private void updateBattryInfo() {
		// With no callback set, or after destroy has cleared the property, nothing is read from
		// VisionCmd.
		if (null != mBattryUpdateInfoCallBack && null != mBatteryProperty) {
			if (true == refreshBattryInfo()) {
				mBattryUpdateInfoCallBack.onResult(mBatteryProperty);
			}
		}
	}

	private boolean refreshBattryInfo() {
		boolean result = false;
		// A result of -1 at index 0 means no reading; index 0 is read again below as the remaining
		// power percent.
		if (VisionCmd.get_power_info(0) != -1) {
			mBatteryProperty.designedVolume = VisionCmd.get_power_info(1);
			mBatteryProperty.fullChargeVolume = VisionCmd.get_power_info(2);
			mBatteryProperty.currentElectricity = VisionCmd.get_power_info(3);
			mBatteryProperty.currentVoltage = VisionCmd.get_power_info(4);
			mBatteryProperty.currentCurrent = VisionCmd.get_power_info(5);
			mBatteryProperty.remainLifePercent = VisionCmd.get_power_info(6);
			mBatteryProperty.remainPowerPercent = VisionCmd.get_power_info(0);
			mBatteryProperty.batteryTemperature = VisionCmd.get_power_info(7);
			mBatteryProperty.dischargeCount = VisionCmd.get_power_info(8);
			result = true;
		}
		return result;
	}

	@Override
	public boolean startUpdateTimer(int intervel) {
		if (false == checkLevel1IsValid()) {
			return false;
		}
		// A second start returns false and keeps the first interval; stopUpdateTimer must run
		// before the interval can change.
		if (null != mTimer) {
			return false;
		}
		// intervals below 2000 ms are raised to 2000 ms
		if (intervel < 2000) {
			intervel = 2000;
		}
		mTimer = new Timer();
		BattryUpdateTimeTask mWorkTask = new BattryUpdateTimeTask();
		// With zero delay the first update runs at once, and every callback runs on the Timer's
		// own thread; for example, a request of 500 ms becomes a 2000 ms period.
		mTimer.schedule(mWorkTask, 0, intervel);
		return true;
	}

	@Override
	public boolean stopUpdateTimer() {
		if (false == checkLevel1IsValid()) {
			return false;
		}
		// Returns false when no timer is running, so a repeated stop reports false.
		if (null == mTimer) {
			return false;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			// Clearing the field lets a later startUpdateTimer create a new timer.
			mTimer = null;
		}

		return true;
	}

	public DJIPhantomBattery() {
		super();
		mBatteryProperty = new DJIBatteryProperty();
	}

	@Override
	public void destroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		// After this, timer runs skip updates until a new instance recreates the property.
		mBatteryProperty = null;
	}

	@Override
	public void setBatteryUpdateInfoCallBack(
			DJIBatteryUpdateInfoCallBack mCallBack) {
		// Passing null stops delivery without stopping the timer.
		mBattryUpdateInfoCallBack = mCallBack;
	}

	@Override
	public void getSmartBatteryRestTimeForAll(
			DJISmartBatteryExecuteResultCallback mCallBack) {
		if (false == checkLevel1IsValid()) {
			return;
		}
		DJIError mErr = new DJIError();
		int result = -1;
		// A value of -1 gives errorCode -13, while 0 counts as success with errorCode 0.
		double mValue = VisionCmd.getSmartBatteryInfo(1);
		if (mValue < 0) {
			result = -13;
		} else {
			result = 0;
		}
		mErr.errorCode = result;
		mErr.errorDescription = DJIError
				.getErrorDescriptionByErrcode(mErr.errorCode);
		// The callback runs synchronously on the caller's thread before this method returns.
		mCallBack.onResult(mValue, mErr);
	}

	@Override
	public void getSmartBatteryNeedTimeForGoHome(
			DJISmartBatteryExecuteResultCallback mCallBack) {
		if (false == checkLevel1IsValid()) {
			return;
		}
		DJIError mErr = new DJIError();
		int result = -1;
		double mValue = VisionCmd.getSmartBatteryInfo(2);
		if (mValue < 0) {
			result = -13;
		} else {
			result = 0;
		}
		mErr.errorCode = result;
		mErr.errorDescription = DJIError
				.getErrorDescriptionByErrcode(mErr.errorCode);
		mCallBack.onResult(mValue, mErr);
	}

	@Override
	public void getSmartBatteryNeedTimeForLand(
			DJISmartBatteryExecuteResultCallback mCallBack) {
		if (false == checkLevel1IsValid()) {
			return;
		}
		DJIError mErr = new DJIError();
		int result = -1;
		double mValue = VisionCmd.getSmartBatteryInfo(3);
		if (mValue < 0) {
			result = -13;
		} else {
			result = 0;
		}
		mErr.errorCode = result;
		mErr.errorDescription = DJIError
				.getErrorDescriptionByErrcode(mErr.errorCode);
		mCallBack.onResult(mValue, mErr);
	}

	@Override
	public void getSmartBatteryGohomeBatteryLevel(
			DJISmartBatteryExecuteResultCallback mCallBack) {
		if (false == checkLevel1IsValid()) {
			return;
		}
		DJIError mErr = new DJIError();
		int result = -1;
		double mValue = VisionCmd.getSmartBatteryInfo(4);
		if (mValue < 0) {
			result = -13;
		} else {
			result = 0;
		}
		mErr.errorCode = result;
		mErr.errorDescription = DJIError
				.getErrorDescriptionByErrcode(mErr.errorCode);
		mCallBack.onResult(mValue, mErr);
	}

	@Override
	public void getSmartBatteryLandBatteryLevel(
			DJISmartBatteryExecuteResultCallback mCallBack) {
		if (false == checkLevel1IsValid()) {
			return;
		}
		DJIError mErr = new DJIError();
		int result = -1;
		double mValue = VisionCmd.getSmartBatteryInfo(5);
		if (mValue < 0) {
			result = -13;
		} else {
			result = 0;
		}
		mErr.errorCode = result;
		mErr.errorDescription = DJIError
				.getErrorDescriptionByErrcode(mErr.errorCode);
		mCallBack.onResult(mValue, mErr);
	}

	@Override
	public void getSmartBatteryRadiusForGohome(
			DJISmartBatteryExecuteResultCallback mCallBack) {
		if (false == checkLevel1IsValid()) {
			return;
		}
		DJIError mErr = new DJIError();
		int result = -1;
		// Starting at -2 means that when index 1 is negative, index 6 is never read and the
		// callback gets -13.
		double mValue = -2;
		double remainEnergy = VisionCmd.getSmartBatteryInfo(1);
		if (remainEnergy >= 0) {
			mValue = VisionCmd.getSmartBatteryInfo(6);
		}

		if (mValue < 0) {
			result = -13;
		} else {
			result = 0;
		}
		mErr.errorCode = result;
		mErr.errorDescription = DJIError
				.getErrorDescriptionByErrcode(mErr.errorCode);
		mCallBack.onResult(mValue, mErr);
	}

	@Override
	public void getSmartBatteryRequestGohomeFlag(
			DJISmartBatteryExecuteResultCallback mCallBack) {
		if (false == checkLevel1IsValid()) {
			return;
		}
		DJIError mErr = new DJIError();
		int result = -1;
		// Follows the same rule as the other queries: a negative value gives -13, otherwise 0.
		double mValue = VisionCmd.getSmartBatteryInfo(7);
		if (mValue < 0) {
			result = -13;
		} else {
			result = 0;
		}
		mErr.errorCode = result;
		mErr.errorDescription = DJIError
				.getErrorDescriptionByErrcode(mErr.errorCode);
		mCallBack.onResult(mValue, mErr);
	}
}
