/*
 * Lazy initializer that looks up AppService through the given component callbacks. It passes the
 * stored qualifier and parameters unchanged, and CompassApplication passes null for both.
 */
package com.lorvonix.compass.app;

import android.content.ComponentCallbacks;

import b6.a_2;

import c6.H_2;
import c6.q_2;

import services.AppService;

public final class KoinServiceLazy extends q_2 implements a_2 {
    final ComponentCallbacks callbacks;
    final Q6.a_2 qualifier;
    final a_2 parameters;

    public KoinServiceLazy(ComponentCallbacks callbacks, Q6.a_2 qualifier, a_2 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    /**
     * Called when the lazy value is first read, not at construction.
     */
    @Override
    public final Object d() {
        return z6.a_2.a(this.callbacks).e(H_2.b(AppService.class), this.qualifier, this.parameters);
    }
}
