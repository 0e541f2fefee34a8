/*
 * Single-method callback delivering the media list together with its DJIError in one call.
 */
package dji.sdk.interfaces;

import dji.sdk.api.DJIError;
import dji.sdk.api.media.DJIMedia;

import java.util.List;

/**
 * Receives the camera's media list.
 * 
 */
public interface DJIMediaFetchCallBack
{
    public void onResult(List<DJIMedia> mediaList, DJIError mErr);
}
