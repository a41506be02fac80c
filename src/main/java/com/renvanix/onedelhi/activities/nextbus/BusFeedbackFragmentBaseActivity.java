/*
 * Hosts the bus feedback fragment in a single container and offers helpers to swap fragments
 * there. Each fragment is tagged with its simple class name. Every transaction commits with state
 * loss allowed, so it can run after the state is saved, but the change is lost if the activity is
 * later restored.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renvanix.onedelhi.R;

public class BusFeedbackFragmentBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // A recreated activity gets its fragment back from the saved state, with what was typed.
        if (savedInstanceState == null) {
            showFragment(new BusFeedBackFragment());
        }
    }


    /**
     * Replaces the container's content without a back-stack entry, so Back does not bring the
     * earlier fragment back.
     */
    public void showFragment(Fragment fragment) {
        String identifierName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, identifierName);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Adds the new fragment above the current one, which stays beneath it, and records a
     * back-stack entry so Back removes only the new one.
     */
    public void addShowFragment(Fragment fragment) {
        String identifierName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainContainer, fragment, identifierName);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The same replace as showFragment, but the transaction is also marked so it can never go on
     * the back stack.
     */
    public void showFragmentNotBack(Fragment fragment) {
        String identifierName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, identifierName);
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
    }

    /**
     * With an empty container it still commits, as an empty transaction.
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
