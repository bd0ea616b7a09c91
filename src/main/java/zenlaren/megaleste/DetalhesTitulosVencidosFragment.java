/*
 * Shows one remote page in an embedded WebView, using the URL that URLS builds with no arguments.
 * onCreateView inflates the layout, configures the WebView and loads the URL. When
 * ConnectionNetwork reports no connection, it loads an offline HTML page from Manager and shows a
 * toast instead. The inner client shows the progress bar while each page loads and swaps in the
 * same offline page when a load error is reported.
 */
package zenlaren.megaleste;

import android.graphics.Bitmap;
import android.os.Bundle;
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

public class DetalhesTitulosVencidosFragment extends Fragment {
    //Global vars
    private String _URL;
    /**
     * Shown by onPageStarted and hidden by onPageFinished in the inner client, so it is assigned
     * before the WebView starts loading.
     */
    private ProgressBar progress;
    private WebView webView;

    public DetalhesTitulosVencidosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detalhes_titulos_vencidos, container, false);

        //Loading progress bar
        progress = rootView.findViewById(R.id.progressBar);

        //Cria URL
        URLS urls = new URLS();
        // Kept in a field because onReceivedError in the inner client builds the offline page from
        // this address.
        _URL = urls.urlDetalhesTitulosVencidos();

        //Incorpora WebView
        webView = rootView.findViewById(R.id.wbView);
        webView.setVerticalScrollBarEnabled(true);
        // Installed before any load, so the first page already goes through the progress and error
        // callbacks.
        webView.setWebViewClient(new myWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of reusing a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //Load URL
        ConnectionNetwork conn = new ConnectionNetwork();
        if (conn.verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        } else {
            Manager manager = new Manager();
            // The HTML is Base64-encoded and passed with the "base64" encoding, so characters such
            // as '#' or '%' in the markup are not read as URL syntax by loadData.
            String html = Base64.encodeToString(manager.htmlSemConexao(_URL).getBytes(), Base64.NO_PADDING);
            webView.loadData(html, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }


    //Classe webViewClient
    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links inside this WebView rather than
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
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
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            Manager manager = new Manager();
            String html = Base64.encodeToString(manager.htmlSemConexao(_URL).getBytes(), Base64.NO_PADDING);
            webView.loadData(html, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }
}
