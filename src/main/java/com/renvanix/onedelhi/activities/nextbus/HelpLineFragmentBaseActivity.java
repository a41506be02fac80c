package com.renvanix.onedelhi.activities.nextbus;

import android.support.v7.app.AppCompatActivity;

public class HelpLineFragmentBaseActivity extends AppCompatActivity {
}
