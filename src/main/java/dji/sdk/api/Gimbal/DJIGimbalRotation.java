/*
 * Bundles one axis's rotation command, three flags and an integer angle, which the constructor
 * copies into public fields.
 */
package dji.sdk.api.Gimbal;

public class DJIGimbalRotation {
	public boolean enable; 
	public boolean direction;  
	public boolean type;   
	public int angle; 
	
	public DJIGimbalRotation(boolean mEnable, boolean mDirection, boolean mType, int mAngle) {
		enable = mEnable;
		direction = mDirection;
		type = mType;
		angle = mAngle;
	}
}
