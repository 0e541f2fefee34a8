/*
 * Declares a range-extender API on top of DJIObject, with queries for power level, bound MAC,
 * bound SSID and Wi-Fi password, and actions that take a DJIRangeExtenderActionCallback. In the
 * shown bodies each query returns a constant (zero or an empty string). Each action, including
 * destroy, has an empty body, so no callback passed in is ever invoked.
 */
package dji.sdk.api.RangeExtender;

import android.content.Context;

import dji.sdk.api.DJIObject;
import dji.sdk.interfaces.DJIRangeExtenderActionCallback;

/**
 * RangeExtender class.
 *
 */
public class DJIRangeExtender extends DJIObject
{
    public final static String TAG = "DJIRangeExtender";

    public int getRangeExtenderPowerLevel()
    {
        return 0;
    }

    public String getCurrentBindingMAC()
    {
        return "";
    }

    public String getCurrentBindingSSID()
    {
        return "";
    }

    public String getRangeExtenderWifiPassword()
    {
        return "";
    }

    public void renameSsidOfRangeExtender(String newSsid , DJIRangeExtenderActionCallback mCallback)
    {

    }

    public void setRangeExtenderWifiPassword(String password , DJIRangeExtenderActionCallback mCallback)
    {

    }

    public void connectRangeExtender(Context context ,DJIRangeExtenderActionCallback mCallback)
    {

    }

    public void disconnectRangeExtender(Context context ,DJIRangeExtenderActionCallback mCallback)
    {

    }

    public void bindRangeExtenderWithCameraMAC(String macAddr , String ssid ,DJIRangeExtenderActionCallback mCallback)
    {

    }

    @Override
    public void destroy()
    {

    }
}
