// Stand-in for the B4A runtime's ButtonWrapper: a Button whose tap raises <event>_Click.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.Button;

import anywheresoftware.b4a.BA;

public class ButtonWrapper extends TextViewWrapper<Button> {
    @Override
    protected Button createView(Context context) {
        return new Button(context);
    }

    @Override
    public void innerInitialize(BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        getObject().setOnClickListener(v -> ba.raiseEvent(getObject(), eventName + "_click"));
    }
}
