/*
 * Runs the login check off the UI thread, then applies the result on the UI thread. doInBackground
 * first pings a host to test connectivity, then sends a GET to a stored server address and counts
 * only HTTP 200 as a valid login. onPostExecute saves the playlist and EPG, turns the login dialog
 * off and recreates the activity. uname and pass are written in doInBackground and read in
 * onPostExecute, so they rely on AsyncTask running the second after the first.
 */
package com.melmemex.fivetv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class InfaLoginValidationTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Preference key for the host and port of the validation server; a built-in default is used
     * when it is unset.
     */
    public static String KEY_SERVER = "infaMod.server";
    /**
     * Preference key for the host pinged by isOnline.
     */
    public static String KEY_PING_HOST = "infaMod.pingHost";

    private String uname;
    private String pass;

    @SuppressLint("StaticFieldLeak")
    private Context context;

    @Override
    protected Boolean doInBackground(String... strings) {
         context = MainActivity.b_3.getApplicationContext();

         // Expects at least two arguments, username then password, as passed by InfaHelper's
         // dialog.
         uname = strings[0].trim();
         pass = strings[1].trim();

        String urlStr = "http://" + MainActivity.c.getString(KEY_SERVER, "203.0.113.28:2095") + "/xmltv.php?username="+uname+"&password="+pass;
        boolean isLoginValid = false;
        if(!isOnline()) {
            InfaHelper.showToast("Not connected to internet!");
            return false;
        }

        // Every message from this thread goes through InfaHelper.showToast, because a Toast cannot
        // be shown from a background thread.
        InfaHelper.showToast(" DNL_Carregando Conteúdo P2P");
        try {

            URL url = new URL(urlStr);

            try {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();

                int responseCode = conn.getResponseCode();
                // Only the status code is needed, so the body is never read before disconnecting.
                conn.disconnect();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    isLoginValid = true;
                }
                else {
                    InfaHelper.showToast("Invalid username or password!");
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                InfaHelper.showToast("Unknown error when verify login! Please check your connection.");
            }
        }
        catch (MalformedURLException ex) {
            ex.printStackTrace();
            InfaHelper.showToast("Unknown error when verify login!");
        }

        return isLoginValid;
    }

    @Override
    protected void onPostExecute(Boolean isLoginValid) {
        if (isLoginValid) {
            InfaHelper.showToast("Conteúdo P2P Carregado");

            InfaHelper.setPlaylistVal(uname, pass);

            InfaHelper.setEpgValue(uname, pass);

            // don't show the login dialog again
            SharedPreferences.Editor editor = MainActivity.c.edit();
            editor.putBoolean(InfaHelper.KEY_INFA_LOGIN_DLG, false);
            editor.commit();
            // The activity is recreated on both success and failure.
            MainActivity.b_3.recreate();
        }
        else {
            MainActivity.b_3.recreate();
        }
    }

    public Boolean isOnline() {
        try {
            // ping -c 1 exits with 0 only when one reply comes back; waitFor blocks, which is
            // acceptable only because this runs inside doInBackground.
            Process process = Runtime.getRuntime().exec("ping -c 1 " + MainActivity.c.getString(KEY_PING_HOST, "www.google.com"));
            int returnVal = process.waitFor();
            process.destroy();
            return returnVal == 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure to run or wait for ping counts as offline.
            return false;
        }
    }
}
