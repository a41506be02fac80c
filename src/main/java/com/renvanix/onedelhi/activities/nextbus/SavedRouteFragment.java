package com.renvanix.onedelhi.activities.nextbus;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.adapter.AdapterCacheRouteList;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.FavoriteRouteData;
import com.renvanix.onedelhi.java.GoogleAnalyticsApplication;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the saved routes held in DbHelper. Back pops the host's fragment back stack, so this
 * fragment only closes if it was added with a back-stack entry.
 */
public class SavedRouteFragment extends Fragment {

    /**
     * Created again on every onCreateView and queried once by showRoutePopupCacheList.
     */
    private DbHelper dbHelper;
    ListView favoriteRouteListView;
    View rootView;
    private Tracker mTracker;
    String screenName = "NextBus Saved Routes Screen";
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    private Context myContext = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept so the empty-list toast in showRoutePopupCacheList has a context taken when the
        // view was created.
        myContext =  getActivity();
        String locale = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        // Only a language code goes into the Locale, e.g. "en"; no country is set.
        Locale localeN = new Locale(locale);
        // The saved language is applied before inflating, so the layout and getString use that
        // locale; the change is process-wide and also alters the activity's resources.
        Locale.setDefault(localeN);
        Configuration config = new Configuration();
        config.locale = localeN;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        // initUI needs rootView assigned, and the list query needs dbHelper built, so these
        // assignments come before initUI.
        rootView = inflater.inflate(R.layout.fragment_saved_trips, container, false);
        // The cast throws ClassCastException unless the Application is a
        // GoogleAnalyticsApplication.
        mTracker = ((GoogleAnalyticsApplication) getActivity().getApplicationContext()).getDefaultTracker();
        dbHelper = new DbHelper(getActivity());
        initUI();
        return rootView;
    }

    /**
     * Binds the list and back button and loads the routes once. Nothing reloads them on resume, so
     * routes saved elsewhere appear only after the view is rebuilt.
     */
    private void initUI()
    {
        favoriteRouteListView = (ListView) rootView.findViewById(R.id.list_trip_favorites);
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops the top entry of the host's back stack, if there is one; otherwise nothing
                // happens.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });

        showRoutePopupCacheList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Track fragment view here
        mTracker.setScreenName(screenName);
        // Sent on every resume, so returning to this screen logs one more screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    /**
     * Show the saved routes list
     **/
    public void showRoutePopupCacheList() {

        // Each row is copied field by field into a new FavoriteRouteData, so the adapter gets its
        // own objects and the list from the database is not modified.
        ArrayList<FavoriteRouteData> cacheList = new ArrayList<FavoriteRouteData>();

        // The toast below depends only on the size of this list; an empty list is still given an
        // adapter.
        ArrayList<FavoriteRouteData> favoriteRouteDataList = dbHelper.getFavoriteRouteList();
        FavoriteRouteData favoriteRouteData;
        for (int i = 0; i < favoriteRouteDataList.size(); i++) {
            favoriteRouteData = new FavoriteRouteData();
            favoriteRouteData.setFavoriteId(favoriteRouteDataList.get(i).getFavoriteId());
            favoriteRouteData.setRouteId(favoriteRouteDataList.get(i).getRouteId());
            favoriteRouteData.setRouteName(favoriteRouteDataList.get(i).getRouteName());
            favoriteRouteData.setRouteOrigin(favoriteRouteDataList.get(i).getRouteOrigin());
            favoriteRouteData.setRouteDestination(favoriteRouteDataList.get(i).getRouteDestination());
            cacheList.add(favoriteRouteData);
        }
        // Display a message if there are no saved routes
        if (favoriteRouteDataList.size() == 0) {
            Toast.makeText(myContext, getString(R.string.text_no_favorites),
                    Toast.LENGTH_SHORT).show();
        }

        AdapterCacheRouteList routeAdapter = new AdapterCacheRouteList(getActivity(), cacheList);
        favoriteRouteListView.setAdapter(routeAdapter);
        // Made visible even when there are no saved routes.
        favoriteRouteListView.setVisibility(View.VISIBLE);


    }


}
