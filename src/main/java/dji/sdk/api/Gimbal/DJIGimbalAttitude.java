/*
 * Holds one gimbal reading as three double angles and formats it as a bracketed, pipe-separated
 * line ending in CRLF.
 */
package dji.sdk.api.Gimbal;

public class DJIGimbalAttitude {
	public double pitch;
	public double roll;
	public double yaw;
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append("pitch=").append(pitch).append("|");
		sb.append("roll=").append(roll).append("|");
		sb.append("yaw=").append(yaw).append("|");
		sb.append(")").append("\r\n");
		return sb.toString();
	}
}
