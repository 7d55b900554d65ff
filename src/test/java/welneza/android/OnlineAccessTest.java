/*
 * One Robolectric test: the main menu's online-access item opens GFOnlineAccess, whose WebView
 * posts the login to the server's index.php. PostedWebView captures that post and replays it to
 * the ShopServer, which should accept the login. The server stops in finally, so a failed
 * assertion still frees its port.
 */
package welneza.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static welneza.android.ShopData.login;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import app.database.AppSettings;
import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedWebView.class)
public class OnlineAccessTest {
    @Test
    public void onlineAccessPostsTheLoginToTheServersIndexPage() throws Exception {
        ShopServer server = ShopServer.start(0);
        try {
            login(server);
            // Clears the static cached location prefs after login(server) has written the login
            // and location.
            AppSettings.locationPrefs = null;
            GFMain main = Robolectric.buildActivity(GFMain.class).setup().get();
            main.handleMenuItem(R.string.b_onlineaccess);
            // Runs the activity that the menu item started.
            GFOnlineAccess web = Robolectric.buildActivity(GFOnlineAccess.class, shadowOf(main).getNextStartedActivity()).setup().get();
            PostedWebView page = Shadow.extract(web.webView);
            assertEquals("http://127.0.0.1:" + server.port() + "/index.php", page.url);
            assertTrue(page.page().contains("Login diterima: sales1"));
        } finally {
            server.stop();
        }
    }
}
