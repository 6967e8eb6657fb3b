/*
 * Creates the app's single database helper at process start and keeps it in a static field.
 */
package com.melmemex.fivetv;

import android.app.Application;

import com.melmemex.fivetv.pkg_b.c;

public class a extends Application {

    public static c b_3;

    @Override
    public void onCreate() {
        super.onCreate();
        b_3 = new c(this);
    }
}
