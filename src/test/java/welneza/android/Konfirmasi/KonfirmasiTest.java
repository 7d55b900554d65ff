/*
 * Robolectric tests of the confirmation-notice chain. Serv_Alarm arms a repeating RTC alarm whose
 * PendingIntent starts Serv_GetNotifKonfirmasi, which polls the local ShopServer and posts a
 * notification when a pending confirmation matches a right set in T_Kontro. setUp points the
 * location prefs at the server, enables the service with start and end hours 0 and 0 every 15
 * minutes, and grants the sales-order confirmation right. Robolectric only records started
 * services, so handle runs each recorded intent's onHandleIntent itself. poll chains arming and
 * firing in that order.
 */
package welneza.android.Konfirmasi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welneza.android.ShopData.db;
import static welneza.android.ShopData.idle;
import static welneza.android.ShopData.prefs;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.database.AppSettings;
import app.database.ServiceConfigDialog;
import stubs.server.ShopServer;
import welneza.android.GFMain;
import welneza.android.GFOnlineAccess;
import welneza.android.PostedWebView;
import welneza.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedWebView.class)
public class KonfirmasiTest {
    ShopServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; every URL is built from server.port().
        server = ShopServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // AppSettings.locationPrefs is static and outlives a test, so it is reset before the
        // location prefs are rewritten.
        AppSettings.locationPrefs = null;
        location("127.0.0.1:" + server.port(), "");
        service(true, 0, 0);
        ContentValues right = new ContentValues();
        right.put("IsUserKonfirmasiSalOrd", 1);
        // Only the sales-order right is granted; the PEMBEL test relies on there being no right
        // for that kind.
        db().insert("T_Kontro", null, right);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void location(String local, String web) {
        prefs("GFPref_Lokasi_01").edit().putString("lokasi", local).putString("lokasiweb", web)
                .putString("username", "sales1").putString("password", "rahasia1").commit();
    }

    void service(boolean on, int from, int to) {
        prefs("GFKonfig_Konfirmasi").edit().putBoolean("Service Enable", on)
                .putInt("Dari", from).putInt("Sampai", to).putInt("Setiap", 15).commit();
    }

    /** Runs an intent for one of the services as the system would, on the service's worker. */
    static void handle(Intent in) throws Exception {
        // asSubclass throws ClassCastException if the component is not an IntentService.
        Class<? extends IntentService> c = Class.forName(in.getComponent().getClassName()).asSubclass(IntentService.class);
        // getMethod finds only public methods, so each service must declare onHandleIntent public.
        // The call runs on the test thread, so the service's work is done when handle returns.
        c.getMethod("onHandleIntent", Intent.class).invoke(Robolectric.buildService(c, in).create().get(), in);
    }

    Intent started() {
        // Pops the next recorded start; with none it is null, and handle then fails with a
        // NullPointerException.
        return shadowOf(app).getNextStartedService();
    }

    ScheduledAlarm alarm() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    }

    void assertArmed() {
        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // 15 minutes in milliseconds, 15 × 60 × 1000 = 900000, from the "Setiap" value 15 written
        // by service().
        assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(Serv_GetNotifKonfirmasi.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Arms the alarm, then runs the poll that the alarm fires. */
    void poll() throws Exception {
        // Serv_Alarm must run first: the alarm it arms supplies the intent fired next.
        app.startService(new Intent(app, Serv_Alarm.class));
        handle(started());
        handle(shadowOf(alarm().operation).getSavedIntent());
    }

    List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void enablingTheServiceInTheConfigurationArmsTheAlarm() throws Exception {
        // The service starts disabled, so turning it on can only come from the dialog's save.
        service(false, 8, 17);
        ServiceConfigDialog config = new ServiceConfigDialog(Robolectric.buildActivity(GFMain.class).setup().get());
        config.enableCheckBox.setChecked(true);
        config.intervalEdit.setText("15");
        config.saveButton.performClick();
        assertTrue(prefs("GFKonfig_Konfirmasi").getBoolean("Service Enable", false));
        // Saving is expected to start Serv_Alarm; running it arms the alarm.
        handle(started());
        assertArmed();
    }

    @Test
    public void bootArmsTheAlarm() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle lets the boot receiver run, which starts Serv_Alarm.
        idle();
        handle(started());
        assertArmed();
    }

    @Test
    public void pendingConfirmationWithTheRightNotifiesAndTheTapOpensTheConfirmationPage() throws Exception {
        server.addKonfirmasi("SALORD");
        poll();
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals(app.getString(R.string.m_konfrmbaru), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The login user is emptied before the page opens; the posted page is still expected to
        // carry the login from the location prefs.
        AppSettings.loginUser = "";
        // Opens the activity named by the notification's content intent, as a tap would.
        GFOnlineAccess web = Robolectric.buildActivity(GFOnlineAccess.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        PostedWebView page = Shadow.extract(web.webView);
        assertEquals("http://127.0.0.1:" + server.port() + "/konfirmasi.php", page.url);
        String html = page.page();
        assertTrue(html, html.contains("Login diterima: sales1") && html.contains("<li>SALORD</li>"));
    }

    @Test
    public void pendingConfirmationWithoutTheRightPostsNone() throws Exception {
        server.addKonfirmasi("PEMBEL");
        poll();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pollOutsideTheHoursPostsNoneAndRearmsForTheStartHour() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The window starts one hour from now; at hour 23 the % 24 gives a start of 0 and an end
        // of 1.
        service(true, (hour + 1) % 24, (hour + 2) % 24);
        server.addKonfirmasi("SALORD");
        poll();
        assertTrue(notifications().isEmpty());
        // Outside the window the poll restarts Serv_Alarm, with mulaijam set to the start hour and
        // repeat set to the interval as a float.
        Intent rearm = started();
        assertEquals((hour + 1) % 24, rearm.getIntExtra("mulaijam", -1));
        assertEquals(15f, rearm.getFloatExtra("repeat", 0f), 0f);
        handle(rearm);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(alarm().getTriggerAtMs());
        // The new first trigger falls in the start hour.
        assertEquals((hour + 1) % 24, start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void blankFirstLocationPollsTheSecond() throws Exception {
        // The first location is blank and the second points at the server; the two flags below
        // turn on checking the second location.
        location("", "127.0.0.1:" + server.port());
        prefs("GFKonfig_Konfirmasi").edit().putBoolean("IS Cek Lokasi Kedua", true)
                .putInt("Cek Lokasi Kedua", 1).commit();
        server.addKonfirmasi("SALORD");
        poll();
        assertEquals(1, notifications().size());
    }
}
