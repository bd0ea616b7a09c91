/*
 * Shows the page built by URLS.urlAvisos for the stored idCliente and idRepresentante codes inside
 * a WebView. onCreateView reads both codes from the default SharedPreferences, builds the address,
 * configures the WebView and starts the load. When ConnectionNetwork.verifyConnection returns
 * false, it shows the HTML from Manager.htmlSemConexao with a toast instead. The inner client
 * keeps link navigation in the same WebView and shows the shared progress bar while a page loads.
 * It hides the bar on finish or error, and on error it also replaces the page with the fallback
 * HTML.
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

public class AvisosFragment extends Fragment {

    private WebView webView;
    private SharedPreferences _USERPREFERENCE;
    /**
     * Both codes default to "" when their preference key is absent, and are passed to
     * URLS.urlAvisos as they are.
     */
    private String _CODIGOUSUARIO = "", _CODIGOREPRESENTANTE = "", _URL;
    private ProgressBar progress;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avisos, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        _CODIGOUSUARIO = _USERPREFERENCE.getString("idCliente", "");
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante", "");

        progress = view.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        // _URL is kept in a field because onReceivedError builds its fallback page from this same
        // address.
        _URL = urls.urlAvisos(_CODIGOUSUARIO, _CODIGOREPRESENTANTE);
        webView = view.findViewById(R.id.wbView);

        webView.setVerticalScrollBarEnabled(true);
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
        // LOAD_NO_CACHE makes loads skip the cache and go to the network, so the page is fetched
        // again each time the fragment's view is created.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork connectionNetwork = new ConnectionNetwork();
        if (connectionNetwork.verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        } else {
            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            // Base64 encoding lets loadData take the fallback markup verbatim, so '#' or '%'
            // inside the HTML are not treated as URL syntax.
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the address in the same view and returning true keeps every followed link
            // inside this fragment's WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden and set to full whenever any page, including the fallback HTML,
            // finishes loading.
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
            // The bar is reset before the fallback is loaded. Unlike the offline path in
            // onCreateView, this error path shows no toast.
            progress.setVisibility(View.GONE);
            progress.setProgress(100);

            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
        }
    }
}
