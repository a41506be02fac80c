/*
 * Hosts trip-planning fragments in a single container, starting with TripMapFragment on first
 * creation. Its helpers swap fragments in that container in three ways: replace without history,
 * add on top with a back-stack entry, or replace while forbidding back-stack entries. Each
 * fragment is tagged with its simple class name, and each change is committed even if state has
 * already been saved.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renvanix.onedelhi.R;

public class TripFragmentBaseActivity extends NextBus_FragmentMainActivity {


    public TripFragmentBaseActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);

        // On recreation the fragment manager restores the previous fragments itself, so adding the
        // map fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment tripMapFragment = new TripMapFragment();
            showFragment(tripMapFragment);
        }
    }

    /**
     * Show Fragment by replacing current fragment
     */
    public void showFragment(Fragment fragment) {
        // The tag is the simple class name, so findFragmentByTag with that name finds an instance
        // of that class.
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, fragmentTag);
        // Commits without throwing even after onSaveInstanceState; the change can then be lost if
        // the activity is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Show Fragment by adding to current stack and add in backstack
     */
    public void addShowFragment(Fragment fragment) {
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add keeps the fragment beneath in place and draws the new one over it; popping the back
        // stack removes the new one again.
        transaction.add(R.id.mainContainer, fragment, fragmentTag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Show Fragment by replacing current fragment but don't add to backstack
     */
    public void showFragmentNotBack(Fragment fragment) {
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, fragmentTag);
        // Any later addToBackStack call on this transaction would throw an IllegalStateException.
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();

    }

    /**
     * Remove the fragment currently shown in the main container
     **/
    private void removeCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.mainContainer);
        // With nothing in the container, an empty transaction is still committed.
        if (fragment != null)
            transaction.remove(fragment);

        transaction.commitAllowingStateLoss();
    }

}
