package com.renvanix.onedelhi.activities.nextbus;

import android.support.v7.app.AppCompatActivity;

public class NotificationFragmentBaseActivity extends AppCompatActivity {
}
