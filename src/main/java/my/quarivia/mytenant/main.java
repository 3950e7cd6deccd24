/*
 * Launch screen of the app: it shows a splash layout, waits two seconds on a timer, then opens the
 * local SQLite data file (or creates it) and either starts a server synchronization or opens the
 * landlord screen. The Android lifecycle runs in a fixed order: onCreate builds the process-wide
 * BA, WaitForLayout polls until the layout has a size, and afterFirstLayout runs the globals and
 * raises activity_create and activity_resume. Synchronization is a chain of HTTP jobs that all
 * report to _jobdone, which parses each reply and starts the next job: Connect, tenant upload,
 * tenant download, rental upload or download, other download, then the tenant screen. The static
 * fields hold the state shared by every step: the database handle, the server prefix, the profile
 * credentials and the last sync date.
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
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements B4AActivity so the framework can add menu items; the window flags set in onCreate
 * match the fullScreen and includeTitle constants below.
 */
public class main extends android.app.Activity implements B4AActivity{
	/**
	 * Foreground instance: set in onCreate and onResume, cleared in onPause. The static subs reach
	 * views and activityBA only through it, so they must run while an instance is current.
	 */
	public static main mostCurrent;
	/**
	 * Reset to false in every onCreate and set to true by WaitForLayout once the layout has a
	 * width, so afterFirstLayout runs once per creation.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of this process has been raised; it is passed as
	 * FirstTime and then cleared.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so that the process globals of all modules are set up once
     * per process.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide event dispatcher, created by the first onCreate and kept when the activity is
	 * recreated; every static sub logs, raises events and starts activities through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance dispatcher bound to this activity's layout, built in afterFirstLayout. It stays
	 * null until then, which is why onResume posts a ResumeMessage only when it is set.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Created lazily by addMenuItem and turned into real Menu entries in onCreateOptionsMenu.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = true;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing. A later onCreate finishes it,
     * so that only one instance of this screen stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached result of the subExists lookup; null means the lookup has not run yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    
	/**
	 * Shared database handle: created unopened in _process_globals, then opened by _splash_tick or
	 * ResumableSub_CreateDB. Every query sub below uses it.
	 */
	public static SQL _db = null;
/**
 * The data file lives in the internal files directory. _strserver is the prefix of every request
 * URL; for example, the connect check goes to _strserver + "connect/".
 */
public static String _strdbpath = "";
public static String _strdbname = "";
public static String _strserver = "";
/**
 * Scratch field that holds the text of the last statement built by CreateDB, the Profile repair
 * and _synctenant.
 */
public static String _strsql = "";
/**
 * Profile values filled by _readprofile from the first Profile row. _gmobile and _gpin are sent as
 * the mob and pin parameters of each download, and as mob1 and pin1 of the uploads.
 */
public static String _gmobile = "";
public static String _gpin = "";
public static String _gname = "";
public static String _ggen = "";
/**
 * Copy of Profile.SaveDate, set by _readprofileandrepair. _datetime2long parses it as "yyyy-MM-dd
 * HH:mm:ss", and an empty value counts as never synced (0).
 */
public static String _strlastsyncdate = "";
/**
 * Display labels; _readprofileandrepair replaces them with the Profile columns Label1 and Label2.
 */
public static String _gtrxname1 = "";
public static String _gtrxname2 = "";
/**
 * Splash timer with a 2000 ms interval that raises Splash_Tick. It is enabled in _activity_resume
 * and disabled on its first tick, so it fires once per resume.
 */
public static anywheresoftware.b4a.objects.Timer _timersplash = null;
/**
 * Twelve three-letter month names indexed by month minus one; for example, month 3 maps to
 * _stmonth[2] = "Mar".
 */
public static String[] _stmonth = null;
/**
 * View wrappers: _globals creates them, and _activity_create initializes and places them.
 */
public anywheresoftware.b4a.objects.ImageViewWrapper _iconimage = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblmytenant = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblversion = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblconnect = null;
public dateutils _dateutils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
/**
 * Module references; _landlord and _tenant are the screens that setup and synchronization open
 * through StartActivity.
 */
public my.quarivia.mytenant.landlord _landlord = null;
public my.quarivia.mytenant.tenant _tenant = null;
public my.quarivia.mytenant.tenantedit _tenantedit = null;
public my.quarivia.mytenant.statement _statement = null;
public my.quarivia.mytenant.payment _payment = null;
public my.quarivia.mytenant.approval _approval = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before anything else so that WaitForLayout and afterFirstLayout recognize this
        // instance as the current one.
        mostCurrent = this;
        // The process BA is built only once per process; each later creation reuses it and instead
        // finishes a paused earlier instance that still exists.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "my.quarivia.mytenant",
                    "my.quarivia.mytenant.main");
            // Registers this class's subs with the process BA so events can be dispatched to them
            // by name.
            processBA.loadHtSubs(getClass());
            // Stores the display density so that dip values can later be converted to pixels.
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (main).");
                activity.finish();
            }
        }
        // Marked paused until afterFirstLayout or ResumeMessage sets it back to false.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Android requires requestFeature to be called before setContentView, so the title bar has
        // to be removed here, ahead of the layout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Drops the link to the previous instance's activity BA; afterFirstLayout installs the new
        // one.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        // Cleared so that this instance's own layout pass triggers afterFirstLayout.
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // waitForLayout is also handed to the starter helper; the 5 ms polling post happens here
        // only when the call returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, waitForLayout, true)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have become current while this one waited for its layout; if so,
        // nothing is built for this one.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant", "my.quarivia.mytenant.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // Restarts view id numbering for the views that this creation adds.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // Extra SHELL and CREATE events are raised only when the shell-mode runtime check
            // passes; SHELL is raised on the first creation only.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "my.quarivia.mytenant.main", processBA, activityBA,
                        _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals must exist before the activity globals and activity_create, because
            // _activity_create initializes _timersplash, which _process_globals creates.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // Cleared after the create event, so later recreations in the same process receive
            // FirstTime = false.
            isFirst = false;
            // Resume is raised only if this instance is still current after activity_create has
            // returned.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // On API 11 and above, invalidateOptionsMenu is called through reflection so the
                // menu is rebuilt with the items added during create; any failure is only printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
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
        // The list is created on the first item; the items stay unused until Android asks for the
        // options menu.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A false result tells Android not to show a menu; this happens when no hook handles the
        // menu and no items were added.
        boolean handled = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled through reflection only when an
            // activity_actionbarhomeclick sub exists to receive the click.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu completely, and the collected items are
        // then skipped.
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
                        // Items marked addToBar are shown in the action bar when there is room;
                        // this applies on API 11 and above only.
                        if (item.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Event names are lowercased with the BA culture, and a click raises
                // "<name>_click"; an item named "Save" raises "save_click".
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // A tap on the action bar home button raises activity_actionbarhomeclick; every other item
        // goes to the default handling.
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
        // Returning true lets Android display the menu after the hook has had a chance to change
        // it.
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
        // The focus change is forwarded only when the matching sub exists.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Class object of this module, passed to httpjob as the event target so that replies arrive in
     * _jobdone.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        // Starts as true, so a key consumed by the hook or by activity_keypress is reported as
        // handled.
        boolean handled = true;
        if (!processBA.runHook("onkeydown", this, new Object[]{kc, event})) {
            if (onKeySubExist == null) {
                // The existence check runs on the first key press only, and the result is cached
                // in onKeySubExist.
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                // the back key is handled after the current event on newer devices
                if (kc == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // The Back key is reported as handled at once; the activity_keypress result is
                    // acted on later, when the posted runnable runs.
                    HandleKeyDelayed delayed = new HandleKeyDelayed();
                    delayed.kc = kc;
                    BA.handler.post(delayed);
                    return handled;
                }
                // For other keys the sub runs immediately; when it returns false for a key other
                // than Back, the key falls through to super.onKeyDown.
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
                // A null or true result from activity_keyup consumes the key; only an explicit
                // false passes it on to super.onKeyUp.
                Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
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
        // setIntent replaces the stored intent, so getIntent returns the newest one instead of the
        // launch intent.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current, fully built instance raises the pause event; a stale instance pausing
        // after a newer one became current does nothing here.
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            // UserClosed is taken from isFinishing: it is true when the activity is ending and
            // false when it is only going to the background.
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            processBA.setActivityPaused(true);
            // Clearing mostCurrent tells ResumeMessage, WaitForLayout and isAnyActivityVisible
            // that this screen is no longer in front.
            mostCurrent = null;
            // An instance that is not finishing is remembered in previousOne, so the next onCreate
            // can finish it.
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
        // A destroyed instance no longer needs to be finished by a later onCreate.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // activityBA is null on the first resume, which goes through afterFirstLayout; later
        // resumes raise activity_resume through the posted ResumeMessage.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the process BA; the hook receives only the request and result
        // codes, not the data intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the "globals" sub, which is _globals, to create fresh view wrappers for this
        // activity instance.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Raises one activity_permissionresult event per requested permission, each with its grant
        // flag; a request for two permissions raises two events.
        for (int index = 0; index < permissions.length; index++) {
            Object[] args = {permissions[index], grantResults[index] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
        }
    }

    public static boolean isAnyActivityVisible() {
        // The non-short-circuit | reads all seven mostCurrent fields; the result is true when any
        // one of the modules has a current activity.
        boolean visible = mostCurrent != null | landlord.mostCurrent != null | tenant.mostCurrent != null
                | tenantedit.mostCurrent != null | statement.mostCurrent != null;
        return payment.mostCurrent != null | visible | approval.mostCurrent != null;
    }

public static String  _activity_create(boolean _firsttime) throws Exception{
// Title label, 300 dip wide; its left edge is 50%x - 150 dip, which centers it. On a 360 dip wide
// screen, 180 - 150 = 30, so it spans 30 to 330 dip, at top 40 dip.
mostCurrent._lblmytenant.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblmytenant.setText(BA.ObjectToCharSequence("My Tenant"));
mostCurrent._lblmytenant.setTextSize((float) (28));
mostCurrent._lblmytenant.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._lblmytenant.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblmytenant.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
mostCurrent._lblversion.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblversion.setText(BA.ObjectToCharSequence(""));
mostCurrent._lblversion.setTextSize((float) (14));
mostCurrent._lblversion.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
mostCurrent._lblversion.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
// Version label, 120 dip wide with its left edge at 50%x - 50 dip, so its right-aligned text ends
// 70 dip right of center, at top 70 dip.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblversion.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)));
mostCurrent._iconimage.Initialize(mostCurrent.activityBA,"");
mostCurrent._iconimage.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"icon.jpg").getObject()));
mostCurrent._iconimage.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
// Icon, 120 by 120 dip and centered (50%x - 60 dip), loaded from icon.jpg in the assets; it covers
// 120 to 240 dip from the top.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._iconimage.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120)));
mostCurrent._lblconnect.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Loading..."));
mostCurrent._lblconnect.setTextSize((float) (18));
mostCurrent._lblconnect.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._lblconnect.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
// Status label placed 120 dip below the icon's bottom edge: 120 + 120 + 120 = 360 dip from the
// top. It depends on the icon having been added first.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._lblconnect.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150))),(int) (mostCurrent._iconimage.getTop()+mostCurrent._iconimage.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
// The timer is only initialized here; _activity_resume enables it, so the first Splash_Tick comes
// two seconds after resume.
_timersplash.Initialize(processBA,"Splash",2000L);
anywheresoftware.b4a.keywords.Common.LogColor("[Main]: Activity_Create",anywheresoftware.b4a.keywords.Common.Colors.Green);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
// Each resume resets the status text and restarts the splash timer, so the whole startup check
// runs again two seconds later.
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Loading..."));
_timersplash.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _connecttoserver() throws Exception{
httpjob _job = null;
try {
anywheresoftware.b4a.keywords.Common.LogColor("[Main] Connect",anywheresoftware.b4a.keywords.Common.Colors.Blue);
_job = new httpjob();
// The job name "Connect" selects case 0 in both switches of _jobdone, which parses the reply and
// decides the next step.
_job._initialize(processBA,"Connect",main.getObject());
// The progress dialog stays up until _jobdone hides it as its first action.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Connecting to server..."));
_job._download(_strserver+"connect/");
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
anywheresoftware.b4a.keywords.Common.Log("[Main] Connect: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Failed to download data"));
mostCurrent._lblconnect.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
return "";
}
public static String  _onconnecterror(String _message) throws Exception{
// The failure text is matched by substring, and host resolution is checked first. Both this case
// and the timeout case open the tenant screen; any other message leaves the user on the splash
// screen.
if (_message.contains("Unable to resolve host")) { 
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Connection failed"));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("No connection to server."),anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._tenant.getObject()));
 }else if(_message.contains("connect timed out")) { 
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Connection timed out"));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection took too long."),anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._tenant.getObject()));
 }else {
// Unrecognized failures are logged in red with the raw message, and no other screen is opened.
anywheresoftware.b4a.keywords.Common.LogColor(_message,anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Connection failed"));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed. Please contact developer."),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static void  _createdatabase() throws Exception{
// The resumable sub gets a null parent, because it works only on static fields; resume runs it
// until its first wait for the database batch.
new ResumableSub_CreateDB(null).resume(processBA, null);
}
/**
 * The body is empty; the NonQueryComplete result reaches ResumableSub_CreateDB through its
 * WaitFor.
 */
public static void  _db_nonquerycomplete(boolean _success) throws Exception{
}
public static String  _downloadothers() throws Exception{
httpjob _job = null;
try {
anywheresoftware.b4a.keywords.Common.LogColor("[Main] DataOthersDownload",anywheresoftware.b4a.keywords.Common.Colors.Blue);
_job = new httpjob();
_job._initialize(processBA,"DataOthersDownload",main.getObject());
// download2 sends a GET request with mob and pin as query parameters; _jobdone case 5 handles the
// reply and then opens the tenant screen.
_job._download2(_strserver+"other/get/",new String[]{"mob",_gmobile,"pin",_gpin});
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
anywheresoftware.b4a.keywords.Common.Log("[Main] DataOthersDownload: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
public static String  _downloadrentals() throws Exception{
httpjob _job = null;
try {
anywheresoftware.b4a.keywords.Common.LogColor("[Main] DataRentalsDownload",anywheresoftware.b4a.keywords.Common.Colors.Blue);
_job = new httpjob();
_job._initialize(processBA,"DataRentalsDownload",main.getObject());
// Same request shape as the other download, on rental/get/; the reply is handled by _jobdone case
// 4 and followed by the other download.
_job._download2(_strserver+"rental/get/",new String[]{"mob",_gmobile,"pin",_gpin});
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
anywheresoftware.b4a.keywords.Common.Log("[Main] DataRentalsDownload: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Serializes the local Rental rows into a JSON array and POSTs it to rental/put/. The first
 * element carries the credentials, and each later element is one row stamped with the last sync
 * date.
 */
public static String  _uploadrentals() throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator _json = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _res = null;
anywheresoftware.b4a.objects.collections.Map _mp = null;
String _savedate = "";
anywheresoftware.b4a.objects.collections.List _list1 = null;
String _jsontext = "";
String _query = "";
int _i = 0;
httpjob _job = null;
_json = new anywheresoftware.b4a.objects.collections.JSONParser.JSONGenerator();
_res = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_savedate = _strlastsyncdate;
_list1 = new anywheresoftware.b4a.objects.collections.List();
_mp = new anywheresoftware.b4a.objects.collections.Map();
try {
anywheresoftware.b4a.keywords.Common.LogColor("[Main] DataRentalsUpload",anywheresoftware.b4a.keywords.Common.Colors.Blue);
// A null date, or one equal to the text form of Null, is sent as an empty sdt value.
if (_savedate== null || _savedate.equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Null))) { 
_savedate = "";
 };
_query = "SELECT * FROM Rental"+" WHERE Year IN (2019, 2018, 2017)";
_res.setObject((android.database.Cursor)(_db.ExecQuery(_query)));
_list1.Initialize();
_mp.Initialize();
// Header element: only mob1 and pin1 carry values, and the row fields are zeros or empty, so the
// server receives the credentials at index 0.
_mp.Put((Object)("mob1"),(Object)(_gmobile));
_mp.Put((Object)("pin1"),(Object)(_gpin));
_mp.Put((Object)("mob2"),(Object)(""));
_mp.Put((Object)("yy1"),(Object)(0));
_mp.Put((Object)("mm1"),(Object)(0));
_mp.Put((Object)("mm2"),(Object)(""));
_mp.Put((Object)("amt"),(Object)(0));
_mp.Put((Object)("pam"),(Object)(0));
_mp.Put((Object)("pdt"),(Object)(""));
_mp.Put((Object)("sdt"),(Object)(""));
// The list keeps the underlying map object; _mp.Initialize then gives _mp a new map, so elements
// already added keep their values.
_list1.Add((Object)(_mp.getObject()));
{
final int step34 = 1;
// With an empty result the limit is -1, the loop is skipped and only the header element is posted.
// Two tenants with 36 rows each produce 1 + 72 = 73 elements.
final int limit34 = (int) (_res.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit34 ;_i = _i + step34 ) {
_res.setPosition(_i);
_mp.Initialize();
_mp.Put((Object)("mob1"),(Object)(""));
_mp.Put((Object)("pin1"),(Object)(""));
_mp.Put((Object)("mob2"),(Object)(_res.GetString("Mobile")));
_mp.Put((Object)("yy1"),(Object)(_res.GetInt("Year")));
_mp.Put((Object)("mm1"),(Object)(_res.GetInt("Month")));
_mp.Put((Object)("mm2"),(Object)(_res.GetString("Month2")));
_mp.Put((Object)("amt"),(Object)(_res.GetDouble("Amount")));
_mp.Put((Object)("pam"),(Object)(_res.GetDouble("PaidAmount")));
_mp.Put((Object)("pdt"),(Object)(_res.GetString("PaidDate")));
// mob1 and pin1 are blank on row elements, and sdt repeats the same sync date on every row.
_mp.Put((Object)("sdt"),(Object)(_savedate));
_list1.Add((Object)(_mp.getObject()));
 }
};
_res.Close();
// The list of maps becomes a JSON array string, which is sent as the POST body; the reply goes to
// _jobdone case 3.
_json.Initialize2(_list1);
_jsontext = _json.ToString();
_job = new httpjob();
_job._initialize(processBA,"DataRentalsUpload",main.getObject());
_job._poststring(_strserver+"rental/put/",_jsontext);
 } 
       catch (Exception e47) {
			processBA.setLastException(e47);
anywheresoftware.b4a.keywords.Common.Log("[Main] DataRentalsUpload: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
public static String  _downloadtenants() throws Exception{
httpjob _job = null;
try {
anywheresoftware.b4a.keywords.Common.LogColor("[Main] DataTenantsDownload",anywheresoftware.b4a.keywords.Common.Colors.Blue);
_job = new httpjob();
_job._initialize(processBA,"DataTenantsDownload",main.getObject());
// The request is only queued here; its reply is parsed in _jobdone case 2, so the log line below
// runs before any data arrives.
_job._download2(_strserver+"tenant/get/",new String[]{"mob",_gmobile,"pin",_gpin});
anywheresoftware.b4a.keywords.Common.LogColor("[Main] DataTenantsDownload - Complete",anywheresoftware.b4a.keywords.Common.Colors.Blue);
 } 
       catch (Exception e10) {
			processBA.setLastException(e10);
anywheresoftware.b4a.keywords.Common.Log("[Main] DataTenantsDownload: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
public static String  _uploadtenants() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _res = null;
String _savedate = "";
String _name = "";
String _mobile = "";
String _pin = "";
String _name2 = "";
String _mobile2 = "";
String _pin2 = "";
int _i = 0;
httpjob _job = null;
_res = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
anywheresoftware.b4a.keywords.Common.LogColor("[Main] DataTenantsUpload",anywheresoftware.b4a.keywords.Common.Colors.Blue);
// Collects up to two tenants from the Tenant table and sends them, with the owner credentials and
// last sync date, as GET parameters to tenant/put/.
_res.setObject((android.database.Cursor)(_db.ExecQuery("SELECT * FROM Tenant")));
{
final int step14 = 1;
final int limit14 = (int) (_res.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit14 ;_i = _i + step14 ) {
_res.setPosition(_i);
_savedate = _strlastsyncdate;
if (_savedate== null) { 
_savedate = "";
 };
// The first row fills slot 1; every later row overwrites slot 2. With rows A, B and C, slot 1
// holds A and slot 2 ends with C.
if ((_name).equals("")) { 
_name = _res.GetString("Name");
 }else {
_name2 = _res.GetString("Name");
 };
if ((_mobile).equals("")) { 
_mobile = _res.GetString("Mobile");
 }else {
_mobile2 = _res.GetString("Mobile");
 };
if ((_pin).equals("")) { 
_pin = _res.GetString("PIN");
 }else {
_pin2 = _res.GetString("PIN");
 };
 }
};
_res.Close();
_job = new httpjob();
_job._initialize(processBA,"DataTenantsUpload",main.getObject());
// Slot 1 goes out as name2, mob2 and pin2, slot 2 as name3, mob3 and pin3, and the owner as mob1
// and pin1. Empty slots are sent as empty strings.
_job._download2(_strserver+"tenant/put/",new String[]{"name2",_name,"mob2",_mobile,"pin2",_pin,"name3",_name2,"mob3",_mobile2,"pin3",_pin2,"mob1",_gmobile,"pin1",_gpin,"sdt",_savedate});
 } 
       catch (Exception e45) {
			processBA.setLastException(e45);
anywheresoftware.b4a.keywords.Common.Log("[Main] DataTenantsUpload: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
return "";
}
/**
 * Converts "yyyy-MM-dd HH:mm:ss" text to ticks by splitting on the space. For example, "2019-03-05
 * 14:20:00" parses as date "2019-03-05" and time "14:20:00". A null or empty input returns 0.
 */
public static long  _datetime2long(String _dt) throws Exception{
String[] _res = null;
long _result = 0L;
try {
if (_dt!= null) { 
_res = anywheresoftware.b4a.keywords.Common.Regex.Split(" ",_dt);
// These calls change the process-wide DateTime formats, which stay set after this sub returns.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm:ss");
if ((_res[(int) (0)]).equals("") == false) { 
// A date without a time part makes the index 1 access fail; the exception is caught below and the
// result stays 0.
_result = anywheresoftware.b4a.keywords.Common.DateTime.DateTimeParse(_res[(int) (0)],_res[(int) (1)]);
 };
 };
 } 
       catch (Exception e13) {
			processBA.setLastException(e13);
anywheresoftware.b4a.keywords.Common.Log("[Main] DateTime2Long: "+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)));
 };
return _result;
}
public static String  _globals() throws Exception{
// New wrappers are created for each activity instance, because each wrapper is tied to the
// activityBA it was initialized with.
mostCurrent._iconimage = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._lblmytenant = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblversion = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblconnect = new anywheresoftware.b4a.objects.LabelWrapper();
_stmonth = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
return "";
}
/**
 * Reports whether the Other table has rows for a mobile and year. The filters are added step by
 * step: an empty tel means no filter, and the year is applied only together with a tel. ("m1",
 * "2018") gives WHERE Mobile = ? AND Year = ?.
 */
public static boolean  _hasothers(String _tel, String _year) throws Exception{
boolean _result = false;
anywheresoftware.b4a.sql.SQL.CursorWrapper _res = null;
String _query = "";
String[] _args = null;
_result = anywheresoftware.b4a.keywords.Common.False;
_res = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
_query = "SELECT * FROM Other";
if ((_tel).equals("") == false) { 
_query = "SELECT * FROM Other WHERE Mobile = ?";
_args = new String[]{_tel};
if ((_year).equals("") == false) { 
_query = _query+" AND Year = ?";
_args = new String[]{_tel,_year};
 };
 };
// The parameterized query is used whenever there are arguments; values are bound, not spliced into
// the SQL.
_res.setObject((android.database.Cursor)(_args == null ? _db.ExecQuery(_query) : _db.ExecQuery2(_query,_args)));
// The cursor is closed on both branches and in the catch; any error yields false.
if (_res.getRowCount()>0) { 
_res.Close();
_result = anywheresoftware.b4a.keywords.Common.True;
 }else {
_res.Close();
 };
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
anywheresoftware.b4a.keywords.Common.Log("[Main] HasOthers: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
_res.Close();
 };
return _result;
}
/**
 * Same rules as _hasothers, applied to the Rental table; _synctenant uses it to avoid creating
 * duplicate monthly rows.
 */
public static boolean  _hasrentals(String _tel, String _year) throws Exception{
boolean _result = false;
anywheresoftware.b4a.sql.SQL.CursorWrapper _res = null;
String _query = "";
String[] _args = null;
_result = anywheresoftware.b4a.keywords.Common.False;
_res = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
_query = "SELECT * FROM Rental";
if ((_tel).equals("") == false) { 
_query = "SELECT * FROM Rental WHERE Mobile = ?";
_args = new String[]{_tel};
if ((_year).equals("") == false) { 
_query = _query+" AND Year = ?";
_args = new String[]{_tel,_year};
 };
 };
_res.setObject((android.database.Cursor)(_args == null ? _db.ExecQuery(_query) : _db.ExecQuery2(_query,_args)));
if (_res.getRowCount()>0) { 
_res.Close();
_result = anywheresoftware.b4a.keywords.Common.True;
 }else {
_res.Close();
 };
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
anywheresoftware.b4a.keywords.Common.Log("[Main] HasRentals: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
_res.Close();
 };
return _result;
}
/**
 * Despite the tenant wording, this checks the Profile table for rows; _jobdone uses the result to
 * decide whether the tenant upload runs after Connect.
 */
public static boolean  _hastenants() throws Exception{
boolean _result = false;
anywheresoftware.b4a.sql.SQL.CursorWrapper _res = null;
_result = anywheresoftware.b4a.keywords.Common.False;
_res = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
_res.setObject((android.database.Cursor)(_db.ExecQuery("SELECT * FROM Profile")));
if (_res.getRowCount()>0) { 
_res.Close();
_result = anywheresoftware.b4a.keywords.Common.True;
 }else {
_res.Close();
 };
 } 
       catch (Exception e9) {
			processBA.setLastException(e9);
anywheresoftware.b4a.keywords.Common.Log("[Main] HasTenants: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
_res.Close();
 };
return _result;
}
/**
 * Receives every httpjob reply of this module. The first switch parses a successful body by job
 * name; the second switch chains the next job and runs after release, even when the job failed.
 */
public static String  _jobdone(httpjob _job) throws Exception{
String _jobname = "";
int _connected = 0;
String _errormessage = "";
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
String _akey = "";
anywheresoftware.b4a.objects.collections.List _list1 = null;
int _j = 0;
anywheresoftware.b4a.objects.collections.Map _mp = null;
String _savedate = "";
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
// Hidden first, because the progress dialog shown by _connecttoserver or by the previous step
// belongs to this job.
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_jobname = _job._jobname;
if (_job._success) { 
// The whole body goes to the parser; each case reads either one value or one array from it.
_parser.Initialize(_job._getstring());
switch (BA.switchObjectToInt(_jobname,"Connect","DataTenantsUpload","DataTenantsDownload","DataRentalsUpload","DataRentalsDownload","DataOthersDownload")) {
case 0: {
_akey = BA.ObjectToString(_parser.NextValue());
anywheresoftware.b4a.keywords.Common.Log(_akey);
// Only the exact reply "Connected" sets _connected; any other text is shown in a toast, and the
// chain stops at case 0 below.
if ((_akey).equals("Connected")) { 
_connected = 1;
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("(Failed) "+_akey),anywheresoftware.b4a.keywords.Common.False);
 };
 break; }
case 1: {
_akey = BA.ObjectToString(_parser.NextValue());
if ((_akey).equals("Success")) { 
anywheresoftware.b4a.keywords.Common.Log("Upload tenant success");
 }else {
anywheresoftware.b4a.keywords.Common.Log(_akey);
 };
 break; }
case 2: {
anywheresoftware.b4a.keywords.Common.Log(_job._getstring());
_list1 = new anywheresoftware.b4a.objects.collections.List();
// Each element is a map that describes up to two tenants plus a SaveDate; each one goes to
// _synctenant, which decides by date whether to write it.
_list1 = _parser.NextArray();
{
final int step14 = 1;
final int limit14 = (int) (_list1.getSize()-1);
_j = (int) (0) ;
for (;_j <= limit14 ;_j = _j + step14 ) {
_mp = new anywheresoftware.b4a.objects.collections.Map();
_mp.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_list1.Get(_j)));
anywheresoftware.b4a.keywords.Common.Log("SaveDate: "+BA.ObjectToString(_mp.Get((Object)("SaveDate"))));
// A missing SaveDate becomes "", which _synctenant treats as time 0.
if (_mp.Get((Object)("SaveDate"))== null) { 
_savedate = "";
 }else {
_savedate = BA.ObjectToString(_mp.Get((Object)("SaveDate")));
 };
_synctenant(BA.ObjectToString(_mp.Get((Object)("TenantName"))),BA.ObjectToString(_mp.Get((Object)("TenantMobile"))),BA.ObjectToString(_mp.Get((Object)("TenantPIN"))),BA.ObjectToNumber(_mp.Get((Object)("Rental"))),BA.ObjectToNumber(_mp.Get((Object)("Other"))),BA.ObjectToString(_mp.Get((Object)("TenantName2"))),BA.ObjectToString(_mp.Get((Object)("TenantMobile2"))),BA.ObjectToString(_mp.Get((Object)("TenantPIN2"))),BA.ObjectToNumber(_mp.Get((Object)("Rental2"))),BA.ObjectToNumber(_mp.Get((Object)("Other2"))),_savedate);
 }
};
anywheresoftware.b4a.keywords.Common.Log("Download tenant success");
 break; }
case 3: {
_akey = BA.ObjectToString(_parser.NextValue());
if ((_akey).equals("Success")) { 
anywheresoftware.b4a.keywords.Common.Log("Upload rental success");
 }else {
anywheresoftware.b4a.keywords.Common.Log(_akey);
 };
 break; }
case 4: {
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1 = _parser.NextArray();
{
final int step6 = 1;
final int limit6 = (int) (_list1.getSize()-1);
_j = (int) (0) ;
for (;_j <= limit6 ;_j = _j + step6 ) {
_mp = new anywheresoftware.b4a.objects.collections.Map();
_mp.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_list1.Get(_j)));
// Only years 2017 to 2019 are kept, matching the rows that _synctenant creates; a 2016 element is
// skipped.
if (BA.ObjectToNumber(_mp.Get((Object)("Year")))<2017 || BA.ObjectToNumber(_mp.Get((Object)("Year")))>2019) { 
continue;
 };
// Each amount is formatted with NumberFormat2 (at least 1 integer digit, exactly 2 decimals, no
// grouping) and parsed back, so 1200.456 becomes "1200.46" and then 1200.46. Without grouping
// there is no comma for parseDouble to reject.
_syncrental(BA.ObjectToString(_mp.Get((Object)("TenantMobile"))),(int)(BA.ObjectToNumber(_mp.Get((Object)("Year")))),(int)(BA.ObjectToNumber(_mp.Get((Object)("Month")))),BA.ObjectToString(_mp.Get((Object)("Month2"))),(double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2(BA.ObjectToNumber(_mp.Get((Object)("Amount"))),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False))),(double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2(BA.ObjectToNumber(_mp.Get((Object)("PaidAmount"))),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False))),(double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2(BA.ObjectToNumber(_mp.Get((Object)("PaidAmount2"))),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False))),BA.ObjectToString(_mp.Get((Object)("PaidDate"))),BA.ObjectToString(_mp.Get((Object)("PaidDate2"))),BA.ObjectToString(_mp.Get((Object)("Submit"))),BA.ObjectToString(_mp.Get((Object)("SubmitDate"))),BA.ObjectToString(_mp.Get((Object)("VerifyDate"))),BA.ObjectToString(_mp.Get((Object)("LastUpdate"))));
 }
};
 break; }
case 5: {
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1 = _parser.NextArray();
{
final int step6 = 1;
final int limit6 = (int) (_list1.getSize()-1);
_j = (int) (0) ;
for (;_j <= limit6 ;_j = _j + step6 ) {
_mp = new anywheresoftware.b4a.objects.collections.Map();
_mp.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_list1.Get(_j)));
if (BA.ObjectToNumber(_mp.Get((Object)("Year")))<2017 || BA.ObjectToNumber(_mp.Get((Object)("Year")))>2019) { 
continue;
 };
// Same mapping as the rental case, applied to the Other table through _syncother.
_syncother(BA.ObjectToString(_mp.Get((Object)("TenantMobile"))),(int)(BA.ObjectToNumber(_mp.Get((Object)("Year")))),(int)(BA.ObjectToNumber(_mp.Get((Object)("Month")))),BA.ObjectToString(_mp.Get((Object)("Month2"))),(double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2(BA.ObjectToNumber(_mp.Get((Object)("Amount"))),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False))),(double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2(BA.ObjectToNumber(_mp.Get((Object)("PaidAmount"))),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False))),(double)(Double.parseDouble(anywheresoftware.b4a.keywords.Common.NumberFormat2(BA.ObjectToNumber(_mp.Get((Object)("PaidAmount2"))),(int) (1),(int) (2),(int) (2),anywheresoftware.b4a.keywords.Common.False))),BA.ObjectToString(_mp.Get((Object)("PaidDate"))),BA.ObjectToString(_mp.Get((Object)("PaidDate2"))),BA.ObjectToString(_mp.Get((Object)("Submit"))),BA.ObjectToString(_mp.Get((Object)("SubmitDate"))),BA.ObjectToString(_mp.Get((Object)("VerifyDate"))),BA.ObjectToString(_mp.Get((Object)("LastUpdate"))));
 }
};
 break; }
default:
 break;
}
 }else {
// On failure the error text decides the message and whether the tenant screen opens; _connected
// stays 0, so a failed Connect chains nothing.
_errormessage = _job._errormessage;
anywheresoftware.b4a.keywords.Common.LogColor("[Main] JobDone: "+_errormessage,anywheresoftware.b4a.keywords.Common.Colors.Red);
_onconnecterror(_errormessage);
 };
// The job is released before the next job starts, so a reply is never read after this point.
_job._release();
// chain the next synchronization step
switch (BA.switchObjectToInt(_jobname,"Connect","DataTenantsUpload","DataTenantsDownload","DataRentalsUpload","DataRentalsDownload","DataOthersDownload")) {
case 0: {
// The chain continues only after a confirmed connection: with Profile rows the tenant upload
// starts, and its completion (case 1) starts the tenant download.
if (_connected != 0) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Synchronizing tenant data"));
if (_hastenants()) { 
_uploadtenants();
 };
 };
 break; }
case 1: {
_downloadtenants();
 break; }
case 2: {
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Synchronizing rental data"));
// If any Rental row exists locally, it is uploaded first and case 3 then downloads; otherwise the
// download starts straight away.
if (_hasrentals("","")) { 
_uploadrentals();
 }else {
_downloadrentals();
 };
 break; }
case 3: {
_downloadrentals();
 break; }
case 4: {
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Synchronizing other data"));
_downloadothers();
 break; }
case 5: {
// The other download is the last step, and it opens the tenant screen even when that job failed.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._tenant.getObject()));
 break; }
default:
 break;
}
;
return "";
}

    public static void initializeProcessGlobals() {
        // Runs at most once per process, in a fixed module order; any exception is rethrown
        // unchecked, which stops the activity creation.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                dateutils._process_globals();
                httputils2service._process_globals();
                _process_globals();
                landlord._process_globals();
                tenant._process_globals();
                tenantedit._process_globals();
                statement._process_globals();
                payment._process_globals();
                approval._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

/**
 * Sets the process defaults: an unopened SQL object, the internal directory as data path, empty
 * profile globals and an uninitialized splash timer.
 */
public static String  _process_globals() throws Exception{
_db = new anywheresoftware.b4a.sql.SQL();
_strdbpath = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
_strdbname = BA.__b(new byte[]{}, 533174);
_strserver = BA.__b(new byte[]{}, 113395);
_strsql = "";
_gmobile = "";
_gpin = "";
_gname = "";
_ggen = "";
_strlastsyncdate = "";
_gtrxname1 = BA.__b(new byte[]{}, 544340);
_gtrxname2 = BA.__b(new byte[]{}, 869784);
_timersplash = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Copies the first Profile row into the globals. With no rows they keep their previous values,
 * which are "" right after _process_globals.
 */
public static String  _readprofile() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _rk = null;
try {
anywheresoftware.b4a.keywords.Common.Log("[Main] ReadProfile");
_rk = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_rk.setObject((android.database.Cursor)(_db.ExecQuery("SELECT Mobile, PIN, Gen, Name FROM Profile")));
if (_rk.getRowCount()>0) { 
_rk.setPosition((int) (0));
_gmobile = _rk.GetString("Mobile");
_gpin = _rk.GetString("PIN");
_ggen = _rk.GetString("Gen");
_gname = _rk.GetString("Name");
 };
_rk.Close();
anywheresoftware.b4a.keywords.Common.Log("gMobile: "+_gmobile);
// The PIN value itself is never logged; only "null" or a mask is written.
anywheresoftware.b4a.keywords.Common.Log("gPIN: "+(_gpin == null ? "null" : "****"));
anywheresoftware.b4a.keywords.Common.Log("gGen: "+_ggen);
anywheresoftware.b4a.keywords.Common.Log("gName: "+_gname);
 } 
       catch (Exception e17) {
			processBA.setLastException(e17);
anywheresoftware.b4a.keywords.Common.Log("[Main] ReadProfile: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
// A read failure is shown in the status label, but _splash_tick continues with whatever the
// globals hold.
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Failed to read data file"));
mostCurrent._lblconnect.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
return "";
}
/**
 * Reads the sync date and labels from Profile, and rebuilds the table when those columns are
 * missing. It must run after _readprofile, because a rebuild reinserts the profile globals that
 * _readprofile filled.
 */
public static String  _readprofileandrepair() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _rs = null;
_rs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
anywheresoftware.b4a.keywords.Common.Log("[Main] ReadProfile2");
_rs.setObject((android.database.Cursor)(_db.ExecQuery("SELECT SaveDate, Label1, Label2 FROM Profile")));
if (_rs.getRowCount()>0) { 
_rs.setPosition((int) (0));
// A null SaveDate becomes "", which the sync subs treat as never synced.
if (_rs.GetString("SaveDate")== null) { 
_strlastsyncdate = "";
 }else {
_strlastsyncdate = _rs.GetString("SaveDate");
if ((_strlastsyncdate).equals("")) { 
_strlastsyncdate = "";
 };
 };
_gtrxname1 = _rs.GetString("Label1");
_gtrxname2 = _rs.GetString("Label2");
 };
_rs.Close();
 } 
       catch (Exception e15) {
			processBA.setLastException(e15);
// an older data file lacks the new Profile columns: rebuild the table
if (anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage().contains("no such column")) { 
// Drop, create and insert run as separate statements with no transaction; the rebuilt row keeps
// name, mobile, PIN, gender and sync date, and resets the labels to "Rental" and "Maintenance".
try {
_strsql = "DROP TABLE `Profile`";
_db.ExecNonQuery(_strsql);
_strsql = "CREATE TABLE `Profile` ( `Name` TEXT, `Mobile` TEXT, `PIN` TEXT, `Gen` TEXT, `SaveDate` TEXT, `Label1` TEXT, `Label2` TEXT )";
_db.ExecNonQuery(_strsql);
_strsql = "INSERT INTO `Profile` (`Name`, `Mobile`, `PIN`, `Gen`, `SaveDate`, `Label1`, `Label2`) VALUES (?, ?, ?, ?, ?, ?, ?)";
_db.ExecNonQuery2(_strsql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_gname),(Object)(_gmobile),(Object)(_gpin),(Object)(_ggen),(Object)(_strlastsyncdate),(Object)("Rental"),(Object)("Maintenance")}));
 } 
       catch (Exception e24) {
			processBA.setLastException(e24);
anywheresoftware.b4a.keywords.Common.Log("[Main] ReadProfile2: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("[Main] ReadProfile2: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.False);
 };
 }else {
// Other errors are only logged, and the labels keep their defaults.
anywheresoftware.b4a.keywords.Common.Log("[Main] ReadProfile2: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
 };
 };
return "";
}
public static String  _splash_tick() throws Exception{
// Disabled first, so that the two-second tick runs this startup check only once per resume.
_timersplash.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (anywheresoftware.b4a.keywords.Common.File.Exists(_strdbpath,_strdbname)) { 
// Closed before reopening, because a resume repeats this tick while the handle may still be open
// from the previous run.
if (_db.IsInitialized()) { 
_db.Close();};
_db.Initialize(_strdbpath,_strdbname,anywheresoftware.b4a.keywords.Common.False);
_readprofile();
_readprofileandrepair();
// Connects only when mobile, gender and PIN are all non-empty; a fresh data file, with its empty
// profile row, goes to the landlord screen instead.
if ((_gmobile).equals("") == false && (_ggen).equals("") == false && (_gpin).equals("") == false) { 
_connecttoserver();
 }else {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._landlord.getObject()));
 };
 }else {
// Without a data file, CreateDB builds it asynchronously and opens the landlord screen when the
// batch succeeds.
_createdatabase();
 };
return "";
}
/**
 * Updates an existing Other row (matched on Mobile, Year and Month) only when the server's
 * LastUpdate is later than the local sync date. With last sync "2019-01-01 00:00:00" and
 * LastUpdate "2019-02-01 00:00:00", the row is updated. No rows are inserted here.
 */
public static String  _syncother(String _tel, int _iyear, int _imonth, String _strmonth2, double _inum1, double _inum2, double _inum3, String _strdate1, String _strdate2, String _strdate3, String _strdate4, String _strdate5, String _strlastupdate) throws Exception{
String _query = "";
try {
if (_strlastsyncdate.length()<1) { 
_strlastsyncdate = "";
 };
// An empty or unparseable sync date counts as 0, so any parseable LastUpdate wins; an unparseable
// LastUpdate is also 0, so the row is skipped.
if (_datetime2long(_strlastsyncdate)<_datetime2long(_strlastupdate)) { 
_query = "UPDATE Other SET Month2 = ?, Amount = ?, PaidAmount = ?, PaidAmount2 = ?, PaidDate = ?, PaidDate2 = ?, Submit = ?, SubmitDate = ?, VerifyDate = ?, LastUpdate = ?";
_query = _query+" WHERE Mobile = ? AND Year = ? AND Month = ?";
// Numbers are bound as strings, and year and month are compared as text against the INTEGER
// columns; SQLite column affinity converts them for the match.
_db.ExecNonQuery2(_query,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_strmonth2),(Object)(BA.NumberToString(_inum1)),(Object)(BA.NumberToString(_inum2)),(Object)(BA.NumberToString(_inum3)),(Object)(_strdate1),(Object)(_strdate2),(Object)(_strdate3),(Object)(_strdate4),(Object)(_strdate5),(Object)(_strlastupdate),(Object)(_tel),(Object)(BA.NumberToString(_iyear)),(Object)(BA.NumberToString(_imonth))}));
 };
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
anywheresoftware.b4a.keywords.Common.LogColor("[Main] SyncOther: "+_strmonth2+" "+BA.NumberToString(_iyear)+" - "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
return "";
}
/**
 * Same date rule and update as _syncother, on the Rental table; a failure also marks the status
 * label in red.
 */
public static String  _syncrental(String _tel, int _iyear, int _imonth, String _strmonth2, double _inum1, double _inum2, double _inum3, String _strdate1, String _strdate2, String _strdate3, String _strdate4, String _strdate5, String _strlastupdate) throws Exception{
String _query = "";
try {
if (_strlastsyncdate.length()<1) { 
_strlastsyncdate = "";
 };
if (_datetime2long(_strlastsyncdate)<_datetime2long(_strlastupdate)) { 
_query = "UPDATE Rental SET Month2 = ?, Amount = ?, PaidAmount = ?, PaidAmount2 = ?, PaidDate = ?, PaidDate2 = ?, Submit = ?, SubmitDate = ?, VerifyDate = ?, LastUpdate = ?";
_query = _query+" WHERE Mobile = ? AND Year = ? AND Month = ?";
_db.ExecNonQuery2(_query,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_strmonth2),(Object)(BA.NumberToString(_inum1)),(Object)(BA.NumberToString(_inum2)),(Object)(BA.NumberToString(_inum3)),(Object)(_strdate1),(Object)(_strdate2),(Object)(_strdate3),(Object)(_strdate4),(Object)(_strdate5),(Object)(_strlastupdate),(Object)(_tel),(Object)(BA.NumberToString(_iyear)),(Object)(BA.NumberToString(_imonth))}));
 };
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
anywheresoftware.b4a.keywords.Common.LogColor("[Main] SyncRental: "+_strmonth2+" "+BA.NumberToString(_iyear)+" - "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Failed to sync rental data"));
mostCurrent._lblconnect.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
return "";
}
/**
 * Writes a downloaded tenant pair when the server SaveDate is newer than the local sync date. It
 * then makes sure both mobiles have twelve Rental and twelve Other rows for each year from 2017 to
 * 2019, and finally stores the server date in Profile.
 */
public static String  _synctenant(String _name, String _mobile, String _pin, double _rental_amt, double _other_amt, String _name2, String _mobile2, String _pin2, double _rental_amt2, double _other_amt2, String _savedate) throws Exception{
long _ts1 = 0L;
long _ts2 = 0L;
String _query = "";
int _j = 0;
int _i = 0;
try {
// ts1 is the local sync time and ts2 the server save time; each is 0 when missing or unparseable.
if (_strlastsyncdate!= null) { 
_ts1 = _datetime2long(_strlastsyncdate);
 }else {
_ts1 = (long) (0);
 };
if (_savedate.equals("")) { 
_ts2 = (long) (0);
 }else {
_ts2 = _datetime2long(_savedate);
 };
// Skips the write when the local date is set and not older. With ts1 = 0 (never synced) the write
// always happens, even when ts2 is also 0.
if (_ts1>=_ts2 && _ts1!=0) { 
if (_datetime2long(_strlastsyncdate)>_datetime2long(_savedate)) { 
anywheresoftware.b4a.keywords.Common.LogColor("SyncTenant: Leftover data not uploaded",anywheresoftware.b4a.keywords.Common.Colors.Magenta);
 };
 }else {
if (!_mobile.equals("")) { 
// Tenant.Mobile is the primary key, so REPLACE overwrites the existing row for that mobile instead
// of adding a second one.
_query = "REPLACE INTO Tenant (Name, Mobile, PIN, Rental_Amt, Other_Amt, SaveDate) VALUES (?, ?, ?, ?, ?, ?)";
_db.ExecNonQuery2(_query,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_name),(Object)(_mobile),(Object)(_pin),(Object)(BA.NumberToString(_rental_amt)),(Object)(BA.NumberToString(_other_amt)),(Object)(_savedate)}));
 };
if (!_mobile2.equals("")) { 
_query = "REPLACE INTO Tenant (Name, Mobile, PIN, Rental_Amt, Other_Amt, SaveDate) VALUES (?, ?, ?, ?, ?, ?)";
_db.ExecNonQuery2(_query,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_name2),(Object)(_mobile2),(Object)(_pin2),(Object)(BA.NumberToString(_rental_amt2)),(Object)(BA.NumberToString(_other_amt2)),(Object)(_savedate)}));
 };
// create the monthly rows of each tenant for every year that has none yet
{
final int step36 = 1;
final int limit36 = (int) (2019);
_j = (int) (2017) ;
for (;_j <= limit36 ;_j = _j + step36 ) {
// Rows for a year are created only when the mobile has none yet. Each row gets the month number
// and its short name, for example year 2018, month 3 with "Mar"; amounts are left null.
if (!_hasrentals(_mobile,BA.NumberToString(_j))) { 
{
final int step39 = 1;
final int limit39 = (int) (12);
_i = (int) (1) ;
for (;_i <= limit39 ;_i = _i + step39 ) {
_strsql = "INSERT INTO `Rental` (`Mobile`, `Year`, `Month`, `Month2`, `PaidDate`, `SubmitDate`, `VerifyDate`) VALUES (?, ?, ?, ?, ?, ?, ?)";
_db.ExecNonQuery2(_strsql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_mobile),(Object)(_j),(Object)(_i),(Object)(_stmonth[(int) (_i-1)]),(Object)(""),(Object)(""),(Object)("")}));
 }
};
 };
if (!_hasothers(_mobile,BA.NumberToString(_j))) { 
{
final int step46 = 1;
final int limit46 = (int) (12);
_i = (int) (1) ;
for (;_i <= limit46 ;_i = _i + step46 ) {
_strsql = "INSERT INTO `Other` (`Mobile`, `Year`, `Month`, `Month2`, `PaidDate`, `SubmitDate`, `VerifyDate`) VALUES (?, ?, ?, ?, ?, ?, ?)";
_db.ExecNonQuery2(_strsql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_mobile),(Object)(_j),(Object)(_i),(Object)(_stmonth[(int) (_i-1)]),(Object)(""),(Object)(""),(Object)("")}));
 }
};
 };
if (!_hasrentals(_mobile2,BA.NumberToString(_j))) { 
{
final int step53 = 1;
final int limit53 = (int) (12);
_i = (int) (1) ;
for (;_i <= limit53 ;_i = _i + step53 ) {
_strsql = "INSERT INTO `Rental` (`Mobile`, `Year`, `Month`, `Month2`, `PaidDate`, `SubmitDate`, `VerifyDate`) VALUES (?, ?, ?, ?, ?, ?, ?)";
_db.ExecNonQuery2(_strsql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_mobile2),(Object)(_j),(Object)(_i),(Object)(_stmonth[(int) (_i-1)]),(Object)(""),(Object)(""),(Object)("")}));
 }
};
 };
if (!_hasothers(_mobile2,BA.NumberToString(_j))) { 
{
final int step60 = 1;
final int limit60 = (int) (12);
_i = (int) (1) ;
for (;_i <= limit60 ;_i = _i + step60 ) {
_strsql = "INSERT INTO `Other` (`Mobile`, `Year`, `Month`, `Month2`, `PaidDate`, `SubmitDate`, `VerifyDate`) VALUES (?, ?, ?, ?, ?, ?, ?)";
_db.ExecNonQuery2(_strsql,anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_mobile2),(Object)(_j),(Object)(_i),(Object)(_stmonth[(int) (_i-1)]),(Object)(""),(Object)(""),(Object)("")}));
 }
};
 };
 }
};
// Stores the server save date as the local sync date for the next start; the in-memory
// _strlastsyncdate is not changed, so later elements of the same download are compared against the
// old value.
_db.ExecNonQuery2("UPDATE Profile SET SaveDate = ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_savedate)}));
 };
 } 
       catch (Exception e19) {
			processBA.setLastException(e19);
anywheresoftware.b4a.keywords.Common.LogColor("[Main] SyncTenant: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),anywheresoftware.b4a.keywords.Common.Colors.Red);
mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Failed to sync tenant data"));
mostCurrent._lblconnect.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
 };
return "";
}

    // Creates the data file and its tables in one batch, then waits for the batch to complete.
    public static class ResumableSub_CreateDB extends BA.ResumableSub {
        /**
         * Loop variables are fields, so that they survive between resume calls while the sub waits
         * for the batch.
         */
        int limit15;
        int step15;
        int _i = 0;
        Object _senderfilter = null;
        boolean _success = false;
        /**
         * Always null when started from _createdatabase; the states use only the static fields of
         * main.
         */
        main parent;

        public ResumableSub_CreateDB(main parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Each call continues from the current state and returns either at the wait in state 7
            // or when state -1 is reached. Exceptions go to catchState 15 while it is set, and are
            // rethrown otherwise.
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                // Opens the try region: normal flow ends in state 16, and an
                                // exception inside it jumps to state 15.
                                state = 16;
                                catchState = 15;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 15;
                                // Initialize with create set to true makes the file. The
                                // statements below are only queued, and nothing runs until
                                // ExecNonQueryBatch.
                                main._db.Initialize(main._strdbpath, main._strdbname, true);
                                main._strsql = "CREATE TABLE `Months` ( `Month1` INTEGER, `Month2` TEXT )";
                                main._db.AddNonQueryToBatch(main._strsql,
                                        (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                        (java.util.List) Common.Null));
                                main._strsql = "CREATE TABLE `Profile` ( `Name` TEXT, `Mobile` TEXT, `PIN` TEXT, `Gen` TEXT, `SaveDate` TEXT, `Label1` TEXT, `Label2` TEXT )";
                                main._db.AddNonQueryToBatch(main._strsql,
                                        (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                        (java.util.List) Common.Null));
                                main._strsql = "INSERT INTO `Profile` ( `Name`, `Mobile`, `PIN`, `Gen`, `SaveDate`, `Label1`, `Label2` ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
                                // Seeds a single Profile row with empty fields and the default
                                // labels, so the next _splash_tick finds an empty mobile and opens
                                // the landlord screen.
                                main._db.AddNonQueryToBatch(main._strsql,
                                        Common.ArrayToList(new Object[]{"", "", "", "", "", "Rental", "Maintenance"}));
                                // The Mobile primary key is what makes REPLACE INTO in _synctenant
                                // overwrite tenants by mobile.
                                main._strsql = "CREATE TABLE `Tenant` ( `Mobile` TEXT, `Name` TEXT, `PIN` TEXT, `Rental_Amt` NUMERIC, `Other_Amt` NUMERIC, `Status` TEXT, `SaveDate` TEXT, PRIMARY KEY(Mobile) )";
                                main._db.AddNonQueryToBatch(main._strsql,
                                        (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                        (java.util.List) Common.Null));
                                main._strsql = "CREATE TABLE `Rental` ( `Mobile` TEXT, `Year` INTEGER, `Month` INTEGER, `Month2` TEXT, `Amount` NUMERIC, `PaidAmount` NUMERIC, `PaidAmount2` NUMERIC, `PaidDate` TEXT, `PaidDate2` TEXT, `Submit` TEXT, `SubmitDate` TEXT, `VerifyDate` TEXT, `LastUpdate` TEXT )";
                                main._db.AddNonQueryToBatch(main._strsql,
                                        (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                        (java.util.List) Common.Null));
                                main._strsql = "CREATE TABLE `Other` ( `Mobile` TEXT, `Year` INTEGER, `Month` INTEGER, `Month2` TEXT, `Amount` NUMERIC, `PaidAmount` NUMERIC, `PaidAmount2` NUMERIC, `PaidDate` TEXT, `PaidDate2` TEXT, `Submit` TEXT, `SubmitDate` TEXT, `VerifyDate` TEXT, `LastUpdate` TEXT )";
                                main._db.AddNonQueryToBatch(main._strsql,
                                        (List) AbsObjectWrapper.ConvertToWrapper(new List(),
                                        (java.util.List) Common.Null));
                                continue;
                            case 4:
                                state = 7;
                                // States 17, 6 and 18 form a loop over i from 1 to 12: 17 tests
                                // the bound, 6 queues one row and 18 adds the step.
                                step15 = 1;
                                limit15 = 12;
                                _i = 1;
                                state = 17;
                                continue;
                            case 6:
                                state = 18;
                                // The month number is written into the SQL text, while the name is
                                // bound; i = 1 gives VALUES (1, ?) with "Jan".
                                main._strsql = "INSERT INTO `Months`(`Month1`, `Month2`) VALUES ("
                                        + BA.NumberToString(_i) + ", ?)";
                                main._db.AddNonQueryToBatch(main._strsql,
                                        Common.ArrayToList(new Object[]{main._stmonth[_i - 1]}));
                                continue;
                            case 7:
                                state = 8;
                                // The queued statements run in the background; WaitFor suspends
                                // this sub until db_nonquerycomplete comes from that sender, and
                                // state 19 is where it resumes.
                                _senderfilter = main._db.ExecNonQueryBatch(main.processBA, "DB");
                                Common.WaitFor("db_nonquerycomplete", main.processBA, this, _senderfilter);
                                state = 19;
                                break;
                            case 8:
                                state = 13;
                                // Success opens the landlord screen; failure shows a red message
                                // in the status label.
                                if (_success) {
                                    state = 10;
                                    continue;
                                }
                                state = 12;
                                continue;
                            case 10:
                                state = 13;
                                Common.StartActivity(main.processBA, main.mostCurrent._landlord.getObject());
                                continue;
                            case 12:
                                state = 13;
                                main.mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Fail to create data file"));
                                main.mostCurrent._lblconnect.setTextColor(Common.Colors.Red);
                                continue;
                            case 13:
                                state = 16;
                                continue;
                            case 15:
                                state = 16;
                                // catchState is cleared first, so an error inside this handler is
                                // rethrown instead of looping back here.
                                catchState = 0;
                                Common.Log("[Main] CreateDB: "
                                        + Common.LastException(main.mostCurrent.activityBA).getMessage());
                                Common.ToastMessageShow(BA.ObjectToCharSequence("[Main] CreateDB: "
                                        + Common.LastException(main.mostCurrent.activityBA).getMessage()), false);
                                main.mostCurrent._lblconnect.setText(BA.ObjectToCharSequence("Fail to create data file"));
                                main.mostCurrent._lblconnect.setTextColor(Common.Colors.Red);
                                continue;
                            case 16:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 17:
                                state = 7;
                                if (step15 > 0 && _i <= limit15 || step15 < 0 && _i >= limit15) {
                                    state = 6;
                                }
                                continue;
                            case 18:
                                state = 17;
                                _i = _i + step15;
                                continue;
                            case 19:
                                state = 8;
                                // The first event argument is the batch success flag.
                                _success = (Boolean) result[0];
                                Common.Log("NonQuery: " + BA.ObjectToString(_success));
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Outside a try region, the exception propagates to the caller of resume;
                    // inside one, the catch state is run on the next pass of the loop.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Posted by onResume so that activity_resume runs after the lifecycle call has returned. The
     * weak reference lets a paused or destroyed instance be collected, and the event is raised
     * only if that instance is still current when the message runs.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            main current = main.mostCurrent;
            if (current != null && current == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                if (current == main.mostCurrent) {
                    main.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * Runs the activity_keypress sub. A false result consumes the Back key by finishing the
     * activity, but leaves other keys unhandled; a null or true result counts as handled.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            // Used for the posted Back key path, where the return value is not needed because
            // onKeyDown already reported the key as handled.
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, keyCode);
            // For example, a sub that returns False for Back finishes the activity, while a sub
            // that returns False for any other key lets the default key handling run.
            if (result != null && !result) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    main.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * One listener per menu item; it raises the lowercased "<name>_click" event with the item
     * title as sender and always reports the click as handled.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            main.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the current layout has a width, then fixes its layout params to the
     * measured size and runs afterFirstLayout once. It stops without acting when the flag is
     * already set or no instance is current.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!main.afterFirstLayout && main.mostCurrent != null) {
                if (main.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // Pinning the params to the measured pixels keeps the layout's size fixed for
                    // the views that activity_create positions in dip and percent units.
                    main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
                    main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
                    main.afterFirstLayout = true;
                    main.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
