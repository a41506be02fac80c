package com.renvanix.onedelhi.activities.nextbus;

import android.support.v4.app.Fragment;

public class TripMapFragment extends Fragment {
}
