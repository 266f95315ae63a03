package com.bralerix.plugin.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that show ads.
 */
public class BaseAdActivity extends AppCompatActivity {
}
