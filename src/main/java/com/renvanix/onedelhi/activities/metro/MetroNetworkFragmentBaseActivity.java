/*
 * Hosts the metro network map by putting MetroNetwork into the mainContainer of the shared layout
 * on a fresh launch. Its helpers either replace the current fragment without a back-stack entry or
 * add one on top with an entry that back can pop. All helpers tag by simple class name and commit
 * allowing state loss. With no back override here, back gets the default activity handling.
 */
package com.renvanix.onedelhi.activities.metro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renvanix.onedelhi.R;

public class MetroNetworkFragmentBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // Skipped after recreation, since the FragmentManager restores the existing fragment and a
        // new one would duplicate it.
        if (savedInstanceState == null) {
            showFragment(new MetroNetwork());
        }
    }

    public void showFragment(Fragment fragment) {

        String backStateName = fragment.getClass().getSimpleName();
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.mainContainer, fragment, backStateName);
        ft.commitAllowingStateLoss();


    }


    public void addShowFragment(Fragment fragment) {

        String backStateName = fragment.getClass().getSimpleName();
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(R.id.mainContainer, fragment, backStateName);
        // A null name records an unnamed entry, so back removes the added fragment and reveals the
        // one beneath.
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();


    }

    public void showFragmentNotBack(Fragment fragment) {

        String backStateName = fragment.getClass().getSimpleName();
        FragmentManager manager = getSupportFragmentManager();

        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.mainContainer, fragment, backStateName);
        // disallowAddToBackStack makes any later addToBackStack call on this transaction throw, so
        // this replace can never be undone by back.
        ft.disallowAddToBackStack();
        ft.commitAllowingStateLoss();


    }

    private void removeCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // Removes whatever fragment sits in mainContainer; with none there, an empty transaction
        // is still committed.
        Fragment f = getSupportFragmentManager().findFragmentById(
                R.id.mainContainer);
        if (f != null) {
            ft.remove(f);
        }
        ft.commitAllowingStateLoss();
    }
}
