/*
 * Shows accepted trip requests in a ListView. Each row shows one TripRequestDto's vehicle number,
 * source, destination and accept time, plus a button that phones the trip's number. Rows are
 * recycled through a tagged ViewHolder, so view lookups run once per inflated row. The call button
 * builds an ACTION_CALL intent aimed at a system call package when one resolves. The intent is
 * started only if CALL_PHONE is granted; otherwise a toast is shown.
 */
package com.renvanix.onedelhi.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.TripRequestDto;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.ArrayList;

public class TripRequestAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context mContext;
    private ArrayList<TripRequestDto> tripObj;
    /**
     * Holds the most recently inflated row, used only while getView fills a new holder.
     */
    private View view;

    public TripRequestAdapter(Context mContext, ArrayList<TripRequestDto> tripList) {
        this.mContext = mContext;
        this.tripObj = tripList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Read from the caller's list on each call, so the row count follows that list.
        return tripObj.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the TripRequestDto; callers index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without a parent, its five views are found once, and the holder is
        // stored as its tag. Recycled rows take the holder back from the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.trip_request_items, null);
            view = convertView;
            holder = new ViewHolder();
            holder.vehicleNumber = (TextView)view.findViewById(R.id.VehicleNumber);
            holder.source = (TextView) view.findViewById(R.id.tvTripSource);
            holder.destination = (TextView) view.findViewById(R.id.tvTripDestination);
            holder.acceptTime = (TextView) view.findViewById(R.id.tvAcceptTime);
            holder.driverCall = (ImageButton) view.findViewById(R.id.btnDriverCall);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All four texts are set on every bind, so a recycled row shows only this position's trip.
        holder.vehicleNumber.setText(tripObj.get(position).getVehicleNo());
        holder.source.setText("From:"+tripObj.get(position).getSource());
        holder.destination.setText("To:"+tripObj.get(position).getDestination());
        holder.acceptTime.setText(tripObj.get(position).getAcceptTime());

        // The listener is replaced on each bind and captures position. A recycled row therefore
        // calls the phone number of the trip it shows now.
        holder.driverCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // NEW_TASK lets the call start even when mContext is not an Activity.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Targets the platform dialer package by API level, the telecom service from
                    // API 21; if that package cannot handle the intent, any app that places calls
                    // is used instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        callIntent.setPackage("com.android.phone");
                    } else {
                        callIntent.setPackage("com.android.server.telecom");
                    }
                    if (callIntent.resolveActivity(mContext.getPackageManager()) == null) {
                        callIntent.setPackage(null);
                    }

                    // The permission is checked at tap time, since from API 23 it can be revoked
                    // while the app runs. Without it, no intent is started.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Example: a phone number of 9876543210 gives the URI tel:9876543210.
                        callIntent.setData(Uri.parse("tel:" + tripObj.get(position).getPhoneNo()));
                        mContext.startActivity(callIntent);
                    } else {
                        AppUtil.makeToast(mContext, "you have denied Phone call permission.", false);
                    }

                } catch (Exception e) {
                    // Any exception while building or starting the call, such as no activity being
                    // found, is printed, and the tap does nothing more.
                    e.printStackTrace();
                }


            }
        });


        return convertView;
    }

    /**
     * Views of one row, created once per inflated view and kept as its tag.
     */
    class ViewHolder{
        TextView vehicleNumber;
        TextView source;
        TextView destination;
        TextView acceptTime;
        ImageButton driverCall;
    }
}
