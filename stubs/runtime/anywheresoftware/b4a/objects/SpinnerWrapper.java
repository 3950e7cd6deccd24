// Stand-in for the B4A runtime's SpinnerWrapper: a Spinner of strings. A choice that the user makes
// raises <event>_ItemClick(Position, Value); a selection set by the code raises nothing.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

/**
 * Unlike the B4A Spinner, there is no AddAll, Clear, GetItem or Prompt here.
 */
public class SpinnerWrapper extends ViewWrapper<Spinner> {
    private ArrayAdapter<String> items;
    private int lastPosition;

    @Override
    public void innerInitialize(BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        items = new ArrayAdapter<>(ba.context, android.R.layout.simple_spinner_item, new ArrayList<>());
        items.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        getObject().setAdapter(items);
        getObject().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != lastPosition) {
                    lastPosition = position;
                    ba.raiseEvent(getObject(), eventName + "_itemclick", position, items.getItem(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void Add(String item) {
        items.add(item);
    }

    public void RemoveAt(int index) {
        items.remove(items.getItem(index));
    }

    public int getSize() {
        return items.getCount();
    }

    public int IndexOf(String item) {
        return items.getPosition(item);
    }

    public int getSelectedIndex() {
        return getObject().getSelectedItemPosition();
    }

    public void setSelectedIndex(int index) {
        lastPosition = index;
        getObject().setSelection(index);
    }

    public String getSelectedItem() {
        return (String) getObject().getSelectedItem();
    }
}
