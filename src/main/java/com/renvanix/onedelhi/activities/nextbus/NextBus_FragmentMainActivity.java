package com.renvanix.onedelhi.activities.nextbus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renvanix.onedelhi.R;

/**
 * Common base of the next-bus hosts: the fragment helpers on R.id.mainContainer that their
 * fragments and adapters call.
 */
public class NextBus_FragmentMainActivity extends AppCompatActivity {

    /**
     * Show Fragment by replacing current fragment
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, fragment.getClass().getSimpleName());
        // Does not throw if called after the state is saved, but the change can then be lost when
        // the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Show Fragment by adding to current stack and add in backstack
     */
    public void addShowFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainContainer, fragment, fragment.getClass().getSimpleName());
        // add keeps the fragment beneath in the container, and the back-stack entry lets back or
        // popBackStack remove the added one.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Show Fragment by replacing current fragment but don't add to backstack
     */
    public void showFragmentNotBack(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, fragment.getClass().getSimpleName());
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
    }
}
