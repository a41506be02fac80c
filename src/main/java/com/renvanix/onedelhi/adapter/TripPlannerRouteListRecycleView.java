/*
 * Fills an expandable list for a planned bus trip. Each group is one stop on the route, and its
 * children are the stops found under that stop's route stop id in a map the caller supplies. Group
 * rows show the stop name, a stop count and an expand arrow, both hidden when there are no
 * children. They also show a route name, bus icon, arrival time and occupancy, chosen by whether
 * the row is the first stop and whether its route changes there. updateData swaps only the child
 * map. Taps on a group's move arrow go to the ItemListener with the stop and its group position.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.TripPlannerRouteStopDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class TripPlannerRouteListRecycleView extends BaseExpandableListAdapter {
    /**
     * Maps a route stop id to the ordered stops shown under that group. A group whose id has no
     * entry has zero children.
     */
    HashMap<String, ArrayList<TripPlannerRouteStopDetails>> childrenByStopId = new HashMap<>();
    /**
     * Reassigned on every getGroupView call, so it only refers to the row currently being bound.
     */
    private ViewHolderItems viewHolder;
    private Context context;
    /**
     * Occupancy label for the first stop. It is matched case-insensitively against three fixed
     * phrases, and any other value shows the not-available text.
     */
    private String occupancyFirstStop = "";
    /**
     * Arrival text shown on the first group row, in place of that stop's own eta.
     */
    private String firstBusEtaSta = "";
    /**
     * Holds the same Context as context and is used for drawables and strings.
     */
    Context appContext;
    private ItemListener mListener;
    ArrayList<TripPlannerRouteStopDetails> stops;


    public TripPlannerRouteListRecycleView(Context context,
                                           ArrayList<TripPlannerRouteStopDetails> stops, HashMap<String,
            ArrayList<TripPlannerRouteStopDetails>> chidrenStopData, String occupancyFirstStop, String firstBusEtaSta
            , ItemListener mListener) {
        super();
        this.context = context;

        // The caller's map is kept by reference, not copied.
        this.childrenByStopId = chidrenStopData;

        this.appContext = context;

        this.stops = stops;
        this.occupancyFirstStop = occupancyFirstStop;
        this.firstBusEtaSta = firstBusEtaSta;

        this.mListener = mListener;

    }

    /**
     * The stops, occupancy and first eta keep their constructor values. notifyDataSetChanged makes
     * the list rebuild its rows, so child counts, arrows and "Ride N Stops" follow the new map.
     */
    public void updateData(HashMap<String, ArrayList<TripPlannerRouteStopDetails>> chidrenStopData) {

        this.childrenByStopId = chidrenStopData;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // The list only asks for child positions below getChildrenCount, which is 0 when the map
        // has no entry for the stop.
        return childrenByStopId.get(stops.get(groupPosition)
                .getRouteStopId()).get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final TripPlannerRouteStopDetails details = (TripPlannerRouteStopDetails) getChild(groupPosition, childPosition);


        // Child rows carry no holder tag, so the stop name view is looked up on every call, even
        // in a recycled row.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item_new,
                    null);
        }
        TextView busStopName = (TextView) convertView
                .findViewById(R.id.txt_bus_stop_name);
        busStopName.setText(details.getBusStopName());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: if the group's stop id maps to a list of 3 stops, this returns 3. With no entry
        // it returns 0, which hides the arrow and stop count in getGroupView.
        return childrenByStopId.get(stops.get(groupPosition)
                .getRouteStopId()) != null ?
                childrenByStopId.get(stops.get(groupPosition) .getRouteStopId()).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return stops.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return stops.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final TripPlannerRouteStopDetails details = (TripPlannerRouteStopDetails) getGroup(groupPosition);
        viewHolder = null;

        // A new row is inflated once and tagged with its holder. A recycled row returns the holder
        // tagged when it was inflated, so the findViewById calls run once per row.
        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group,
                    null);

            viewHolder = new ViewHolderItems(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItems) convertView
                    .getTag();
        }
        // An expanded group shows the collapse arrow.
        if (isExpanded) {
            viewHolder.arrowExpand.setImageDrawable(appContext.getResources().getDrawable(R.mipmap.arrow_colapse));
        } else {
            viewHolder.arrowExpand.setImageDrawable(appContext.getResources().getDrawable(R.mipmap.arrow_expend));
        }

        viewHolder.busStopName.setText(details.getBusStopName());
        // Example: 3 children gives "Ride 3 Stops". With 0 the text is still set, but it is hidden
        // with the arrow just below.
        viewHolder.totalStopRide.setText("Ride " + getChildrenCount(groupPosition) + " Stops");

        if (getChildrenCount(groupPosition) == 0) {
            viewHolder.arrowExpand.setVisibility(View.GONE);
            viewHolder.totalStopRide.setVisibility(View.GONE);
        } else {
            viewHolder.arrowExpand.setVisibility(View.VISIBLE);
            viewHolder.totalStopRide.setVisibility(View.VISIBLE);
        }

        // A fresh listener is set on every bind. A recycled row then reports the stop and position
        // it shows now, not the ones it was first made for.
        viewHolder.arrowMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(details, groupPosition);
            }

        });

        // Route name, eta, bus icon and occupancy are set last, after the stop name and arrow are
        // filled.
        onBindViewHolder(viewHolder, details, groupPosition);

        return convertView;
    }

    /**
     * The eta starts hidden for every row. The branches below then reset the route name, bus icon
     * and occupancy views, since a recycled row may still show another stop's values.
     */
    public void onBindViewHolder(final ViewHolderItems holder, TripPlannerRouteStopDetails details, int position) {
        holder.eta.setVisibility(View.GONE);
        // Position 0 is the trip's first stop. Only this row shows occupancy, and it uses the
        // adapter-wide occupancyFirstStop and firstBusEtaSta rather than values stored on the
        // stop.
        if (position == 0) {

            // first stop of the trip
            if (details.getRouteChange().equals("1")) {
                // The stop's own eta only decides visibility here; the text shown is
                // firstBusEtaSta.
                if (details.getEtaSta() != null) {
                    holder.eta.setVisibility(View.VISIBLE);
                    holder.occupancyText.setVisibility(View.VISIBLE);
                    holder.occupancyIcon.setVisibility(View.VISIBLE);
                    holder.eta.setText(firstBusEtaSta);
                } else {
                    holder.eta.setVisibility(View.GONE);
                    holder.occupancyText.setVisibility(View.INVISIBLE);
                    holder.occupancyIcon.setVisibility(View.INVISIBLE);
                }
                holder.routeName.setText(details.getRouteDisplayName());
                holder.busIcon.setVisibility(View.VISIBLE);
                if (details.isDtcBus()) {
                    holder.busIcon.setBackgroundResource(R.mipmap.bus_p_green);
                } else {
                    holder.busIcon.setBackgroundResource(R.mipmap.bus_p);
                }
            } else {
                holder.eta.setVisibility(View.GONE);
                holder.occupancyText.setVisibility(View.VISIBLE);
                holder.routeName.setText("");
                holder.busIcon.setVisibility(View.INVISIBLE);
            }
            // This runs after the branch above, so it overrides the occupancy icon visibility set
            // there. Example: "crowded" matches the third test regardless of case and shows the
            // crowded icon, while "" falls through to the not-available text with no icon.
            if (occupancyFirstStop.equalsIgnoreCase("Seats available")) {
                holder.occupancyIcon.setImageResource(R.mipmap.seated_g);
                holder.occupancyIcon.setVisibility(View.VISIBLE);
                holder.occupancyText.setText(appContext.getString(R.string.occupancy));
            } else if (occupancyFirstStop.equalsIgnoreCase("Standing Available")) {
                holder.occupancyIcon.setImageResource(R.mipmap.standing_o);
                holder.occupancyIcon.setVisibility(View.VISIBLE);
                holder.occupancyText.setText(appContext.getString(R.string.occupancy));
            } else if (occupancyFirstStop.equalsIgnoreCase("Crowded")) {
                holder.occupancyIcon.setImageResource(R.mipmap.crowded_r);
                holder.occupancyIcon.setVisibility(View.VISIBLE);
                holder.occupancyText.setText(appContext.getString(R.string.occupancy));
            } else {
                holder.occupancyIcon.setVisibility(View.GONE);
                holder.occupancyText.setText(appContext.getString(R.string.occupancy_na));
            }
        } else {
            // Rows after the first never show occupancy.
            holder.occupancyIcon.setVisibility(View.GONE);
            holder.occupancyText.setVisibility(View.GONE);
            if (details.getRouteChange().equals("1")) {
                if (details.getEtaSta() != null) {
                    holder.eta.setVisibility(View.GONE);
                    // An empty eta string picks the not-available arrival text rather than leaving
                    // the view blank.
                    if (details.getEtaSta().equals("")) {
                        holder.eta.setText(appContext.getString(R.string.arriving_in_na));
                    } else {
                        holder.eta.setText(details.getEtaSta());
                    }
                } else {
                    holder.eta.setVisibility(View.GONE);
                }
                holder.routeName.setText(details.getRouteDisplayName());
                holder.busIcon.setVisibility(View.VISIBLE);
                if (details.isDtcBus()) {
                    holder.busIcon.setBackgroundResource(R.mipmap.bus_p_green);
                } else {
                    holder.busIcon.setBackgroundResource(R.mipmap.bus_p);
                }
            } else {
                // With no route change, INVISIBLE keeps the eta's space in the layout while hiding
                // it.
                holder.eta.setVisibility(View.INVISIBLE);
                holder.routeName.setText("");
                holder.busIcon.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public boolean hasStableIds() {

        // Ids are plain positions, so they change whenever the data shifts; returning false tells
        // the list not to rely on them.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds one group row's views. Its ItemListener method forwards to the adapter's listener only
     * when that listener is not null.
     */
    class ViewHolderItems implements ItemListener {
        TextView busStopName;
        TextView eta;
        ImageView busDot;
        ImageView busLine;
        TextView routeName;
        TextView totalStopRide;
        ImageView busIcon;
        TextView occupancyText;
        ImageView occupancyIcon;
        ImageView arrowExpand;
        ImageView arrowMove;


        public ViewHolderItems(View itemView) {

            busStopName = (TextView) itemView.findViewById(R.id.txt_bus_stop_name);
            eta = (TextView) itemView.findViewById(R.id.txt_eta);
            busDot = (ImageView) itemView.findViewById(R.id.img_bus_dot);
            busLine = (ImageView) itemView.findViewById(R.id.img_line);

            routeName = (TextView) itemView.findViewById(R.id.routeNameBold);
            totalStopRide = (TextView) itemView.findViewById(R.id.totalStopRideTV);
            busIcon = (ImageView) itemView.findViewById(R.id.bus_icon);
            occupancyText = (TextView) itemView.findViewById(R.id.occupancyTV);
            occupancyIcon = (ImageView) itemView.findViewById(R.id.occupancyIV);
            arrowExpand = (ImageView) itemView.findViewById(R.id.arrowExpend);
            arrowMove = (ImageView) itemView.findViewById(R.id.arrowMove);

        }


        @Override
        public void onItemClick(TripPlannerRouteStopDetails stop, int pos) {
            if (mListener != null) {
                mListener.onItemClick(stop, pos);
            }
        }
    }

    /**
     * Receives taps on a group row's move arrow; pos is that group's position in stops.
     */
    public interface ItemListener {
        void onItemClick(TripPlannerRouteStopDetails stop, int pos);
    }

}
