// Stand-in for the B4A runtime's Common keywords: each hands the work on to Android (activities,
// toasts, dialogs, files, dates, numbers).
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.collections.List;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = 1f;
    private static WeakReference<ProgressDialog> progress = new WeakReference<>(null);

    public static class Colors {
        public static final int Black = 0xFF000000;
        public static final int Red = 0xFFFF0000;
        public static final int Green = 0xFF00FF00;
        public static final int Blue = 0xFF0000FF;
        public static final int Magenta = 0xFFFF00FF;
        public static final int Gray = 0xFF888888;
        public static final int DarkGray = 0xFF444444;
        public static final int Transparent = 0;

        public static int RGB(int r, int g, int b) {
            return ARGB(255, r, g, b);
        }

        public static int ARGB(int a, int r, int g, int b) {
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    public static class Gravity {
        public static final int LEFT = android.view.Gravity.LEFT;
        public static final int RIGHT = android.view.Gravity.RIGHT;
        public static final int CENTER = android.view.Gravity.CENTER;
        public static final int CENTER_HORIZONTAL = android.view.Gravity.CENTER_HORIZONTAL;
        public static final int CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
        public static final int FILL = android.view.Gravity.FILL;
    }

    public static class Typeface {
        public static final android.graphics.Typeface DEFAULT = android.graphics.Typeface.DEFAULT;
        public static final android.graphics.Typeface DEFAULT_BOLD = android.graphics.Typeface.DEFAULT_BOLD;
    }

    public static class Bit {
        public static int Or(int a, int b) {
            return a | b;
        }
    }

    public static class Regex {
        public static String[] Split(String pattern, String text) {
            return java.util.regex.Pattern.compile(pattern).split(text);
        }
    }

    public static class File {
        // the data file that an empty name in a folder stands for
        private static final String DEFAULT_NAME = "data.db";

        public static String getDirInternal() {
            return BA.applicationContext.getFilesDir().toString();
        }

        public static String getDirAssets() {
            return "AssetsDir";
        }

        public static String Combine(String dir, String name) {
            // An empty name gives data.db in that folder in this stub, while B4A's File.Combine
            // only joins the folder and the name.
            return new java.io.File(dir, name.isEmpty() ? DEFAULT_NAME : name).toString();
        }

        public static boolean Exists(String dir, String name) {
            // This stub only checks the file system, so for the assets folder it looks for a path
            // under a folder named AssetsDir, while B4A looks among the APK's assets.
            return new java.io.File(Combine(dir, name)).exists();
        }
    }

    public static class DateTime {
        private static String dateFormat = "MM/dd/yyyy";
        private static String timeFormat = "HH:mm:ss";

        public static void setDateFormat(String format) {
            dateFormat = format;
        }

        public static void setTimeFormat(String format) {
            timeFormat = format;
        }

        public static long getNow() {
            return System.currentTimeMillis();
        }

        public static String Date(long ticks) {
            return new SimpleDateFormat(dateFormat, BA.cul).format(ticks);
        }

        public static String Time(long ticks) {
            return new SimpleDateFormat(timeFormat, BA.cul).format(ticks);
        }

        public static long DateParse(String date) throws java.text.ParseException {
            return new SimpleDateFormat(dateFormat, BA.cul).parse(date).getTime();
        }

        // the date and the time are each parsed with their own format
        public static long DateTimeParse(String date, String time) throws java.text.ParseException {
            SimpleDateFormat t = new SimpleDateFormat(timeFormat, BA.cul);
            t.setTimeZone(TimeZone.getTimeZone("UTC"));
            return DateParse(date) + t.parse(time).getTime();
        }

        public static int GetYear(long ticks) {
            return field(ticks, Calendar.YEAR);
        }

        public static int GetMonth(long ticks) {
            return field(ticks, Calendar.MONTH) + 1;
        }

        public static int GetDayOfMonth(long ticks) {
            return field(ticks, Calendar.DAY_OF_MONTH);
        }

        private static int field(long ticks, int field) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ticks);
            return c.get(field);
        }
    }

    public static class LayoutValues {
        public int Height;
        public float Scale;
    }

    public static void StartActivity(BA ba, Object activity) {
        // Only a module class is accepted here; B4A also takes the module's name as a string or an
        // Intent, which throw a ClassCastException in this stub.
        Intent intent = new Intent(BA.applicationContext, (Class<?>) activity);
        BA current = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        if (current != null && current.activity != null) {
            current.activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BA.applicationContext.startActivity(intent);
        }
    }

    public static void CallSubDelayed2(BA ba, Object module, String sub, Object argument) {
        // This stub never starts the module's activity: the event waits until that activity is
        // resumed, while B4A starts the target activity when it is not running.
        BA.raiseDelayed(((Class<?>) module).getName(), null, sub, argument);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object senderFilter) {
        BA.waitFor(event, ba, sub, senderFilter);
    }

    public static void Log(String message) {
        android.util.Log.i("B4A", message);
    }

    public static void LogColor(String message, int color) {
        // The colour is ignored in this stub, while B4A shows the line in that colour in the IDE's
        // log.
        Log(message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        // This stub returns at once while the dialog is still open, while B4A's Msgbox is modal
        // and blocks until the user closes it.
        Msgbox.show(new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).create());
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        progress = new WeakReference<>(ProgressDialog.show(ba.context, "", text));
    }

    public static void ProgressDialogHide() {
        ProgressDialog dialog = progress.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static int DipToCurrent(int dip) {
        return (int) (Density * dip);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
        // Only Height and Scale are filled in this stub, while B4A's LayoutValues also carries
        // Width and ApproximateScreenSize.
        LayoutValues values = new LayoutValues();
        values.Height = dm.heightPixels;
        values.Scale = dm.density;
        return values;
    }

    public static AbsObjectWrapper<Bitmap> LoadBitmap(String dir, String fileName) throws java.io.IOException {
        AbsObjectWrapper<Bitmap> bitmap = new AbsObjectWrapper<Bitmap>() {
        };
        try (InputStream in = dir.equals(File.getDirAssets()) ? BA.applicationContext.getAssets().open(fileName)
                : new java.io.FileInputStream(new java.io.File(dir, fileName))) {
            bitmap.setObject(BitmapFactory.decodeStream(in));
        }
        return bitmap;
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
            int minimumFractions, boolean groupingUsed) {
        java.text.NumberFormat format = java.text.NumberFormat.getInstance();
        format.setMinimumIntegerDigits(minimumIntegers);
        format.setMaximumFractionDigits(maximumFractions);
        format.setMinimumFractionDigits(minimumFractions);
        format.setGroupingUsed(groupingUsed);
        return format.format(number);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.setObject(new ArrayList<>(Arrays.asList(array)));
        return list;
    }

    public static Exception LastException(BA ba) {
        return ba.sharedProcessBA.lastException;
    }
}
