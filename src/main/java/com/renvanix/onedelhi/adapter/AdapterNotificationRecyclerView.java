/*
 * Lists notifications in a RecyclerView, each row showing a subject and a message from the
 * matching NotificationItem. The list passed to the constructor is read directly for both the
 * count and the binding.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.NotificationItem;

import java.util.ArrayList;

public class AdapterNotificationRecyclerView extends RecyclerView.Adapter<AdapterNotificationRecyclerView.MyViewHolder> {

    private ArrayList<NotificationItem> notificationItemsList;
    private Context context;

    public AdapterNotificationRecyclerView(ArrayList<NotificationItem> notificationItemsList) {
        this.notificationItemsList = notificationItemsList;
    }

    @Override
    public AdapterNotificationRecyclerView.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notification, parent, false);
        // The context is taken from the parent on each holder creation and overwritten each time.
        context = parent.getContext();
        return new AdapterNotificationRecyclerView.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AdapterNotificationRecyclerView.MyViewHolder holder, int position) {

        // Only subject and message are bound; both text views are found once in MyViewHolder and
        // reused across recycled rows.
        final NotificationItem notificationItem = notificationItemsList.get(position);

        holder.notificationSub.setText(notificationItem.getNotificationSub());
        holder.notificationMsg.setText(notificationItem.getNotificationMsg());

    }

    @Override
    public int getItemCount() {
        return notificationItemsList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView notificationSub, notificationMsg;

        public MyViewHolder(View view) {
            super(view);

            notificationSub = (TextView) view.findViewById(R.id.notificationSub);
            notificationMsg = (TextView) view.findViewById(R.id.notificationMsg);

        }
    }
}
