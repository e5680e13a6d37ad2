/*
 * Shows the cars held in Backend as a list. onCreate builds one CarListEntry per index from
 * Backend's parallel lists carIds, fuelTypes, kennzeichen and averageConsumption, passing an empty
 * string as the second argument. onResume binds a new CarListViewAdapter over that list each time
 * the activity returns to the foreground.
 */
package at.quadelia.spritmonitor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import at.quadelia.spritmonitor.adapters.CarListViewAdapter;
import at.quadelia.spritmonitor.data.CarListEntry;

import java.util.ArrayList;

public class CarListActivity extends Activity {
	
	ListView listView;
	ArrayList<CarListEntry> carList;
	CarListViewAdapter carListViewAdapter;
	Backend backend;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carlist);
        
        
        backend = Backend.getInstance();
        
 
        carList = new ArrayList<CarListEntry>();
        
        // The loop runs over the size of carIds, so the other three lists need at least as many
        // elements.
        for(int i=0; i<Backend.getInstance().carIds.size();i++) {
        	carList.add(new CarListEntry(backend.carIds.get(i), "", 
        			backend.fuelTypes.get(i), backend.kennzeichen.get(i), 
        			backend.averageConsumption.get(i)));
        }
        
    }
    
    
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	listView = (ListView)findViewById(R.id.carlistview); 
        carListViewAdapter = new CarListViewAdapter(this, carList);
        listView.setAdapter(carListViewAdapter);
    }
}
