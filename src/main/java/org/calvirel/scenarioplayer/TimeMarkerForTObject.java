/*
 * Pairs a scenario time with the TObject position it marks, and orders markers by time so that a
 * TObjectTimeLine can sort them.
 */
package org.calvirel.scenarioplayer;

import org.calvirel.scenarioplayer.datamodel.TObject;

public class TimeMarkerForTObject implements TimeMarker {
    protected long time;
    protected TObject tObject;

    public TimeMarkerForTObject(long time, TObject tObject) {
        this.time = time;
        this.tObject = tObject;
    }

    @Override
    public long getTime() {
        return time;
    }

    public TObject getTObject() {
        return tObject;
    }

    @Override
    public int compareTo(TimeMarker otherMarker) {
        // Orders by ascending time: this marker at 100 against another at 200 gives -1, equal
        // times give 0, and anything else gives 1.
        int result = 1;
        if (otherMarker.getTime() > time) {
            result = -1;
        } else if (otherMarker.getTime() == time) {
            result = 0;
        }
        return result;
    }
}
