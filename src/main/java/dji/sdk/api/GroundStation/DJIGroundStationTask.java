/*
 * Holds a task's waypoints in one public list in flying order; addWaypoint appends to the end and
 * RemoveAllWaypoint empties it.
 */
package dji.sdk.api.GroundStation;

import java.util.ArrayList;
import java.util.List;

/**
 * A ground station task: its waypoints in flying order.
 * 
 */
public class DJIGroundStationTask
{
    /**
     * Public and mutable, so callers may also edit it directly; ArrayList accepts duplicates and
     * nulls, and nothing here rejects them.
     */
    public List<DJIGroundStationWaypoint> mWaypointsList = new ArrayList<DJIGroundStationWaypoint>();

    public void addWaypoint(DJIGroundStationWaypoint waypoint)
    {
        mWaypointsList.add(waypoint);
    }

    /**
     * Clears in place, so anyone holding this list reference sees it empty.
     */
    public void RemoveAllWaypoint()
    {
        mWaypointsList.clear();
    }
}
