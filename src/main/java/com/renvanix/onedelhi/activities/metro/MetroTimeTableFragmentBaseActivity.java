package com.renvanix.onedelhi.activities.metro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.renvanix.onedelhi.R;

public class MetroTimeTableFragmentBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_next_bus_main);
        // Only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, so replacing it would discard its state.
        if (savedInstanceState == null) {
            showFragment(new MetroTimeTableFragment());
        }
    }

    public void showFragment(Fragment fragment) {
        // The tag is the simple class name, so two fragments of the same class share one tag.
        String backstackName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, backstackName);
        // Allowing state loss lets this commit run after the state is saved, but the change can be
        // lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    public void addShowFragment(Fragment fragment) {
        String backstackName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.mainContainer, fragment, backstackName);
        // Back then removes the added fragment and shows the one beneath it, which add left in
        // place.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void showFragmentNotBack(Fragment fragment) {
        String backstackName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, fragment, backstackName);
        // Explicitly forbids a back-stack entry; calling addToBackStack on this transaction
        // afterwards would throw.
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
    }

    private void removeCurrentFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Whatever fragment fills the container; the commit still runs when there is none, as an
        // empty transaction.
        Fragment fragmentCurrent = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (fragmentCurrent != null) {
            transaction.remove(fragmentCurrent);
        }
        transaction.commitAllowingStateLoss();
    }
}
