/*
 * Hosts the about-us fragment in the container of a shared layout and offers helpers that replace
 * or add the fragment shown there. Every helper uses the fragment's simple class name as its tag
 * and commits with state loss allowed.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.home.AboutUsFragment;

public class AboutUsFragmentBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // Skipped on recreation because the fragment manager has already restored the earlier
        // fragment into the container.
        if (savedInstanceState == null) {
            showFragment(new AboutUsFragment());
        }
    }

    public void showFragment(Fragment fragment) {
        // Two fragments of the same class get the same tag, so a lookup by tag finds only one of
        // them.
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, fragmentTag);
        // This replace is not on the back stack, so Back leaves the activity instead of restoring
        // the previous fragment.
        transaction.commitAllowingStateLoss();
    }

    public void addShowFragment(Fragment fragment) {
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainContainer, fragment, fragmentTag);
        // A null entry name; popping the stack removes the added fragment and shows the one
        // beneath it.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void showFragmentNotBack(Fragment fragment) {
        String fragmentTag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, fragmentTag);
        // Any later addToBackStack call on this transaction would throw.
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
    }

    private void removeCurrentFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Finds the fragment by container id rather than by tag, so it removes whatever is shown,
        // whichever helper put it there.
        Fragment fragmentCurrent = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragmentCurrent != null) {
            transaction.remove(fragmentCurrent);
        }
        transaction.commitAllowingStateLoss();
    }
}
