/*
 * Adds or edits a tenant through five labelled fields and a Save button. btnsave_click checks the
 * name, the mobile and both charges. It then writes the Tenant row with REPLACE INTO, which in
 * SQLite replaces a row that clashes on a unique key. Next it adds twelve monthly rows to Rental
 * and Other for each year from 2017 to 2019 that main's check doesn't report, and finishes the
 * activity. loadtenantprofile fills the fields from an existing Tenant row and locks the mobile.
 * The lifecycle creates the process BA once and builds the screen after the first layout, through
 * globals and then activity_create.
 */
package my.quarivia.mytenant;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

public class tenantedit extends Activity {
	public static tenantedit mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    public static WeakReference<Activity> previousOne;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is static and is created only for the first instance. A later instance
		// finishes the paused one kept in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant", "my.quarivia.mytenant.tenantedit");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (tenantedit).");
				p.finish();
			}
		}
        // The activity counts as paused, with no activity BA, until the first layout.
        processBA.setActivityPaused(true);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		// The screen needs its size before activity_create runs, so WaitForLayout polls every 5
		// ms.
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            // Zero width means the layout hasn't happened yet, so it tries again.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while it waited.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant", "my.quarivia.mytenant.tenantedit");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        // _globals creates the wrappers, and activity_create then initializes them, so this order
        // is required.
        main.initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (tenantedit) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// isFirst is true only for the first create in the process. mostCurrent is checked again
		// because it may have changed during activity_create.
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (tenantedit) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
    public static Class<?> getObject() {
		return tenantedit.class;
	}
    @Override
	public void onPause() {
		super.onPause();
        // Before afterFirstLayout, _activity is null, and no activity_pause is raised.
        if (_activity == null || this != mostCurrent)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (tenantedit) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // A finishing instance isn't kept. An instance that isn't finishing can be finished by the
        // next onCreate.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// Any destroy clears previousOne.
		previousOne = null;
	}
    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        if (activityBA != null) //will be null during activity create (which waits for AfterLayout).
        	BA.handler.post(new ResumeMessage(mostCurrent));
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// The message is dropped if this instance is no longer current when it runs.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (tenantedit) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblname = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtname = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblmobile = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtmobile = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblpin = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtpin = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblrental = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtrental = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblother = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtother = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsave = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Field tops step by 70 dip: 20 for the caption, 45 for the box, and 5 to spare. For example, Name
// uses 10 to 75, and Mobile starts at 80.
_addfield(mostCurrent._lblname,mostCurrent._txtname,"Name",(int) (10));
_addfield(mostCurrent._lblmobile,mostCurrent._txtmobile,"Mobile",(int) (80));
_addfield(mostCurrent._lblpin,mostCurrent._txtpin,"PIN",(int) (150));
_addfield(mostCurrent._lblrental,mostCurrent._txtrental,"Rental",(int) (220));
_addfield(mostCurrent._lblother,mostCurrent._txtother,"Maintenance",(int) (290));
mostCurrent._btnsave.Initialize(mostCurrent.activityBA,"btnSave");
mostCurrent._btnsave.setText(BA.ObjectToCharSequence("Save"));
mostCurrent._btnsave.setColor(Common.Colors.ARGB(250,(int) (0),(int) (255),(int) (127)));
// Save sits at 370, below the last box, which ends at 355.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnsave.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (370)),(int) (mostCurrent._activity.getWidth()-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (50)));
Common.LogColor("[TenantEdit]: Activity_Create",Common.Colors.Green);
return "";
}
// a caption with its field below it, across the screen
public static String  _addfield(anywheresoftware.b4a.objects.LabelWrapper _lbl,anywheresoftware.b4a.objects.EditTextWrapper _txt,String _caption,int _top) throws Exception{
_lbl.Initialize(mostCurrent.activityBA,"");
_lbl.setText(BA.ObjectToCharSequence(_caption));
mostCurrent._activity.AddView((android.view.View)(_lbl.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent(_top),(int) (mostCurrent._activity.getWidth()-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (20)));
_txt.Initialize(mostCurrent.activityBA,"");
mostCurrent._activity.AddView((android.view.View)(_txt.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (_top+20)),(int) (mostCurrent._activity.getWidth()-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (45)));
return "";
}
public static String  _btnsave_click() throws Exception{
// Trimmed, so a field holding only spaces counts as empty.
String _name = mostCurrent._txtname.getText().trim();
String _mobile = mostCurrent._txtmobile.getText().trim();
String _pin = mostCurrent._txtpin.getText().trim();
// Index 0 is rental and index 1 is maintenance, parallel to _entry. Both start at 0.
double[] _amt = new double[]{0,0};
String[] _entry = new String[]{mostCurrent._txtrental.getText().trim(),mostCurrent._txtother.getText().trim()};
String _savedate = "";
if (_name.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Name"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
return "";
 };
if (_mobile.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Mobile"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
return "";
 };
// an empty charge is 0
for (int _i = 0; _i <= 1; _i++) {
if (_entry[_i].equals("") == false) { 
// IsNumber decides. For example, "1200" gives 1200.0, while "12a" shows Invalid Amount.
if (Common.IsNumber(_entry[_i])) { 
_amt[_i] = Double.parseDouble(_entry[_i]);
 }else {
Common.Msgbox(BA.ObjectToCharSequence("Invalid Amount"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
// Every check returns before any database write, so a rejected entry saves nothing.
return "";
 };
 };
}
// These formats are set through DateTime, which is static, so they also apply to later Date and
// Time calls in the process. SaveDate becomes the date and time joined by a space.
Common.DateTime.setDateFormat("yyyy-MM-dd");
Common.DateTime.setTimeFormat("HH:mm:ss");
_savedate = Common.DateTime.Date(Common.DateTime.getNow())+" "+Common.DateTime.Time(Common.DateTime.getNow());
// The amounts are stored as the strings NumberToString gives. The PIN isn't checked and may be
// empty.
main._db.ExecNonQuery2("REPLACE INTO Tenant (Name, Mobile, PIN, Rental_Amt, Other_Amt, SaveDate) VALUES (?, ?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{(Object)(_name),(Object)(_mobile),(Object)(_pin),(Object)(BA.NumberToString(_amt[0])),(Object)(BA.NumberToString(_amt[1])),(Object)(_savedate)}));
// the tenant's monthly rows of each year that has none yet, as main's SyncTenant makes them
for (String _table : new String[]{"Rental","Other"}) {
for (int _j = 2017; _j <= 2019; _j++) {
// The check runs per table and per year. A year for which main's check returns true gets no rows
// in that table.
if (_table.equals("Rental") ? main._hasrentals(_mobile,BA.NumberToString(_j)) : main._hasothers(_mobile,BA.NumberToString(_j))) { 
continue;
 };
for (int _i = 1; _i <= 12; _i++) {
// Month runs from 1 to 12, and Month2 is entry i-1 of main._stmonth, so month 1 takes _stmonth(0).
// PaidDate, SubmitDate and VerifyDate start as empty strings.
main._db.ExecNonQuery2("INSERT INTO `"+_table+"` (`Mobile`, `Year`, `Month`, `Month2`, `PaidDate`, `SubmitDate`, `VerifyDate`) VALUES (?, ?, ?, ?, ?, ?, ?)",Common.ArrayToList(new Object[]{(Object)(_mobile),(Object)(_j),(Object)(_i),(Object)(main._stmonth[(int) (_i-1)]),(Object)(""),(Object)(""),(Object)("")}));
}
}
}
// The screen closes only after all the writes.
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
mostCurrent._lblname = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtname = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblmobile = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtmobile = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblpin = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtpin = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblrental = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtrental = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblother = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtother = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnsave = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
// fills the fields from the tenant's row; the mobile, which keys the tenant's rows, stays as it is
public static String  _loadtenantprofile(String _mobile) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _rs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_rs.setObject(main._db.ExecQuery2("SELECT Name, Mobile, PIN, Rental_Amt, Other_Amt FROM Tenant WHERE Mobile = ?",new String[]{_mobile}));
if (_rs.getRowCount()>0) { 
_rs.setPosition((int) (0));
mostCurrent._txtname.setText(BA.ObjectToCharSequence(_rs.GetString("Name")));
mostCurrent._txtmobile.setText(BA.ObjectToCharSequence(_rs.GetString("Mobile")));
mostCurrent._txtmobile.setEnabled(Common.False);
mostCurrent._txtpin.setText(BA.ObjectToCharSequence(_rs.GetString("PIN")));
// The amounts are shown through NumberToString, so 1200 shows without decimals.
mostCurrent._txtrental.setText(BA.ObjectToCharSequence(BA.NumberToString(_rs.GetDouble("Rental_Amt"))));
mostCurrent._txtother.setText(BA.ObjectToCharSequence(BA.NumberToString(_rs.GetDouble("Other_Amt"))));
 };
_rs.Close();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
