// Stand-in for the B4A runtime's LayoutBuilder, which the designer scripts call: scales the views of
// a loaded layout to the screen by the set rate (1 at a 320 x 480 dip screen).
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static double scaleRate;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        double scale = 1 + scaleRate * ((dm.widthPixels + dm.heightPixels) / (dm.density * (320 + 480)) - 1);
        for (ViewWrapperAndAnchor anchor : views.values()) {
            View view = anchor.vw.getObject();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only positive widths and heights and text sizes are scaled here, and each view keeps
            // its left and top, unlike the B4A designer's AutoScaleAll, which also scales each
            // view's left and top.
            if (lp.width > 0) {
                lp.width = (int) (lp.width * scale);
            }
            if (lp.height > 0) {
                lp.height = (int) (lp.height * scale);
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.getTextSize() * scale));
            }
        }
    }
}
