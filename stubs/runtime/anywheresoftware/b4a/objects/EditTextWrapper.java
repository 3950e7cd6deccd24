// Stand-in for the B4A runtime's EditTextWrapper: an EditText whose edits raise
// <event>_TextChanged(Old, New).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import anywheresoftware.b4a.BA;

/**
 * Unlike the B4A EditText, there is no Hint, InputType, SingleLine or EnterPressed event here.
 */
public class EditTextWrapper extends TextViewWrapper<EditText> {
    @Override
    protected EditText createView(Context context) {
        return new EditText(context);
    }

    @Override
    public void innerInitialize(BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        getObject().addTextChangedListener(new TextWatcher() {
            private String old = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!text.equals(old)) {
                    ba.raiseEvent(getObject(), eventName + "_textchanged", old, text);
                }
            }
        });
    }

    public void setPasswordMode(boolean password) {
        getObject().setTransformationMethod(password ? PasswordTransformationMethod.getInstance() : null);
    }

    public void setSelectionStart(int position) {
        getObject().setSelection(position);
    }
}
