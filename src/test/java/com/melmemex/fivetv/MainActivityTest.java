/*
 * Robolectric tests of the login flow that MainActivity starts on first launch. A local HTTP
 * server on a free port answers the account check, and the preferences point the login task at it.
 * Each test starts the activity, fills the login dialog, and drains both the main looper and the
 * paused AsyncTask executor. The tests then check the toasts shown, which dialog is showing, and
 * which rows land in the playlist and epg tables.
 */
package com.melmemex.fivetv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.DNL.prp.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import panel.PanelStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds AsyncTask background work until runAll, so each test decides when the login check
     * runs.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private HttpServer panel;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Port 0 lets the system pick a free port; the server accepts exactly one user:password
        // account.
        panel = PanelStub.start(0, "user:secret");
        // A ping host of localhost resolves, so the connectivity check passes and only the account
        // check decides the result.
        setPanel("127.0.0.1:" + panel.getAddress().getPort(), "localhost");
    }

    @After
    public void tearDown() {
        panel.stop(0);
    }

    private void setPanel(String server, String pingHost) {
        prefs.edit().putString(InfaLoginValidationTask.KEY_SERVER, server)
                .putString(InfaLoginValidationTask.KEY_PING_HOST, pingHost).commit();
    }

    /**
     * setup drives create, start and resume, so onCreate has already decided whether to show the
     * login dialog.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog login(String username, String password) {
        AlertDialog dialog = getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.infa_et_login_username)).setText(username);
        ((EditText) dialog.findViewById(R.id.infa_et_login_pass)).setText(password);
        // The click posts work to the main looper; idling runs it and queues the validation task,
        // runAll runs that task, and the second idle delivers its result to the UI thread. Without
        // the second idle no toast or new dialog would appear.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void firstStartShowsLoginDialogUntilLoggedIn() {
        // MainActivity must be the launcher entry, since the login check lives in its onCreate.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        prefs.edit().putBoolean(InfaHelper.KEY_INFA_LOGIN_DLG, false).commit();
        start();
        assertNull(getLatestAlertDialog());

        prefs.edit().putBoolean(InfaHelper.KEY_INFA_LOGIN_DLG, true).commit();
        start();
        assertTrue(getLatestAlertDialog().isShowing());
        // The dialog can't be dismissed, so the user can only leave it by logging in.
        assertFalse(shadowOf(getLatestAlertDialog()).isCancelable());
        assertEquals("sampleuser", getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void emptyFieldsAreRefused() {
        start();
        // A password of a single space is refused as empty, and a fresh dialog replaces the first.
        AlertDialog first = login("user", " ");
        assertTrue(showedToast("Username and Password cannot be empty!"));
        assertNotSame(first, getLatestAlertDialog());
        assertTrue(getLatestAlertDialog().isShowing());
    }

    @Test
    public void loginStoresPlaylistAndEpgSource() {
        MainActivity first = start();
        var db = a.b_3.getWritableDatabase();
        // Seeds an old EPG row; the count of 1 below shows it was deleted before the new source
        // was stored.
        db.execSQL("INSERT INTO epg (b, e) VALUES ('old', 'http://old.example/epg.xml')");
        AlertDialog dialog = login("user", "secret");

        assertTrue(showedToast("Conteúdo P2P Carregado"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "playlist"));
        assertTrue(DatabaseUtils.stringForQuery(db, "SELECT url FROM playlist", null).contains("?username=user&password=secret"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "epg"));
        // Concatenates name, slot, address with the credentials appended, and the three settings
        // into one string.
        assertEquals("1 1 https://iptvx.one/epg/epg.xml.gz?username=user&password=secret 1 3 0",
                DatabaseUtils.stringForQuery(db, "SELECT b||' '||c||' '||e||' '||f||' '||g||' '||h FROM epg", null));
        assertFalse(prefs.getBoolean(InfaHelper.KEY_INFA_LOGIN_DLG, true));
        // A different activity instance has set b_3, so a successful login restarts the activity.
        assertNotSame(first, MainActivity.b_3);
        // After success the latest dialog is still the submitted one, so no new dialog was shown.
        assertSame(dialog, getLatestAlertDialog());
    }

    @Test
    public void failedLoginsToastAndShowTheDialogAgain() {
        String server = prefs.getString(InfaLoginValidationTask.KEY_SERVER, null);
        // The columns are server, ping host, password and expected toast: a rejected account gets
        // 401, an unresolvable ping host reads as offline, and a refused connection on port 1 is
        // an unknown error.
        String[][] cases = {
            {server, "localhost", "wrong", "Invalid username or password!"},
            {server, "nohost.invalid", "secret", "Not connected to internet!"},
            {"127.0.0.1:1", "localhost", "secret", "Unknown error when verify login! Please check your connection."},
        };
        for (String[] c : cases) {
            setPanel(c[0], c[1]);
            MainActivity first = start();
            AlertDialog dialog = login("user", c[2]);
            assertTrue(c[3], showedToast(c[3]));
            assertNotSame(first, MainActivity.b_3);
            // Each failure restarts the activity and shows a new login dialog.
            assertNotSame(dialog, getLatestAlertDialog());
        }
        // None of the failed logins stored a playlist row.
        assertEquals(0, DatabaseUtils.queryNumEntries(a.b_3.getReadableDatabase(), "playlist"));
    }
}
