/*
 * Sets up a drawer screen in three ordered steps: it attaches the locale observer, inflates the
 * drawer layout, and then hands the drawer and navigation views to the subclass.
 */
package com.lorvonix.compass.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lorvonix.compass.R;

import activity.ActivityInitializer;
import navigation.NavigationHelper;

/**
 * A screen with a navigation drawer beside its content; the subclass's helper fills the content.
 */
public abstract class BaseDrawerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the observer is already on the lifecycle when it
        // reaches its create event.
        ActivityInitializer.Companion.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer);
        // The views are looked up only after setContentView, so both exist here; the returned
        // helper is not kept by this class.
        createNavigationHelper(findViewById(R.id.drawerLayout), findViewById(R.id.navigationView));
    }

    protected abstract NavigationHelper createNavigationHelper(DrawerLayout drawerLayout, NavigationView navigationView);
}
