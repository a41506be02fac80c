package com.renvanix.onedelhi.activities.home;

import android.support.v4.app.Fragment;

public class AboutUsFragment extends Fragment {
}
