package com.renvanix.onedelhi.activities.nextbus;

import android.os.Bundle;

import com.renvanix.onedelhi.activities.OTPVerifyFragment;
import com.renvanix.onedelhi.R;

/**
 * Hosts the OTP screen; on success the fragment replaces itself with the complaint form.
 */
public class OTPVerifyFragmentBaseActivity extends NextBus_FragmentMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // Skipped on recreation, where the restored fragment may already be the complaint form
        // rather than the OTP screen.
        if (savedInstanceState == null) {
            showFragment(new OTPVerifyFragment());
        }
    }
}
