/*
 * Builds a base panel that holds a ScrollView, and inside it a panel that holds the items. addItem
 * places each new item below the last one by keeping a running top. clear empties the items panel
 * and resets that top, so the next item starts at zero. _initialize must run before the other
 * methods, because it creates both panels.
 */
package my.quarivia.mytenant;

import anywheresoftware.b4a.BA;

// A scrolling list of item panels, each with its value (class module). A tap on an item raises
// <EventName>_ItemClick(Index, Value) in the module that initialized the list, a long tap
// <EventName>_ItemLongClick(Index, Value).
public class customlistview {
private BA ba;
public String _eventname = "";
public anywheresoftware.b4a.objects.PanelWrapper _pnlbase = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlitems = null;
/**
 * The y offset where the next item goes. For example, after two items of 70 it is 140.
 */
public int _itemstop = 0;

public String  _initialize(BA _ba,Object _module,String _event) throws Exception{
ba = _ba;
_eventname = _event.toLowerCase(BA.cul);
_pnlbase = new anywheresoftware.b4a.objects.PanelWrapper();
_pnlbase.Initialize(ba,"");
_pnlitems = new anywheresoftware.b4a.objects.PanelWrapper();
_pnlitems.Initialize(ba,"");
android.widget.ScrollView _sv = new android.widget.ScrollView(ba.context);
_sv.addView((android.view.View)(_pnlitems.getObject()));
_pnlbase.AddView((android.view.View)(_sv),(int) (0),(int) (0),(int) (-1),(int) (-1));
_itemstop = (int) (0);
return "";
}
public anywheresoftware.b4a.objects.PanelWrapper  getPanel(){
return _pnlbase;
}
public String  clear(){
_pnlitems.getObject().removeAllViews();
_itemstop = (int) (0);
return "";
}
public String  addItem(anywheresoftware.b4a.objects.PanelWrapper _pnl,int _height,Object _value){
// The index is the child count before this item is added, so items are numbered 0, 1, 2 in the
// order they are added. Each listener keeps its own index and value.
final int _index = _pnlitems.getObject().getChildCount();
android.view.View _v = (android.view.View)(_pnl.getObject());
_v.setOnClickListener(v -> ba.raiseEvent(this,_eventname+"_itemclick",_index,_value));
_v.setOnLongClickListener(v -> {
ba.raiseEvent(this,_eventname+"_itemlongclick",_index,_value);
// Returning true consumes the long tap, so no click follows it.
return true;
});
_pnlitems.AddView(_v,(int) (0),_itemstop,(int) (-1),_height);
_itemstop = (int) (_itemstop+_height);
return "";
}
}
