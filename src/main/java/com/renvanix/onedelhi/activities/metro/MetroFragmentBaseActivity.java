/*
 * Hosts metro fragments in the mainContainer of a shared layout, starting with MetroHomeFragment
 * on a fresh launch. showFragment and showFragmentNotBack replace the current fragment without a
 * back-stack entry. addShowFragment stacks the new fragment on top and records the step so back
 * can undo it. Each helper tags the fragment with its simple class name and commits allowing state
 * loss.
 */
package com.renvanix.onedelhi.activities.metro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renvanix.onedelhi.R;

public class MetroFragmentBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // Only on a first launch; after recreation the FragmentManager restores the fragment it
        // already held, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(new MetroHomeFragment());
        }
    }

    public void showFragment(Fragment fragment) {

        // The simple class name becomes the fragment's tag for findFragmentByTag, not a back-stack
        // entry name.
        String backStateName = fragment.getClass().getSimpleName();

        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();

        ft.replace(R.id.mainContainer, fragment, backStateName);
        // Allowing state loss lets the swap commit even after the activity state was saved, at the
        // cost that the change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    public void addShowFragment(Fragment fragment){

        String backStateName = fragment.getClass().getSimpleName();

        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();

        ft.add(R.id.mainContainer, fragment, backStateName);
        // A null name records an unnamed entry that back pops, removing the added fragment and
        // revealing the one beneath.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public void showFragmentNotBack(Fragment fragment) {

        String backStateName = fragment.getClass().getSimpleName();
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.mainContainer, fragment, backStateName);
        ft.disallowAddToBackStack();
        ft.commitAllowingStateLoss();
    }

    private void removeCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (f != null) {
            ft.remove(f);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after super has handled the press, so back closes this whole activity even
        // when super only popped a stacked fragment.
        finish();
    }
}
