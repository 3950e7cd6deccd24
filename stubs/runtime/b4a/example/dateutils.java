// Stand-in for the DateUtils library module: the number of days in a month.
package b4a.example;

import anywheresoftware.b4a.BA;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class dateutils {
    public static String _process_globals() throws Exception {
        return "";
    }

    public static int _numberofdaysinmonth(BA ba, int month, int year) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
