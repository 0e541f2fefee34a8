/*
 * Plain holder of battery readings as public int fields with no checks or units, so each value,
 * percentages included, is whatever the last update wrote.
 */
package dji.sdk.api.Battery;

/**
 * The battery's state, refilled on each battery update tick.
 * 
 */
public class DJIBatteryProperty
{
    public int designedVolume;
    public int fullChargeVolume;
    public int currentElectricity;
    public int currentVoltage;
    public int currentCurrent;
    public int remainLifePercent;
    public int remainPowerPercent;
    public int batteryTemperature;
    public int dischargeCount;
}
