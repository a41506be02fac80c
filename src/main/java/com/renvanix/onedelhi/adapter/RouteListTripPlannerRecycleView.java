/*
 * Shows a trip plan as one list: a header with the walk to the origin, the bus stops, and a footer
 * with the walk from the last stop to the destination. Adapter positions are stop indexes shifted
 * by one, with the header at 0 and the footer at the last position, and getItemViewType picks the
 * holder type from that layout. Stops where the route changes show the route name in a green or
 * orange bordered box plus an ETA, and clicks on the header, stops and footer go to separate
 * ItemListener callbacks.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.TripPlannerRouteStopDetails;

import java.util.ArrayList;

public class RouteListTripPlannerRecycleView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<TripPlannerRouteStopDetails> routeStops;
    Context context;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Walking times are compared with the string "0" to decide whether the header or footer is
     * shown at all.
     */
    String headerWalkingTime;
    String headerOriginPoint;
    String footerWalkingTime;
    String footerDestinationPoint;

    private ItemListener mListener;

    public RouteListTripPlannerRecycleView(ArrayList<TripPlannerRouteStopDetails> routeStops, Context context,
                                           String walkingTimeStart, String originPoint, String walkingTimeEnd,
                                           String destinationPoint, ItemListener mListener) {

        this.routeStops = routeStops;
        this.mListener = mListener;
        this.context = context;
        this.headerWalkingTime = walkingTimeStart;
        this.headerOriginPoint = originPoint;
        this.footerWalkingTime = walkingTimeEnd;
        this.footerDestinationPoint = destinationPoint;
    }

    public interface ItemListener {
        void onItemClick(TripPlannerRouteStopDetails dataModel);
        void onItemClickHeader();
        void onItemClickFooter();
    }

    public void setListener(ItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the three constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder vh = null;

        if(viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trip_planner_route_list_row_item_header, parent, false);
            vh = new HeaderViewHolder(view);

        }else if(viewType == TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trip_planner_route_list_row_item, parent, false);
            vh = new ViewHolderItems(view);

        }else if(viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.trip_planner_route_list_row_item_footer, parent, false);
            vh = new FooterViewHolder(view);
        }

        return vh;
    }

    /**
     * Takes an index into routeStops, so callers must subtract one from the adapter position
     * first.
     */
    private TripPlannerRouteStopDetails getItem(int position) {return routeStops.get(position); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder vh = (HeaderViewHolder) holder;
            // A walking time of "0" hides the header layout; otherwise it shows the minutes, e.g.
            // "7" becomes "7 min", and the origin name.
            if(headerWalkingTime.equals("0")) {
                vh.headerLayout.setVisibility(View.GONE);
            }else{
                vh.walkingTimeText.setVisibility(View.VISIBLE);
                vh.walkingTimeText.setText(headerWalkingTime +" min");
                vh.originText.setText(headerOriginPoint);
                vh.headerLayout.setVisibility(View.VISIBLE);
            }

        }else if(holder instanceof FooterViewHolder){

            FooterViewHolder vh = (FooterViewHolder) holder;
            // The footer follows the same "0" rule with the end walking time and the destination
            // name.
            if(footerWalkingTime.equals("0")) {
                vh.footerLayout.setVisibility(View.GONE);
            }else {
                vh.walkingTimeText.setVisibility(View.VISIBLE);
                vh.walkingTimeText.setText(footerWalkingTime + " min");
                vh.destinationText.setText(footerDestinationPoint);
                vh.footerLayout.setVisibility(View.VISIBLE);
            }

        }else if(holder instanceof ViewHolderItems) {
            // position 0 is the header, so stops are shifted by one
            TripPlannerRouteStopDetails tripPlannerRouteStopDetails = getItem(position-1);

            ViewHolderItems itemVH = (ViewHolderItems)holder;

            itemVH.setData(tripPlannerRouteStopDetails);

            // Reset before the branches because holders are recycled; the route box and ETA are
            // shown only for route-change stops.
            itemVH.closestText.setText("");

            itemVH.routeNameLayout.setVisibility(View.INVISIBLE);
            itemVH.etaText.setVisibility(View.GONE);

            // Position 1 is the first stop. With a single stop this position is also the last
            // stop, and this branch wins, so that stop keeps its line.
            if(position == 1){

                itemVH.busDotImage.setBackgroundResource(R.mipmap.map_route_list);
                itemVH.lineImage.setVisibility(View.VISIBLE);
                if(tripPlannerRouteStopDetails.getIsNearest().trim().equalsIgnoreCase("1")){
                    itemVH.closestText.setText(R.string.text_closest);
                }


                // A route change of "1" means a bus is boarded here; a null ETA hides the ETA
                // text, while an empty one shows it blank.
                if(tripPlannerRouteStopDetails.getRouteChange().equals("1")){

                    if(tripPlannerRouteStopDetails.getEtaSta() != null){
                        itemVH.etaText.setVisibility(View.VISIBLE);
                        if(tripPlannerRouteStopDetails.getEtaSta().equals("")){
                            itemVH.etaText.setText("");
                        }else{
                            itemVH.etaText.setText(tripPlannerRouteStopDetails.getEtaSta());
                        }
                    }else{
                        itemVH.etaText.setVisibility(View.GONE);
                    }

                    itemVH.routeNameLayout.setVisibility(View.VISIBLE);
                    itemVH.routeNameText.setText(tripPlannerRouteStopDetails.getRouteName());

                    // DTC buses get the green bordered route box, all others the orange one.
                    if(tripPlannerRouteStopDetails.isDtcBus()){
                        itemVH.routeNameLayout.setBackgroundResource(R.drawable.green_bus_border);
                    }else{
                        itemVH.routeNameLayout.setBackgroundResource(R.drawable.orange_bus_border);
                    }

                }else {

                    itemVH.routeNameLayout.setVisibility(View.INVISIBLE);
                    itemVH.etaText.setVisibility(View.GONE);
                }

            }else if(position == getItemCount()-2){
                itemVH.busDotImage.setBackgroundResource(R.mipmap.map_route_list);
                itemVH.lineImage.setVisibility(View.GONE);
                if(tripPlannerRouteStopDetails.getIsNearest().trim().equalsIgnoreCase("1")){
                    itemVH.closestText.setText(R.string.text_closest);
                }

            }else{
                // Middle stops start gray; the nearest one is recoloured by trimmed,
                // case-insensitive bus type, but the route-change check below sets the dot again.
                itemVH.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                itemVH.lineImage.setVisibility(View.VISIBLE);
                if(tripPlannerRouteStopDetails.getIsNearest().trim().equalsIgnoreCase("1")) {
                    itemVH.closestText.setText(R.string.text_closest);
                    if(tripPlannerRouteStopDetails.getBusType().trim().equalsIgnoreCase("orange")){
                        itemVH.busDotImage.setBackgroundResource(R.drawable.circle_orange);
                    }else if(tripPlannerRouteStopDetails.getBusType().trim().equalsIgnoreCase("green")){
                        itemVH.busDotImage.setBackgroundResource(R.drawable.circle_green);
                    }else if(tripPlannerRouteStopDetails.getBusType().trim().equalsIgnoreCase("red")){
                        itemVH.busDotImage.setBackgroundResource(R.drawable.circle_red);
                    }else{
                        itemVH.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                    }
                }else {
                    itemVH.closestText.setText("");
                    itemVH.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                }

                if(tripPlannerRouteStopDetails.getRouteChange().equals("1")){

                    if(tripPlannerRouteStopDetails.getEtaSta() != null){
                        itemVH.etaText.setVisibility(View.VISIBLE);
                        if(tripPlannerRouteStopDetails.getEtaSta().equals("")){
                            itemVH.etaText.setText("");
                        }else {
                            itemVH.etaText.setText(tripPlannerRouteStopDetails.getEtaSta());
                        }
                    }else{
                        itemVH.etaText.setVisibility(View.GONE);
                    }

                    itemVH.routeNameLayout.setVisibility(View.VISIBLE);

                    // A route change forces an orange dot, replacing any bus-type colour chosen
                    // above.
                    itemVH.busDotImage.setBackgroundResource(R.drawable.circle_orange);

                    itemVH.routeNameText.setText(tripPlannerRouteStopDetails.getRouteName());

                    if(tripPlannerRouteStopDetails.isDtcBus()){
                        itemVH.routeNameLayout.setBackgroundResource(R.drawable.green_bus_border);
                    }else{
                        itemVH.routeNameLayout.setBackgroundResource(R.drawable.orange_bus_border);
                    }


                }else {

                    // Without a route change the dot is set to gray again, so a middle stop's
                    // final dot depends only on the route-change flag.
                    itemVH.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                    itemVH.routeNameLayout.setVisibility(View.INVISIBLE);
                    // INVISIBLE keeps the space for the route box and ETA, so middle rows stay
                    // aligned with rows that show them.
                    itemVH.etaText.setVisibility(View.INVISIBLE);
                }


                // The dark gray line background is set only on middle rows.
                itemVH.lineImage.setBackgroundResource(R.color.gray_dark);


            }

        }

    }


    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        if(isPositionFooter(position)){
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    private boolean isPositionFooter (int position) {
        return position == getItemCount() - 1;
    }


    @Override
    public int getItemCount() {
        // stops plus one header and one footer
        return routeStops.size()+2;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    class ViewHolderItems extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TripPlannerRouteStopDetails item;
        TextView stopNameText;
        TextView etaText;
        TextView closestText;
        ImageView busDotImage;
        ImageView lineImage;
        LinearLayout routeNameLayout;
        TextView routeNameText;

        public ViewHolderItems(View itemView) {


            super(itemView);
            // The row click reports the stop that setData last stored on this holder.
            itemView.setOnClickListener(this);

            stopNameText = itemView.findViewById(R.id.txt_bus_stop_name);
            etaText = itemView.findViewById(R.id.txt_eta);
            closestText = itemView.findViewById(R.id.txt_closest);
            busDotImage = itemView.findViewById(R.id.img_bus_dot);
            lineImage = itemView.findViewById(R.id.img_line);
            routeNameLayout = itemView.findViewById(R.id.routeNameBoldLay);
            routeNameText = itemView.findViewById(R.id.routeNameBold);
        }

        public void setData(TripPlannerRouteStopDetails item){
            this.item = item;

            stopNameText.setText(item.getBusStopName());
        }

        @Override
        public void onClick(View v) {
           if(mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView originText;
        TextView walkingTimeText;
        RelativeLayout headerLayout;

        public HeaderViewHolder(View itemView) {

            super(itemView);

            originText = itemView.findViewById(R.id.originPoint);
            walkingTimeText = itemView.findViewById(R.id.walkingTime);
            headerLayout = itemView.findViewById(R.id.headerLayout);

            // The header click takes no data; the listener gets only the event.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if(mListener != null) {
                mListener.onItemClickHeader();
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView destinationText;
        TextView walkingTimeText;
        RelativeLayout footerLayout;

        public FooterViewHolder(View itemView) {

            super(itemView);

            destinationText = itemView.findViewById(R.id.destinationPoint);
            walkingTimeText = itemView.findViewById(R.id.walkingTimeEnd);
            footerLayout = itemView.findViewById(R.id.headerLayoutFooter);

            // As with the header, the footer click carries no stop data.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if(mListener != null) {
                mListener.onItemClickFooter();
            }
        }
    }

}
