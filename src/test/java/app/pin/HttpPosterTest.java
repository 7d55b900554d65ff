/*
 * Checks that one HttpPoster, after a request that the ShopServer answered with eight digits,
 * returns null from the same URL once that server has stopped.
 */
package app.pin;

import static org.junit.Assert.*;

import org.junit.Test;

import stubs.server.ShopServer;

public class HttpPosterTest {
    @Test
    public void aFailedRequestOnAReusedPosterGivesNoReply() throws Exception {
        ShopServer server = ShopServer.start(0);
        String url = "http://127.0.0.1:" + server.port() + "/androidphp/gettanggal.php";
        HttpPoster poster = new HttpPoster();
        assertTrue(poster.request(url, 1, null).matches("\\d{8}"));
        server.stop();
        assertNull(poster.request(url, 1, null));
    }
}
