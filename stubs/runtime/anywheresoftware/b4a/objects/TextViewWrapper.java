// Stand-in for the B4A runtime's TextViewWrapper: what labels, buttons and text fields share.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

/**
 * Unlike the B4A TextViewWrapper, TextSize and TextColor cannot be read back here.
 */
public class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {

    public void setText(CharSequence text) {
        getObject().setText(text);
    }

    public String getText() {
        return getObject().getText().toString();
    }

    public void setTextSize(float size) {
        getObject().setTextSize(size);
    }

    public void setTextColor(int color) {
        getObject().setTextColor(color);
    }

    public void setTypeface(android.graphics.Typeface typeface) {
        getObject().setTypeface(typeface);
    }

    public void setGravity(int gravity) {
        getObject().setGravity(gravity);
    }
}
