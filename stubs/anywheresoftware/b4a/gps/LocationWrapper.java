// Stand-in for the B4A runtime (see README).
package anywheresoftware.b4a.gps;

import android.location.Location;

public class LocationWrapper {
    private final Location location;

    LocationWrapper(Location location) {
        this.location = location;
    }

    public boolean getSpeedValid() {
        return location.hasSpeed();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public float getBearing() {
        return location.getBearing();
    }

    public double getAltitude() {
        return location.getAltitude();
    }
}
