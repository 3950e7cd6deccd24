/*
 * Runs the tenant screen: it lists every tenant with the rent row for the current month from the
 * shared database, and offers buttons and list taps that open other screens. Android lifecycle
 * callbacks go through one process-wide BA object, which raises named events such as
 * activity_create, activity_resume and activity_pause; these reach the static underscore methods
 * below. onCreate waits for the first layout pass through WaitForLayout, and only then builds
 * activityBA, resets the view globals and raises create and resume. Each resume rebuilds the list:
 * _readalltenants calls _loadcurrentmonthrental per tenant, which works out payment and timing
 * status, colours and a progress-bar width, then builds one row with _createlistitem.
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
import anywheresoftware.b4a.admobwrapper.AdViewWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class tenant extends Activity implements B4AActivity{
	/**
	 * The instance currently in front; set in onCreate and onResume, cleared in onPause, and read
	 * by every static event method to reach the views.
	 */
	public static tenant mostCurrent;
	/**
	 * Becomes true only once WaitForLayout sees a measured layout; stops a second poller from
	 * running afterFirstLayout again.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create has been raised in this process, so the event can tell
	 * a first start from a re-creation.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Shared by all instances and created only in the first onCreate of the process; every
	 * callback and event method depends on it being non-null.
	 */
	public static BA processBA;
	/**
	 * Per-instance BA tied to the layout; stays null until afterFirstLayout, which onResume uses
	 * to tell whether create has already run.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled through addMenuItem and turned into real menu entries in onCreateOptionsMenu.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * An instance that was paused without finishing; a later onCreate finishes it so that only one
     * copy stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Lazily cached answers to whether activity_keypress and activity_keyup handlers exist, so the
     * lookup runs only once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
public anywheresoftware.b4a.keywords.Common __c = null;
    	public static String _helptext = "";
public anywheresoftware.b4a.objects.LabelWrapper _lblhelp = null;
public my.quarivia.mytenant.customlistview _tenantlist = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnnew = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnprofile = null;
public anywheresoftware.b4a.admobwrapper.AdViewWrapper _adview = null;
public b4a.example.dateutils _dateutils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public my.quarivia.mytenant.main _main = null;
public my.quarivia.mytenant.landlord _landlord = null;
public my.quarivia.mytenant.tenantedit _tenantedit = null;
public my.quarivia.mytenant.statement _statement = null;
public my.quarivia.mytenant.payment _payment = null;
public my.quarivia.mytenant.approval _approval = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // The first instance creates the process BA and loads its event methods; any later
        // instance instead finishes the stale one kept in previousOne.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "my.quarivia.mytenant",
                    "my.quarivia.mytenant.tenant");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (tenant).");
                activity.finish();
            }
        }
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Clears the old activity link so nothing is sent to a view tree that is gone while this
        // instance still has none.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout layout = new WaitForLayout();
        // The poller is posted here only when startFromActivity returns true; the runnable is also
        // handed to that call.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, layout, true)) {
            BA.handler.postDelayed(layout, 5L);
        }
    }

    /**
     * The identity check drops work for an instance that was replaced before its layout finished.
     * Order matters: activityBA and the ActivityWrapper must exist before globals are reset, and
     * globals before activity_create, since that event reads the fresh view wrappers.
     */
    private void afterFirstLayout() {
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant", "my.quarivia.mytenant.tenant");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "my.quarivia.mytenant.tenant", processBA,
                        activityBA, _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (tenant) Create, isFirst = " + isFirst + " **");
            // isFirst is passed and then cleared, so only the first create in the process sees
            // true.
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Checked again because activity_create may start another activity, which would
            // replace mostCurrent.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (tenant) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Called through reflection and only on API 11 and up, so the menu is
                        // rebuilt after create has added its items.
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The action-bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists; onOptionsItemSelected then routes android.R.id.home to it.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            handled = true;
        } else if (menuItems != null) {
            for (B4AMenuItem item : menuItems) {
                MenuItem menuItem = menu.add(item.title);
                if (item.drawable != null) {
                    menuItem.setIcon(item.drawable);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        if (item.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return tenant.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        boolean handled = true;
        if (!processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
            if (onKeySubExist == null) {
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                // the back key is handled later on newer platforms
                if (kc == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // The back key is posted rather than run inline and is reported as consumed at
                    // once; HandleKeyDelayed may later finish the activity.
                    HandleKeyDelayed delayed = new HandleKeyDelayed();
                    delayed.kc = kc;
                    BA.handler.post(delayed);
                    return handled;
                }
                // Other keys run synchronously, and the event's answer decides whether the
                // platform still sees the key.
                if (new HandleKeyDelayed().runDirectly(kc)) {
                    return handled;
                }
            }
            handled = super.onKeyDown(kc, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            handled = true;
        } else {
            if (onKeyUpSubExist == null) {
                onKeyUpSubExist = processBA.subExists("activity_keyup");
            }
            if (onKeyUpSubExist) {
                Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
                // A handler that returns nothing (null) or true consumes the key up; only an
                // explicit false lets the platform handle it.
                if (result == null || result) {
                    return true;
                }
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (tenant) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            processBA.setActivityPaused(true);
            mostCurrent = null;
            if (!activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on any destroy, so a later onCreate has no instance to finish.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume activityBA is still null and afterFirstLayout raises the resume; on
        // later resumes ResumeMessage raises it after the current message finishes.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the BA so waiting callbacks get the data; the hook receives only
        // the two codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the globals event, which resets the view wrapper fields in _globals.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are read at the same index, so both arrays must be the same
        // length; one activity_permissionresult event is raised per entry.
        for (int index = 0; index < permissions.length; index++) {
            // One event is raised per permission, each with its granted flag.
            Object[] eventArgs = {permissions[index], grantResults[index] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, eventArgs);
        }
    }

    public static void initializeProcessGlobals() {
        try {
            // Runs the static initializeProcessGlobals of the main class in this package through
            // reflection; any failure, including a missing class, is rethrown unchecked.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, (Object[]) null);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

/**
 * Views are placed in order because each position depends on the one before. Example with a screen
 * of 800 px at scale 2: the list starts at 120 px with height 800 − 500 = 300 px, so its bottom is
 * 420; New Tenant sits at 420 + 100 = 520 and My Profile at 520 − 100 = 420, directly under the
 * list. Errors are logged in red and do not stop the activity.
 */
public static String _activity_create(boolean _firsttime) throws Exception{
try {
mostCurrent._lblhelp.Initialize(mostCurrent.activityBA,"");
_helptext = " Short tap to view statement.";
_helptext = _helptext+anywheresoftware.b4a.keywords.Common.CRLF+" Long tap To edit profile.";
mostCurrent._lblhelp.setText(BA.ObjectToCharSequence(_helptext));
mostCurrent._lblhelp.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (222),(int) (179)));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblhelp.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),(int) (mostCurrent._activity.getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
mostCurrent._tenantlist._initialize(mostCurrent.activityBA,tenant.getObject(),"clvTenant");
mostCurrent._activity.AddView((android.view.View)(mostCurrent._tenantlist.getPanel().getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20))),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (250))));
mostCurrent._btnnew.Initialize(mostCurrent.activityBA,"btnNew");
mostCurrent._btnnew.setText(BA.ObjectToCharSequence("New Tenant"));
mostCurrent._btnnew.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(250,(int) (0),(int) (255),(int) (127)));
// Starts disabled; _readalltenants sets the final state on each resume.
mostCurrent._btnnew.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnnew.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnnew.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),(int) (mostCurrent._tenantlist.getPanel().getTop()+mostCurrent._tenantlist.getPanel().getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) (mostCurrent._tenantlist.getPanel().getWidth()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
mostCurrent._btnprofile.Initialize(mostCurrent.activityBA,"btnProfile");
mostCurrent._btnprofile.setText(BA.ObjectToCharSequence("My Profile"));
mostCurrent._btnprofile.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(250,(int) (0),(int) (255),(int) (127)));
mostCurrent._btnprofile.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnprofile.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._btnprofile.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),(int) (mostCurrent._btnnew.getTop()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),(int) (mostCurrent._tenantlist.getPanel().getWidth()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
// the banner height depends on the screen height in dips
float _screenheight = (float) (anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Height/(double)anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(mostCurrent.activityBA).Scale);
int _h;
if (_screenheight<=400) { 
_h = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32));
 }else if(_screenheight>400 && _screenheight<=720) { 
_h = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50));
 }else if(_screenheight>720) { 
_h = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (90));
 }else {
_h = 0;
 };
mostCurrent._adview.Initialize2(mostCurrent.activityBA,"AdView2","ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",AdViewWrapper.SIZE_SMART_BANNER);
// Pinned to the bottom across the full width: top = 100%y − _h.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._adview.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)),(int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-_h),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),_h);
mostCurrent._adview.LoadAd();
anywheresoftware.b4a.keywords.Common.LogColor("[Tenant]: Activity_Create",anywheresoftware.b4a.keywords.Common.Colors.Green);
 } 
       catch (Exception e13) {
			processBA.setLastException(e13);
anywheresoftware.b4a.keywords.Common.LogColor("[Tenant] Activity_Create: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
return "";
}
/**
 * Pauses the ad here and resumes it in _activity_resume, so the ad view follows the screen's
 * lifecycle.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._adview.Pause();
anywheresoftware.b4a.keywords.Common.LogColor("Tenant_Pause",anywheresoftware.b4a.keywords.Common.Colors.Red);
return "";
}
public static String  _activity_resume() throws Exception{
// Every resume reloads the whole list, so edits made on other screens show when the user returns.
mostCurrent._adview.Resume();
_readalltenants();
return "";
}
public static String  _btnnew_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._tenantedit.getObject()));
return "";
}
public static String  _btnprofile_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._landlord.getObject()));
return "";
}
/**
 * _value is the tenant's mobile number, stored as the item value in _loadcurrentmonthrental. The
 * statement screen is started first, and GetHistory is queued with CallSubDelayed2 so it reaches
 * that screen once it is running.
 */
public static String  _clvtenant_itemclick(int _index,Object _value) throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._statement.getObject()));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._statement.getObject()),"GetHistory",_value);
return "";
}
/**
 * Same pattern as a short tap, but it opens the edit screen and queues LoadTenantProfile with the
 * mobile number.
 */
public static String  _clvtenant_itemlongclick(int _index,Object _value) throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._tenantedit.getObject()));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,(Object)(mostCurrent._tenantedit.getObject()),"LoadTenantProfile",_value);
return "";
}
/**
 * Builds one 121-dip list row: name and mobile on top, a 60×60 month square at the left below
 * them, and on the right a coloured bar of width _w with the amount and paid lines drawn over it.
 * The bar is added before those labels so they draw on top. _l leaves 75 dip, so a full-width bar
 * ends 5 dip before the panel edge (70 + width − 75). Any error is logged and a partly filled
 * panel is still returned.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createlistitem(String _name,String _mobile,String _month,String _amount,String _paid,String _status,String _timestatus,String _sub,int _w) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _p = new anywheresoftware.b4a.objects.PanelWrapper();
_p.Initialize(mostCurrent.activityBA,"");
anywheresoftware.b4a.objects.PanelWrapper _bar = new anywheresoftware.b4a.objects.PanelWrapper();
_bar.Initialize(mostCurrent.activityBA,"");
try {
anywheresoftware.b4a.objects.LabelWrapper _lbl1 = new anywheresoftware.b4a.objects.LabelWrapper();
anywheresoftware.b4a.objects.LabelWrapper _lbl2 = new anywheresoftware.b4a.objects.LabelWrapper();
anywheresoftware.b4a.objects.LabelWrapper _lbl3 = new anywheresoftware.b4a.objects.LabelWrapper();
anywheresoftware.b4a.objects.LabelWrapper _lbl4 = new anywheresoftware.b4a.objects.LabelWrapper();
anywheresoftware.b4a.objects.LabelWrapper _lbl5 = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl1.Initialize(mostCurrent.activityBA,"");
_lbl1.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
_lbl1.setText(BA.ObjectToCharSequence(_name));
_lbl1.setTextSize((float) (18));
_lbl1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.DarkGray);
_lbl1.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_lbl2.Initialize(mostCurrent.activityBA,"");
_lbl2.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
_lbl2.setText(BA.ObjectToCharSequence(_mobile));
_lbl2.setTextSize((float) (14));
_lbl2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
_lbl2.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_lbl3.Initialize(mostCurrent.activityBA,"");
_lbl3.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
_lbl3.setText(BA.ObjectToCharSequence(_month));
_lbl3.setTextSize((float) (16));
_lbl3.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_lbl3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lbl3.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_lbl4.Initialize(mostCurrent.activityBA,"");
_lbl4.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
_lbl4.setText(BA.ObjectToCharSequence(" "+_amount));
_lbl4.setTextSize((float) (14));
_lbl4.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lbl4.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_lbl5.Initialize(mostCurrent.activityBA,"");
_lbl5.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
_lbl5.setText(BA.ObjectToCharSequence(" "+_paid));
_lbl5.setTextSize((float) (14));
_lbl5.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lbl5.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// The month square's colour comes from payment status and submission; the bar's colour comes from
// timing.
_lbl3.setColor(_getpaymentcolor(_status,_timestatus,_sub));
_bar.setColor(_gettimecolor(_status,_timestatus));
int _l = (int) (mostCurrent._tenantlist.getPanel().getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (75)));
_p.AddView((android.view.View)(_lbl1.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),(int) (mostCurrent._tenantlist.getPanel().getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (28)));
_p.AddView((android.view.View)(_lbl2.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (28)),(int) (mostCurrent._tenantlist.getPanel().getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (24)));
_p.AddView((android.view.View)(_lbl3.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (5)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (56)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_p.AddView((android.view.View)(_bar.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (56)),_w,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
_p.AddView((android.view.View)(_lbl4.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (56)),_l,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (29)));
_p.AddView((android.view.View)(_lbl5.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (86)),_l,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (29)));
 } 
       catch (Exception e26) {
			processBA.setLastException(e26);
anywheresoftware.b4a.keywords.Common.Log("[Tenant] CreateListItem: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
 };
return _p;
}
/**
 * Parses a yyyy-MM-dd string into ticks. A null or unparsable date gives 0 after logging. It sets
 * the shared DateTime format as a side effect.
 */
public static long  _datetolong(String _date) throws Exception{
long _ms = (long) (0);
try {
if (_date!= null) { 
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
_ms = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_date);
 };
 } 
       catch (Exception e6) {
			processBA.setLastException(e6);
anywheresoftware.b4a.keywords.Common.Log("[Tenant] Date2Long: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
 };
return _ms;
}
public static int  _getbarwidth(String _paiddate,int _year,int _month,String _status) throws Exception{
// Example: a 600 px track and a payment on day 15 of a 30-day month give 600 × 15/30 = 300 px. An
// Early payment counts as day 1, giving 20 px.
int _totalwidth = (int) (mostCurrent._tenantlist.getPanel().getWidth()-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (75)));
int _day = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_datetolong(_paiddate));
int _totaldays = mostCurrent._dateutils._numberofdaysinmonth(mostCurrent.activityBA,_month,_year);
if (_status.equals("Early")) { 
_day = (int) (1);};
// share of the month that has passed on the paid date
return (int) (_totalwidth*(_day/(double)_totaldays));
}
/**
 * Queries the Rental row for this mobile in the current year and month; only the first matching
 * row is used. If there is none, a placeholder row is added with the month abbreviation, zero
 * amounts, No Charge and Not Due, and a zero-width bar.
 */
public static String  _loadcurrentmonthrental(String _name,String _mobile) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _l = new anywheresoftware.b4a.objects.PanelWrapper();
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
double _paid = 0;
double _due = 0;
int _year = 0;
int _month = 0;
String _m = "";
String _month2 = "";
String _submit = "";
String _paiddate = "";
String _paymentstatus = "";
String _timestatus = "";
String[] _args = new String[(int) (1)];
// The args array is replaced before the query, so this initial fill only gives it a defined value.
java.util.Arrays.fill(_args,"");
try {
anywheresoftware.b4a.keywords.Common.LogColor("[Tenant] GetCurrentMonthRental",anywheresoftware.b4a.keywords.Common.Colors.Blue);
_year = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_month = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
_m = "SELECT Year, Month, Month2,"+" Amount, PaidAmount, PaidAmount2,"+" PaidDate, PaidDate2, Submit";
_m = _m+" FROM Rental";
_m = _m+" WHERE Mobile = ? And Year = ? And Month = ?";
_args = new String[]{_mobile,BA.NumberToString(_year),BA.NumberToString(_month)};
_cursor.setObject((android.database.Cursor)(mostCurrent._main._db.ExecQuery2(_m,_args)));
if (_cursor.getRowCount()>0) { 
_cursor.setPosition((int) (0));
_month2 = _cursor.GetString("Month2");
_due = _cursor.GetDouble("Amount");
_paid = _cursor.GetDouble("PaidAmount");
_submit = _cursor.GetString("Submit");
// A null Submit column is treated as empty so the equals check in _getpaymentcolor does not fail.
if (_submit== null) { 
_submit = "";};
_paymentstatus = _getpaymentstatus(_due,_paid);
// nothing paid yet: measure against the current date and time
if (_paid==0) { 
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
_paiddate = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
 }else {
_paiddate = _cursor.GetString("PaidDate");
 };
_timestatus = _gettimestatus(_paymentstatus,_paiddate,_year,_month);
long _paidticks = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_paiddate);
// The format is set again before formatting, because _gettimestatus parses through _datetolong,
// which changes the shared format. This gives _getbarwidth a date-only string.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
int _w = _getbarwidth(anywheresoftware.b4a.keywords.Common.DateTime.Date(_paidticks),_year,_month,_timestatus);
// Example text: a due of 1500 with status Partially Paid and timing Over Due shows as (1,500.00)
// Partially Paid (Over Due); an empty timing drops the last part.
if (_timestatus.equals("")) { 
_l = _createlistitem(_name,_mobile,_month2,"("+anywheresoftware.b4a.keywords.Common.NumberFormat2(_due,(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.True)+") "+_paymentstatus,anywheresoftware.b4a.keywords.Common.NumberFormat2(_paid,(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.True),_paymentstatus,_timestatus,_submit,_w);
 }else {
_l = _createlistitem(_name,_mobile,_month2,"("+anywheresoftware.b4a.keywords.Common.NumberFormat2(_due,(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.True)+") "+_paymentstatus+" ("+_timestatus+")",anywheresoftware.b4a.keywords.Common.NumberFormat2(_paid,(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.True),_paymentstatus,_timestatus,_submit,_w);
 };
// The mobile number is stored as the item value and comes back in the item click handlers.
mostCurrent._tenantlist.addItem(_l,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (121)),_mobile);
 }else {
// Months run from 1 to 12, so subtracting 1 indexes the 0-based abbreviation array.
int _i = (int) (_month-1);
String[] _months = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
_l = _createlistitem(_name,_mobile,_months[_i],"("+anywheresoftware.b4a.keywords.Common.NumberFormat2(0,(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.True)+") No Charge (Not Due)",anywheresoftware.b4a.keywords.Common.NumberFormat2(0,(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.True),"No Charge","Not Due","",(int) (0));
mostCurrent._tenantlist.addItem(_l,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (121)),_mobile);
 };
_cursor.Close();
 } 
       catch (Exception e58) {
			processBA.setLastException(e58);
// The cursor is closed only if it was set, since the failure may happen before the query returns.
if (_cursor.IsInitialized()) { 
_cursor.Close();};
anywheresoftware.b4a.keywords.Common.Log("[Tenant] GetCurrentMonthRental: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("[Tenant] GetCurrentMonthRental: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * The checks run in order and the first match wins. A submitted row (Submit = Y) takes its colour
 * whatever the payment status is. An Unpaid row that is Not Due gets plain white. Any status not
 * listed also falls back to white.
 */
public static int  _getpaymentcolor(String _status,String _timestatus,String _submit) throws Exception{
int _color = 0;
if (_submit.equals("Y")) { 
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (128),(int) (216),(int) (255));}
else if (_status.equals("Fully Paid")) { 
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (204),(int) (255),(int) (144));}
else if (_status.equals("Unpaid")) { 
if (_timestatus.equals("Not Due")) { 
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (255),(int) (255),(int) (255));}
else {
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (255),(int) (128),(int) (171));}}
else if (_status.equals("Over Paid") || _status.equals("Partially Paid")) { 
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (255),(int) (255),(int) (141));}
else {
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (255),(int) (255),(int) (255));}
return _color;
}
/**
 * Early and On Time share one colour; an empty timing gets its own; Due, Over Due and Late share a
 * third. Any other value, such as Not Due, gets alpha 0, so the bar is invisible.
 */
public static int  _gettimecolor(String _status,String _timestatus) throws Exception{
int _color = 0;
if (_timestatus.equals("Early") || _timestatus.equals("On Time")) { 
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (139),(int) (195),(int) (74));}
else if (_timestatus.equals("")) { 
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (255),(int) (235),(int) (59));}
else if (_timestatus.equals("Due") || _timestatus.equals("Over Due") || _timestatus.equals("Late")) { 
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (233),(int) (30),(int) (99));}
else {
_color = anywheresoftware.b4a.keywords.Common.Colors.ARGB((int) (0),(int) (255),(int) (255),(int) (255));}
return _color;
}
/**
 * Compares the amount charged with the amount paid. Examples: due 500 and paid 300 give Partially
 * Paid; due 500 and paid −20 give Owed to Landlord; due −100 and paid −100 give Fully Paid; due 0
 * and paid 50 give Over Paid; due 0 and paid 0 give No Charge.
 */
public static String  _getpaymentstatus(double _due,double _paid) throws Exception{
String _s = "";
try {
// a negative charge is a credit
if (_due<0) { 
if (_due-_paid<0) { 
_s = "Over Charged";
 }else if (_due-_paid>0) { 
_s = "Over Paid";
 }else {
_s = "Fully Paid";};
 }else if (_due>0) { 
if (_paid>0) { 
if (_due-_paid<0) { 
_s = "Over Paid";}
else if (_due-_paid>0) { 
_s = "Partially Paid";}
else {
_s = "Fully Paid";};
 }else if (_paid<0) { 
_s = "Owed to Landlord";
 }else {
_s = "Unpaid";};
 }else {
// nothing charged
if (_due-_paid<0) { 
_s = "Over Paid";}
else if (_due-_paid>0) { 
_s = "Owed to Landlord";}
else {
_s = "No Charge";};
 };
return _s;
 } 
       catch (Exception e30) {
			processBA.setLastException(e30);
anywheresoftware.b4a.keywords.Common.Log("[Tenant] GetStatus: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("[Tenant] GetStatus: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Paid rows are judged by the paid date and outstanding rows by today's date, each against the
 * rental year and month. Example for a June rent paid in full on 10 June: same year, same month,
 * day under 15, so the result is On Time; paid on 20 June it is empty. Statuses outside both
 * groups, such as No Charge or Over Charged, give Not Due. Errors give an empty result.
 */
public static String  _gettimestatus(String _status,String _paiddate,int _year,int _month) throws Exception{
String _s = "";
int _curryear = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
int _currmonth = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
int _currday = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
mostCurrent._dateutils._numberofdaysinmonth(mostCurrent.activityBA,_currmonth,_curryear);
int _y = anywheresoftware.b4a.keywords.Common.DateTime.GetYear(_datetolong(_paiddate));
int _m = anywheresoftware.b4a.keywords.Common.DateTime.GetMonth(_datetolong(_paiddate));
int _d = anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfMonth(_datetolong(_paiddate));
try {
// paid: compare the paid date with the rental month
if (_status.equals("Fully Paid") || _status.equals("Over Paid")) { 
if (_y<_year) { 
_s = "Early";
 }else if (_y>_year) { 
_s = "Late";
 }else if (_m<_month) { 
_s = "Early";
 }else if (_m>_month) { 
_s = "Late";
 }else if (_d<15) { 
_s = "On Time";
 }else {
_s = "";
 };
 }else if (_status.equals("Unpaid") || _status.equals("Partially Paid") || _status.equals("Owed to Landlord")) { 
// outstanding: compare today with the rental month
if (_curryear<_year) { 
_s = "Not Due";}
else if (_curryear>_year) { 
_s = "Over Due";}
else if (_currmonth<_month) { 
_s = "Not Due";}
else if (_currmonth>_month) { 
_s = "Over Due";}
else if (_currday<15) { 
_s = "";}
else {
_s = "Due";}
 }else {
_s = "Not Due";
 };
 } 
       catch (Exception e46) {
			processBA.setLastException(e46);
anywheresoftware.b4a.keywords.Common.Log("[Tenant] GetTime: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("[Tenant] GetTime: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
_s = "";
 };
return _s;
}
/**
 * Gives each create fresh view wrappers, so views from a previous instance are never reused.
 */
public static String  _globals() throws Exception{
mostCurrent._lblhelp = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._tenantlist = new my.quarivia.mytenant.customlistview();
mostCurrent._btnnew = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnprofile = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._adview = new anywheresoftware.b4a.admobwrapper.AdViewWrapper();
_helptext = "";
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Rebuilds the list from every row of the Tenant table, with the list panel disabled while rows
 * are added. With zero rows the limit is −1 and the loop does not run. Afterwards New Tenant is
 * enabled only when the table holds zero or one row.
 */
public static String  _readalltenants() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
mostCurrent._tenantlist.getPanel().setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.LogColor("[Tenant] ReadAllTenant",anywheresoftware.b4a.keywords.Common.Colors.Blue);
_cursor.setObject((android.database.Cursor)(mostCurrent._main._db.ExecQuery("SELECT * FROM Tenant")));
mostCurrent._tenantlist.clear();
{
final int step = 1;
final int limit = (int) ((_cursor.getRowCount()-1));
int _x = (int) (0) ;
for (;_x <= limit ;_x = _x + step ) {
_cursor.setPosition(_x);
_loadcurrentmonthrental(_cursor.GetString("Name"),_cursor.GetString("Mobile"));
 }
};
mostCurrent._tenantlist.getPanel().setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (_cursor.getRowCount()>1) { 
mostCurrent._btnnew.setEnabled(anywheresoftware.b4a.keywords.Common.False);
 }else {
mostCurrent._btnnew.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
_cursor.Close();
 } 
       catch (Exception e20) {
			processBA.setLastException(e20);
anywheresoftware.b4a.keywords.Common.Log("[Tenant] ReadAllTenant: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
 };
return "";
}

    /**
     * Holds the activity weakly, and raises activity_resume only if that activity is still the one
     * in front when the message runs, so a resume posted by a replaced instance is dropped.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            tenant mostCurrent = tenant.mostCurrent;
            if (mostCurrent != null && mostCurrent == activity.get()) {
                tenant.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (tenant) Resume **");
                // Checked again after the log call, matching the double check in afterFirstLayout.
                if (mostCurrent == tenant.mostCurrent) {
                    tenant.processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * Raises activity_keypress for a key code. A false result for the back key finishes the
     * activity; a false result for any other key is left unhandled. A null or true result counts
     * as handled.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) tenant.processBA.raiseEvent2(tenant.this._activity, false, "activity_keypress", false,
                    keyCode);
            if (result != null && !result) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    tenant.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Clicks go out through raiseEventFromUI with the item title as the sender, and the menu
     * always reports them as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            tenant.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the layout has a nonzero width. It then fixes the layout params to
     * the measured size and runs afterFirstLayout once. Nothing happens if afterFirstLayout is
     * already set or no instance is in front.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!tenant.afterFirstLayout && tenant.mostCurrent != null) {
                if (tenant.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    tenant.mostCurrent.layout.getLayoutParams().height = tenant.mostCurrent.layout.getHeight();
                    tenant.mostCurrent.layout.getLayoutParams().width = tenant.mostCurrent.layout.getWidth();
                    tenant.afterFirstLayout = true;
                    tenant.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
