// Stand-in for the B4A runtime's ActivityWrapper: the activity's root panel. LoadLayout inflates
// res/layout/<name>.xml, binds each view that has an id to the activity's field "_" + id (if it has one)
// and wires its events under the id, then runs the layout's designer script.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class ActivityWrapper extends PanelWrapper {

    public ActivityWrapper(BA ba, String eventName) {
        setObject(ba.vg);
        innerInitialize(ba, eventName);
    }

    public void reinitializeForShell(BA ba, String eventName) {
        innerInitialize(ba, eventName);
    }

    /**
     * The layout is read as an Android XML resource under res/layout, while the B4A runtime's
     * LoadLayout reads a designer .bal file from the app's assets.
     */
    public void LoadLayout(String layout, BA ba) throws Exception {
        String name = layout.toLowerCase(BA.cul);
        int id = ba.context.getResources().getIdentifier(name, "layout", ba.context.getPackageName());
        View root = LayoutInflater.from(ba.context).inflate(id, getObject(), false);
        getObject().addView(root, new BALayout.LayoutParams(0, 0, -1, -1));
        LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        bind(root, ba, views);
        Class.forName(ba.packageName + ".designerscripts.LS_" + name)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, getWidth(), getHeight(), Common.Density);
    }

    private static void bind(View view, BA ba, LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views)
            throws ReflectiveOperationException {
        if (view.getId() != View.NO_ID) {
            String id = ba.context.getResources().getResourceEntryName(view.getId()).toLowerCase(BA.cul);
            Object held;
            try {
                held = ba.activity.getClass().getField("_" + id).get(ba.activity);
            } catch (NoSuchFieldException e) {
                // a view that the module keeps no variable for still raises its events
                held = view instanceof Button ? new ButtonWrapper() : view instanceof EditText ? new EditTextWrapper()
                        : view instanceof Spinner ? new SpinnerWrapper() : new ViewWrapper<View>();
            }
            @SuppressWarnings("unchecked")
            ViewWrapper<View> wrapper = (ViewWrapper<View>) held;
            wrapper.setObject(view);
            wrapper.innerInitialize(ba, id);
            views.put(id, new LayoutBuilder.ViewWrapperAndAnchor(wrapper));
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bind(((ViewGroup) view).getChildAt(i), ba, views);
            }
        }
    }

    public void Finish() {
        ba.activity.finish();
    }

    @Override
    public int getWidth() {
        return getObject().getWidth();
    }

    @Override
    public int getHeight() {
        return getObject().getHeight();
    }
}
