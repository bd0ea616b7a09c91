/*
 * Shows the page built by URLS.urlBloqueados for the stored representative code inside a WebView.
 * onCreateView reads idRepresentante from the default SharedPreferences, builds the address and
 * configures the WebView. It then loads the address, or shows the HTML from Manager.htmlSemConexao
 * with a toast when ConnectionNetwork.verifyConnection returns false. The inner client keeps link
 * navigation in the same WebView and toggles the shared progress bar on page start and finish. On
 * a load error it shows the same fallback HTML and toast, without touching the bar itself.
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

public class BloqueadosFragment extends Fragment {

    private WebView webView;
    /**
     * _URL stays null until onCreateView assigns it; the error callback reads it to build the
     * fallback page.
     */
    private String _URL, _CODIGOREPRESENTANTE = "";
    private SharedPreferences _USERPREFERENCE;
    private ProgressBar progress;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bloqueados, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Only the representative code is read. An absent key yields "", which is passed unchanged
        // to URLS.urlBloqueados.
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante", "");

        progress = view.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        _URL = urls.urlBloqueados(_CODIGOREPRESENTANTE);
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
        // LOAD_NO_CACHE ignores cached copies, so each view creation fetches the page from the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork connectionNetwork = new ConnectionNetwork();
        if (connectionNetwork.verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        } else {
            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            // Encoding the markup as Base64 for loadData keeps characters like '#' and '%' from
            // being read as URL syntax.
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the address in this view keeps every followed link
            // inside the fragment.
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
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The fallback is built from _URL rather than failingUrl, so any failed load falls
            // back to the page for this fragment's main address.
            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }
}
