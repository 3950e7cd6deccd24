/*
 * Scales each view in the passed map at a fixed 0.3 rate; width, height and scale are unused.
 */
package my.quarivia.mytenant.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_payment {
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width,
        int height, float scale) {
	// The rate is set before scaling so that scaleAll applies it.
	LayoutBuilder.setScaleRate(0.3d);
	LayoutBuilder.scaleAll(views);
    }
}
