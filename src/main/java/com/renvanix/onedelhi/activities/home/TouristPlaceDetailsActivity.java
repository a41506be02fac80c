package com.renvanix.onedelhi.activities.home;

import android.support.v7.app.AppCompatActivity;

public class TouristPlaceDetailsActivity extends AppCompatActivity {
}
