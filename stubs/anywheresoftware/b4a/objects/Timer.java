// Stand-in for the B4A runtime (see README): the app only switches its timer off, and never gives it a tick event.
package anywheresoftware.b4a.objects;

public class Timer {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
