/*
 * Single-method callback; each call carries one DJIMainControllerSystemState instance.
 */
package dji.sdk.interfaces;

import dji.sdk.api.MainController.DJIMainControllerSystemState;

/**
 * Receives the main controller state on each update tick.
 * 
 */
public interface DJIMcuUpdateStateCallBack
{
    public void onResult(DJIMainControllerSystemState state);
}
