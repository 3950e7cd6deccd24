// Stand-in for the AdMob library's AdViewWrapper. Ads are a service that is not rebuilt: the banner is
// a plain view that shows nothing and loads nothing.
package anywheresoftware.b4a.admobwrapper;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class AdViewWrapper extends ViewWrapper<View> {
    public static final Object SIZE_SMART_BANNER = "SMART_BANNER";

    public void Initialize2(BA ba, String eventName, String adUnitId, Object adSize) {
        setObject(new View(ba.context));
        innerInitialize(ba, eventName.toLowerCase(BA.cul));
    }

    public void LoadAd() {
    }

    public void Pause() {
    }

    public void Resume() {
    }
}
