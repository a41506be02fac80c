/*
 * Shows a list of helplines and opens the phone dialler for the tapped one. The outer activity
 * only installs HelpLineFragment into the shared container on first creation. The fragment builds
 * each row from two parallel arrays, a string resource for the name and an AppConstant number, and
 * uses the same index again to pick the number when a row is tapped.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.util.AppConstant;

/**
 * Hosts the helpline list: the AppConstant numbers with their names; a tap opens the dialler.
 */
public class HelpLineFragmentBaseActivity extends NextBus_FragmentMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        if (savedInstanceState == null) {
            showFragment(new HelpLineFragment());
        }
    }

    public static class HelpLineFragment extends ListFragment {

        /**
         * Parallel to numbers: entry i of each array describes the same helpline, so both arrays
         * must keep the same length and order.
         */
        private final int[] names = {R.string.helpline_women, R.string.helpline_child, R.string.helpline_ambulance,
                R.string.helpline_transport, R.string.helpline_fire, R.string.helpline_traffic,
                R.string.helpline_delhi_police, R.string.helpline_metro};
        private final String[] numbers = {AppConstant.WOMEN, AppConstant.CHILD, AppConstant.AMBULANCE,
                AppConstant.TRANSPORT, AppConstant.FIRE, AppConstant.TRAFFIC, AppConstant.DELHI_POLICE, AppConstant.METRO};

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            String[] rows = new String[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                // Row text is the localised name, two spaces, then the number, so index 2 pairs
                // the ambulance label with AppConstant.AMBULANCE.
                rows[i] = getString(names[i]) + "  " + numbers[i];
            }
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // ACTION_DIAL only fills in the dialler and the user still presses call, so no call
            // permission is needed; the list position indexes numbers directly because the rows
            // were built in the same order.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[position])));
        }
    }
}
