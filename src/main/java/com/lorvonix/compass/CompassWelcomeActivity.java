/*
 * Welcome screen for the compass app: it runs ActivityInitializer on itself before the base
 * WelcomeActivity setup and names MainActivityChild as the screen to open next.
 */
package com.lorvonix.compass;

import activity.ActivityInitializer;

import android.os.Bundle;

import com.lorvonix.compass.main.MainActivityChild;

import welcome.WelcomeActivity;

public class CompassWelcomeActivity extends WelcomeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInitializer.Companion.initialize(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class getMainActivityClass() {
        return MainActivityChild.class;
    }
}
