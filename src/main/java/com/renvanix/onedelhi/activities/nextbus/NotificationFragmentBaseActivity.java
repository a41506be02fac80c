package com.renvanix.onedelhi.activities.nextbus;

import android.os.Bundle;

import com.renvanix.onedelhi.R;

/**
 * Hosts the alerts list; opened by home's bell and by a tapped push notification.
 */
public class NotificationFragmentBaseActivity extends NextBus_FragmentMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // Only on a fresh start; after recreation the fragment manager already restores the alerts
        // list.
        if (savedInstanceState == null) {
            showFragment(new NotificationFragment());
        }
    }
}
