// Stand-in for the part of Android that Robolectric leaves out: it launches the manifest's launcher
// activity in a fresh process, runs the main looper and its clock, starts each activity that the app
// asks for (pausing the one below), resumes the one below when the top one finishes, and prints each
// screen's visible texts as it opens and as they change. Run as a program (the README's start command) it starts the
// server stand-in and takes a user's actions from standard input: tap <text>, long <text>,
// type <field> <text>, pick <field> <item>, back.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HostLauncher {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<Activity> resumed = new HashSet<>();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    // each screen as it showed, again whenever its texts changed: "[module] text | text ..."
    public final List<String> screens = new ArrayList<>();
    private String shown;
    private int toastsShown;
    private Dialog dialogShown;

    public static void main(String[] args) throws Exception {
        String base = System.getProperty("server.base", "http://127.0.0.1:8080/");
        System.setProperty("server.base", base);
        ServerStandIn server = ServerStandIn.start(URI.create(base).getPort());
        Result result = JUnitCore.runClasses(HostLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 3);
            switch (words[0]) {
                case "tap": tap(line.trim().substring(4)); break;
                case "long": longTap(line.trim().substring(5)); break;
                case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
                case "pick": pick(words[1], words[2]); break;
                case "back": back(); break;
                default: System.out.println("? tap <text> | long <text> | type <field> <text> | pick <field> <item> | back");
            }
        }
    }

    // A new process: the app's static fields start as before their first use (isFirst true, the rest
    // empty), and so do the runtime's queues; then the launcher activity starts.
    public HostLauncher start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ActivityInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            reset(Class.forName(info.name));
        }
        reset(BA.class);
        return launch();
    }

    private static void reset(Class<?> type) throws IllegalAccessException {
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            if (Modifier.isFinal(f.getModifiers())) {
                if (f.get(null) instanceof Collection) {
                    ((Collection<?>) f.get(null)).clear();
                }
            } else if (!f.getType().isPrimitive()) {
                f.set(null, null);
            } else if (f.getType() == boolean.class) {
                f.setBoolean(null, f.getName().equals("isFirst"));
            } else {
                f.set(null, f.getType() == long.class ? (Object) 0L : (Object) 0);
            }
        }
    }

    // Starts the launcher activity again in this process, as the app itself may.
    public HostLauncher launch() {
        Application app = RuntimeEnvironment.getApplication();
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return this;
    }

    // Runs the app until nothing is left to do within the next ten seconds of its clock.
    public void settle() {
        for (int round = 0; round < 5000; round++) {
            looper.idle();
            try {
                // background work ends, and what it posts keeps the looper busy for another round
                BA.submitRunnable(() -> { }, null, 0).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            print();
            boolean changed = startNext() | finishDone();
            print();
            if (changed || !looper.isIdle()) {
                continue;
            }
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() - android.os.SystemClock.uptimeMillis() > 10_000) {
                return;
            }
            looper.runToNextTask();
        }
    }

    private boolean startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        Activity below = top();
        if (resumed.remove(below)) {
            controller(below).pause();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
            stack.add(started);
            resumed.add(started.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !below.isFinishing()) {
            controller(below).stop();
        }
        return true;
    }

    private boolean finishDone() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                continue;
            }
            stack.remove(i);
            changed = true;
            if (resumed.remove(c.get())) {
                c.pause();
                if (top() != null) {
                    controller(top()).restart().resume();
                    resumed.add(top());
                }
            }
            c.stop().destroy();
        }
        return changed;
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException("not started: " + activity);
    }

    // the activity on top, or null once the last one has finished
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void print() {
        String screen = top() == null ? "" : "[" + top().getClass().getSimpleName() + "] " + String.join(" | ", texts());
        if (!texts().isEmpty() && !screen.equals(shown)) {
            shown = screen;
            screens.add(screen);
            System.out.println(screen);
        }
        if (toastsShown < ShadowToast.shownToastCount()) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  toast: " + toast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != dialogShown && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                && dialog.isShowing()) {
            dialogShown = dialog;
            System.out.println("  message box: " + msgbox());
        }
    }

    // the visible texts of the screen on top, in the order of its views
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (top() != null) {
            collect(top().findViewById(android.R.id.content), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // the message of the message box on screen, or null
    public String msgbox() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                ? shadowOf((AlertDialog) dialog).getMessage().toString() : null;
    }

    public void closeMsgbox() {
        ShadowDialog.getLatestDialog().dismiss();
        settle();
    }

    // A tap on the shown view with this text, or on the row that holds it.
    public void tap(String text) {
        clickable(text).performClick();
        settle();
    }

    public void longTap(String text) {
        clickable(text).performLongClick();
        settle();
    }

    private View clickable(String text) {
        View view = find(top().findViewById(android.R.id.content), text);
        if (view == null) {
            throw new IllegalArgumentException("no \"" + text + "\" on " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The view that the top screen's module holds in its field "_" + name (lblMobile: _lblmobile).
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        try {
            Object wrapper = top().getClass().getField("_" + name.toLowerCase()).get(top());
            return (T) wrapper.getClass().getMethod("getObject").invoke(wrapper);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    // Types the text into the field one character at a time, after clearing it.
    public void type(String field, String text) {
        TextView view = view(field);
        view.setText("");
        for (char c : text.toCharArray()) {
            view.append(String.valueOf(c));
        }
        settle();
    }

    // The user's choice of an item in a spinner.
    public void pick(String field, String item) {
        Spinner spinner = view(field);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException(item + " not in " + field);
    }

    public void back() {
        top().onBackPressed();
        settle();
    }
}
