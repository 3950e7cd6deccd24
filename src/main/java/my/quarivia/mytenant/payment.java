/*
 * Shows and edits one monthly payment record. It fills year, month and paid-date spinners, loads
 * the matching row from a local SQL table into two amount fields, and on update writes the row
 * back and sends the same values to a server. _getpayment sets the static key fields (_tablename,
 * _mobile, _year, _month), and _loadpayment, _btnupdate_click and the spinner handlers all read
 * them. The Android lifecycle, key, menu and permission callbacks pass their work to processBA,
 * with mostCurrent pointing at the visible instance. The server sync runs as the state machine
 * ResumableSub_CloudSyncPayment: a connect check, then an edit request whose reply reaches
 * _jobdone, which reports the result, opens the statement screen and finishes this one.
 */
package my.quarivia.mytenant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class payment extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; every static handler below reaches its
	 * views through it, so those handlers expect a live, resumed instance.
	 */
	public static payment mostCurrent;
	/**
	 * Lets WaitForLayout call afterFirstLayout only once after each onCreate, which resets it to
	 * false.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create of the process has been raised, and is passed on
	 * as that event's first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Holds an instance that was paused without finishing, so that a newly created instance can
     * finish it; onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mostCurrent = this;
		// processBA is built once per process; later creations reuse it and only close a leftover
		// earlier instance.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant", "my.quarivia.mytenant.payment");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (payment).");
				p.finish();
			}
		}
        // Kept paused until the layout has a measured size; afterFirstLayout clears the flag after
        // activity_create.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout poll is posted only when startFromActivity returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            // A width of 0 means the layout has not been measured yet, so the check is posted
            // again 5 ms later until it has a size.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// Fixes the layout params to the measured size before the create events load views
			// into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have become mostCurrent while this one waited for its layout, and
        // then this one does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant", "my.quarivia.mytenant.payment");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "my.quarivia.mytenant.payment", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals from the package's main class are set up first, then this class's
        // "globals" event, and both run before activity_create so _globals has created the view
        // wrappers that _activity_create fills.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (payment) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can move focus to another instance, so the instance is checked again
		// before resume is raised.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (payment) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection so menu items added during create are
        // shown; a failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists, and onOptionsItemSelected raises that event.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A hook that returns true takes over building the menu, and the stored items are then
		// skipped.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			// Each click raises "<eventname>_click" in lower case, with the item title as the
			// sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}  
 @Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }  
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return payment.class;
	}
    /**
     * Both flags start as null so that each handler lookup is done once per instance and then
     * cached.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and later the back key is handled through a posted HandleKeyDelayed and is
            // consumed at once; the activity_keypress event runs on a later handler pass.
            if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
                    return true;
            }
		}
		return super.onKeyDown(keyCode, event);
	}
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        /**
         * A handler result of true or null consumes the key. A result of false on the back key
         * finishes the activity, and false on any other key returns false so the default handling
         * runs.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
        
    }
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// As with key presses, a true or null result consumes the key-up and false falls
			// through to the default handling.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the one that first
		// started the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null until afterFirstLayout has run, and then no pause event is raised.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (payment) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // After this, static handlers find no current instance until the next onResume.
        mostCurrent = null;
        // Only an instance that stays alive without finishing is remembered, so a later onCreate
        // can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted rather than raised here so it runs after onResume
        	// returns; ResumeMessage drops it if the instance has changed by then.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            payment mc = mostCurrent;
			// Skipped when the activity was paused again, or replaced, before the message ran.
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (payment) Resume **");
            if (mc != mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		// The result is handed to processBA first, and then the hook sees only the request and
		// result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // permissions and grantResults share indexes; each pair becomes one event with a granted
        // flag, for example two permissions give two events.
        for (int i = 0;i < permissions.length;i++) {
            // One event is raised per permission.
            Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    public static void initializeProcessGlobals() {
        try {
            // Looks up the package's main class by reflection; any failure, including a missing
            // class or method, is rethrown wrapped in a RuntimeException.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

/**
 * Name of the local table that holds the record, joined straight into the SQL text; it is also
 * passed as the sync type, where "Other" chooses the other/edit/ server path.
 */
public static String  _tablename = "";
public static String  _mobile = "";
/**
 * _year and _month, with _mobile, form the record key used by _loadpayment; _month runs from 1 to
 * 12.
 */
public static int  _year = 0;
public static int  _month = 0;
public Common __c = null;
/**
 * _spnyear and _spnmonth choose which record is shown, while _spndd, _spnmm and _spnyy hold the
 * paid date being edited.
 */
public SpinnerWrapper _spnyear = null;
public SpinnerWrapper _spnmonth = null;
public EditTextWrapper _txtamount = null;
public EditTextWrapper _txtpaidamt = null;
public SpinnerWrapper _spndd = null;
public SpinnerWrapper _spnmm = null;
public SpinnerWrapper _spnyy = null;
public dateutils _dateutils = null;
public httputils2service _httputils2service = null;
public main _main = null;
public landlord _landlord = null;
public tenant _tenant = null;
public tenantedit _tenantedit = null;
public statement _statement = null;
public approval _approval = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
int _i = 0;
long _ldate = 0L;
// The layout is loaded before any spinner is filled.
mostCurrent._activity.LoadLayout("Payment",mostCurrent.activityBA);
// This order fixes the indexes that _getpayment and _loadpayment select by number: 2019 at 0, 2018
// at 1 and 2017 at 2.
mostCurrent._spnyear.Add("2019");
mostCurrent._spnyear.Add("2018");
mostCurrent._spnyear.Add("2017");
{
final int step5 = 1;
final int limit5 = 12;
_i = (int) (1) ;
for (;_i <= limit5 ;_i = _i + step5 ) {
// Builds month names by parsing day 1 of each month of 2018 with "yyyy-M-d" and formatting it as
// "MMM". For example, i = 3 parses "2018-3-1" and adds the short name of March. The format is set
// again each time round because the two formats take turns, and it is left as "MMM" when the loop
// ends.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-M-d");
_ldate = anywheresoftware.b4a.keywords.Common.DateTime.DateParse("2018-"+BA.NumberToString(_i)+"-1");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("MMM");
mostCurrent._spnmonth.Add(anywheresoftware.b4a.keywords.Common.DateTime.Date(_ldate));
 }
};
// The paid-date year list starts with the same three years; _selecttoday may add the current year
// at the end.
mostCurrent._spnyy.Add("2019");
mostCurrent._spnyy.Add("2018");
mostCurrent._spnyy.Add("2017");
{
final int step11 = 1;
final int limit11 = 12;
_i = (int) (1) ;
for (;_i <= limit11 ;_i = _i + step11 ) {
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-M-d");
_ldate = anywheresoftware.b4a.keywords.Common.DateTime.DateParse("2018-"+BA.NumberToString(_i)+"-1");
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("MMM");
mostCurrent._spnmm.Add(anywheresoftware.b4a.keywords.Common.DateTime.Date(_ldate));
 }
};
{
// Adds days "01" to "31", zero-padded below 10, so each day sits at index day - 1 and its text can
// go straight into the paid date string.
final int step17 = 1;
final int limit17 = 31;
_i = (int) (1) ;
for (;_i <= limit17 ;_i = _i + step17 ) {
if (_i<10) { 
mostCurrent._spndd.Add("0"+BA.NumberToString(_i));
 }else {
mostCurrent._spndd.Add(BA.NumberToString(_i));
 };
 }
};
// Selects today as the paid date, which also cuts the day list to the current month's length.
_selecttoday();
anywheresoftware.b4a.keywords.Common.LogColor("[Payment]: Activity_Create",anywheresoftware.b4a.keywords.Common.Colors.Green);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _btnrefresh_click() throws Exception{
_loadpayment();
return "";
}
public static String  _btnupdate_click() throws Exception{
String[] _args = null;
String _dtdate = "";
String _dttime = "";
String _bdate = "";
String _mobilenumber = "";
String _yy = "";
String _mm = "";
double _amt = 0;
double _pamt = 0;
String _pdate = "";
String _sql = "";
_args = new String[(int) (0)];
Arrays.fill(_args,"");
_amt = 0;
_pamt = 0;
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
// LastUpdate is the current time written as "yyyy-MM-dd HH:mm:ss".
_dtdate = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_dttime = anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_bdate = _dtdate+" "+_dttime;
// The key is the year and month chosen on screen, while the mobile comes from the static _mobile.
_mobilenumber = _mobile;
_yy = mostCurrent._spnyear.getSelectedItem();
// Month number from the spinner index with no padding, for example index 0 gives "1", the same
// form _loadpayment uses for its key.
_mm = BA.NumberToString(mostCurrent._spnmonth.getSelectedIndex()+1);
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
// Pads the paid month to two digits: index 2 gives "-03-" and index 10 gives "-11-"; together with
// the padded day this builds a date such as "2018-03-07".
if (mostCurrent._spnmm.getSelectedIndex()<9) { 
_pdate = mostCurrent._spnyy.getSelectedItem()+"-0"+BA.NumberToString((mostCurrent._spnmm.getSelectedIndex()+1))+"-"+mostCurrent._spndd.getSelectedItem();
 }else {
_pdate = mostCurrent._spnyy.getSelectedItem()+"-"+BA.NumberToString((mostCurrent._spnmm.getSelectedIndex()+1))+"-"+mostCurrent._spndd.getSelectedItem();
 };
// An empty amount is stored as 0. A non-numeric amount shows an error and returns before anything
// is written.
if (mostCurrent._txtamount.getText().trim().equals("")) { 
mostCurrent._txtamount.setText(BA.ObjectToCharSequence(""));
_amt = 0;
 }else {
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._txtamount.getText().trim())) { 
_amt = (double)(Double.parseDouble(mostCurrent._txtamount.getText().trim()));
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Invalid Amount"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
if (true) return "";
 };
 };
// An empty paid amount leaves _pamt at the 0 set above, and a non-numeric one stops the update as
// with the amount.
if (mostCurrent._txtpaidamt.getText().trim().equals("")) { 
mostCurrent._txtpaidamt.setText(BA.ObjectToCharSequence(""));
 }else {
if (anywheresoftware.b4a.keywords.Common.IsNumber(mostCurrent._txtpaidamt.getText().trim())) { 
_pamt = (double)(Double.parseDouble(mostCurrent._txtpaidamt.getText().trim()));
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Invalid Paid Amount"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
if (true) return "";
 };
 };
// Only the table name is joined into the text; the seven values are bound to the ? marks in the
// order of _args below.
_sql = "UPDATE "+_tablename+" SET Amount = ?, PaidAmount = ?, PaidDate = ?, LastUpdate = ?";
_sql = _sql+" WHERE Mobile = ? AND Year = ? AND Month = ?";
_args = new String[]{BA.NumberToString(_amt),BA.NumberToString(_pamt),_pdate,_bdate,_mobilenumber,_yy,_mm};
// The local row is updated first, and then the same values are sent to the server, with the table
// name as the sync type.
main._db.ExecNonQuery2(_sql,anywheresoftware.b4a.keywords.Common.ArrayToList(_args));
_cloudsyncpayment(_tablename,_mobilenumber,_yy,_mm,_amt,_pamt,_pdate);
return "";
}
/**
 * Only the exact text "0.00" is blanked, so a zero amount formatted with two decimals shows as an
 * empty field, while "12.50" is returned unchanged.
 */
public static String  _blankifzero(String _x) throws Exception{
if ((_x).equals("0.00")) { 
if (true) return "";
 };
if (true) return _x;
return "";
}
/**
 * Starts the sync state machine with no parent instance; it runs until its first wait and
 * continues when its HTTP job completes.
 */
public static void  _cloudsyncpayment(String _type,String _mobilenumber,String _yy,String _mm,double _amount,double _paid,String _paiddate) throws Exception{
ResumableSub_CloudSyncPayment rsub = new ResumableSub_CloudSyncPayment(null,_type,_mobilenumber,_yy,_mm,_amount,_paid,_paiddate);
rsub.resume(processBA, null);
}
public static String  _handleerror(String _error) throws Exception{
// For errors over 53 characters, characters 31 to 53 (22 characters, the length of "Unable to
// resolve host") are compared. A match shows a short toast and opens the statement screen, other
// non-empty errors show a long toast, and an empty error shows nothing.
if (_error.length()>53) { 
if ((_error.substring((int) (31),(int) (53))).equals("Unable to resolve host")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Server not found."),anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(statement.getObject()));
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_error),anywheresoftware.b4a.keywords.Common.True);
 };
 }else if(_error.length()>0) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_error),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Returns 0 when the date is null or cannot be parsed, and a parse failure is logged. The date
 * format is set here because other methods change the same shared format.
 */
public static long  _parsedate(String _date) throws Exception{
long _ret = 0L;
_ret = (long) (0);
if ((_date)!= null) { 
try {
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
_ret = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_date);
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
anywheresoftware.b4a.keywords.Common.Log("[Payment] Date2Long: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
 };
 };
if (true) return _ret;
return 0L;
}
public static String  _getpayment(String _values) throws Exception{
String[] _args = null;
_args = new String[(int) (0)];
Arrays.fill(_args,"");
// Splits "table,mobile,year,month"; for example "T,m,2018,5" sets table T, mobile m, year 2018 and
// month 5. The year and month go through Double parsing, and fewer than four parts makes the index
// lookups throw.
_args = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_values);
_tablename = _args[(int) (0)];
_mobile = _args[(int) (1)];
_year = (int)(Double.parseDouble(_args[(int) (2)]));
_month = (int)(Double.parseDouble(_args[(int) (3)]));
// Known years are matched to their fixed spinner index; any other year selects the current year's
// position, which IndexOf reports as -1 when that year is not listed.
if (_year==2019) { 
mostCurrent._spnyear.setSelectedIndex((int) (0));
 }else if(_year==2018) { 
mostCurrent._spnyear.setSelectedIndex((int) (1));
 }else if(_year==2017) { 
mostCurrent._spnyear.setSelectedIndex((int) (2));
 }else {
mostCurrent._spnyear.setSelectedIndex(mostCurrent._spnyear.IndexOf(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()))));
 };
// Month 5 selects index 4, and the record is then loaded with the new key.
mostCurrent._spnmonth.setSelectedIndex((int) (_month-1));
_loadpayment();
return "";
}
public static String  _globals() throws Exception{
// Each call replaces the view wrappers and resets the record key to empty and zero.
mostCurrent._spnyear = new SpinnerWrapper();
mostCurrent._spnmonth = new SpinnerWrapper();
mostCurrent._txtamount = new EditTextWrapper();
mostCurrent._txtpaidamt = new EditTextWrapper();
mostCurrent._spndd = new SpinnerWrapper();
mostCurrent._spnmm = new SpinnerWrapper();
mostCurrent._spnyy = new SpinnerWrapper();
_tablename = "";
_mobile = "";
_year = 0;
_month = 0;
return "";
}
public static String  _jobdone(httpjob _job) throws Exception{
JSONParser _parser = null;
String _result = "";
String _jobname = "";
_parser = new JSONParser();
// The progress dialog is hidden for every finished job, whatever its name.
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_jobname = _job._jobname;
if (_job._success) { 
// Only the first 3000 characters of a long response are logged
if (_job._getstring().length()>3000) { 
anywheresoftware.b4a.keywords.Common.LogColor(_job._getstring().substring((int) (0),(int) (3000)),anywheresoftware.b4a.keywords.Common.Colors.Red);
 }else {
anywheresoftware.b4a.keywords.Common.LogColor(_job._getstring(),anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
_parser.Initialize(_job._getstring());
// Only a job named "CloudSyncPayment" has its reply parsed, and its first JSON value becomes the
// result text, for example "Success".
switch (BA.switchObjectToInt(_jobname,"CloudSyncPayment")) {
case 0: {
_result = BA.ObjectToString(_parser.NextValue());
 break; }
}
;
 }else {
// On failure _result stays empty, so the CloudSyncPayment branch below also shows "Payment update
// failed!" after the error toast.
anywheresoftware.b4a.keywords.Common.LogColor("[Approval] JobDone: "+_job._errormessage,anywheresoftware.b4a.keywords.Common.Colors.Red);
_handleerror(_job._errormessage);
 };
// The job is released before the result is acted on; _result already holds the parsed text.
_job._release();
// For every outcome the screen shows a toast, opens the statement activity, queues GetStatement
// with the table name there, and finishes itself.
switch (BA.switchObjectToInt(_jobname,"CloudSyncPayment")) {
case 0: {
if (_result.equals("Success")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Payment updated successfully!"),anywheresoftware.b4a.keywords.Common.False);
 }else if(_result.equals("Error-No-Data")) { 
anywheresoftware.b4a.keywords.Common.Log(_result);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Payment data not found!"),anywheresoftware.b4a.keywords.Common.False);
 }else {
anywheresoftware.b4a.keywords.Common.Log(_result);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Payment update failed!"),anywheresoftware.b4a.keywords.Common.False);
 };
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(statement.getObject()));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(statement.getObject()),"GetStatement",(Object)(_tablename));
mostCurrent._activity.Finish();
 break; }
}
;
return "";
}
/**
 * Starts as a leap year and clears the flag in this order: a multiple of 400 stays true (2000),
 * other multiples of 100 become false (1900), and years not divisible by 4 become false (2019),
 * while 2020 stays true.
 */
public static boolean  _isleapyear(int _yy) throws Exception{
boolean _il = false;
_il = anywheresoftware.b4a.keywords.Common.True;
if (_yy%400!=0) { 
if (_yy%100==0) { 
_il = anywheresoftware.b4a.keywords.Common.False;
 }else {
if (_yy%4!=0) { 
_il = anywheresoftware.b4a.keywords.Common.False;
 };
 };
 };
if (true) return _il;
return false;
}
public static String  _loadpayment() throws Exception{
SQL.CursorWrapper _crs = null;
String[] _args = null;
String _sql = "";
String _paiddate = "";
int _pyear = 0;
int _pmonth = 0;
int _pday = 0;
_args = new String[(int) (0)];
Arrays.fill(_args,"");
_crs = new SQL.CursorWrapper();
// Reads the record for the current key; the table name is joined into the text and the three key
// values are bound.
_sql = "SELECT * FROM "+_tablename+" WHERE Mobile = ? AND Year = ? AND Month = ?";
_args = new String[]{_mobile,BA.NumberToString(_year),BA.NumberToString(_month)};
_crs.setObject(main._db.ExecQuery2(_sql,_args));
// Only exactly one matching row fills the fields; with zero or several rows the fields keep their
// old text and the cursor is just closed.
if (_crs.getRowCount()==1) { 
_crs.setPosition((int) (0));
mostCurrent._txtamount.setText(BA.ObjectToCharSequence(_blankifzero(anywheresoftware.b4a.keywords.Common.NumberFormat2(_crs.GetDouble("Amount").doubleValue(),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False))));
mostCurrent._txtpaidamt.setText(BA.ObjectToCharSequence(_blankifzero(anywheresoftware.b4a.keywords.Common.NumberFormat2(_crs.GetDouble("PaidAmount").doubleValue(),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False))));
// PaidDate is read before the cursor is closed, and then it is parsed three times, once for each
// date part.
_paiddate = _crs.GetString("PaidDate");
_crs.Close();
_pyear = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_parsedate(_paiddate));
_pmonth = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_parsedate(_paiddate));
_pday = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_parsedate(_paiddate));
// The paid year selects its fixed index, or its position if _selecttoday added it. For any other
// year the whole date falls back to today and the method returns, so the month and day are not set
// from the record.
if (_pyear==2019) { 
mostCurrent._spnyy.setSelectedIndex((int) (0));
 }else if(_pyear==2018) { 
mostCurrent._spnyy.setSelectedIndex((int) (1));
 }else if(_pyear==2017) { 
mostCurrent._spnyy.setSelectedIndex((int) (2));
 }else if(mostCurrent._spnyy.IndexOf(BA.NumberToString(_pyear))>-1) { 
mostCurrent._spnyy.setSelectedIndex(mostCurrent._spnyy.IndexOf(BA.NumberToString(_pyear)));
 }else {
_selecttoday();
if (true) return "";
 };
// The month is set first and the day list resized before the day is chosen; for example, day 31
// after a February list of 28 entries needs the list to grow back before index 30 can be selected.
mostCurrent._spnmm.setSelectedIndex((int) (_pmonth-1));
_ddmm_select();
mostCurrent._spndd.setSelectedIndex((int) (_pday-1));
 }else {
_crs.Close();
 };
return "";
}
// Adds or removes days so the day list matches the length of the selected month
public static String  _ddmm_select() throws Exception{
// The 1-based paid month is matched against the listed values: months 1, 3, 5, 7, 8, 10 and 12
// give cases 0 to 6, months 4, 6, 9 and 11 give cases 7 to 10, and month 2 matches none and
// reaches the default case.
switch (BA.switchObjectToInt(mostCurrent._spnmm.getSelectedIndex()+1,(int) (1),(int) (3),(int) (5),(int) (7),(int) (8),(int) (10),(int) (12),(int) (4),(int) (6),(int) (9),(int) (11))) {
case 0: 
case 1: 
case 2: 
case 3: 
case 4: 
case 5: 
case 6: {
// The list grows one entry at a time from whatever size it has, so a 28-entry list becomes 31
// entries.
if (mostCurrent._spndd.getSize()==28) { 
mostCurrent._spndd.Add("29");};
if (mostCurrent._spndd.getSize()==29) { 
mostCurrent._spndd.Add("30");};
if (mostCurrent._spndd.getSize()==30) { 
mostCurrent._spndd.Add("31");};
 break; }
case 7: 
case 8: 
case 9: 
case 10: {
// Thirty-day months grow a shorter list to 30 entries or drop "31" at index 30.
if (mostCurrent._spndd.getSize()==28) { 
mostCurrent._spndd.Add("29");};
if (mostCurrent._spndd.getSize()==29) { 
mostCurrent._spndd.Add("30");};
if (mostCurrent._spndd.getSize()==31) { 
mostCurrent._spndd.RemoveAt((int) (30));};
 break; }
default: {
// February first shrinks the list to 29 entries and then keeps "29" only in a leap year; for 2019
// a 31-entry list goes to 30, 29 and then 28.
if (mostCurrent._spndd.getSize()==31) { 
mostCurrent._spndd.RemoveAt((int) (30));};
if (mostCurrent._spndd.getSize()==30) { 
mostCurrent._spndd.RemoveAt((int) (29));};
// The leap test parses the selected paid year, so the year list must hold only numbers.
if (_isleapyear((int)(Double.parseDouble(mostCurrent._spnyy.getSelectedItem())))) { 
if (mostCurrent._spndd.getSize()==28) { 
mostCurrent._spndd.Add("29");};
 }else {
if (mostCurrent._spndd.getSize()==29) { 
mostCurrent._spndd.RemoveAt((int) (28));};
 };
 break; }
}
;
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
// Selects today's date in the paid date spinners
public static String  _selecttoday() throws Exception{
String _thisyear = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
// The current year is added to the list when it is not one of its entries, so this lookup finds it.
if (mostCurrent._spnyy.IndexOf(_thisyear)==-1) { 
mostCurrent._spnyy.Add(_thisyear);};
mostCurrent._spnyy.setSelectedIndex(mostCurrent._spnyy.IndexOf(_thisyear));
// The day list is resized for the current month before the day is selected; on the 31st, index 30
// exists only after that resize.
mostCurrent._spnmm.setSelectedIndex((int) (anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())-1));
_spnmm_itemclick((int) (anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())-1),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
mostCurrent._spndd.setSelectedIndex((int) (anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow())-1));
return "";
}
public static String  _spnmm_itemclick(int _position,Object _value) throws Exception{
_ddmm_select();
return "";
}
public static String  _spnmonth_itemclick(int _position,Object _value) throws Exception{
// Changing the record month changes the key and reloads the amounts and paid date.
_month = (int) (mostCurrent._spnmonth.getSelectedIndex()+1);
_loadpayment();
return "";
}
public static String  _spnyear_itemclick(int _position,Object _value) throws Exception{
// Changing the record year changes the key and reloads the record.
_year = (int)(Double.parseDouble(mostCurrent._spnyear.getSelectedItem()));
_loadpayment();
return "";
}
/**
 * A different paid year can change February's length, so the day list is recomputed.
 */
public static String  _spnyy_itemclick(int _position,Object _value) throws Exception{
_ddmm_select();
return "";
}
/**
 * Runs the sync as a state machine: each case sets the next state and breaks back into the loop, a
 * return suspends until the awaited job finishes, and state -1 ends it.
 */
public static class ResumableSub_CloudSyncPayment extends BA.ResumableSub {
public ResumableSub_CloudSyncPayment(my.quarivia.mytenant.payment parent,String _type,String _mobile,String _year,String _month,double _amount,double _paid,String _paiddate) {
this.parent = parent;
this._stype = _type;
this._smobile = _mobile;
this._syear = _year;
this._smonth = _month;
this._damount = _amount;
this._dpaid = _paid;
this._spaiddate = _paiddate;
}
my.quarivia.mytenant.payment parent;
String _stype;
String _smobile;
String _syear;
String _smonth;
double _damount;
double _dpaid;
String _spaiddate;
String _strerror = "";
String _strdata = "";
JSONParser _parser = null;
httpjob _j = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // Each pass runs the case for the current state; only the wait in case 0 and state -1 leave
    // the loop.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogColor("[Payment] Connect",anywheresoftware.b4a.keywords.Common.Colors.Blue);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Connecting to server..."));
_strerror = "";
_strdata = "";
_parser = new JSONParser();
_j = new httpjob();
// The connect job has an empty name, so _jobdone's "CloudSyncPayment" branch does not apply to it.
_j._initialize(processBA,"",my.quarivia.mytenant.payment.getObject());
_j._download(main._strserver+"connect/");
// Waits for this job's jobdone and resumes at state 17 with the finished job in result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, (Object)(_j));
this.state = 17;
return;
case 17:
//C
this.state = 1;
_j = (httpjob) result[0];
;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (true) break;

case 1:
//if
this.state = 16;
// A successful connect job goes on to parse the reply; a failed one goes to the error path at
// state 15.
if (_j._success) { 
this.state = 3;
}else {
this.state = 15;
}if (true) break;

case 3:
//C
this.state = 4;
_parser.Initialize(_j._getstring());
_strdata = BA.ObjectToString(_parser.NextValue());
anywheresoftware.b4a.keywords.Common.Log(_strdata);
 if (true) break;

case 4:
//if
this.state = 13;
// Only the reply "Connected" leads to the edit request; any other reply goes through 13 to 16 with
// nothing sent and only the reply logged.
if ((_strdata).equals("Connected")) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Sync "+_stype+" data..."));
_j._release();
_j = new httpjob();
// The edit job is named "CloudSyncPayment", which is the name _jobdone switches on when the job
// completes.
_j._initialize(processBA,"CloudSyncPayment",my.quarivia.mytenant.payment.getObject());
 if (true) break;

case 7:
//if
this.state = 12;
// The type "Other" sends to other/edit/ and any other type to rental/edit/; both send the same
// fields: the account mobile and pin from main, then the record mobile, year, month, amounts and
// paid date.
if (_stype.equals("Other")) { 
this.state = 9;
}else {
this.state = 11;
}if (true) break;

case 9:
//C
this.state = 12;
_j._download2(main._strserver+"other/edit/",new String[]{"mob1",main._gmobile,"pin1",main._gpin,"mob2",_smobile,"yy1",_syear,"mm1",_smonth,"amt",BA.NumberToString(_damount),"pam",BA.NumberToString(_dpaid),"pdt",_spaiddate});
 if (true) break;

case 11:
//C
this.state = 12;
_j._download2(main._strserver+"rental/edit/",new String[]{"mob1",main._gmobile,"pin1",main._gpin,"mob2",_smobile,"yy1",_syear,"mm1",_smonth,"amt",BA.NumberToString(_damount),"pam",BA.NumberToString(_dpaid),"pdt",_spaiddate});
 if (true) break;

case 12:
//C
this.state = 13;
;
 if (true) break;

case 13:
//C
this.state = 16;
;
 if (true) break;

case 15:
//C
this.state = 16;
// The job's error text is logged and passed to _handleerror for the user message.
_strerror = _j._errormessage;
anywheresoftware.b4a.keywords.Common.LogColor("[Payment] JobDone: "+_strerror,anywheresoftware.b4a.keywords.Common.Colors.Red);
_handleerror(_strerror);
 if (true) break;

case 16:
//C
this.state = -1;
;
_j._release();
if (true) break;

            }
        }
    }
}
}
