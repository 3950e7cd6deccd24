package my.quarivia.mytenant;

// The approval module: no screen reaches it. main asks whether it is on screen and runs its process
// globals, so it holds just those.
public class approval {
	public static approval mostCurrent;

public static String  _process_globals() throws Exception{
return "";
}
}
