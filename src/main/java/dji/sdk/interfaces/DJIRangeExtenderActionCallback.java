/*
 * Single-method callback; the outcome is a RangeExtenderActionResult constant carrying an int
 * code.
 */
package dji.sdk.interfaces;

import dji.sdk.api.RangeExtender.DJIRangeExtenderMsgTypeDef.RangeExtenderActionResult;

/**
 * Receives the result of a range extender action.
 * 
 */
public interface DJIRangeExtenderActionCallback
{
    public void onResult(RangeExtenderActionResult result);
}
