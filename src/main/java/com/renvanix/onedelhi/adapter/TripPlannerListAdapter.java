/*
 * Fills each row of a trip-planner list with one route option: travel figures, a live or scheduled
 * arrival line, an occupancy badge, and a chain of up to five hop views with walking legs drawn at
 * the start and end. getView inflates or reuses a row, caches its child views in a ViewHolder,
 * hides all five hop views, and then turns on as many as the route has sub-routes. The holder and
 * eta fields are shared between getView and showETASTAAndOccupancy, so getView must assign holder
 * before that helper runs and reads eta after it returns. updateList swaps in a new route list and
 * asks the attached list view to redraw.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.AllPossibleRoutesInfo;
import com.renvanix.onedelhi.dto.ETAData;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.ArrayList;

/**
 * BaseAdapter over a list of route options, where each entry is one full journey made of one to
 * five sub-routes.
 */
public class TripPlannerListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list itself, so changes the caller makes to that list appear once the
     * adapter is notified; a null list makes getCount throw a NullPointerException.
     */
    private ArrayList<AllPossibleRoutesInfo> routeList;
    private LayoutInflater mInflater;
    /**
     * Per-hop display names and the arrival text are fields rather than locals, so they keep the
     * last row's values between getView calls; each switch case assigns every hop name it reads
     * before reading it, so an earlier row's stale value is never shown.
     */
    private String hop1RouteName="", hop2RouteName="", hop3RouteName="", hop4RouteName="", hop5RouteName = "", eta = "";
    private String selectLanguage;
    /**
     * Holder of the row currently being bound; showETASTAAndOccupancy writes into it, so getView
     * sets it before calling that method.
     */
    private ViewHolder holder;
    /**
     * Gets the inflater from the context's system services and reads the chosen language from
     * preferences once, at construction.
     */
    public TripPlannerListAdapter(Context context, ArrayList<AllPossibleRoutesInfo> routeList) {
        this.mContext = context;
        this.routeList=routeList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        selectLanguage = AppUtil.getStringValueFromPrefrence(context, AppConstant.Perf_Select_language);

    }

    /**
     * Replaces the list reference and then fires both the changed and the invalidated
     * notifications, so the attached view asks again for getCount and getView on every visible
     * row.
     */
    public void updateList(ArrayList<AllPossibleRoutesInfo> routeList) {
        this.routeList = routeList;
        notifyDataSetChanged();
        notifyDataSetInvalidated();

    }

    /**
     * Row count is the number of route options; an empty list gives an empty view.
     */
    @Override
    public int getCount() {
        return routeList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one route option. Recycled rows keep every visibility set by their previous route, so
     * the method first resets all five hop views to GONE and then explicitly sets each child view
     * the chosen case uses. It reads sub-route 0 without a size check, so a route with no
     * sub-routes throws IndexOutOfBoundsException before any hop is drawn.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Clears the shared holder so nothing from the previous row's binding can be touched
        // before this row's holder is known.
        holder = null;
        // A new row is inflated only when the list view has no old row to reuse; all findViewById
        // lookups happen here once, and reused rows get their views back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.trip_planner_list_item, null);
            holder = new ViewHolder();
            holder.routeNameBold=(TextView)convertView.findViewById(R.id.routeNameBold);
            holder.recommendedRouteTxt=(TextView)convertView.findViewById(R.id.recommendedRouteTxt);
            holder.arrivingAtTV=(TextView)convertView.findViewById(R.id.arrivingAtTV);
            holder.occupancyImage=(ImageView)convertView.findViewById(R.id.occupancyIV);
            holder.timeInterValTV=(TextView)convertView.findViewById(R.id.timeStringTV);
            holder.distance= (TextView)convertView.findViewById(R.id.distTxtV);
            holder.fare= (TextView)convertView.findViewById(R.id.fareTxtV);
            holder.travelTime= (TextView)convertView.findViewById(R.id.timeTxtV);
            holder.etaTxt= (TextView)convertView.findViewById(R.id.etaHeader);
            // The ETA header is hidden for the row's lifetime, yet showETASTAAndOccupancy and the
            // empty-ETA branch still set its text.
            holder.etaTxt.setVisibility(View.GONE);
            holder.headerBusStopLayout=(LinearLayout)convertView.findViewById(R.id.headerBusStopLay);
            // The bus-stop header strip starts hidden and nothing in this adapter shows it again.
            holder.headerBusStopLayout.setVisibility(View.GONE);
            holder.occupancyTV=(TextView)convertView.findViewById(R.id.occupancyTV);
            holder.hopView1=convertView.findViewById(R.id.hop1);
            holder.hopView2=convertView.findViewById(R.id.hop2);
            holder.hopView3=convertView.findViewById(R.id.hop3);
            holder.hopView4=convertView.findViewById(R.id.hop4);
            holder.hopView5=convertView.findViewById(R.id.hop5);
            // Each hop view includes the same child layout, so the same ids (hopRouteName,
            // hopBusImg, walkImgStart1, walkImgEnd, arrow1, arrow2, walkTimeStart, walkTimeEnd)
            // are looked up inside each hop view rather than in the row, which keeps the five
            // copies apart.
            holder.hop1RouteNameTV = (TextView) holder.hopView1.findViewById(R.id.hopRouteName);
            holder.hop2RouteNameTV = (TextView) holder.hopView2.findViewById(R.id.hopRouteName);
            holder.hop3RouteNameTV = (TextView) holder.hopView3.findViewById(R.id.hopRouteName);
            holder.hop4RouteNameTV = (TextView) holder.hopView4.findViewById(R.id.hopRouteName);
            holder.hop5RouteNameTV = (TextView) holder.hopView5.findViewById(R.id.hopRouteName);
            holder.hop1Bus=(ImageView) holder.hopView1.findViewById(R.id.hopBusImg);
            holder.hop2Bus=(ImageView) holder.hopView2.findViewById(R.id.hopBusImg);
            holder.hop3Bus=(ImageView) holder.hopView3.findViewById(R.id.hopBusImg);
            holder.hop4Bus=(ImageView) holder.hopView4.findViewById(R.id.hopBusImg);
            holder.hop5Bus=(ImageView) holder.hopView5.findViewById(R.id.hopBusImg);
            holder.hop1walkImgStart=(ImageView) holder.hopView1.findViewById(R.id.walkImgStart1);
            holder.hop2walkImgStart=(ImageView) holder.hopView2.findViewById(R.id.walkImgStart1);
            holder.hop3walkImgStart=(ImageView) holder.hopView3.findViewById(R.id.walkImgStart1);
            holder.hop4walkImgStart=(ImageView) holder.hopView4.findViewById(R.id.walkImgStart1);
            holder.hop5walkImgStart=(ImageView) holder.hopView5.findViewById(R.id.walkImgStart1);
            holder.hop1walkImgEnd=(ImageView) holder.hopView1.findViewById(R.id.walkImgEnd);
            holder.hop2walkImgEnd=(ImageView) holder.hopView2.findViewById(R.id.walkImgEnd);
            holder.hop3walkImgEnd=(ImageView) holder.hopView3.findViewById(R.id.walkImgEnd);
            holder.hop4walkImgEnd=(ImageView) holder.hopView4.findViewById(R.id.walkImgEnd);
            holder.hop5walkImgEnd=(ImageView) holder.hopView5.findViewById(R.id.walkImgEnd);
            holder.hop1Arrow1Img=(ImageView) holder.hopView1.findViewById(R.id.arrow1);
            holder.hop2Arrow1Img=(ImageView) holder.hopView2.findViewById(R.id.arrow1);
            holder.hop3Arrow1Img=(ImageView) holder.hopView3.findViewById(R.id.arrow1);
            holder.hop4Arrow1Img=(ImageView) holder.hopView4.findViewById(R.id.arrow1);
            holder.hop5Arrow1Img=(ImageView) holder.hopView5.findViewById(R.id.arrow1);
            holder.hop1Arrow2Img=(ImageView) holder.hopView1.findViewById(R.id.arrow2);
            holder.hop2Arrow2Img=(ImageView) holder.hopView2.findViewById(R.id.arrow2);
            holder.hop3Arrow2Img=(ImageView) holder.hopView3.findViewById(R.id.arrow2);
            holder.hop4Arrow2Img=(ImageView) holder.hopView4.findViewById(R.id.arrow2);
            holder.hop5Arrow2Img=(ImageView) holder.hopView5.findViewById(R.id.arrow2);
            holder.walkTimeStartHop1 = (TextView) holder.hopView1.findViewById(R.id.walkTimeStart);
            holder.walkTimeStartHop2 = (TextView) holder.hopView2.findViewById(R.id.walkTimeStart);
            holder.walkTimeStartHop3 = (TextView) holder.hopView3.findViewById(R.id.walkTimeStart);
            holder.walkTimeStartHop4 = (TextView) holder.hopView4.findViewById(R.id.walkTimeStart);
            holder.walkTimeStartHop5 = (TextView) holder.hopView5.findViewById(R.id.walkTimeStart);
            holder.walkTimeEndHop1 = (TextView) holder.hopView1.findViewById(R.id.walkTimeEnd);
            holder.walkTimeEndHop2 = (TextView) holder.hopView2.findViewById(R.id.walkTimeEnd);
            holder.walkTimeEndHop3 = (TextView) holder.hopView3.findViewById(R.id.walkTimeEnd);
            holder.walkTimeEndHop4 = (TextView) holder.hopView4.findViewById(R.id.walkTimeEnd);
            holder.walkTimeEndHop5 = (TextView) holder.hopView5.findViewById(R.id.walkTimeEnd);

            // Stores the holder on the row so the else branch can get it back when the list view
            // passes this row in again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both walking legs are judged from the first sub-route only: the start-walk and end-walk
        // times of sub-route 0 decide the walk icons even when the end walk is drawn on the last
        // hop.
        boolean walkImgStartNeedToBeShown = false, walkImgEndNeedToBeShown = false;
        // A null walk time would throw at the equals check below; only the exact string "0" hides
        // a leg, so "00" or "0.0" still count as walking.
        String startWalkTime = routeList.get(position).getSubRoutesList().get(0).getUserToBusStopWalkTime();
        String endWalkTime = routeList.get(position).getSubRoutesList().get(0).getBusStopToDestWalkTime();
        // A walk time of "0" means there is no walking leg to show
        if(!startWalkTime.equals("0")) {
            walkImgStartNeedToBeShown = true;
        }else{
            walkImgStartNeedToBeShown = false;
        }
        if(!endWalkTime.equals("0")) {
            walkImgEndNeedToBeShown = true;
        }else{
            walkImgEndNeedToBeShown = false;
        }
        // Appending "" makes the value a String, so the CharSequence overload of setText is used;
        // an int passed on its own would be taken as a string resource id.
        holder.timeInterValTV.setText(routeList.get(position).getTravelDuration()+"");
        holder.arrivingAtTV.setVisibility(View.VISIBLE);
        holder.routeNameBold.setText(routeList.get(position).getSubRoutesList().get(0).getViaRoute());
        // Distance, travel time and fare all use the same rule: an empty string or exactly "0"
        // shows the not_available text, and any other value, such as "12", is shown as given.
        if(!routeList.get(position).getTravelDistance().isEmpty() &&!routeList.get(position).getTravelDistance().equals("0")){
            holder.distance.setText(routeList.get(position).getTravelDistance());
        }else{
            holder.distance.setText(mContext.getString(R.string.not_available));
        }

        if(!routeList.get(position).getTravelTime().isEmpty() &&!routeList.get(position).getTravelTime().equals("0")) {
            holder.travelTime.setText(routeList.get(position).getTravelTime());
        }else{
            holder.travelTime.setText(mContext.getString(R.string.not_available));
        }

        if(!routeList.get(position).getTravelFare().isEmpty() &&!routeList.get(position).getTravelFare().equals("0")) {
            holder.fare.setText(routeList.get(position).getTravelFare());
        }else{
            holder.fare.setText(mContext.getString(R.string.not_available));
        }
        // The walk labels add the localized minute word to the raw value, so a start walk of "4"
        // becomes "4", a space, then the min string.
        final  String startTimeStr = routeList.get(position).getSubRoutesList().get(0).getUserToBusStopWalkTime() +" "+mContext.getString(R.string.min);
        final  String endTimeStr = routeList.get(position).getSubRoutesList().get(0).getBusStopToDestWalkTime() +" "+mContext.getString(R.string.min);
        // Hides all five hops before the switch; for example, a row reused from a four-hop route
        // and bound to a two-hop route would otherwise keep hops 3 and 4 visible, since the
        // two-hop case never touches them.
        holder.hopView1.setVisibility(View.GONE);
        holder.hopView2.setVisibility(View.GONE);
        holder.hopView3.setVisibility(View.GONE);
        holder.hopView4.setVisibility(View.GONE);
        holder.hopView5.setVisibility(View.GONE);
        // Only the first entry is labeled as the recommended route, so the list is taken to be in
        // order of preference.
        if(position==0)
            holder.recommendedRouteTxt.setVisibility(View.VISIBLE);
        else
            holder.recommendedRouteTxt.setVisibility(View.GONE);
        // Only the first ETA entry is used. The helper fills eta and the occupancy views through
        // the shared holder, and eta is read right after, so the two calls must stay in this
        // order.
        if(routeList.get(position).getEtaDataList().size()>0){
            showETASTAAndOccupancy(routeList.get(position).getEtaDataList().get(0));
            // Builds "<eta> at <stop>"; when the helper finds no matching bus type or data mode,
            // eta stays empty and the text begins with " at ".
            holder.arrivingAtTV.setText(eta+" at "+routeList.get(position).getSourceBusStopName());
        }else{
            // With no ETA data, the not-available arrival text and occupancy_na are shown, and the
            // icon is made INVISIBLE, so it keeps its space.
            holder.etaTxt.setText(mContext.getString(R.string.arriving_in_na));
            holder.arrivingAtTV.setText(mContext.getString(R.string.arriving_in_na)+" at "+routeList.get(position).getSourceBusStopName());
            holder.occupancyImage.setVisibility(View.INVISIBLE);
            holder.occupancyTV.setText(mContext.getString(R.string.occupancy_na));
            holder.occupancyTV.setVisibility(View.VISIBLE);
        }
        // The number of sub-routes picks how many hops are drawn. The start walk always goes on
        // hop 1 and the end walk on the last hop; the middle hops show only arrow1, which acts as
        // the link from the previous hop.
        switch(routeList.get(position).getSubRoutesList().size()) {
            // A single hop carries both walking legs, so hop 1 shows its start walk, arrow1, end
            // walk and arrow2 as the walk times require.
            case 1: {
                holder.hopView1.setVisibility(View.VISIBLE);
                hop1RouteName =  routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();

                if(walkImgStartNeedToBeShown){
                    holder.hop1walkImgStart.setVisibility(View.VISIBLE);
                    holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setText(startTimeStr);
                }else{
                    holder.hop1walkImgStart.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                    holder.walkTimeStartHop1.setVisibility(View.GONE);

                }
                if(walkImgEndNeedToBeShown){
                    holder.hop1walkImgEnd.setVisibility(View.VISIBLE);
                    holder.hop1Arrow2Img.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop1.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop1.setText(endTimeStr);

                }else{
                    holder.hop1walkImgEnd.setVisibility(View.GONE);
                    holder.hop1Arrow2Img.setVisibility(View.GONE);
                    holder.walkTimeEndHop1.setVisibility(View.GONE);
                }
                // The route-name check runs after the walk checks because its else branch hides
                // arrow1 again: an empty name hides the bus icon and arrow1 even when the start
                // walk is shown, and leaves the name INVISIBLE so the hop keeps its width.
                if(!hop1RouteName.equals("")){
                    holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop1Bus.setVisibility(View.VISIBLE);
                    holder.hop1RouteNameTV.setText(hop1RouteName);
                }
                else{
                    holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop1Bus.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                }

                break;
            }
            // Two hops: hop 1 can carry only the start walk and hop 2 only the end walk; the inner
            // walk views are hidden explicitly because a recycled row may still show them from a
            // one-hop route.
            case 2: {
                holder.hopView1.setVisibility(View.VISIBLE);
                holder.hopView2.setVisibility(View.VISIBLE);
                if(walkImgStartNeedToBeShown){
                    holder.hop1walkImgStart.setVisibility(View.VISIBLE);
                    holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setText(startTimeStr);
                }else{
                    holder.hop1walkImgStart.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                    holder.walkTimeStartHop1.setVisibility(View.GONE);
                }
                // Hop 1 is not the last hop here, so its end walk and arrow2 are turned off.
                holder.hop1Arrow2Img.setVisibility(View.GONE);
                holder.hop1walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop1.setVisibility(View.GONE);
                holder.hop2walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop2.setVisibility(View.GONE);
                // Hop 2's arrow1 is turned on here as the link from hop 1; the name check below
                // may hide it again if hop 2 has an empty display name.
                holder.hop2Arrow1Img.setVisibility(View.VISIBLE);
                if(walkImgEndNeedToBeShown){
                    holder.hop2Arrow2Img.setVisibility(View.VISIBLE);
                    holder.hop2walkImgEnd.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop2.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop2.setText(endTimeStr);
                }else{
                    holder.hop2Arrow2Img.setVisibility(View.GONE);
                    holder.hop2walkImgEnd.setVisibility(View.GONE);
                    holder.walkTimeEndHop2.setVisibility(View.GONE);
                }

                // Display names are read from sub-routes 0 and 1 in list order, so hop N always
                // shows sub-route N-1.
                hop1RouteName =  routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();
                hop2RouteName =  routeList.get(position).getSubRoutesList().get(1).getViaRouteDisplayName();

                if(!hop1RouteName.equals("")){
                    holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop1Bus.setVisibility(View.VISIBLE);
                    holder.hop1RouteNameTV.setText(hop1RouteName);

                }
                else{
                    holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop1Bus.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                }
                if(!hop2RouteName.equals("")){
                    holder.hop2RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop2Bus.setVisibility(View.VISIBLE);
                    holder.hop2RouteNameTV.setText(hop2RouteName);
                }
                else{
                    holder.hop2RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop2Bus.setVisibility(View.GONE);
                    holder.hop2Arrow1Img.setVisibility(View.GONE);
                }
                break;
            }
            // Three hops follow the same pattern: start walk on hop 1, end walk with arrow2 on hop
            // 3, and hop 2 shows only its linking arrow1.
            case 3: {
                holder.hopView1.setVisibility(View.VISIBLE);
                holder.hopView2.setVisibility(View.VISIBLE);
                holder.hopView3.setVisibility(View.VISIBLE);
                hop1RouteName =  routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();

                hop2RouteName =  routeList.get(position).getSubRoutesList().get(1).getViaRouteDisplayName();
                hop3RouteName =  routeList.get(position).getSubRoutesList().get(2).getViaRouteDisplayName();
                if(walkImgStartNeedToBeShown){
                    holder.hop1walkImgStart.setVisibility(View.VISIBLE);
                    holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setText(startTimeStr);

                }else{
                    holder.hop1walkImgStart.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                    holder.walkTimeStartHop1.setVisibility(View.GONE);

                }
                if(walkImgEndNeedToBeShown){
                    holder.hop3walkImgEnd.setVisibility(View.VISIBLE);
                    holder.hop3Arrow2Img.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop3.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop3.setText(endTimeStr);
                }else{
                    holder.hop3Arrow2Img.setVisibility(View.GONE);
                    holder.hop3walkImgEnd.setVisibility(View.GONE);
                    holder.walkTimeEndHop3.setVisibility(View.GONE);

                }
                // Inner walk views on hops 1 to 3 are cleared one by one, because a reused row may
                // have drawn an end walk on hop 1 or hop 2 for a shorter route.
                holder.hop1Arrow2Img.setVisibility(View.GONE);
                holder.hop1walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop1.setVisibility(View.GONE);



                holder.hop2walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop2.setVisibility(View.GONE);
                // Hop 2 is a middle hop, so both its walking legs are off and only the link arrow
                // stays on.
                holder.hop2Arrow1Img.setVisibility(View.VISIBLE);
                holder.hop2Arrow2Img.setVisibility(View.GONE);
                holder.hop2walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop2.setVisibility(View.GONE);

                holder.hop3walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop3.setVisibility(View.GONE);
                holder.hop3Arrow1Img.setVisibility(View.VISIBLE);

                if(!hop1RouteName.equals("")){
                    holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop1Bus.setVisibility(View.VISIBLE);
                    holder.hop1RouteNameTV.setText(hop1RouteName);

                }
                else{
                    holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop1Bus.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                }
                if(!hop2RouteName.equals("")){

                    holder.hop2RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop2Bus.setVisibility(View.VISIBLE);
                    holder.hop2RouteNameTV.setText(hop2RouteName);
                }
                else{
                    holder.hop2RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop2Bus.setVisibility(View.GONE);
                    holder.hop2Arrow1Img.setVisibility(View.GONE);
                }

                if(!hop3RouteName.equals("")){

                    holder.hop3RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop3Bus.setVisibility(View.VISIBLE);
                    holder.hop3RouteNameTV.setText(hop3RouteName);
                }
                else{
                    holder.hop3RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop3Bus.setVisibility(View.GONE);
                    holder.hop3Arrow1Img.setVisibility(View.GONE);
                }

                break;
            }

            // Four hops: the end walk moves to hop 4, and hops 2 to 4 each show arrow1 as a link
            // unless their route name is empty.
            case 4: {
                holder.hopView1.setVisibility(View.VISIBLE);
                holder.hopView2.setVisibility(View.VISIBLE);
                holder.hopView3.setVisibility(View.VISIBLE);
                holder.hopView4.setVisibility(View.VISIBLE);
                hop1RouteName =  routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();
                hop2RouteName =  routeList.get(position).getSubRoutesList().get(1).getViaRouteDisplayName();
                hop3RouteName =  routeList.get(position).getSubRoutesList().get(2).getViaRouteDisplayName();
                hop4RouteName =  routeList.get(position).getSubRoutesList().get(3).getViaRouteDisplayName();
                if(walkImgStartNeedToBeShown){
                    holder.hop1walkImgStart.setVisibility(View.VISIBLE);
                    holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setText(startTimeStr);
                }else{
                    holder.hop1walkImgStart.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                    holder.walkTimeStartHop1.setVisibility(View.GONE);
                }
                // The end walk is tied to the last visible hop, so with four sub-routes only hop
                // 4's end-walk views are touched here.
                if(walkImgEndNeedToBeShown){
                    holder.hop4walkImgEnd.setVisibility(View.VISIBLE);
                    holder.hop4Arrow2Img.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop4.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop4.setText(endTimeStr);
                }else{
                    holder.hop4Arrow2Img.setVisibility(View.GONE);
                    holder.hop4walkImgEnd.setVisibility(View.GONE);
                    holder.walkTimeEndHop4.setVisibility(View.GONE);
                }

                holder.hop1Arrow2Img.setVisibility(View.GONE);
                holder.hop1walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop1.setVisibility(View.GONE);



                holder.hop2walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop2.setVisibility(View.GONE);
                // Middle hops 2 and 3 have their start and end walk views hidden and only arrow1
                // shown.
                holder.hop2Arrow1Img.setVisibility(View.VISIBLE);
                holder.hop2Arrow2Img.setVisibility(View.GONE);
                holder.hop2walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop2.setVisibility(View.GONE);

                holder.hop3walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop3.setVisibility(View.GONE);
                holder.hop3Arrow1Img.setVisibility(View.VISIBLE);
                holder.hop3Arrow2Img.setVisibility(View.GONE);
                holder.hop3walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop3.setVisibility(View.GONE);

                holder.hop4walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop4.setVisibility(View.GONE);
                holder.hop4Arrow1Img.setVisibility(View.VISIBLE);
                if(!hop1RouteName.equals("")){

                    holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop1Bus.setVisibility(View.VISIBLE);
                    holder.hop1RouteNameTV.setText(hop1RouteName);
                }
                else{
                    holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop1Bus.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                }
                if(!hop2RouteName.equals("")){

                    holder.hop2RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop2Bus.setVisibility(View.VISIBLE);
                    holder.hop2RouteNameTV.setText(hop2RouteName);

                }
                else{
                    holder.hop2RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop2Bus.setVisibility(View.GONE);
                    holder.hop2Arrow1Img.setVisibility(View.GONE);
                }

                if(!hop3RouteName.equals("")){

                    holder.hop3RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop3Bus.setVisibility(View.VISIBLE);
                    holder.hop3RouteNameTV.setText(hop3RouteName);
                }
                else{
                    holder.hop3RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop3Bus.setVisibility(View.GONE);
                    holder.hop3Arrow1Img.setVisibility(View.GONE);
                }

                if(!hop4RouteName.equals("")){
                    holder.hop4RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop4Bus.setVisibility(View.VISIBLE);
                    holder.hop4RouteNameTV.setText(hop4RouteName);
                }
                else{
                    holder.hop4RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop4Bus.setVisibility(View.GONE);
                    holder.hop4Arrow1Img.setVisibility(View.GONE);
                }

                break;
            }
            // Five hops, the most the layout has: start walk on hop 1, end walk on hop 5, and
            // arrow1 links on hops 2 to 5.
            case 5: {
                holder.hopView1.setVisibility(View.VISIBLE);
                holder.hopView2.setVisibility(View.VISIBLE);
                holder.hopView3.setVisibility(View.VISIBLE);
                holder.hopView4.setVisibility(View.VISIBLE);
                holder.hopView5.setVisibility(View.VISIBLE);
                hop1RouteName =  routeList.get(position).getSubRoutesList().get(0).getViaRouteDisplayName();
                hop2RouteName =  routeList.get(position).getSubRoutesList().get(1).getViaRouteDisplayName();
                hop3RouteName =  routeList.get(position).getSubRoutesList().get(2).getViaRouteDisplayName();
                hop4RouteName =  routeList.get(position).getSubRoutesList().get(3).getViaRouteDisplayName();
                hop5RouteName =  routeList.get(position).getSubRoutesList().get(4).getViaRouteDisplayName();
                if(walkImgStartNeedToBeShown){
                    holder.hop1walkImgStart.setVisibility(View.VISIBLE);
                    holder.hop1Arrow1Img.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setVisibility(View.VISIBLE);
                    holder.walkTimeStartHop1.setText(startTimeStr);
                }else{
                    holder.hop1walkImgStart.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                    holder.walkTimeStartHop1.setVisibility(View.GONE);
                }
                if(walkImgEndNeedToBeShown){
                    holder.hop5walkImgEnd.setVisibility(View.VISIBLE);
                    holder.hop5Arrow2Img.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop5.setVisibility(View.VISIBLE);
                    holder.walkTimeEndHop5.setText(endTimeStr);
                }else{
                    holder.hop5Arrow2Img.setVisibility(View.GONE);
                    holder.hop5walkImgEnd.setVisibility(View.GONE);
                    holder.walkTimeEndHop5.setVisibility(View.GONE);
                }

                holder.hop1Arrow2Img.setVisibility(View.GONE);
                holder.hop1walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop1.setVisibility(View.GONE);



                holder.hop2walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop2.setVisibility(View.GONE);
                holder.hop2Arrow1Img.setVisibility(View.VISIBLE);
                holder.hop2Arrow2Img.setVisibility(View.GONE);
                holder.hop2walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop2.setVisibility(View.GONE);

                holder.hop3walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop3.setVisibility(View.GONE);
                holder.hop3Arrow1Img.setVisibility(View.VISIBLE);
                holder.hop3Arrow2Img.setVisibility(View.GONE);
                holder.hop3walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop3.setVisibility(View.GONE);

                holder.hop4walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop4.setVisibility(View.GONE);
                holder.hop4Arrow1Img.setVisibility(View.VISIBLE);
                holder.hop4Arrow2Img.setVisibility(View.GONE);
                holder.hop4walkImgEnd.setVisibility(View.GONE);
                holder.walkTimeEndHop4.setVisibility(View.GONE);

                holder.hop5walkImgStart.setVisibility(View.GONE);
                holder.walkTimeStartHop5.setVisibility(View.GONE);
                // Hop 5's arrow2 and end walk were set in the end-walk branch above, so only its
                // start-side views are set here.
                holder.hop5Arrow1Img.setVisibility(View.VISIBLE);


                if(!hop1RouteName.equals("")){

                    holder.hop1RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop1Bus.setVisibility(View.VISIBLE);
                    holder.hop1RouteNameTV.setText(hop1RouteName);
                }
                else{
                    holder.hop1RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop1Bus.setVisibility(View.GONE);
                    holder.hop1Arrow1Img.setVisibility(View.GONE);
                }
                if(!hop2RouteName.equals("")){

                    holder.hop2RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop2Bus.setVisibility(View.VISIBLE);
                    holder.hop2RouteNameTV.setText(hop2RouteName);

                }
                else{
                    holder.hop2RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop2Bus.setVisibility(View.GONE);
                    holder.hop2Arrow1Img.setVisibility(View.GONE);
                }

                if(!hop3RouteName.equals("")){

                    holder.hop3RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop3Bus.setVisibility(View.VISIBLE);
                    holder.hop3RouteNameTV.setText(hop3RouteName);
                }
                else{
                    holder.hop3RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop3Bus.setVisibility(View.GONE);
                    holder.hop3Arrow1Img.setVisibility(View.GONE);
                }

                if(!hop4RouteName.equals("")){

                    holder.hop4RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop4Bus.setVisibility(View.VISIBLE);
                    holder.hop4RouteNameTV.setText(hop4RouteName);
                }
                else{
                    holder.hop4RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop4Bus.setVisibility(View.GONE);
                    holder.hop4Arrow1Img.setVisibility(View.GONE);
                }

                if(!hop5RouteName.equals("")){

                    holder.hop5RouteNameTV.setVisibility(View.VISIBLE);
                    holder.hop5Bus.setVisibility(View.VISIBLE);
                    holder.hop5RouteNameTV.setText(hop5RouteName);
                }
                else{
                    holder.hop5RouteNameTV.setVisibility(View.INVISIBLE);
                    holder.hop5Bus.setVisibility(View.GONE);
                    holder.hop5Arrow1Img.setVisibility(View.GONE);
                }
                break;
            }
            // Reached only for six or more sub-routes, since an empty sub-route list already threw
            // at get(0); all five hop views then stay GONE from the reset above.
            default:
                break;
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById. Fields are
     * package-private or private, but the outer adapter can read them all because it is the
     * enclosing class.
     */
    class ViewHolder {
        TextView walkTimeStartHop1,walkTimeStartHop2,walkTimeStartHop3,walkTimeStartHop4,walkTimeStartHop5,walkTimeEndHop1,walkTimeEndHop2,walkTimeEndHop3,walkTimeEndHop4,walkTimeEndHop5;
        LinearLayout headerBusStopLayout;
        private ImageView occupancyImage;
        private TextView occupancyTV,recommendedRouteTxt,timeInterValTV,etaTxt,routeNameBold,arrivingAtTV,distance,fare,travelTime;
        private View hopView1,hopView2,hopView3,hopView4,hopView5;
        private ImageView hop1Bus,hop2Bus,hop3Bus,hop4Bus,hop5Bus,hop1Arrow1Img,hop2Arrow1Img,hop3Arrow1Img,hop4Arrow1Img,hop5Arrow1Img,hop1Arrow2Img,hop2Arrow2Img,hop3Arrow2Img,hop4Arrow2Img,hop5Arrow2Img;
        private ImageView hop1walkImgStart,hop2walkImgStart,hop3walkImgStart,hop4walkImgStart,hop5walkImgStart;
        private ImageView hop1walkImgEnd,hop2walkImgEnd,hop3walkImgEnd,hop4walkImgEnd,hop5walkImgEnd;
        private TextView hop1RouteNameTV,hop2RouteNameTV,hop3RouteNameTV,hop4RouteNameTV,hop5RouteNameTV;
        /**
         * Each holder builds its own fade animation from fully transparent to fully opaque.
         */
        Animation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);

        /**
         * Sets the fade to 500 ms after a 20 ms delay, reversing at each end and repeating
         * forever, so a view using it would pulse between transparent and opaque.
         */
        ViewHolder() {
            fadeAnimation.setDuration(500);
            fadeAnimation.setStartOffset(20);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            fadeAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * Turns one ETA record into the arrival text in the eta field and the ETA header text, then
     * sets the occupancy icon and label on the current holder. The bus type code picks the source:
     * "8" uses the live ETA and occupancy, while "1" and "4" use frequency or scheduled time
     * chosen by the dtc data mode. Any other code leaves eta empty and the header untouched.
     */
    private void showETASTAAndOccupancy(ETAData etaData){
        String occupancy = "";
        // eta is reset on each call so a previous row's text cannot leak into this row.
        eta = "";
        // Type "8" is the only branch that sets occupancy, so for types "1" and "4" the occupancy
        // check below always falls through to the not-available state.
        if(etaData.getTypeOfBuses().equals("8")){
            if(!etaData.getEta().isEmpty() && !etaData.getEta().equals("0")) {
                // A live ETA of, say, "7" gives the arriving_in string, "7" and the e_min string;
                // an empty value or "0" gives arriving_in_na instead.
                eta = mContext.getString(R.string.arriving_in)+" "+etaData.getEta()+" "+mContext.getString(R.string.e_min);
            }else{
                eta = mContext.getString(R.string.arriving_in_na);
            }
            // The header uses the raw ETA even when it is empty or "0", unlike the arrival text
            // above.
            holder.etaTxt.setText(mContext.getString(R.string.eta)+" "+etaData.getEta()+" "+mContext.getString(R.string.e_min));
            occupancy = etaData.getOccupancy();

        }else if(etaData.getTypeOfBuses().equals("1")){
            if(etaData.getDtcData().equalsIgnoreCase("FREQUENCY")){
                holder.etaTxt.setText(mContext.getString(R.string.frequency)+" "+etaData.getDtcBusFreq()+" "+mContext.getString(R.string.e_min) );
                eta = mContext.getString(R.string.frequency_in)+" "+etaData.getDtcBusFreq()+" "+mContext.getString(R.string.e_min);

            }else if(etaData.getDtcData().equalsIgnoreCase("STA")){
                holder.etaTxt.setText(mContext.getString(R.string.sta)+" "+etaData.getDtcBusSta()+" "+mContext.getString(R.string.e_min) );
                eta = mContext.getString(R.string.sta_in)+" "+etaData.getDtcBusSta()+" "+mContext.getString(R.string.e_min);
            }
        }else if(etaData.getTypeOfBuses().equals("4")){
            if(etaData.getDtcData().equalsIgnoreCase("FREQUENCY")){
                holder.etaTxt.setText(mContext.getString(R.string.frequency)+" "+etaData.getGreenBusFreq()+" "+mContext.getString(R.string.e_min) );
                eta = mContext.getString(R.string.frequency_in)+" "+etaData.getGreenBusFreq()+" "+mContext.getString(R.string.e_min);
            }else if(etaData.getDtcData().equalsIgnoreCase("STA")){
                holder.etaTxt.setText(mContext.getString(R.string.sta)+" "+etaData.getGreenBusSta()+" "+mContext.getString(R.string.e_min) );
                eta = mContext.getString(R.string.sta_in)+" "+etaData.getGreenBusSta()+" "+mContext.getString(R.string.e_min);
            }

        }
        // Occupancy labels are matched ignoring case, so "seats available" and "Seats Available"
        // both select the seated_g icon; each match makes the icon visible and sets the occupancy
        // label.
        if(occupancy.equalsIgnoreCase("Seats available")){
            holder.occupancyImage.setImageResource(R.mipmap.seated_g);
            holder.occupancyImage.setVisibility(View.VISIBLE);
            holder.occupancyTV.setText(mContext.getString(R.string.occupancy));
        }else if(occupancy.equalsIgnoreCase("Standing Available")){
            holder.occupancyImage.setImageResource(R.mipmap.standing_o);
            holder.occupancyImage.setVisibility(View.VISIBLE);
            holder.occupancyTV.setText(mContext.getString(R.string.occupancy));
        }else if(occupancy.equalsIgnoreCase("Crowded")){
            holder.occupancyImage.setImageResource(R.mipmap.crowded_r);
            holder.occupancyImage.setVisibility(View.VISIBLE);
            holder.occupancyTV.setText(mContext.getString(R.string.occupancy));
        }else{
            holder.occupancyImage.setVisibility(View.INVISIBLE);
            holder.occupancyTV.setText(mContext.getString(R.string.occupancy_na));
        }
    }
}
