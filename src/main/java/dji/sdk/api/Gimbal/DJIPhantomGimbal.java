/*
 * Drives a gimbal through VisionCmd, with each overridden method gated on DJIDrone.getLevel()
 * being at least 1. startUpdateTimer runs VisionGimbalTimeTask repeatedly. When the camera
 * connection is up, each run copies pitch, roll and yaw into a shared static attitude object. It
 * then reports that object and an error code through static callbacks. destroy stops the timer and
 * clears the attitude.
 */
package dji.sdk.api.Gimbal;

import dji.sdk.api.DJIDrone;
import dji.sdk.interfaces.DJIGimbalErrorCallBack;
import dji.sdk.interfaces.DJIGimbalUpdateAttitudeCallBack;
import dji.sdk.tcp.vision.VisionCmd;

import java.util.Timer;
import java.util.TimerTask;

public class DJIPhantomGimbal extends DJIGimbal {
	
public final static String TAG = "DJIPhantomGimbal";
	
	/**
	 * These fields are static, so every instance shares them, and the latest setter or constructor
	 * replaces the previous value.
	 */
	private static DJIGimbalUpdateAttitudeCallBack mGimbalUpdateAttitudeCallBack 	= null;
	private static DJIGimbalErrorCallBack mGimbalErrorCallBack 						= null;
	
	private static DJIGimbalAttitude mGimbalAttitude 								= null;
	
	public  static int attitudeUpdateInterval;
	
	private Timer mTimer 															= null;
	
	private static boolean checkLevel1IsValid()
	{
		boolean result = false;
		if(DJIDrone.getLevel() >= 1)
		{
			result = true;
		}
		return result;
	}
	
	private static boolean checkLevel2IsValid()
	{
		boolean result = false;
		if(DJIDrone.getLevel() == 2)
		{
			result = true;
		}
		return result;
	}
	
	class VisionGimbalTimeTask extends TimerTask
	{
		@Override
		public void run()
		{
			if(checkLevel1IsValid() == false)
			{
				return;
			}
			if(VisionCmd.getCameraConnectionIsOk() == false)
			{
				return;
			}
			updateAttitude();
			updateGimbalError();
		}
	}
	
	
	private void updateAttitude()
	{
		if(mGimbalUpdateAttitudeCallBack != null && mGimbalAttitude != null)
		{
			// A -1 from index 17 skips the whole tick, so no partly filled attitude is reported.
			if(VisionCmd.getCraft_info(17) == -1)
			{
				return;
			}
			// The same object is mutated on every tick, so a callback that keeps it will see later
			// values.
			mGimbalAttitude.pitch = VisionCmd.getCraft_info(17);
			mGimbalAttitude.roll = VisionCmd.getCraft_info(26);
			mGimbalAttitude.yaw = VisionCmd.getCraft_info(21);
			mGimbalUpdateAttitudeCallBack.onResult(mGimbalAttitude);
		}
	}
	
	private void updateGimbalError()
	{
		// The code stays 0 unless the Vision Plus reading is exactly 1800 (giving -7) or 1900
		// (giving -6).
		int errorCode = 0;
		if(mGimbalErrorCallBack != null)
		{
			if(VisionCmd.getCraft_info(17) == -1)
			{
				return;
			}
			if(VisionCmd.isVisionPlus())
			{
				double ang = VisionCmd.getCraft_info(17);
				if(ang == 1800)
				{
					errorCode = -7;
				}
				else if(ang == 1900)
				{
					errorCode = -6;
				}
				mGimbalErrorCallBack.onError(errorCode);
			}
			else
			{
				mGimbalErrorCallBack.onError(0);
			}
		}
	}

	@Override
	public boolean startUpdateTimer(int intervel) 
	{
		if(checkLevel1IsValid() == false)
		{
			return false;
		}
		// Only one timer may exist, so a second start returns false until stopUpdateTimer or
		// destroy clears the field.
		if(this.mTimer != null)
		{
			return false;
		}
		// Intervals under one second are raised, so 200 becomes 1000 ms, and the first run fires
		// with no delay.
		if(intervel < 1000)
		{
			intervel = 1000;
		}
		this.mTimer = new Timer();
		VisionGimbalTimeTask mWorkTask = new VisionGimbalTimeTask();
		this.mTimer.schedule(mWorkTask, 0, intervel);     
		return true;
	}

	@Override
	public boolean stopUpdateTimer() 
	{
		if(checkLevel1IsValid() == false)
		{
			return false;
		}
		if(this.mTimer == null)
		{
			return false;
		}
		if(this.mTimer != null)
		{
			// Nulling the field after cancel lets a later startUpdateTimer create a fresh Timer.
			this.mTimer.cancel();
			this.mTimer.purge();
			this.mTimer = null;
		}
		return true;
	}
	
	public DJIPhantomGimbal()
	{
		mGimbalAttitude = new DJIGimbalAttitude();
	}
	
	public void destroy()
	{
		// Unlike stopUpdateTimer, this path has no level check, so the timer is released at any
		// level.
		if(this.mTimer != null)
		{
			this.mTimer.cancel();
			this.mTimer.purge();
			this.mTimer = null;
		}
		// With the shared attitude null, updateAttitude does nothing for every instance until a
		// constructor runs again.
		mGimbalAttitude = null;
	}
	
	@Override
	public int getGimbalPitchMaxAngle()
	{
		if(checkLevel1IsValid() == false)
		{
			return 0;
		}
		return VisionCmd.getGimbalPitchMaxAngle();
	}
	
	@Override
	public int getGimbalPitchMinAngle()
	{
		if(checkLevel1IsValid() == false)
		{
			return 0;
		}
		return VisionCmd.getGimbalPitchMinAngle();
	}

	@Override
	public int setGimbalFpvMode(boolean isFpv) 
	{
		if(checkLevel1IsValid() == false)
		{
			return -1;
		}
		int result = 0;
		result = VisionCmd.getGimbalState();
		// A nonzero gimbal state is returned unchanged and the mode is left as it was.
		if(result != 0)
		{
			return result;
		}
		return VisionCmd.setGimbalFpvMode(isFpv);
	}

	@Override
	public void updateGimbalAttitude(DJIGimbalRotation pitch,DJIGimbalRotation roll,DJIGimbalRotation yaw)
	{
		if(checkLevel1IsValid() == false)
		{
			return;
		}
		// A null axis becomes a disabled rotation with angle 0, so callers may pass only the axes
		// they need.
		if(pitch == null)
		{
			pitch = new DJIGimbalRotation(false, false, false, 0);
		}
		if(roll == null)
		{
			roll = new DJIGimbalRotation(false, false, false, 0);
		}
		if(yaw == null)
		{
			yaw = new DJIGimbalRotation(false, false, false, 0);
		}
		// VisionCmd takes the axes in yaw, pitch, roll order, which differs from this method's
		// parameter order.
		VisionCmd.setGimbalAttitude(yaw.enable, yaw.direction, yaw.type, yaw.angle, pitch.enable, pitch.direction, pitch.type, pitch.angle, roll.enable, roll.direction, roll.type, roll.angle);
	}
	
	@Override
	public void setGimbalErrorCallBack(DJIGimbalErrorCallBack mCallBack)
	{
		if(checkLevel1IsValid() == false)
		{
			return;
		}
		// Passing null here stops error reports from the timer task.
		mGimbalErrorCallBack = mCallBack;
	}
	
	@Override
	public void setGimbalUpdateAttitudeCallBack(DJIGimbalUpdateAttitudeCallBack mCallBack) 
	{
		if(checkLevel1IsValid() == false)
		{
			return;
		}
		mGimbalUpdateAttitudeCallBack = mCallBack;
	}
}
