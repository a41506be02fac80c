/*
 * Binds a list of bus-stop arrival records to RecyclerView rows. Each row shows the route, ETA and
 * destination, a border colour chosen by bus type, and an occupancy icon and label. The layout
 * manager creates a ViewHolder per row, which looks up its child views once, and onBindViewHolder
 * hands the record at each position to that holder's setData. A tap goes to the holder's onClick,
 * which reports the record to the ItemListener, writes its route and location into shared
 * preferences, and opens RouteFragmentBaseActivity. The Context passed in supplies strings and
 * preferences and starts that activity.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.nextbus.RouteFragmentBaseActivity;
import com.renvanix.onedelhi.dto.BusStopDetails;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.ArrayList;

public class AdapterBusStopRecycleView extends RecyclerView.Adapter<AdapterBusStopRecycleView.ViewHolder> {

    /**
     * Stored as given, not copied; getItemCount and onBindViewHolder read it directly, so its size
     * and order decide the rows.
     */
    private ArrayList<BusStopDetails> mItems;
    /**
     * May be null or replaced later through setListener; while it is null, onClick does nothing at
     * all, including the preference writes and the navigation.
     */
    private ItemListener mListener;
    public Context mContext;

    public AdapterBusStopRecycleView(ArrayList<BusStopDetails> items, Context context, ItemListener listener) {
        this.mItems = items;
        this.mListener = listener;
        this.mContext = context;
    }

    public void setListener(ItemListener listener) {
        this.mListener = listener;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_stop_list_row, parent, false));
    }

    /**
     * Every bind overwrites each text, background and icon the holder shows, so nothing from a
     * record bound earlier carries over into a recycled row.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.setData(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The record last passed to setData; onClick reads it, so a tap acts on whatever this
         * holder currently displays.
         */
        public BusStopDetails item;

        RelativeLayout topLayout;
        TextView routeNoText;
        TextView etaText;
        TextView destinationText;
        TextView occupancyText;
        ImageView occupancyImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            topLayout = (RelativeLayout) itemView.findViewById(R.id.rel_top);
            routeNoText = (TextView) itemView.findViewById(R.id.txt_route_no);
            etaText = (TextView) itemView.findViewById(R.id.txt_eta);
            destinationText = (TextView) itemView.findViewById(R.id.tv_to);
            occupancyText = (TextView) itemView.findViewById(R.id.tv_occupancy);
            occupancyImage = (ImageView) itemView.findViewById(R.id.img_occupancy);

        }

        public void setData(BusStopDetails item) {


            this.item = item;

            routeNoText.setText(item.getRouteName());
            etaText.setText(item.getEta());
            destinationText.setText(item.getDestination());

            // Matching ignores case, so "Orange" and "ORANGE" both pick the orange border, and any
            // other value falls through to the black border. getBusType must return non-null,
            // since equalsIgnoreCase is called on it.
            if (item.getBusType().equalsIgnoreCase("orange")) {
                topLayout.setBackgroundResource(R.drawable.round_border_orange_bus_list);
            } else if (item.getBusType().equalsIgnoreCase("green")) {
                topLayout.setBackgroundResource(R.drawable.round_border_green_bus_list);
            } else if (item.getBusType().equalsIgnoreCase("red")) {
                topLayout.setBackgroundResource(R.drawable.round_border_red_bus_list);
            } else {
                topLayout.setBackgroundResource(R.drawable.round_border_black_eta_list);
            }

            // Each matched branch sets VISIBLE again because the holder may be recycled from a row
            // whose image the last branch hid. The three matched values share one label and differ
            // only in their icon.
            if (item.getOccupancy().equalsIgnoreCase("Seats available")) {
                occupancyImage.setImageResource(R.mipmap.seated_w);
                occupancyImage.setVisibility(View.VISIBLE);
                occupancyText.setText(mContext.getString(R.string.occupancy));
            } else if (item.getOccupancy().equalsIgnoreCase("Standing Available")) {
                occupancyImage.setImageResource(R.mipmap.standing_w);
                occupancyImage.setVisibility(View.VISIBLE);
                occupancyText.setText(mContext.getString(R.string.occupancy));
            } else if (item.getOccupancy().equalsIgnoreCase("Crowded")) {
                occupancyImage.setImageResource(R.mipmap.crowded_w);
                occupancyImage.setVisibility(View.VISIBLE);
                occupancyText.setText(mContext.getString(R.string.occupancy));
            } else {
                occupancyImage.setVisibility(View.GONE);
                occupancyText.setText(mContext.getString(R.string.occupancy_na));
            }


        }

        @Override
        public void onClick(View view) {
            // The listener is told first, then the five preference writes run before
            // startActivity. The Intent carries no extras, so these saved values are the only
            // selection data this code hands to the new activity.
            if (mListener != null) {
                mListener.onItemClick(item);

                AppUtil.saveStringValueInPrefrence(mContext, AppConstant.PREF_USER_SEARCH_LAT, item.getUserLat());
                AppUtil.saveStringValueInPrefrence(mContext, AppConstant.PREF_USER_SEARCH_LON, item.getUserLon());
                AppUtil.saveStringValueInPrefrence(mContext, AppConstant.Perf_routeId, item.getRouteId());
                AppUtil.saveStringValueInPrefrence(mContext, AppConstant.PREF_DESTINATION, item.getDestination());
                AppUtil.saveStringValueInPrefrence(mContext, AppConstant.PERF_ROUTENAME, item.getRouteName());

                mContext.startActivity(new Intent(mContext, RouteFragmentBaseActivity.class));

            }

        }
    }

    public interface ItemListener {
        void onItemClick(BusStopDetails item);
    }
}
