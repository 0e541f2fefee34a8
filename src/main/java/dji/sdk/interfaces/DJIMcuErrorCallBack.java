/*
 * Single-method callback; the error is a DJIMCUErrorType constant whose value() gives the int
 * code.
 */
package dji.sdk.interfaces;

import dji.sdk.api.MainController.DJIMainControllerTypeDef.DJIMCUErrorType;

/**
 * Receives the main controller error on each update tick.
 * 
 */
public interface DJIMcuErrorCallBack
{
    public void onError(DJIMCUErrorType error);
}
