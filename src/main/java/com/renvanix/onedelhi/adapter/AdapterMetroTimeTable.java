/*
 * Binds metro timetable rows, one per station, showing its name plus first and last train times
 * over a background in the line's colour. Colours for the background and the text come from each
 * data item as strings parsed by Color.parseColor, and empty times are shown as "N/A".
 */
package com.renvanix.onedelhi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.dto.MetroTimeTableData;

import java.util.ArrayList;

public class AdapterMetroTimeTable extends ArrayAdapter<MetroTimeTableData> {

    AlertDialogManager alertDialogManager = new AlertDialogManager();
    AlertDialog alertDialog = null;
    private final Activity context;
    private ArrayList<MetroTimeTableData> dataSet;

    public AdapterMetroTimeTable(Activity context, ArrayList<MetroTimeTableData> dataSet) {
        // The same list is handed to ArrayAdapter, so getItem and the row count come from it.
        super(context, R.layout.list_view_metro_table, dataSet);
        this.context = context;
        this.dataSet = dataSet;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        MetroTimeTableData dataItem = getItem(position);

        // A new row is inflated on every call and the recycled view passed in is ignored, so no
        // state carries over between rows.
        View rowView = inflater.inflate(R.layout.list_view_metro_table, null, true);

        RelativeLayout realMetroLine = (RelativeLayout)rowView.findViewById(R.id.real_metro_line);
        TextView stationNameText = (TextView) rowView.findViewById(R.id.tv_station_name);
        TextView startTimeText = (TextView) rowView.findViewById(R.id.tv_start_time);
        TextView endTimeText = (TextView) rowView.findViewById(R.id.tv_end_time);

        stationNameText.setText(dataItem.getStationName());
        // Both the line colour and the text colour strings go through Color.parseColor, which
        // throws on a value it cannot read.
        realMetroLine.setBackgroundColor(Color.parseColor(dataItem.getMetroLineColor()));

        stationNameText.setTextColor(Color.parseColor(dataItem.getTextColor()));
        startTimeText.setTextColor(Color.parseColor(dataItem.getTextColor()));
        endTimeText.setTextColor(Color.parseColor(dataItem.getTextColor()));

        // An empty start time is shown as "N/A" instead of a blank cell.
        if(!dataItem.getStartTime().equals("")){
            startTimeText.setText(dataItem.getStartTime());
        }else {
            startTimeText.setText("N/A");
        }

        if(!dataItem.getEndTime().equals("")){
            endTimeText.setText(dataItem.getEndTime());
        }else {
            endTimeText.setText("N/A");
        }

        return rowView;
    }

}
