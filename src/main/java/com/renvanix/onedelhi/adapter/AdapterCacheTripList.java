/*
 * Fills a ListView with saved trips, one row per FavoriteTripData, showing the trip's origin and
 * destination. When the network is available, tapping a row's header writes a saved-trip marker
 * plus the origin's and destination's text and coordinates into shared preferences. It then asks
 * the hosting NextBus_FragmentMainActivity to show a TripMapFragment; with no network it shows an
 * offline alert. The delete button confirms through a dialog, then removes the trip from the
 * favourite-trip table and replaces the screen with a new SavedTripsFragment. Both actions cast
 * the constructor's Activity, so it must be a NextBus_FragmentMainActivity.
 */
package com.renvanix.onedelhi.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.activities.nextbus.NextBus_FragmentMainActivity;
import com.renvanix.onedelhi.activities.nextbus.SavedTripsFragment;
import com.renvanix.onedelhi.activities.nextbus.TripMapFragment;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.FavoriteTripData;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.ArrayList;

public class AdapterCacheTripList extends ArrayAdapter<FavoriteTripData> {
	private final Activity context;
	private ArrayList<FavoriteTripData> dataSet;
	AlertDialogManager alertDialogManager = new AlertDialogManager();
	/**
	 * Holds the dialog from the latest delete tap in any row; the cancel handler dismisses
	 * whatever it holds when pressed.
	 */
	AlertDialog deleteDialog=null;

	public AdapterCacheTripList(Activity context,
			ArrayList<FavoriteTripData> dataSet) {
		super(context, R.layout.cache_trip_list, dataSet);
		this.context = context;
		this.dataSet = dataSet;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final FavoriteTripData favoriteTripData = getItem(position);

		LayoutInflater inflater = context.getLayoutInflater();
		
		// Inflated fresh on every call with the view argument ignored, so each row's listeners
		// capture only that row's favoriteTripData.
		View rowView = inflater.inflate(R.layout.cache_trip_list, null,
				true);
		
		TextView tripOrigin_tv = (TextView) rowView
				.findViewById(R.id.text_route_origin);

		TextView tripDest_tv = (TextView) rowView
				.findViewById(R.id.text_route_destination);

		tripOrigin_tv.setText(favoriteTripData.getTripOrigin());
		tripDest_tv.setText(favoriteTripData.getTripDestination());

	
		RelativeLayout headerLayout=(RelativeLayout)rowView.findViewById(R.id.headerLayout);
		ImageButton img_delete=(ImageButton)rowView.findViewById(R.id.img_delete);
		
		headerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppUtil.isNetworkAvailable(context)) {
					
					// The marker is written first, then text, latitude and longitude for the
					// origin and then for the destination, seven literal keys in all. Offline,
					// none of them change.
					AppUtil.saveStringValueInPrefrence(context,"PREF_SAVED_TRIP", "savedTrip");
					AppUtil.saveStringValueInPrefrence(context,"PREF_TRIP_ORIGIN_TEXT", favoriteTripData.getTripOrigin());
					AppUtil.saveStringValueInPrefrence(context,"PREF_TRIP_ORIGIN_LAT", favoriteTripData.getTripOriginLatitude());
					AppUtil.saveStringValueInPrefrence(context,"PREF_TRIP_ORIGIN_LON", favoriteTripData.getTripOriginLongitude());
					AppUtil.saveStringValueInPrefrence(context,"PREF_TRIP_DEST_TEXT", favoriteTripData.getTripDestination());
					AppUtil.saveStringValueInPrefrence(context,"PREF_TRIP_DEST_LAT", favoriteTripData.getTripDestinationLatitude());
					AppUtil.saveStringValueInPrefrence(context,"PREF_TRIP_DEST_LON", favoriteTripData.getTripDestinationLongitude());
					((NextBus_FragmentMainActivity) context).showFragment(new TripMapFragment());
				} else {
					alertDialogManager.showAlertInternetConnection(context);
				}
				
			}
		});
		
		img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle(context.getString(R.string.text_deafult_message_heading));
		        builder.setMessage(context.getString(R.string.delete_msg));
		        
		        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						DbHelper db = new DbHelper(context);
						// The row is chosen by getTripId, not a favourite id; a trip id of 3 gives
						// "ID = 3". The list is then rebuilt by showing a new SavedTripsFragment
						// instead of updating this adapter.
						db.deleteTableRowData("TABLE_FAVORITE_TRIP_LIST", "ID = " + favoriteTripData.getTripId());
						((NextBus_FragmentMainActivity) context)
						.showFragmentNotBack(new SavedTripsFragment());
						
						}
				}).setNegativeButton(context.getString(R.string.text_btn_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses the dialog stored in the shared field, which is the one this
						// tap created unless another delete dialog was built since.
						deleteDialog.dismiss();
					}
				});
		        
		        
		        deleteDialog = builder.create();
		        deleteDialog.show();
				
				
			}
		});

		return rowView;
	};
}
