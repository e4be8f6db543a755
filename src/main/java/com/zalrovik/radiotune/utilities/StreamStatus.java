/*
 * Process-wide record of the current stream state, shared through getInstance. IcyStreamMetadata
 * sets the RDS read status and polls it to cut a header scan short. The other members are plain
 * flags and a Menu reference, set and read with no checks.
 */
package com.zalrovik.radiotune.utilities;

import android.util.Log;
import android.view.Menu;

//Class that provide information about what is currently going on with the a stream
public class StreamStatus {

    private Menu menu;
    /**
     * Goes to RESET on a URL change, AWAITING when a metadata read starts and READ when it ends.
     */
    private RdsReadStatus RDSTextReadStatus = RdsReadStatus.AWAITING;
    private boolean artistdisplaycyle;
    private boolean currentloadstatus;
    private boolean badradiotextstream;
    private boolean castMediaFailed;

    private static StreamStatus status = null;

    //There Can Be Only One!!!
    public static StreamStatus getInstance() {
        // Created on the first call, then shared.
        if (status == null)
            status = new StreamStatus();
        return status;
    }

    public boolean isBadradiotextstream() {
        return badradiotextstream;
    }

    public void setBadradiotextstream(boolean badradiotextstream) {
        this.badradiotextstream = badradiotextstream;
    }

    public boolean getArtistDisplayCycle() {
        return artistdisplaycyle;
    }

    public void setArtistDisplayCycle(boolean artistdisplaycyle) {
        this.artistdisplaycyle = artistdisplaycyle;
    }

    public boolean getLoadingStatus() {
        return currentloadstatus;
    }

    public void setLoadingStatus(boolean status) {
        this.currentloadstatus = status;
    }

    public RdsReadStatus getRDSTextReadStatus() {
        return RDSTextReadStatus;
    }

    public void setRDSTextReadStatus(RdsReadStatus status) {
        // Each change is logged at info level under the tag ICYSTREAMMETA.
        Log.i("ICYSTREAMMETA", "Read Status " + status);
        this.RDSTextReadStatus = status;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public Menu getMenu() {
        return menu;
    }

    public boolean isCastMediaFailed() {
        return castMediaFailed;
    }

    public void setCastMediaFailed(boolean castMediaFailed) {
        this.castMediaFailed = castMediaFailed;
    }
}
