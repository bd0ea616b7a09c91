/*
 * Shows one remote page in a WebView with a progress bar and an offline notice. onCreate takes the
 * start address from URLS and keeps it in _URL, then configures the view. It then loads that
 * address, or, if ConnectionNetwork reports no connection, a notice that Manager builds from the
 * address. The inner client keeps navigation inside the view, toggles the bar around each load and
 * swaps in the same notice when a load fails.
 */
package zenlaren.megaleste;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen privacy policy page, opened from the login and sign-up pages. It has no anchor
 * handling, only progress and offline fallback.
 */
public class PoliticaPrivacidadeActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progress;
    /**
     * Set in onCreate before any page loads, and read again later by the client's error handler.
     */
    private String _URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        progress = findViewById(R.id.progressBar);

        URLS urls = new URLS();
        this._URL = urls.urlPoliticaPrivacidade();

        webView =  findViewById(R.id.wbView);
        // The client is attached before either load call below, so its callbacks also fire for the
        // first page and for the offline notice.
        webView.setWebViewClient(new myWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        ConnectionNetwork rede = new ConnectionNetwork();
        if (rede.verifyConnection(this)) {
            webView.loadUrl(this._URL);
        }
        else {
            Manager manager = new Manager();
            String semConexao = manager.htmlSemConexao(this._URL);
            // The notice is Base64-encoded because loadData given plain HTML treats characters
            // such as '#' and '%' as URL syntax. getBytes() uses the default charset, which is
            // UTF-8 on Android.
            String encodedHtml = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodedHtml, "text/html", "base64");
            Toast.makeText(this, "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps every followed link, external sites
            // included, inside this WebView instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This also runs once the offline notice has loaded, so the bar is hidden after an
            // error too. Only 0 and 100 are ever set, so the bar marks that a load is running
            // rather than how far it has got.
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The offline notice's retry link reloads the privacy policy start URL, not failingUrl.
            Manager manager = new Manager();
            String semConexao = manager.htmlSemConexao(_URL);
            String encodedHtml = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodedHtml, "text/html", "base64");
            Toast.makeText(PoliticaPrivacidadeActivity.this, "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }

}
