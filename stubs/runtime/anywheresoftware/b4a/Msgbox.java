// Stand-in for the B4A runtime's Msgbox: keeps the message box on screen so that a pause can close it.
package anywheresoftware.b4a;

import android.app.Dialog;

import java.lang.ref.WeakReference;

public class Msgbox {
    public static boolean isDismissing;
    private static WeakReference<Dialog> shown = new WeakReference<>(null);

    public static void show(Dialog dialog) {
        shown = new WeakReference<>(dialog);
        dialog.show();
    }

    public static void dismiss(boolean closeAll) {
        Dialog dialog = shown.get();
        if (dialog != null && dialog.isShowing()) {
            isDismissing = true;
            dialog.dismiss();
        }
    }
}
