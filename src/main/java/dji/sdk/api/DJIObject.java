/*
 * Gives every SDK component a destroy(), which DJIDrone calls on each one at disconnect, as the
 * class comment says.
 */
package dji.sdk.api;

/**
 * Base of every SDK component; DJIDrone destroys each one on disconnect.
 */
public abstract class DJIObject
{
    public abstract void destroy();
}
