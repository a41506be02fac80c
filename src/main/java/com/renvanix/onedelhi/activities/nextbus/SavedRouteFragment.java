package com.renvanix.onedelhi.activities.nextbus;

import android.support.v4.app.Fragment;

public class SavedRouteFragment extends Fragment {
}
