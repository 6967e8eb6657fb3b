package com.melmemex.fivetv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class MainActivity extends Activity {

    public static MainActivity b_3;
    public static SharedPreferences c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b_3 = this;
        c = PreferenceManager.getDefaultSharedPreferences(this);
        InfaHelper.checkInitialLoginDialog(c, this);
    }

    // a valid new EPG address is about to be stored: drop the EPG sources stored before
    public void f() {
        a.b_3.getWritableDatabase().delete("epg", null, null);
    }
}
