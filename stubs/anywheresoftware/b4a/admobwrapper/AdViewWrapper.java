// Stand-in for an ad service (see README), not rebuilt: a plain view that never receives an ad.
package anywheresoftware.b4a.admobwrapper;

import android.view.View;

import anywheresoftware.b4a.BA;

public class AdViewWrapper {
    private BA ba;
    private String eventName;
    private View view;

    public void Initialize(BA ba, String eventName, String adUnitId) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        view = new View(ba.context);
    }

    public View getObject() {
        return view;
    }

    /** There is no ad network here: the request fails, later on the main thread as a network answer would. */
    public void LoadAd() {
        BA.handler.post(() -> ba.raiseEvent(this, eventName + "_failedtoreceivead", "No ad network"));
    }

    public void BringToFront() {
        view.bringToFront();
    }
}
