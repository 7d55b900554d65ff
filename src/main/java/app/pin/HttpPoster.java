/*
 * Sends one HTTP request with Apache's DefaultHttpClient and returns the response body as a
 * string. type 2 posts the pairs as a URL-encoded form, and type 1 appends them to the URL as a
 * UTF-8 query string for a GET. The body is also kept in the response field, which is reset to
 * null at the start of each call, so a failure leaves both the field and the return value null.
 */
package app.pin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpPoster {
    public String response = null;
    public String request(String url, int type, List<NameValuePair> nameValuePairs){
        response = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Only the connect timeout of 10 seconds is set; no read timeout is set here.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse resp = null;
            if (type==2) {
                HttpPost vHttpPost = new HttpPost(url);
                // A null list sends a POST with no body.
                if (nameValuePairs!=null) vHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                resp = httpClient.execute(vHttpPost);
            } else if (type==1) {
                if (nameValuePairs!=null) {
                    url = url + "?" + URLEncodedUtils.format(nameValuePairs, "utf-8");
                }
                HttpGet vHttpGet = new HttpGet(url);
                resp = httpClient.execute(vHttpGet);
            }
            // The whole entity is read into memory as one string.
            response = EntityUtils.toString(resp.getEntity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
