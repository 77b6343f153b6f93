package com.lorvonix.tools.themes;

import android.support.v7.preference.h;

public class ThemedApplication extends com.lorvonix.tools.acra.a {

    /**
     * Preferences key for storing ID of selected theme.
     */
    private static final String PREFERENCES_KEY_THEME_ID = "pref_theme_ld";
    /**
     * Value meaning that no theme has been selected yet.
     */
    private static final int THEME_ID_DEFAULT = -1;

    @Override
    public void onCreate() {
        // A stored value of -1 is treated the same as no stored value, so it also falls back to
        // the configured theme.
        final int themeId = h.a(this).getInt(PREFERENCES_KEY_THEME_ID, THEME_ID_DEFAULT);

        // Fall back to the theme provided by the app configuration when none is stored
        a.a(themeId == THEME_ID_DEFAULT ? new com.lorvonix.tools.b.a(this).t().a : themeId);
    }
}
