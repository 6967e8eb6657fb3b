/*
 * Asks for the user's login once, then saves a playlist row and an EPG configuration built from
 * those credentials. checkInitialLoginDialog reads a preference flag and, while it is true or
 * absent, shows a non-cancellable dialog. A valid entry hands the trimmed credentials to
 * InfaLoginValidationTask, which calls setPlaylistVal and setEpgValue on success and then clears
 * the flag. Every method reaches the UI and the application context through the static
 * MainActivity.b_3, so that activity must be set before any of them runs.
 */
package com.melmemex.fivetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.DNL.prp.R;
import com.melmemex.fivetv.pkg_c.i;

public class InfaHelper {

    /**
     * Preference key whose stored boolean decides whether the login dialog appears; it defaults to
     * true, so a fresh install shows it.
     */
    public static String KEY_INFA_LOGIN_DLG = "infaMod.showLoginDlg";

    public static void checkInitialLoginDialog(SharedPreferences prefs, Activity activity) {
        boolean showLoginDlg = prefs.getBoolean(KEY_INFA_LOGIN_DLG,true);
        if (showLoginDlg) {
            showLoginDlg();
        }
    }

    @SuppressLint("ResourceType")
    private  static void showLoginDlg() {

        // The dialog is attached to the static MainActivity.b_3 rather than to any activity passed
        // in by the caller.
        final Activity activity = MainActivity.b_3;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(activity.getResources().getLayout(R.layout.infa_login_dlg), null, false);
        dialogBuilder.setView(dialogView);
        // Not cancellable, so the dialog can only be left through the positive button.
        dialogBuilder.setCancelable(false);

        final EditText et_infa_login_username = dialogView.findViewById(R.id.infa_et_login_username);
        final EditText et_infa_login_pass = dialogView.findViewById(R.id.infa_et_login_pass);

        dialogBuilder.setPositiveButton("sampleuser", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context context = MainActivity.b_3.getApplicationContext();

                String username = et_infa_login_username.getText().toString().trim();
                String password = et_infa_login_pass.getText().toString().trim();
                if (username.isEmpty() || password.isEmpty()) {
                    Toast.makeText(context, "Username and Password cannot be empty!", Toast.LENGTH_LONG).show();
                    // The builder dismisses the dialog on any button click, so an empty field
                    // shows a brand-new dialog to keep the user at the prompt.
                    showLoginDlg();
                }
                else {
                    // Validation does network I/O, so it runs in an AsyncTask rather than on the
                    // UI thread that runs this click handler.
                    InfaLoginValidationTask bgValidation = new InfaLoginValidationTask();
                    bgValidation.execute(username, password);
                }

            }
        });

        dialogBuilder.show();
    }

    /**
     * Posts to the UI thread because Toast must be shown there, which lets background code such as
     * InfaLoginValidationTask.doInBackground call it.
     */
    public static void showToast(final String message) {
        MainActivity.b_3.runOnUiThread(new Runnable() {
             @Override
            public void run() {
                Toast.makeText(MainActivity.b_3.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The credentials are concatenated into the query string exactly as given, with no URL
     * encoding.
     */
    public static void setPlaylistVal(String username, String password) {
        String urlVal = "https://files.example/s/0000000000000/sampleuser.m3u?username="
                + username
                + "&password="
                + password
                + "&type=m3u_plus&output=mpegts";

        com.melmemex.fivetv.pkg_b.c dbHelper = new com.melmemex.fivetv.pkg_b.c(MainActivity.b_3.getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("num_pref", 1);
        values.put("url", urlVal);
        values.put("format", "m3u");
        values.put("name", "Обновляемый плейлист от sampleuser");
        values.put("vod", 0);
        values.put("checked", 1);
        values.put("active", 1);
        // Each call inserts a new row; no check is made for a row that already exists.
        db.insert("playlist", null, values);
        dbHelper.close();
    }

    public static void setEpgValue(String username, String password) {
        i epgUrl = new i();
        String key = "pref_key_epg_1";
        // the EPG slot number is the suffix after the last '_' of the key
        int N = key.lastIndexOf('_');
        int num = -1;
        // The pre-increment skips the '_' itself, and the length check stops a key that ends in
        // '_' from being parsed.
        if (N != -1 && ++N < key.length()) {
            try {
                num = Integer.parseInt(key.substring(N));
                epgUrl.b = Integer.toString(num);
                epgUrl.c = num;
            }
            catch (Exception ex) {
                // If parsing fails, fields b and c are left unset and execution continues to the
                // URL setup below.
                Log.e("INFADEBUG", ex.getMessage());
                try {
                    Toast.makeText(MainActivity.b_3.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                catch (Exception e){}
            }
        }

        epgUrl.e = "https://iptvx.one/epg/epg.xml.gz?username="+username.trim()+"&password="+password.trim();
        if (com.melmemex.fivetv.util.i.b(epgUrl.e))
            MainActivity.b_3.f();
        epgUrl.f = 1;
        epgUrl.g = 3;
        epgUrl.h = 0;
        epgUrl.a = a.b_3.a(epgUrl);
    }

}
