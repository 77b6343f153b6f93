/*
 * Application class that configures an application-wide service setup with the modules from
 * AppModules.getAll(). It then runs ApplicationSetup and starts the AppService, which it gets
 * through a lazily resolved, synchronized field.
 */
package com.lorvonix.compass.app;

import H6.b_2;

import O5.h_2;
import O5.i_2;
import O5.l_2;
import O5.x_2;

import android.app.Application;

import modules.AppModules;

import serviceinit.AppServiceStarter;

import services.AppService;
import services.AppServiceOptions;

import setup.ApplicationSetup;

public final class CompassApplication extends Application {
    /**
     * Resolved only on first read, in SYNCHRONIZED mode, so concurrent first reads build a single
     * value.
     */
    private final h_2 koinLazy = i_2.a(l_2.SYNCHRONIZED, new KoinServiceLazy(this, null, null));

    private AppService getKoin() {
        return (AppService)koinLazy.getValue();
    }

    private static x_2 configureKoin(CompassApplication application, b_2 startKoin) {
        A6.a_2.a(startKoin, application);
        A6.a_2.c(startKoin, null, 1, null);
        startKoin.d(AppModules.getAll());

        return x_2.a;
    }

    @Override
    public void onCreate() {
        // The configuration runs before super.onCreate and before getKoin is first read.
        J6.a_2.a(config -> configureKoin(CompassApplication.this, ((b_2)config)));

        super.onCreate();

        ApplicationSetup.Companion.run(this);

        AppServiceOptions options = new AppServiceOptions(false);
        // getKoin is first called here, after the configuration, so the lazy value resolves
        // against the registered modules.
        AppServiceStarter.start(getKoin(), options, null, 2, null);
    }
}
