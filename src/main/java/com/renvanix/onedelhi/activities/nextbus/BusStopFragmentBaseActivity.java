/*
 * Opens the bus stop screen inside the NextBus_FragmentMainActivity base. After the base onCreate
 * runs, this sets its own layout and places BusStopFragment in the main container. Its helpers
 * replace, add or remove the container's fragment, tag each one with its simple class name and
 * commit with state loss allowed.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renvanix.onedelhi.R;

public class BusStopFragmentBaseActivity extends NextBus_FragmentMainActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // A recreated activity gets its fragments and back stack back from the saved state.
        if (savedInstanceState == null) {
            showFragment(new BusStopFragment());
        }
    }


    /**
     * Replacing leaves no back-stack entry, so Back skips the fragment that was shown before.
     */
    public void showFragment(Fragment fragment) {
        String identifierName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, identifierName);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Keeps the current fragment under the new one and pushes an unnamed back-stack entry, so Back
     * pops the added fragment.
     */
    public void addShowFragment(Fragment fragment) {
        String identifierName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainContainer, fragment, identifierName);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces like showFragment and also marks the transaction so it can never be put on the back
     * stack.
     */
    public void showFragmentNotBack(Fragment fragment) {
        String identifierName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, identifierName);
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
    }

    /**
     * Finds whatever is in the container and removes it; when the container is empty the commit
     * carries no change.
     */
    private void removeCurrentFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

}
