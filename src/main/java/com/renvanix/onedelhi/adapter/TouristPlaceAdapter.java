/*
 * Shows a list of tourist places in a RecyclerView, one row per place with its picture and name.
 * The picture is fetched by Picasso from the place's image URL into the row's image view. Picasso
 * uses the Context that onCreateViewHolder captures from the parent view, so binding depends on at
 * least one row having been created first.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.TouristPlace;

import java.util.ArrayList;

public class TouristPlaceAdapter extends RecyclerView.Adapter<TouristPlaceAdapter.MyViewHolder> {

    /**
     * Held by reference and read on every bind and size query, so later changes to the caller's
     * list show once the RecyclerView rebinds.
     */
    private ArrayList<TouristPlace> touristPlacesList;
    /**
     * Null until the first onCreateViewHolder call, which sets it from the parent view.
     */
    private Context context;

    public TouristPlaceAdapter(ArrayList<TouristPlace> touristPlacesList) {
        this.touristPlacesList = touristPlacesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_tourist_list_item, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The RecyclerView only passes positions from 0 to getItemCount() - 1, so this lookup
        // stays in range.
        final TouristPlace touristPlace = touristPlacesList.get(position);
        try {

            Picasso.with(context).load(touristPlace.getImageUrl()).into(holder.image);
            // Clearing the background after starting the load leaves only the Picasso target
            // drawable; any failure in the load setup is printed, the row's previous picture is
            // dropped, and the name is still set below.
            holder.image.setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
            // A recycled holder may still have a pending request for an earlier place. Cancelling
            // it stops that late result from landing in this row.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.placeName.setText(touristPlace.getPlaceName());

    }


    @Override
    public int getItemCount() {
        return touristPlacesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView placeName;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);

            // Both ids must exist in the row layout, otherwise these fields stay null.
            placeName = (TextView) view.findViewById(R.id.touristPlaceName);
            image = (ImageView) view.findViewById(R.id.touristPlaceId);

        }

    }
}
