/*
 * Binds a list of CarListEntry rows to carlistitem views. Each row shows a fuel label chosen by
 * substring checks on fuelType. A CarTag attached to each button carries the row index, fuel type
 * and incrementMagicNumber. A click copies these into Backend's selected fields and starts
 * BetankenNeuActivity. LPG and CNG cars also get a right button whose tag uses the benzin type
 * with incrementMagicNumber set.
 */
package at.quadelia.spritmonitor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import at.quadelia.spritmonitor.Backend;
import at.quadelia.spritmonitor.BetankenNeuActivity;
import at.quadelia.spritmonitor.R;
import at.quadelia.spritmonitor.data.CarListEntry;
import at.quadelia.spritmonitor.data.CarTag;

import java.util.ArrayList;

public class CarListViewAdapter extends BaseAdapter {
	ArrayList<CarListEntry> carList;
	Context context;
	LayoutInflater inflater;

	public CarListViewAdapter(Context context, ArrayList<CarListEntry> carList) {
		super();
		this.carList = carList;
		this.context=context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.carList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.carList.get(position);
	}

	/**
	 * Every row reports id 0. Rows are identified by position, which is also stored as carIndex.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled, so every per-row state touched below must be set on each call. That
		// includes right-button visibility, name visibility and the tags.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.carlistitem, null);
		}
		
		TextView carName = (TextView) convertView.findViewById(R.id.carname);
		TextView average = (TextView) convertView.findViewById(R.id.average);
		TextView carFuelType = (TextView) convertView.findViewById(R.id.fueltype);
		TextView kennzeichen = (TextView) convertView.findViewById(R.id.kennzeichen);
		Button buttonRight = (Button) convertView.findViewById(R.id.btn_betanken_right);
		// Hidden by default and shown again further down only for gas cars, so a reused row never
		// keeps a stale right button.
		buttonRight.setVisibility(View.GONE);
		Button buttonLeft = (Button) convertView
				.findViewById(R.id.btn_betanken_left);
		// The tag starts as diesel. Each later check overrides it, and the last match wins. For
		// example, a fuelType containing both "Benzin" and "LPG" ends up as lpg.
		CarTag carTag = new CarTag();
		
		carTag.carIndex = position;
		carTag.gastype = BetankenNeuActivity.Gastype.diesel;
		carFuelType.setText(context.getString(R.string.diesel));
		buttonLeft.setText(context.getString(R.string.diesel));
		if (carList.get(position).fuelType.contains("Benzin") || carList.get(position).fuelType.contains("Gasoline") || carList.get(position).fuelType.contains("Essence") ) 
		{
			carTag.gastype = BetankenNeuActivity.Gastype.benzin;
			carFuelType.setText(context.getString(R.string.benzin));
			buttonLeft.setText(context.getString(R.string.benzin));
		}
		if (carList.get(position).fuelType.contains("Elektrizität") || carList.get(position).fuelType.contains("Electricity") || carList.get(position).fuelType.contains("Electrique") ) 
		{
			carTag.gastype = BetankenNeuActivity.Gastype.electricity;
			carFuelType.setText(context.getString(R.string.elektrizitaet));
			buttonLeft.setText(context.getString(R.string.elektrizitaet));
		}
		if (carList.get(position).fuelType.contains("LPG") || carList.get(position).fuelType.contains("GPL") ) 
		{
			carTag.gastype = BetankenNeuActivity.Gastype.lpg;
			carFuelType.setText(context.getString(R.string.autogas));
			buttonLeft.setText(context.getString(R.string.autogas));
		}
		if (carList.get(position).fuelType.contains("CNG") || carList.get(position).fuelType.contains("GNV") ) 
		{
			carTag.gastype = BetankenNeuActivity.Gastype.cng;
			carFuelType.setText(context.getString(R.string.erdgas));
			buttonLeft.setText(context.getString(R.string.erdgas));
		}
		
		
		
		
		// The listener reads index and type from the clicked view's tag, not from the captured
		// position, so the values set for this row are the ones used.
		buttonLeft.setTag(carTag);
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CarTag carTag = (CarTag) arg0.getTag();
				Backend.getInstance().selectedCarIndex = carTag.carIndex;
				Backend.getInstance().selectedCarGastype = carTag.gastype;
				// The left button's tag never sets incrementMagicNumber, so it carries whatever
				// value CarTag starts with.
				Backend.getInstance().selectedCarIncrementMagicnumber = carTag.incrementMagicNumber;
				Intent in = new Intent(context, BetankenNeuActivity.class);
				context.startActivity(in);
			}
		});
		
		// An empty fuel type hides the name view; a recycled row shows it again.
		if (carList.get(position).fuelType.compareTo("") == 0) carName.setVisibility(View.GONE);
		else {
			carName.setVisibility(View.VISIBLE);
			carName.setText(carList.get(position).carName);
		}

		average.setText(carList.get(position).averageConsumption);
		// Gas cars get a second button with a fresh tag for the same row. Its type is benzin and
		// incrementMagicNumber is true, so the same activity opens with different selection flags.
		if (carList.get(position).fuelType.contains("LPG") || carList.get(position).fuelType.contains("CNG") || carList.get(position).fuelType.contains("GPL") || carList.get(position).fuelType.contains("GNV")) 
		{
			// A new object is needed because the first tag is still attached to the left button.
			carTag = new CarTag();
			carTag.carIndex = position;
			carTag.gastype = BetankenNeuActivity.Gastype.benzin;
			carTag.incrementMagicNumber = true;
			buttonRight.setTag(carTag);
			buttonRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CarTag carTag = (CarTag) arg0.getTag();
					Backend.getInstance().selectedCarIndex = carTag.carIndex;
					Backend.getInstance().selectedCarGastype = carTag.gastype;
					Backend.getInstance().selectedCarIncrementMagicnumber = carTag.incrementMagicNumber;
					Intent in = new Intent(context, BetankenNeuActivity.class);
					context.startActivity(in);
				}
			});
			buttonRight.setVisibility(View.VISIBLE);		
		}
		
		
		
		kennzeichen.setText(carList.get(position).kennzeichen);


		return convertView;
	}

	

}
