package com.renvanix.onedelhi.activities.nextbus;

import android.os.Bundle;

import com.renvanix.onedelhi.activities.RegistrationFragment;
import com.renvanix.onedelhi.R;

/**
 * Hosts registration; on sign-up the fragment replaces itself with the OTP screen.
 */
public class RegistrationFragmentBaseActivity extends NextBus_FragmentMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // Skipped on recreation, since the restored fragment may by then be the OTP screen; adding
        // registration again would undo that step.
        if (savedInstanceState == null) {
            showFragment(new RegistrationFragment());
        }
    }
}
