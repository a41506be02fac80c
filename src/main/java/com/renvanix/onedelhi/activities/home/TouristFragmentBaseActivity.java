/*
 * Opens the tourist places list in the shared next-bus container layout.
 */
package com.renvanix.onedelhi.activities.home;

import android.os.Bundle;

import com.renvanix.onedelhi.activities.nextbus.NextBus_FragmentMainActivity;
import com.renvanix.onedelhi.activities.nextbus.TouristPlacesFragment;
import com.renvanix.onedelhi.R;

/**
 * Hosts the tourist places list.
 */
public class TouristFragmentBaseActivity extends NextBus_FragmentMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // The fragment is installed only on first creation, because after recreation the fragment
        // manager restores it; replacing it again would discard the restored instance.
        if (savedInstanceState == null) {
            showFragment(new TouristPlacesFragment());
        }
    }
}
