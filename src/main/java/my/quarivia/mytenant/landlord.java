/*
 * Runs the landlord account screen: the user signs up, signs in or reverifies an account against a
 * server, and the result is stored in a local Profile table. The class also hosts the Android
 * activity lifecycle and forwards it to the BA runtime as named events. _activity_create chooses
 * which buttons and fields to show from the mobile, PIN and gen values held in main. Each click
 * handler checks its fields, then sends its own request or first a Connect request. Every reply
 * arrives in _jobdone, which chains from a successful Connect into the request chosen by _mode,
 * then writes the profile and updates the screen. The static _mode, _mobile, _pin, _fullname and
 * _connected fields carry state between the click handlers and _jobdone.
 */
package my.quarivia.mytenant;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

public class landlord extends Activity implements B4AActivity{
	/**
	 * Instance that the static handlers act on. It is set in onCreate and onResume and cleared in
	 * onPause, so code that runs while the screen is paused sees null here.
	 */
	public static landlord mostCurrent;
	/**
	 * Lets WaitForLayout call afterFirstLayout only once per onCreate. onCreate resets it to
	 * false, and it becomes true as soon as the layout has a measured size.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create event of the process has been raised, and is
	 * passed to that event as its firsttime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Shared by every instance. It is built only by the first onCreate in the process, so it
	 * outlives activities that are recreated.
	 */
	public static BA processBA;
	/**
	 * Per-instance BA, null until afterFirstLayout runs. onResume uses that null to tell a resume
	 * apart from a create that is still waiting for layout.
	 */
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Filled lazily by addMenuItem; null means no menu items were added.
	 */
	java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing. A later onCreate finishes that
     * instance if it is still alive and is not the new one.
     */
    public static WeakReference<Activity> previousOne;

	/**
	 * Holds "", "SignIn", "SignUp" or "Reverify". A button click only reveals its fields until
	 * _mode matches that button. After a successful Connect, _mode decides which request _jobdone
	 * sends.
	 */
	public static String _mode = "";
	public static String _mobile = "";
	public static String _pin = "";
	public static String _fullname = "";
	/**
	 * Set true only when a Connect reply reads "Connected", and reset to false by _globals. While
	 * it is false, sign-up and reverify go through _connecttoserver first.
	 */
	public static boolean _connected = false;

    /**
     * Uses reflection to call initializeProcessGlobals on the package's main class. Any failure is
     * rethrown unchecked, so creation of this screen stops.
     */
    public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// The first creation in the process builds processBA and sets the device scale. A later
		// creation instead finishes the earlier paused instance recorded in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "my.quarivia.mytenant", "my.quarivia.mytenant.landlord");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (landlord).");
				p.finish();
			}
		}		
        // The activity counts as paused until afterFirstLayout has raised activity_create and
        // activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Clears the shared activity BA, so no stale reference to an earlier instance's BA remains
		// before afterFirstLayout stores the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When this call returns true, polling for layout starts 5 ms from now. Otherwise this
        // method does not post wl itself.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true)) {
		    BA.handler.postDelayed(wl, 5);
        }

	}
	/**
	 * Re-posts itself every 5 ms until the layout has a nonzero width. It then fixes the layout
	 * params to the measured size and calls afterFirstLayout once. It stops early if layout
	 * already finished or no instance is current, so posts left from an older instance end
	 * quietly.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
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
	/**
	 * Builds this instance's BA and activity wrapper, raises the shell events in shell mode, and
	 * resets globals. Only then does it raise activity_create followed by activity_resume. It
	 * returns at once if another instance has become current.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "my.quarivia.mytenant", "my.quarivia.mytenant.landlord");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the shared view id counter before this instance loads its layout.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "my.quarivia.mytenant.landlord", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);		
           	_activity.reinitializeForShell(activityBA, "activity");
        }
        // Globals are reset before activity_create. That way LoadLayout in _activity_create fills
        // freshly created widget wrappers, with _mode, the credentials and _connected cleared.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (landlord) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If another instance became current while activity_create ran, this instance skips the
		// resume step.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (landlord) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Calls invalidateOptionsMenu through reflection on API 11 and later. A failure is only
        // printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
	        try {
                // The action bar home button is enabled only when an activity_actionbarhomeclick
                // sub exists to handle it.
                if (processBA.subExists("activity_actionbarhomeclick")) {
	                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
	                    getClass().getMethod("getActionBar").invoke(this), true);
                }
            } catch (Exception e) {
	            e.printStackTrace();
            }
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem mi : menuItems) {
			android.view.MenuItem menuItem = menu.add(mi.title);
			if (mi.drawable != null)
				menuItem.setIcon(mi.drawable);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (mi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with BA.cul so it matches how subs are looked up.
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // A tap on the action bar home item raises activity_actionbarhomeclick and consumes the
    // selection.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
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
       // The event is raised only when the sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
    private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
    	private final String eventName;
    	public B4AMenuItemsClickListener(String eventName) {
    		this.eventName = eventName;
    	}
    	public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
    	}
    }
    /**
     * Returns the class object. StartActivity uses it, and the httpjob instances use it as the
     * target that receives _jobdone.
     */
    public static Class<?> getObject() {
		return landlord.class;
	}
    
    /**
     * Cached answers to whether the key subs exist, looked up once per instance on the first key
     * event.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, the Back key is handled on a later handler pass and consumed at
			// once. Other keys are handled straight away and reach super only when the handler
			// returns false.
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK && 
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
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
		 * The key is consumed when the activity_keypress handler returns null or true. A false
		 * result for Back finishes the activity and still consumes the key. Example: the handler
		 * returns false for KEYCODE_BACK, so finish() runs and true is returned. A false result
		 * for any other key returns false.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as runDirectly: a null or true result consumes the key. There is no
			// special handling for Back here.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the launching
		// intent.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (landlord) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;

        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		// Clears previousOne, so a later onCreate has no earlier instance to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume on a later handler pass. It does nothing if no instance is current or
     * if the current one differs from the activity it was created for.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (landlord) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			 android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult event per permission, carrying the permission name and
     * whether it was granted. The two arrays are indexed together.
     */
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblmobile = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtmobile = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblpin = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtpin = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblname = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtname = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsignup = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsignin = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnreverify = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnoffline = null;
public b4a.example.dateutils _dateutils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public my.quarivia.mytenant.main _main = null;
public my.quarivia.mytenant.tenant _tenant = null;
public my.quarivia.mytenant.tenantedit _tenantedit = null;
public my.quarivia.mytenant.statement _statement = null;
public my.quarivia.mytenant.payment _payment = null;
public my.quarivia.mytenant.approval _approval = null;
/**
 * Sets up the layout in four cases. An empty stored mobile, or a mobile with an empty PIN, shows
 * the sign-up, sign-in and offline buttons. Mobile and PIN with an empty gen show only reverify,
 * with the mobile and PIN fields. When all three are set, every button is hidden and the fields
 * show the stored mobile, PIN and name as read-only text.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("Landlord",mostCurrent.activityBA);
if ((mostCurrent._main._gmobile /*String*/ ).equals("")) { 
mostCurrent._btnsignup.setVisible(Common.True);
mostCurrent._btnsignin.setVisible(Common.True);
mostCurrent._btnreverify.setVisible(Common.False);
mostCurrent._btnoffline.setVisible(Common.True);
Common.LogColor("[Landlord]: Activity_Create",Common.Colors.Green);
 }else 
{ 
if ((mostCurrent._main._gpin /*String*/ ).equals("")) { 
mostCurrent._btnsignup.setVisible(Common.True);
mostCurrent._btnsignin.setVisible(Common.True);
mostCurrent._btnreverify.setVisible(Common.False);
mostCurrent._btnoffline.setVisible(Common.True);
Common.LogColor("[Landlord]: Activity_Create",Common.Colors.Green);
 }else 
{ 
if ((mostCurrent._main._ggen /*String*/ ).equals("")) { 
mostCurrent._btnsignup.setVisible(Common.False);
mostCurrent._btnsignin.setVisible(Common.False);
mostCurrent._btnreverify.setVisible(Common.True);
mostCurrent._lblmobile.setVisible(Common.True);
mostCurrent._txtmobile.setVisible(Common.True);
mostCurrent._lblpin.setVisible(Common.True);
mostCurrent._txtpin.setVisible(Common.True);
mostCurrent._lblname.setVisible(Common.False);
mostCurrent._txtname.setVisible(Common.False);
Common.LogColor("[Landlord]: Activity_Create",Common.Colors.Green);
 }else {
mostCurrent._btnsignup.setVisible(Common.False);
mostCurrent._btnsignin.setVisible(Common.False);
mostCurrent._btnreverify.setVisible(Common.False);
mostCurrent._btnoffline.setVisible(Common.False);
mostCurrent._lblmobile.setVisible(Common.True);
mostCurrent._txtmobile.setVisible(Common.True);
mostCurrent._txtmobile.setEnabled(Common.False);
mostCurrent._txtmobile.setText(BA.ObjectToCharSequence(mostCurrent._main._gmobile /*String*/ ));
mostCurrent._lblpin.setVisible(Common.True);
mostCurrent._txtpin.setVisible(Common.True);
mostCurrent._txtpin.setEnabled(Common.False);
// With password mode off, the stored PIN shows as plain text in the read-only field.
mostCurrent._txtpin.setPasswordMode(Common.False);
mostCurrent._txtpin.setText(BA.ObjectToCharSequence(mostCurrent._main._gpin /*String*/ ));
mostCurrent._lblname.setVisible(Common.True);
mostCurrent._txtname.setVisible(Common.True);
mostCurrent._txtname.setEnabled(Common.False);
mostCurrent._txtname.setText(BA.ObjectToCharSequence(mostCurrent._main._gname /*String*/ ));
Common.LogColor("[Landlord]: Activity_Create",Common.Colors.Green);
 }}}
;
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Opens the tenant screen and finishes this one without contacting the server.
 */
public static String  _btnoffline_click() throws Exception{
Common.StartActivity(processBA,(Object)(mostCurrent._tenant.getObject()));
mostCurrent._activity.Finish();
return "";
}
/**
 * _mode is set before anything else, so if a Connect is needed, _jobdone chains into
 * _reverifyaccount. Mobile is checked before PIN, and each empty field stops with its own message
 * box.
 */
public static String  _btnreverify_click() throws Exception{
_mode = "Reverify";
_mobile = mostCurrent._txtmobile.getText().trim();
if (_mobile.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Mobile"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
_pin = mostCurrent._txtpin.getText().trim();
if (_pin.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your PIN"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
if (_connected) { 
_reverifyaccount();
 }else {
_connecttoserver();
 };
 };
 };
return "";
}
public static String  _btnsignin_click() throws Exception{
// The first click only switches to SignIn mode and shows the mobile and PIN fields, hiding the
// name. Later clicks check the fields and always send a Connect. Its reply then reaches _signin,
// because _mode is "SignIn".
if ((_mode).equals("SignIn")) { 
_mobile = mostCurrent._txtmobile.getText().trim();
if (_mobile.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Mobile"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
_pin = mostCurrent._txtpin.getText().trim();
if (_pin.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your PIN"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
_connecttoserver();
 };
 };
 }else {
_mode = "SignIn";
mostCurrent._lblmobile.setVisible(Common.True);
mostCurrent._txtmobile.setVisible(Common.True);
mostCurrent._lblpin.setVisible(Common.True);
mostCurrent._txtpin.setVisible(Common.True);
mostCurrent._lblname.setVisible(Common.False);
mostCurrent._txtname.setVisible(Common.False);
 };
return "";
}
public static String  _btnsignup_click() throws Exception{
// The first click switches to SignUp mode and shows all three fields. Later clicks check mobile,
// PIN and name in that order, then call _signup directly if already connected, or connect first.
if ((_mode).equals("SignUp")) { 
_mobile = mostCurrent._txtmobile.getText().trim();
if (_mobile.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Mobile"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
_pin = mostCurrent._txtpin.getText().trim();
if (_pin.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your PIN"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
_fullname = mostCurrent._txtname.getText().trim();
if (_fullname.equals("")) { 
Common.Msgbox(BA.ObjectToCharSequence("Please enter your Name"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
if (_connected) { 
_signup();
 }else {
_connecttoserver();
 };
 };
 };
 };
 }else {
_mode = "SignUp";
mostCurrent._lblmobile.setVisible(Common.True);
mostCurrent._txtmobile.setVisible(Common.True);
mostCurrent._lblpin.setVisible(Common.True);
mostCurrent._txtpin.setVisible(Common.True);
mostCurrent._lblname.setVisible(Common.True);
mostCurrent._txtname.setVisible(Common.True);
 };
return "";
}
/**
 * Shows a progress dialog that _jobdone hides, then requests strserver + "connect/". The job is
 * named "Connect" and targets this class, so the reply comes back to _jobdone here.
 */
public static String  _connecttoserver() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _postcmd = null;
Common.LogColor("[Landlord] Connect",Common.Colors.Blue);
Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Connecting to server..."));
_postcmd = new anywheresoftware.b4a.samples.httputils2.httpjob();
_postcmd._initialize(processBA,"Connect",landlord.getObject());
_postcmd._download(mostCurrent._main._strserver /*String*/ +"connect/");
return "";
}
/**
 * Errors of 53 characters or fewer that are not empty get a plain toast, and an empty error does
 * nothing. Longer errors are compared at characters 31 to 52, a 22-character window. Example: a
 * 60-character message with the phrase at index 31 shows the offline toast and opens the tenant
 * screen, while this screen stays open.
 */
public static String  _handlejoberror(String _error) throws Exception{
if (_error.length()>53) { 
// a host lookup failure means the device has no connection
if ((_error.substring((int) (31),(int) (53))).equals("Unable to resolve host")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Offline Mode. Sync disabled."),Common.False);
Common.StartActivity(processBA,(Object)(mostCurrent._tenant.getObject()));
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_error),Common.True);
 };
 }else if(_error.length()>0) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_error),Common.True);
 };
return "";
}
/**
 * Creates new widget wrappers and resets the mode, credentials and connection flag for each new
 * instance.
 */
public static String  _globals() throws Exception{
mostCurrent._lblmobile = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtmobile = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblpin = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtpin = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblname = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtname = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnsignup = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnsignin = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnreverify = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnoffline = new anywheresoftware.b4a.objects.ButtonWrapper();
_mode = "";
_mobile = "";
_pin = "";
_fullname = "";
_connected = Common.False;
return "";
}
/**
 * Returns true only when SELECT * FROM Profile yields at least one row. Any exception is logged,
 * shown as a toast and gives false.
 */
public static boolean  _hasprofile() throws Exception{
boolean _hasrecord = false;
anywheresoftware.b4a.sql.SQL.CursorWrapper _rs = null;
_hasrecord = Common.False;
_rs = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
try {
_rs.setObject((android.database.Cursor)(mostCurrent._main._db /*anywheresoftware.b4a.sql.SQL*/ .ExecQuery("SELECT * FROM Profile")));
if (_rs.getRowCount()>0) { 
_rs.Close();
_hasrecord = Common.True;
 }else {
_rs.Close();
 };
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
Common.Log("[Landlord] HasProfile: "+Common.LastException(mostCurrent.activityBA).getMessage());
Common.ToastMessageShow(BA.ObjectToCharSequence("[Landlord] HasProfile: "+Common.LastException(mostCurrent.activityBA).getMessage()),Common.False);
 };
return _hasrecord;
}
/**
 * Works in two passes. The first switch reads the reply for the job's name and updates state; on a
 * rejected reply it releases the job and returns, which skips the second pass. A failed job goes
 * to _handlejoberror instead, and the second switch still runs after it. The second switch, run
 * after release, does the follow-up screen changes or the next request.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
String _result = "";
anywheresoftware.b4a.objects.collections.List _retlist = null;
anywheresoftware.b4a.objects.collections.Map _ret = null;
String _error = "";
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
_result = "";
_error = "";
Common.ProgressDialogHide();
if (_job._success) { 
// the SignIn response carries the user's PIN, so it is kept out of the log
if (!"SignIn".equals(_job._jobname)) {
// Logs at most the first 3000 characters of the reply.
if (_job._getstring().length()>3000) { 
Common.LogColor(_job._getstring().substring((int) (0),(int) (3000)),Common.Colors.Red);
 }else {
Common.LogColor(_job._getstring(),Common.Colors.Red);
 };
 };
_jp.Initialize(_job._getstring());
// Maps the job name to 0 to 3 in the listed order. Any other name matches no case.
switch (BA.switchObjectToInt(_job._jobname,"Connect","Reverify","SignIn","SignUp")) {
case 0: {
// A Connect reply is a single JSON value. Only the exact string "Connected" marks the client as
// connected.
_result = BA.ObjectToString(_jp.NextValue());
if (_result.equals("Connected")) { 
_connected = Common.True;
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("(Failed) "+_result),Common.False);
_job._release();
return "";
 };
 break; }
case 1: {
_retlist = new anywheresoftware.b4a.objects.collections.List();
_ret = new anywheresoftware.b4a.objects.collections.Map();
// A Reverify reply is a JSON array, and an empty array means the account failed to verify.
// Otherwise GEN and SaveDate come from its first map, mobile and PIN come from the text fields,
// and the Profile row with that mobile is updated.
_retlist = _jp.NextArray();
if (_retlist.getSize()==0) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Account verification failed!"),Common.True);
_job._release();
return "";
 }else {
_ret.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_retlist.Get((int) (0))));
mostCurrent._main._ggen /*String*/  = BA.ObjectToString(_ret.Get((Object)("GEN")));
mostCurrent._main._strlastsyncdate /*String*/  = BA.ObjectToString(_ret.Get((Object)("SaveDate")));
mostCurrent._main._gmobile /*String*/  = mostCurrent._txtmobile.getText().trim();
mostCurrent._main._gpin /*String*/  = mostCurrent._txtpin.getText().trim();
_updategen(mostCurrent._main._gmobile /*String*/ ,mostCurrent._main._ggen /*String*/ ,mostCurrent._main._strlastsyncdate /*String*/ );
Common.ToastMessageShow(BA.ObjectToCharSequence("Message: Account verified successful!"),Common.True);
 };
 break; }
case 2: {
_retlist = new anywheresoftware.b4a.objects.collections.List();
_ret = new anywheresoftware.b4a.objects.collections.Map();
_retlist = _jp.NextArray();
if (_retlist.getSize()==0) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Sign in failed"),Common.False);
_job._release();
return "";
 }else {
_ret.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_retlist.Get((int) (0))));
// Sign-in takes mobile, PIN, name and save date from the server's first record. They are written
// to the profile with the fixed gen value "000000".
mostCurrent._main._gmobile /*String*/  = BA.ObjectToString(_ret.Get((Object)("Mobile")));
mostCurrent._main._gpin /*String*/  = BA.ObjectToString(_ret.Get((Object)("PIN")));
mostCurrent._main._gname /*String*/  = BA.ObjectToString(_ret.Get((Object)("FullName")));
mostCurrent._main._strlastsyncdate /*String*/  = BA.ObjectToString(_ret.Get((Object)("SaveDate")));
_updateprofile(mostCurrent._main._gname /*String*/ ,mostCurrent._main._gmobile /*String*/ ,mostCurrent._main._gpin /*String*/ ,"000000",mostCurrent._main._strlastsyncdate /*String*/ );
 };
 break; }
case 3: {
_result = BA.ObjectToString(_jp.NextValue());
// Any reply other than "Error", "Failed" or "MobileExist" counts as success. Gen is stored empty
// and the save date is passed as "" rather than null. An inserted row therefore gets an empty
// SaveDate, and the next start lands in the reverify case of _activity_create.
if ((_result.equals("Error")) || (_result.equals("Failed"))) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Sign up failed!"),Common.True);
_job._release();
return "";
 }else if((_result.equals("MobileExist"))) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Error: Mobile no already registered!"),Common.True);
_job._release();
return "";
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Message: Sign up successful!"),Common.True);
mostCurrent._main._gmobile /*String*/  = mostCurrent._txtmobile.getText().trim();
mostCurrent._main._gpin /*String*/  = mostCurrent._txtpin.getText().trim();
mostCurrent._main._ggen /*String*/  = "";
mostCurrent._main._gname /*String*/  = mostCurrent._txtname.getText().trim();
_updateprofile(mostCurrent._main._gname /*String*/ ,mostCurrent._main._gmobile /*String*/ ,mostCurrent._main._gpin /*String*/ ,mostCurrent._main._ggen /*String*/ ,"");
 };
 break; }
}
;
 }else {
_error = _job._errormessage;
Common.LogColor("[Main] JobDone: "+_error,Common.Colors.Red);
_handlejoberror(_error);
 };
_job._release();
switch (BA.switchObjectToInt(_job._jobname,"Connect","Reverify","SignIn","SignUp")) {
case 0: {
// Runs only after a reply of "Connected". Mode "SignUp" sends _signup, "Reverify" sends
// _reverifyaccount, and any other mode, "SignIn" included, sends _signin.
if (_connected) { 
if ((_mode).equals("SignUp")) { 
_signup();
 }else if((_mode).equals("Reverify")) { 
_reverifyaccount();
 }else {
_signin();
 };
 };
 break; }
case 1: {
// After a reverify reply, only the sign-in button remains, with the mobile and PIN fields shown
// and the name hidden.
mostCurrent._btnsignup.setVisible(Common.False);
mostCurrent._btnsignin.setVisible(Common.True);
mostCurrent._btnreverify.setVisible(Common.False);
mostCurrent._lblmobile.setVisible(Common.True);
mostCurrent._txtmobile.setVisible(Common.True);
mostCurrent._lblpin.setVisible(Common.True);
mostCurrent._txtpin.setVisible(Common.True);
mostCurrent._lblname.setVisible(Common.False);
mostCurrent._txtname.setVisible(Common.False);
 break; }
case 2: {
// After a sign-in job, the main screen is opened and this one is finished.
Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
mostCurrent._activity.Finish();
 break; }
case 3: {
mostCurrent._btnsignup.setVisible(Common.False);
mostCurrent._btnsignin.setVisible(Common.True);
mostCurrent._btnreverify.setVisible(Common.False);
mostCurrent._lblmobile.setVisible(Common.True);
mostCurrent._txtmobile.setVisible(Common.True);
mostCurrent._lblpin.setVisible(Common.True);
mostCurrent._txtpin.setVisible(Common.True);
mostCurrent._lblname.setVisible(Common.False);
mostCurrent._txtname.setVisible(Common.False);
 break; }
}
;
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Sends the mobile and PIN as the mob and pin parameters to strserver + "signup/retry/", as a job
 * named "Reverify".
 */
public static String  _reverifyaccount() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _postcmd = null;
Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Verifying..."));
_postcmd = new anywheresoftware.b4a.samples.httputils2.httpjob();
_postcmd._initialize(processBA,"Reverify",landlord.getObject());
_postcmd._download2(mostCurrent._main._strserver /*String*/ +"signup/retry/",new String[]{"mob",_mobile,"pin",_pin});
return "";
}
/**
 * Sends the mobile and PIN as the mob and pin parameters to strserver + "signin/", as a job named
 * "SignIn".
 */
public static String  _signin() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _postcmd = null;
Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Signing in..."));
_postcmd = new anywheresoftware.b4a.samples.httputils2.httpjob();
_postcmd._initialize(processBA,"SignIn",landlord.getObject());
_postcmd._download2(mostCurrent._main._strserver /*String*/ +"signin/",new String[]{"mob",_mobile,"pin",_pin});
return "";
}
/**
 * Sends the mobile, PIN and name as the mob, pin and name parameters to strserver + "signup/", as
 * a job named "SignUp".
 */
public static String  _signup() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _postcmd = null;
Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Signing up..."));
_postcmd = new anywheresoftware.b4a.samples.httputils2.httpjob();
_postcmd._initialize(processBA,"SignUp",landlord.getObject());
_postcmd._download2(mostCurrent._main._strserver /*String*/ +"signup/",new String[]{"mob",_mobile,"pin",_pin,"name",_fullname});
return "";
}
/**
 * Rejects an edit that makes the mobile text longer than 12 characters. It restores the old text
 * and puts the cursor at its end. Example: a 13th character typed after 12 restores the
 * 12-character value, and the event that setText raises then sees only 12 characters.
 */
public static String  _txtmobile_textchanged(String _old,String _new) throws Exception{
if (_new.length()>12) { 
mostCurrent._txtmobile.setText(BA.ObjectToCharSequence(_old));
mostCurrent._txtmobile.setSelectionStart(_old.length());
 };
return "";
}
/**
 * Same rule as the mobile field, with a limit of 25 characters for the name.
 */
public static String  _txtname_textchanged(String _old,String _new) throws Exception{
if (_new.length()>25) { 
mostCurrent._txtname.setText(BA.ObjectToCharSequence(_old));
mostCurrent._txtname.setSelectionStart(_old.length());
 };
return "";
}
/**
 * Same rule as the mobile field, with a limit of 6 characters for the PIN.
 */
public static String  _txtpin_textchanged(String _old,String _new) throws Exception{
if (_new.length()>6) { 
mostCurrent._txtpin.setText(BA.ObjectToCharSequence(_old));
mostCurrent._txtpin.setSelectionStart(_old.length());
 };
return "";
}
/**
 * Updates Gen and SaveDate on the Profile row whose Mobile matches. If no row matches, nothing
 * changes. Database errors are logged and shown as a toast, not thrown.
 */
public static String  _updategen(String _mobile,String _gen,String _savedate) throws Exception{
String _sql = "";
String[] _args = null;
_sql = "";
_args = new String[(int) (0)];
java.util.Arrays.fill(_args,"");
_sql = "UPDATE Profile SET Gen = ?, SaveDate = ? WHERE Mobile = ?";
_args = new String[]{_gen,_savedate,_mobile};
try {
mostCurrent._main._db /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery2(_sql,Common.ArrayToList(_args));
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
Common.Log("[Landlord] UpdateGen: "+Common.LastException(mostCurrent.activityBA).getMessage());
Common.ToastMessageShow(BA.ObjectToCharSequence("[Landlord] UpdateGen: "+Common.LastException(mostCurrent.activityBA).getMessage()),Common.False);
 };
return "";
}
/**
 * If any profile row exists, it runs an UPDATE with no WHERE clause, so every Profile row gets the
 * new values; an empty mobile leaves Mobile as stored. SaveDate is not changed on this path. If no
 * row exists, it inserts one with fixed Label1 and Label2 values. SaveDate falls back to a fixed
 * default only when _savedate is null.
 */
public static String  _updateprofile(String _fullname,String _mobile,String _pin,String _gen,String _savedate) throws Exception{
String _sql = "";
String[] _args = null;
_sql = "";
_args = new String[(int) (0)];
java.util.Arrays.fill(_args,"");
try {
if (_hasprofile()) { 
if (_mobile.equals("")) { 
_sql = "UPDATE Profile SET Name = ?, PIN = ?, Gen = ?";
_args = new String[]{_fullname,_pin,_gen};
 }else {
_sql = "UPDATE Profile SET Name = ?, Mobile = ?, PIN = ?, Gen = ?";
_args = new String[]{_fullname,_mobile,_pin,_gen};
 };
 }else {
_sql = "INSERT INTO `Profile` ( `Name`, `Mobile`, `PIN`, `Gen`, `SaveDate`, `Label1`, `Label2` ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
_args = new String[]{_fullname,_mobile,_pin,_gen,(_savedate==null ? "1970-01-0100:00:00" : _savedate),"Rental","Maintenance"};
 };
mostCurrent._main._db /*anywheresoftware.b4a.sql.SQL*/ .ExecNonQuery2(_sql,Common.ArrayToList(_args));
 } 
       catch (Exception e12) {
			processBA.setLastException(e12);
Common.Log("[Landlord] UpdateProfile: "+Common.LastException(mostCurrent.activityBA).getMessage());
Common.ToastMessageShow(BA.ObjectToCharSequence("[Landlord] UpdateProfile: "+Common.LastException(mostCurrent.activityBA).getMessage()),Common.False);
 };
return "";
}
}
