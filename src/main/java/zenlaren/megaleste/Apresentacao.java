/*
 * Shows a web page in a full-screen WebView and sends the user on to LoginActivity once that page
 * signals it. onCreate builds the address with URLS.urlApresentacao and configures the WebView. It
 * then loads that address, or, when ConnectionNetwork.verifyConnection returns false, it shows the
 * HTML returned by Manager.htmlSemConexao and a toast instead. The inner client keeps link
 * navigation inside the same WebView and drives the shared progress bar from page start and
 * finish. It swaps in the same fallback HTML on load errors and calls openLogin when a finished
 * URL contains "#login".
 */
package zenlaren.megaleste;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Apresentacao extends AppCompatActivity {

    private WebView webView;
    /**
     * Kept as a field so the error callback can rebuild the fallback page from the same address
     * that onCreate loaded.
     */
    private String _URL;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apresentacao);

        // getSupportActionBar returns null when the theme has no action bar, so it is checked
        // before hiding.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        progress = findViewById(R.id.progressBar);

        URLS urls =  new URLS();
        _URL = urls.urlApresentacao();
        webView = findViewById(R.id.wbView);

        webView.setWebViewClient(new myWebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        ConnectionNetwork connectionNetwork = new ConnectionNetwork();
        if (connectionNetwork.verifyConnection(Apresentacao.this)) {
            webView.loadUrl(_URL);
        } else {
            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            // The fallback HTML is Base64-encoded so that loadData with the "base64" encoding
            // takes it verbatim. Without this, characters such as '#' or '%' in the markup would
            // be read as URL syntax.
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(this, "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }

    public void openLogin() {
        // apply writes "N" under openIntro asynchronously, and the in-memory value is visible to
        // later reads at once. finish then removes this screen, so Back from the login screen does
        // not return here.
        SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences(Apresentacao.this).edit();
        preference.putString("openIntro", "N");
        preference.apply();

        Intent intent = new Intent(Apresentacao.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

            if (url.indexOf("#login") > 0) {
                openLogin();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failed page with the same fallback HTML used in onCreate, built from
            // _URL rather than from failingUrl, and repeats the connectivity toast.
            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(Apresentacao.this, "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }
}
