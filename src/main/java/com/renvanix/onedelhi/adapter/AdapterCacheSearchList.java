/*
 * Fills a ListView with saved bus stops, one row per FavoriteData, each showing the stop's name.
 * When the network is available, tapping a row's top area writes a saved-stop marker plus the
 * stop's name and coordinates into shared preferences. It then asks the hosting
 * NextBus_FragmentMainActivity to show a BusStopFragment; otherwise it shows an offline alert. The
 * delete button confirms through a dialog, then removes the stop from the favourites table and
 * replaces the screen with a new SavedBusStopsFragment. The constructor's Activity must be a
 * NextBus_FragmentMainActivity, because both actions cast it.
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
import com.renvanix.onedelhi.activities.nextbus.BusStopFragment;
import com.renvanix.onedelhi.activities.nextbus.NextBus_FragmentMainActivity;
import com.renvanix.onedelhi.activities.nextbus.SavedBusStopsFragment;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.FavoriteData;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.ArrayList;

public class AdapterCacheSearchList extends ArrayAdapter<FavoriteData>	{
	private final Activity context;
	private ArrayList<FavoriteData> dataSet;
	AlertDialogManager alertDialogManager = new AlertDialogManager();
	
	/**
	 * Shared by all rows and reassigned on each delete tap; the cancel handler dismisses whichever
	 * dialog it holds when pressed.
	 */
	AlertDialog deleteDialog=null;
	
	public AdapterCacheSearchList(Activity context,
			ArrayList<FavoriteData> dataSet) {
		super(context, R.layout.cache_bus_stop_customl_ist, dataSet);
		this.context = context;
		this.dataSet = dataSet;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final FavoriteData favoriteSearch = getItem(position);

		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call and the view argument is not reused, so each row
		// gets its own listeners bound to its own record.
		View rowView = inflater.inflate(R.layout.cache_bus_stop_customl_ist, null,
				true);
		
		TextView nameText=(TextView)rowView.findViewById(R.id.txt);
		RelativeLayout topRelative=(RelativeLayout)rowView.findViewById(R.id.rel_top);
		
		ImageButton img_delete=(ImageButton)rowView.findViewById(R.id.img_delete);
		
		topRelative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppUtil.isNetworkAvailable(context)) {
					
					// The keys are string literals rather than AppConstant fields, so any reader
					// must use exactly the same spelling. Latitude and longitude are stored as the
					// strings FavoriteData returns.
					AppUtil.saveStringValueInPrefrence(context,"PREF_SAVED_BUS_STOP", "savedBusStop");
					AppUtil.saveStringValueInPrefrence(context,"PREF_BUS_STOP_TEXT", favoriteSearch.getFavoriteName());
					AppUtil.saveStringValueInPrefrence(context,"PREF_BUS_STOP_LAT", favoriteSearch.getLatitude());
					AppUtil.saveStringValueInPrefrence(context,"PREF_BUS_STOP_LON", favoriteSearch.getLongitude());
					((NextBus_FragmentMainActivity) context).showFragment(new BusStopFragment());
				} else {
					alertDialogManager.showAlertInternetConnection(context);
				}
				

			}
		});
		
		img_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle(context.getString(R.string.text_deafult_message_heading));
		        builder.setMessage(context.getString(R.string.delete_msg));
		        
		        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						DbHelper db = new DbHelper(context);
						// For a favourite id of 12 the where clause becomes "ID = 12". Rather than
						// updating this adapter, the screen is then replaced with a new
						// SavedBusStopsFragment.
						db.deleteTableRowData("TABLE_FAVORITE_LIST", "ID = " + favoriteSearch.getFavoriteId());
						((NextBus_FragmentMainActivity) context).showFragmentNotBack(new SavedBusStopsFragment());
					}
				}).setNegativeButton(context.getString(R.string.text_btn_cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteDialog.dismiss();
					}
				});
		        
		        
		        deleteDialog = builder.create();
		        deleteDialog.show();
			}
		});

		// Setting the name after the listeners changes nothing, since the listeners read
		// favoriteSearch only when tapped.
		nameText.setText(favoriteSearch.getFavoriteName());

		return rowView;
	};

}
