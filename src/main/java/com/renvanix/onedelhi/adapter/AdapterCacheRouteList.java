/*
 * Fills a ListView of saved favourite routes, one row per FavoriteRouteData, showing the route
 * name, origin and destination. When the network is available, tapping a row's header copies the
 * device's stored current location and the route's id and name into shared preferences. It then
 * asks the hosting NextBus_FragmentMainActivity to show a RouteFragment; with no network it shows
 * an offline alert instead. The delete button opens a confirmation dialog whose positive action
 * removes the route's row from the favourites table and swaps in a new SavedRouteFragment. Both
 * actions cast the constructor's Activity, so it must be a NextBus_FragmentMainActivity.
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
import com.renvanix.onedelhi.activities.nextbus.RouteFragment;
import com.renvanix.onedelhi.activities.nextbus.SavedRouteFragment;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.FavoriteRouteData;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.ArrayList;

public class AdapterCacheRouteList extends ArrayAdapter<FavoriteRouteData> {
	private final Activity context;
	private ArrayList<FavoriteRouteData> dataSet;
	AlertDialogManager alertDialogManager = new AlertDialogManager();
	/**
	 * Holds the dialog built by the most recent delete tap in any row of this adapter; the cancel
	 * button dismisses whatever it holds at the moment it is pressed.
	 */
	AlertDialog deleteDialog=null;
	
	public AdapterCacheRouteList(Activity context,
			ArrayList<FavoriteRouteData> dataSet) {
		super(context, R.layout.saved_list_route_item, dataSet);
		this.context = context;
		this.dataSet = dataSet;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Each call inflates a fresh row and ignores the view argument, so no widget state from an
		// earlier row needs resetting.
		LayoutInflater inflater = context.getLayoutInflater();
		final FavoriteRouteData favoriteRouteData = getItem(position);

		View rowView = inflater.inflate(R.layout.saved_list_route_item, null,
				true);

		
		TextView tv_route_id = (TextView) rowView
				.findViewById(R.id.text_route_id);

		TextView tv_route_origin = (TextView) rowView
				.findViewById(R.id.text_route_origin);

		TextView tv_route_destination = (TextView) rowView
				.findViewById(R.id.text_route_destination);

		// empty origin or destination is shown as "N/A"

		tv_route_id.setText(favoriteRouteData.getRouteName());
		// Both getters must return non-null strings, since equals is called on them.
		if (!favoriteRouteData.getRouteOrigin().equals(""))
			tv_route_origin.setText(favoriteRouteData.getRouteOrigin());
		else
			tv_route_origin.setText("N/A");
		if (!favoriteRouteData.getRouteDestination().equals(""))
			tv_route_destination.setText(favoriteRouteData.getRouteDestination());
		else
			tv_route_destination.setText("N/A");

		RelativeLayout headerLayout=(RelativeLayout)rowView.findViewById(R.id.headerLayout);
		ImageButton img_delete=(ImageButton)rowView.findViewById(R.id.img_delete);

		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, nothing is written, so the earlier preference values stay unchanged.
				if (AppUtil.isNetworkAvailable(context)) {
					// The same search-position keys that the bus-stop list fills from a tapped
					// record are filled here from the device's last stored position.
					String lat = AppUtil.getStringValueFromPrefrence(context,AppConstant.PREF_CURRENT_LAT);
					String lon = AppUtil.getStringValueFromPrefrence(context,AppConstant.PREF_CURRENT_LON);

					AppUtil.saveStringValueInPrefrence(context,AppConstant.PREF_USER_SEARCH_LAT, lat);
					AppUtil.saveStringValueInPrefrence(context,AppConstant.PREF_USER_SEARCH_LON, lon);
					AppUtil.saveStringValueInPrefrence(context,AppConstant.Perf_routeId, favoriteRouteData.getRouteId());
					AppUtil.saveStringValueInPrefrence(context,AppConstant.PERF_ROUTENAME, favoriteRouteData.getRouteName());
					((NextBus_FragmentMainActivity) context).showFragment(new RouteFragment());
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
						// The where clause is built by concatenation; a favourite id of 7 gives
						// "ID = 7". Instead of updating this adapter's list, the screen is then
						// replaced by a new SavedRouteFragment.
						db.deleteTableRowData("TABLE_FAVORITE_ROUTE_LIST", "ID = " + favoriteRouteData.getFavoriteId());
						((NextBus_FragmentMainActivity) context)
						.showFragmentNotBack(new SavedRouteFragment());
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
		
		return rowView;
	};
}
