/*
 * Shows one tenant's statement: a title, two buttons that switch between the Rental and Other
 * tables, and a list with one row per month read from main's database. gethistory stores the
 * tenant's mobile and loads Rental. getstatement switches the table and reloads. loadstatement
 * clears the list and rebuilds it. _mobile and _table are static, so they survive the activity and
 * each resume reloads the same tenant and table. A tap on a row starts the payment activity and
 * hands it that row's key.
 */
package my.quarivia.mytenant;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

public class statement extends Activity {
	public static statement mostCurrent;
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
		// processBA is static, so it is built only for the first instance in the process. Later
		// instances instead finish the earlier instance kept in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant", "my.quarivia.mytenant.statement");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (statement).");
				p.finish();
			}
		}
        // The activity stays marked paused, with no activity BA, until afterFirstLayout sets both.
        processBA.setActivityPaused(true);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		// Creation is finished by WaitForLayout once the layout has a size. It is checked every 5
		// ms.
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            // A width of 0 means no layout has happened yet, so it tries again 5 ms later.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// Pins the layout to its first measured size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become mostCurrent while this one waited. In that case this
        // one does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant", "my.quarivia.mytenant.statement");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        // globals must run before activity_create. _globals creates the wrappers that
        // activity_create initializes; without it, mostCurrent's views would be null.
        main.initializeProcessGlobals();
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
        BA.LogInfo("** Activity (statement) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// isFirst is true only for the first create in the process. mostCurrent is checked again
		// because it may have changed during activity_create.
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (statement) Resume **");
        processBA.raiseEvent(null, "activity_resume");
	}
    public static Class<?> getObject() {
		return statement.class;
	}
    @Override
	public void onPause() {
		super.onPause();
        // _activity is null until afterFirstLayout, so a pause before then raises no
        // activity_pause.
        if (_activity == null || this != mostCurrent)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (statement) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // The instance is kept only when it is not finishing, so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// Any destroy clears previousOne, even when previousOne refers to another instance.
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
			// The message is dropped if another instance became current, or if this one paused
			// before the message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (statement) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }

/**
 * Empty until gethistory sets it. While it is empty, resume loads nothing.
 */
public static String _mobile = "";
/**
 * Used as the table name in the query and as the first part of each row's value.
 */
public static String _table = "";
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltitle = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnrental = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnother = null;
public my.quarivia.mytenant.customlistview _statementlist = null;
public my.quarivia.mytenant.payment _payment = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// Half the width left after 30 dip of margins. With a 360 dip screen it is 165. The buttons then
// sit at 10 and 185, with 10 dip between them and 10 dip on the right.
int _w = (int) ((mostCurrent._activity.getWidth()-Common.DipToCurrent((int) (30)))/(double)2);
mostCurrent._lbltitle.Initialize(mostCurrent.activityBA,"");
mostCurrent._lbltitle.setTextSize((float) (18));
mostCurrent._lbltitle.setTypeface(Common.Typeface.DEFAULT_BOLD);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lbltitle.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (10)),(int) (mostCurrent._activity.getWidth()-Common.DipToCurrent((int) (20))),Common.DipToCurrent((int) (30)));
mostCurrent._btnrental.Initialize(mostCurrent.activityBA,"btnRental");
mostCurrent._btnrental.setText(BA.ObjectToCharSequence("Rental"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnrental.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (45)),_w,Common.DipToCurrent((int) (50)));
mostCurrent._btnother.Initialize(mostCurrent.activityBA,"btnOther");
mostCurrent._btnother.setText(BA.ObjectToCharSequence("Maintenance"));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnother.getObject()),(int) (Common.DipToCurrent((int) (20))+_w),Common.DipToCurrent((int) (45)),_w,Common.DipToCurrent((int) (50)));
// The event name makes a tap raise clvStatement_ItemClick in this module, handled by
// _clvstatement_itemclick.
mostCurrent._statementlist._initialize(mostCurrent.activityBA,statement.getObject(),"clvStatement");
// The list starts at 105 dip, below the buttons that end at 95. Its height is the screen height
// minus 115, which leaves 10 dip at the bottom.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._statementlist.getPanel().getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (105)),(int) (Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (20))),(int) (Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-Common.DipToCurrent((int) (115))));
Common.LogColor("[Statement]: Activity_Create",Common.Colors.Green);
return "";
}
public static String  _activity_resume() throws Exception{
// the list is rebuilt on every resume, so a payment made meanwhile shows
if (_mobile.equals("") == false) { 
_loadstatement();
 };
return "";
}
public static String  _btnother_click() throws Exception{
_getstatement("Other");
return "";
}
public static String  _btnrental_click() throws Exception{
_getstatement("Rental");
return "";
}
public static String  _clvstatement_itemclick(int _index,Object _value) throws Exception{
Common.StartActivity(processBA,(Object)(mostCurrent._payment.getObject()));
// the row's "Table,mobile,year,month" goes to the payment screen once it has started
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._payment.getObject()),"GetPayment",_value);
return "";
}
/**
 * Builds one row: the month in bold on the left, 90 dip wide, and from 100 dip a three-line label
 * with the charge, the paid amount and the paid date.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createlistitem(String _month,double _amount,double _paid,String _paiddate) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = new anywheresoftware.b4a.objects.PanelWrapper();
anywheresoftware.b4a.objects.LabelWrapper _lbl1 = new anywheresoftware.b4a.objects.LabelWrapper();
anywheresoftware.b4a.objects.LabelWrapper _lbl2 = new anywheresoftware.b4a.objects.LabelWrapper();
// The detail label runs from 100 dip to the list panel's right edge.
int _w = (int) (mostCurrent._statementlist.getPanel().getWidth()-Common.DipToCurrent((int) (100)));
_p.Initialize(mostCurrent.activityBA,"");
_lbl1.Initialize(mostCurrent.activityBA,"");
_lbl1.setText(BA.ObjectToCharSequence(_month));
_lbl1.setTextSize((float) (16));
_lbl1.setTypeface(Common.Typeface.DEFAULT_BOLD);
_lbl1.setTextColor(Common.Colors.Black);
_lbl2.Initialize(mostCurrent.activityBA,"");
// Minimum 1 integer digit, exactly 2 decimals, with grouping. For example, 1234.5 shows as
// 1,234.50.
_lbl2.setText(BA.ObjectToCharSequence("Charge: "+Common.NumberFormat2(_amount,(int) (1),(int) (2),(int) (2),Common.True)+Common.CRLF+"Paid: "+Common.NumberFormat2(_paid,(int) (1),(int) (2),(int) (2),Common.True)+Common.CRLF+"Paid Date: "+_paiddate));
_lbl2.setTextSize((float) (14));
_lbl2.setTextColor(Common.Colors.Black);
_p.AddView((android.view.View)(_lbl1.getObject()),Common.DipToCurrent((int) (5)),Common.DipToCurrent((int) (2)),Common.DipToCurrent((int) (90)),Common.DipToCurrent((int) (30)));
_p.AddView((android.view.View)(_lbl2.getObject()),Common.DipToCurrent((int) (100)),Common.DipToCurrent((int) (2)),_w,Common.DipToCurrent((int) (66)));
return _p;
}
// shows the table ("Rental" or "Other") for the same tenant
public static String  _getstatement(String _tablename) throws Exception{
// Set before loading, so the title and each row's value use the new table.
_table = _tablename;
_loadstatement();
return "";
}
// keeps the tenant and shows their Rental rows
public static String  _gethistory(String _tenantmobile) throws Exception{
_mobile = _tenantmobile;
_getstatement("Rental");
return "";
}
public static String  _globals() throws Exception{
mostCurrent._lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnrental = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnother = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._statementlist = new my.quarivia.mytenant.customlistview();
return "";
}
// one row a month of the table for the tenant, newest year first
public static String  _loadstatement() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _rs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
String _paiddate = "";
// The title says Maintenance for the Other table and Rental for any other value.
mostCurrent._lbltitle.setText(BA.ObjectToCharSequence((_table.equals("Other") ? "Maintenance" : "Rental")+": "+_mobile));
// Clearing first also resets the list's top, so rows start from the top and a reload doesn't add a
// second copy.
mostCurrent._statementlist.clear();
// Within each year, months run in ascending order. For example, 2019 months 1 to 12 come first,
// then 2018 months 1 to 12.
_rs.setObject(main._db.ExecQuery2("SELECT Year, Month, Month2, Amount, PaidAmount, PaidDate FROM "+_table+" WHERE Mobile = ? ORDER BY Year DESC, Month",new String[]{_mobile}));
for (int _i = 0; _i < _rs.getRowCount(); _i++) {
_rs.setPosition(_i);
_paiddate = _rs.GetString("PaidDate");
// A NULL PaidDate shows as empty instead of as null.
if (_paiddate== null) { 
_paiddate = "";};
// Each row is 70 dip high. Its value is "Table,mobile,year,month", for example
// Rental,<mobile>,2019,3, which a tap passes to payment.
mostCurrent._statementlist.addItem(_createlistitem(_rs.GetString("Month2")+" "+BA.NumberToString(_rs.GetInt("Year")),_rs.GetDouble("Amount"),_rs.GetDouble("PaidAmount"),_paiddate),Common.DipToCurrent((int) (70)),(Object)(_table+","+_mobile+","+BA.NumberToString(_rs.GetInt("Year"))+","+BA.NumberToString(_rs.GetInt("Month"))));
}
_rs.Close();
return "";
}
public static String  _process_globals() throws Exception{
_mobile = "";
_table = "Rental";
return "";
}
}
