/*
 * Draws a bus route as a vertical list of stops, each with a dot and a connecting line, marking
 * the stop flagged as nearest. First and last stops get the route-end icon, the last one without
 * the line below it, while middle stops get a gray dot that turns orange, green or red by bus type
 * when that stop is the nearest. Tapping a row passes its RouteStopDetails to an optional
 * ItemListener.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.RouteStopDetails;

import java.util.ArrayList;

public class AdapterRouteRecycleView extends RecyclerView.Adapter<AdapterRouteRecycleView.ViewHolder> {

    private ArrayList<RouteStopDetails> mItems;
    /**
     * May be null or replaced later through setListener; the click handler checks it each time.
     */
    private ItemListener mListener;
    Context context;

    public AdapterRouteRecycleView(ArrayList<RouteStopDetails> mItems, Context context, ItemListener mListener) {
        this.mItems = mItems;
        this.mListener = mListener;
        this.context = context;
    }

    public interface ItemListener {
        void onItemClick(RouteStopDetails dataModel);
    }

    public void setListener(ItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.route_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Stores the item on the holder so a later click reports the stop currently shown in that
        // row.
        holder.setData(mItems.get(position));

        // Cleared first because holders are recycled and a row may still show the label from an
        // earlier stop.
        holder.closestText.setText("");
        // Position 0 is also the last item when there is only one stop. That case takes this
        // branch, so its line shows as for any first stop.
        if(position == 0){
            holder.busDotImage.setBackgroundResource(R.mipmap.map_route_list);
            holder.lineImage.setVisibility(View.VISIBLE);
            if(mItems.get(position).getIsNearest().trim().equalsIgnoreCase("1")){
                holder.closestText.setText(R.string.text_closest);
            }
        }else if(position == getItemCount()-1){
            holder.busDotImage.setBackgroundResource(R.mipmap.map_route_list);
            holder.lineImage.setVisibility(View.GONE);
            if(mItems.get(position).getIsNearest().trim().equalsIgnoreCase("1")){
                holder.closestText.setText(R.string.text_closest);
            }
        }else{
            // Middle stops start gray; the nearest one is recoloured by bus type, compared after
            // trimming and ignoring case, so " Orange" matches "orange" and any other value stays
            // gray.
            holder.busDotImage.setBackgroundResource(R.drawable.circle_gray);
            holder.lineImage.setVisibility(View.VISIBLE);
            if(mItems.get(position).getIsNearest().trim().equalsIgnoreCase("1")) {
                holder.closestText.setText(R.string.text_closest);
                if(mItems.get(position).getBusType().trim().equalsIgnoreCase("orange")){
                    holder.busDotImage.setBackgroundResource(R.drawable.circle_orange);
                }else if(mItems.get(position).getBusType().trim().equalsIgnoreCase("green")){
                    holder.busDotImage.setBackgroundResource(R.drawable.circle_green);
                }else if(mItems.get(position).getBusType().trim().equalsIgnoreCase("red")){
                    holder.busDotImage.setBackgroundResource(R.drawable.circle_red);
                }else{
                    holder.busDotImage.setBackgroundResource(R.drawable.circle_gray);
                }
            }else {
                holder.closestText.setText("");
                holder.busDotImage.setBackgroundResource(R.drawable.circle_gray);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return mItems != null ? mItems.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public RouteStopDetails item;
        TextView stopNameText;
        TextView etaText;
        TextView closestText;
        ImageView busDotImage;
        ImageView lineImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, and the holder itself handles the click.
            itemView.setOnClickListener(this);

            stopNameText = itemView.findViewById(R.id.txt_bus_stop_name);
            etaText = itemView.findViewById(R.id.txt_eta);
            closestText = itemView.findViewById(R.id.txt_closest);
            busDotImage = itemView.findViewById(R.id.img_bus_dot);
            lineImage = itemView.findViewById(R.id.img_line);
        }

        public void setData(RouteStopDetails item){
            this.item = item;

            stopNameText.setText(item.getBusStopName());
            etaText.setText(item.getEtaSta());
        }

        @Override
        public void onClick(View v) {
            if(mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }
}
