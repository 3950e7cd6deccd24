// Stand-in for the B4A runtime's Timer: while enabled, raises <event>_Tick every interval.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

/**
 * Unlike the B4A Timer, Interval is fixed at Initialize and Enabled cannot be read.
 */
public class Timer {
    private BA ba;
    private String eventName;
    private long interval;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BA.handler.postDelayed(this, interval);
            ba.raiseEvent2(Timer.this, false, eventName, false);
        }
    };

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    public void setEnabled(boolean enabled) {
        BA.handler.removeCallbacks(tick);
        if (enabled) {
            BA.handler.postDelayed(tick, interval);
        }
    }
}
