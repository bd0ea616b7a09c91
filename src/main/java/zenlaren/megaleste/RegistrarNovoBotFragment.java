/*
 * Shows the bot registration page for the stored representative in a WebView. onCreateView reads
 * the representative id from default shared preferences and builds the start URL once. It
 * configures the WebView with JavaScript, DOM storage and no caching, then loads the URL or, when
 * the connection check fails, an inline base64 offline page with a toast. The inner client shows
 * the progress bar while a page loads and keeps links in this WebView. It replaces the content
 * with the same offline page on load errors.
 */
package zenlaren.megaleste;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Registers a new bot for the stored representative; NovoBotFragment opens it on "#registrarbot".
 */
public class RegistrarNovoBotFragment extends Fragment {

    private WebView webView;
    /**
     * Set once per view creation. The error handler also builds its offline page from it, not from
     * the failing address.
     */
    private String _URL;
    private String _CODIGOREPRESENTANTE = "";
    private SharedPreferences _USERPREFERENCE;
    private ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registrar_novo_bot, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty string when no id is stored, and the URL is built anyway.
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante","");
        progress = rootView.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        _URL = urls.urlRegistrarNovoBOT(_CODIGOREPRESENTANTE);

        webView = rootView.findViewById(R.id.wbView);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebViewClient(new myWebViewClient());

        // JavaScript and DOM storage are on, which a page that registers something through scripts
        // and local storage would need.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // LOAD_NO_CACHE makes each load fetch from the network rather than reuse a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork network = new ConnectionNetwork();
        if (network.verifyConnection(getActivity())){
            webView.loadUrl(_URL);
        }else{
            String semConexao = new Manager().htmlSemConexao(_URL);
            // The offline HTML goes through base64 so loadData does not read '#' or '%' in it as
            // URL syntax. NO_PADDING drops trailing '='.
            String base64 =  Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading here and returning true keeps each link, including form submissions that
            // navigate, inside this WebView.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar that onPageStarted showed at 0; each new page start shows it again.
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
            // Always rebuilt from _URL, so the offline page refers to the registration start page
            // whichever page failed.
            String semConexao = new Manager().htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }
    }
}
