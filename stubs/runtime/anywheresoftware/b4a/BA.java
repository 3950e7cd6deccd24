// Stand-in for the B4A runtime's BA (no registry serves the runtime): the sub index of a module,
// events, delayed calls, Wait For and the conversions that the generated code calls.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BA {
    public static final Locale cul = Locale.US;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Context applicationContext;
    // one worker, so that background jobs end in the order they were started
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "b4a-worker");
        t.setDaemon(true);
        return t;
    });
    // events waiting for their module's activity to be resumed: {class name, sender, event, params}
    private static final ArrayList<Object[]> delayed = new ArrayList<>();
    // Wait For registrations: {event, sender filter, resumable sub, ba}
    private static final ArrayList<Object[]> waiting = new ArrayList<>();

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final String packageName;
    public final String className;
    public final SharedProcessBA sharedProcessBA;
    private final HashMap<String, Method> htSubs;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public Exception lastException;
        public boolean isActivityPaused = true;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        applicationContext = context.getApplicationContext();
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        this.packageName = packageName;
        this.className = className;
        this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        this.htSubs = processBA == null ? new HashMap<>() : processBA.htSubs;
    }

    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_")) {
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase(cul));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    // A Wait For on this event and sender takes it first; else the module's sub runs, unless the
    // module's activity is paused.
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        String name = event.toLowerCase(cul);
        try {
            for (int i = 0; i < waiting.size(); i++) {
                Object[] w = waiting.get(i);
                if (w[0].equals(name) && (w[1] == null || w[1] == sender)) {
                    waiting.remove(i);
                    ((ResumableSub) w[2]).resume((BA) w[3], params);
                    return null;
                }
            }
            Method sub = htSubs.get(name);
            // A missing sub gives null here even when throwErrorIfMissingSub is set, where B4A
            // throws an error for a missing sub in that case.
            if (sub == null || (sharedProcessBA.isActivityPaused && !allowDuringPause)) {
                return null;
            }
            return sub.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Error in sub " + name, e.getCause());
        } catch (Exception e) {
            throw new RuntimeException("Error in sub " + name, e);
        }
    }

    public void raiseEventFromUI(Object sender, String event, Object... params) {
        handler.post(() -> raiseEvent(sender, event, params));
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
            boolean throwErrorIfMissingSub, Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    // Raises the event in the module once its activity is resumed (at once if it is).
    public static void raiseDelayed(String className, Object sender, String event, Object... params) {
        handler.post(() -> {
            delayed.add(new Object[]{className, sender, event, params});
            flushDelayed();
        });
    }

    private static void flushDelayed() {
        for (int i = 0; i < delayed.size(); i++) {
            Object[] d = delayed.get(i);
            BA target = moduleBA((String) d[0]);
            if (target != null && !target.sharedProcessBA.isActivityPaused) {
                delayed.remove(i--);
                handler.post(() -> {
                    if (target.sharedProcessBA.isActivityPaused) {
                        delayed.add(d);
                    } else {
                        target.raiseEvent2(d[1], false, (String) d[2], false, (Object[]) d[3]);
                    }
                });
            }
        }
    }

    private static BA moduleBA(String className) {
        try {
            return (BA) Class.forName(className).getField("processBA").get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void waitFor(String event, BA ba, ResumableSub sub, Object senderFilter) {
        waiting.add(new Object[]{event.toLowerCase(cul), senderFilter, sub, ba});
    }

    public static Future<?> submitRunnable(Runnable runnable, Object container, int taskId) {
        return worker.submit(runnable);
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.isActivityPaused = paused;
        if (!paused) {
            flushDelayed();
        }
    }

    /**
     * No hook ever runs in this stub, since it always answers false, while B4A runs a method of
     * that name when the module defines one and returns what it gives.
     */
    public boolean runHook(String hook, Object target, Object[] args) {
        return false;
    }

    /**
     * The result is dropped in this stub, while B4A hands it on to the object that started the
     * activity for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    /**
     * Always false in this stub, while B4A answers true when the app runs in its rapid debug
     * shell.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String message) {
        android.util.Log.i("B4A", message);
    }

    // The generated code hides some strings this way; nothing is decoded here.
    public static String __b(byte[] bytes, int key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (test instanceof Number && values[i] instanceof Number
                    ? ((Number) test).doubleValue() == ((Number) values[i]).doubleValue()
                    : test.equals(values[i])) {
                return i;
            }
        }
        return -1;
    }
}
