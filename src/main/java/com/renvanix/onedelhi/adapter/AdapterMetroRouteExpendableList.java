/*
 * Shows a metro route as an expandable list in which each group is a station where the route
 * changes or stops, and its children are the stations ridden through to reach the next group.
 * Children are looked up in a map keyed by the group station's name, so the group list and the map
 * must agree on those names. Group and child rows both draw a circled sequence number and a line
 * segment tinted with the station's colour code, which must be a string that Color.parseColor
 * accepts. The last group is drawn as the route's end, without a line, ride count or arrow.
 */
package com.renvanix.onedelhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.dto.MetroLineDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterMetroRouteExpendableList extends BaseExpandableListAdapter {

    private Context mContext;
    private List<MetroLineDetails> listDataParent;
    /**
     * Keyed by the parent station's name, not by group position, so two groups with the same
     * station name share one child list.
     */
    private HashMap<String, ArrayList<MetroLineDetails>> listDataChild;

    public AdapterMetroRouteExpendableList(Context mContext, List<MetroLineDetails> listDataParent, HashMap<String, ArrayList<MetroLineDetails>> listDataChild) {
        this.mContext = mContext;
        this.listDataParent = listDataParent;
        this.listDataChild = listDataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the group's station name first, then indexes into that station's child list; a
        // group with no map entry makes this throw, so callers rely on getChildrenCount returning
        // 0 to avoid asking.
        return this.listDataChild
                .get(this.listDataParent.get(groupPosition).getMetroStationName()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false below.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final MetroLineDetails childStation = (MetroLineDetails) getChild(
                groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params from the row's root element are not
            // applied; recycled rows skip this and are fully rebound below.
            convertView = infalInflater.inflate(R.layout.list_item_metro_line, null);
        }

        TextView txtStationName = (TextView) convertView.findViewById(R.id.tv_list_child_station_name);
        TextView txtStatioNo = (TextView) convertView.findViewById(R.id.tv_list_child_station_no);
        ImageView line = (ImageView) convertView.findViewById(R.id.img_child_line);

        // Color.parseColor throws IllegalArgumentException on a colour string it cannot read,
        // which would fail the whole row.
        line.setBackgroundColor(Color.parseColor(childStation.getMetroColorCode()));
        txtStatioNo.setText(childStation.getMetroStationSeqNo());
        txtStationName.setText(childStation.getMetroStationName());

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.WHITE);
        shape.setStroke(5, Color.parseColor(childStation.getMetroColorCode()));
        // On a freshly inflated row that has not been laid out yet, getHeight returns 0, so the
        // oval's size then comes from the view's bounds once it is drawn as the background.
        shape.setSize(txtStatioNo.getHeight(), txtStatioNo.getHeight());

        txtStatioNo.setBackgroundDrawable(shape);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 0 when the station has no entry in the map, so a group with no children renders
        // safely and simply cannot expand.
        return this.listDataChild.get(this.listDataParent.get(groupPosition).getMetroStationName()) != null ? this.listDataChild
                .get(this.listDataParent.get(groupPosition).getMetroStationName()).size() : 0;


    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataParent.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataParent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {


        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_metro, null);
        }

        TextView txtStationName = (TextView) convertView.findViewById(R.id.tv_station_name);
        TextView txtStatioNo = (TextView) convertView.findViewById(R.id.tv_station_no);
        TextView txtRideTotalStation = (TextView) convertView.findViewById(R.id.tv_total_Station_Ride);
        ImageView img_arrowExpend = (ImageView) convertView.findViewById(R.id.arrowExpend);
        ImageView line = (ImageView) convertView.findViewById(R.id.img_line);

        MetroLineDetails groupStation = (MetroLineDetails) getGroup(groupPosition);

        txtStationName.setTypeface(null, Typeface.BOLD);
        txtStationName.setText(groupStation.getMetroStationName());
        txtStatioNo.setText(groupStation.getMetroStationSeqNo());
        // The count shown here is the number of children, e.g. 4 child stations gives "Ride 4
        // Station".
        txtRideTotalStation.setText("Ride "+ getChildrenCount(groupPosition) + " Station");
        line.setBackgroundColor(Color.parseColor(groupStation.getMetroColorCode()));

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.WHITE);
        shape.setStroke(5, Color.parseColor(groupStation.getMetroColorCode()));
        shape.setSize(txtStatioNo.getHeight(), txtStatioNo.getHeight());

        txtStatioNo.setBackgroundDrawable(shape);


        if(isExpanded){
            img_arrowExpend.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_colapse));
        }else{
            img_arrowExpend.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.arrow_expend));
        }

        // The final group is the destination, so it hides the connecting line, ride count and
        // arrow even if it has children.
        if(groupPosition ==  getGroupCount()-1){
            line.setVisibility(View.GONE);
            txtRideTotalStation.setVisibility(View.GONE);
            img_arrowExpend.setVisibility(View.GONE);
        }
        else {
            // A middle group with no intermediate stations still draws its line to the next group
            // but has nothing to ride through or expand.
            if (getChildrenCount(groupPosition) == 0) {
                line.setVisibility(View.VISIBLE);
                txtRideTotalStation.setVisibility(View.GONE);
                img_arrowExpend.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
                txtRideTotalStation.setVisibility(View.VISIBLE);
                img_arrowExpend.setVisibility(View.VISIBLE);
            }
        }
        return convertView;





    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
