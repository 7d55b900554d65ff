/*
 * Opens a WebView on an address built from the intent's lokasi and path extras and POSTs the saved
 * user name and password to it as a form body. Two toggles, desktop site and landscape, live in
 * the GFOnlineAccess_Menu preferences. onCreate seeds them to false when absent and applies them,
 * onCreateOptionsMenu shows them as checked items, and onOptionsItemSelected flips, saves and
 * applies them at once. The desktop toggle appends a marker to the WebView's own user agent, which
 * is kept in userAgent so either state can be rebuilt from it. Back asks for confirmation before
 * finishing.
 */
package welneza.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.database.AppSettings;
import app.database.NumberUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

public class GFOnlineAccess extends Activity {
    public WebView webView;
    public SharedPreferences prefs;
    public Activity activity = this;
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    NumberUtil.attach(getApplicationContext());
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this call has to stay above the next line.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        setContentView(R.layout.webonline);
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Forces the private sHasPermanentMenuKey flag of this ViewConfiguration to false so
            // the options menu appears as an overflow even on devices with a hardware menu key;
            // any reflection failure is printed and the screen carries on.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefs = getSharedPreferences("GFOnlineAccess_Menu", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Missing keys are written as false so the menu and the checks below always see explicit
        // values; commit writes them synchronously.
        if(!prefs.contains("Desktop Site")){
            editor.putBoolean("Desktop Site", false);
        }
        if(!prefs.contains("Orientasi Landscape")){
            editor.putBoolean("Orientasi Landscape", false);
        }
        editor.commit();

        if(prefs.getBoolean("Orientasi Landscape", false)){
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // The unmodified user agent is saved once, so switching modes never stacks markers: base
        // "X" becomes "X GFdesktopsite" or "X ".
        userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent+(prefs.getBoolean("Desktop Site", false) ? " GFdesktopsite" : " "));

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // WebChromeClient reports 0 to 100 while the window progress bar takes 0 to 10000,
                // hence the factor of 100.
                activity.setProgress(progress * 100);
            }
        });
        Toast toast = Toast.makeText(GFOnlineAccess.this, getResources().getString(R.string.m_mohontunggulgproses), Toast.LENGTH_LONG);
        toast.show();

        String lokasi=getIntent().getStringExtra("lokasi");
        String path=getIntent().getStringExtra("path");

        // The extras are concatenated with nothing between them, so lokasi supplies the host and
        // path must start with its own slash; a missing extra becomes the text "null".
        String str_url = "http://" + lokasi+path;
        String postData = "";
        // opened from the notification, the process may not have loaded the saved login yet
        if(AppSettings.locationPrefs==null) AppSettings.locationPrefs=getSharedPreferences("GFPref_Lokasi_01", MODE_PRIVATE);
        // The login values must be loaded before they are read on the next line.
        AppSettings.loadSettings(null);
        try {
            // Each value is form-urlencoded so special characters cannot split the body; e.g. a
            // password "a&b" is sent as "a%26b". If encoding fails, postData stays empty and the
            // page is posted with no body.
            postData = "user=" + URLEncoder.encode(AppSettings.loginUser, "UTF-8") + "&pass=" + URLEncoder.encode(AppSettings.loginPassword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The encoded text is pure ASCII, so getBytes produces the same bytes under any default
        // charset.
        webView.postUrl(str_url, postData.getBytes());
    }
    public void showExitConfirm() {
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
        // Only the confirm button is given a listener, so only it finishes the activity.
        NumberUtil.showConfirmDialog(this,
                getResources().getString(R.string.m_keluaronline),
                exitListener, null);
    }
    public void onBackPressed() {
        showExitConfirm();
    }
    /**
     * Filled in onCreate before any toggle can run, and stays empty until then.
     */
    public String userAgent="";
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.browser_menu, menu);

        MenuItem desktopSiteItem = menu.findItem(R.id.menu_desktopsite);
        // Checked states are read from the preferences, so the menu always matches what onCreate
        // applied.
        desktopSiteItem.setChecked(prefs.getBoolean("Desktop Site", false));
        MenuItem landscapeItem = menu.findItem(R.id.menu_landscape);
        landscapeItem.setChecked(prefs.getBoolean("Orientasi Landscape", false));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        SharedPreferences.Editor editor = prefs.edit();

        int  id = item.getItemId();
        if (id == R.id.menu_desktopsite) {
            // isChecked gives the state before the tap; Android does not flip checkable menu items
            // on its own, so each branch sets the new state itself.
            if(item.isChecked()){
                item.setChecked(false);
                editor.putBoolean("Desktop Site", false);
                webView.getSettings().setUserAgentString(userAgent+" ");
            }else{
                item.setChecked(true);
                editor.putBoolean("Desktop Site", true);
                webView.getSettings().setUserAgentString(userAgent+" GFdesktopsite");
            }
            editor.commit();
            handled = true;
            // Reloads so the page is fetched again under the changed user agent.
            webView.reload();
        } else if (id == R.id.menu_landscape) {
            if(item.isChecked()){
                item.setChecked(false);
                editor.putBoolean("Orientasi Landscape", false);
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }else{
                item.setChecked(true);
                editor.putBoolean("Orientasi Landscape", true);
                this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
            // Committing stores the orientation choice so the next onCreate applies the same one.
            editor.commit();
            handled = true;

        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    public void onResume(){
	    NumberUtil.attach(getApplicationContext());
        super.onResume();
    }

}
