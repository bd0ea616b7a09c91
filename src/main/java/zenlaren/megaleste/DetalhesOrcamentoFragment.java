/*
 * Shows a quote-detail web page in a WebView whose address comes from URLS.urlDetalhesOrcamentos.
 * onCreateView configures the view and loads that address if a connected network is found;
 * otherwise it loads offline HTML built from the same address and shows a toast. The inner client
 * keeps link navigation in the view, shows the progress bar from page start to finish, and loads
 * the offline page over a failed load.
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

public class DetalhesOrcamentoFragment extends Fragment {

    private WebView webView;
    private ProgressBar progress;
    private String _URL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_detalhes_orcamento, container, false);

        progress = view.findViewById(R.id.progressBar);

        URLS urlObj = new URLS();
        _URL = urlObj.urlDetalhesOrcamentos();

        webView = view.findViewById(R.id.wbView);
        webView.setVerticalScrollBarEnabled(true);
        // Setting the client first means the initial load's start, finish and error events go
        // through it.
        webView.setWebViewClient(new myWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork network = new ConnectionNetwork();

        // No active connected network skips the request and loads the offline HTML with a toast.
        if (network.verifyConnection(getActivity())) {

            webView.loadUrl(_URL);

        } else {

            Manager managerObj = new Manager();

            String semConexao = managerObj.htmlSemConexao(_URL);
            // Base64 encoding spares the HTML from percent-escaping '#' or '%'; loadData decodes
            // it because of the "base64" argument.
            String dataBase64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(dataBase64, "text/html", "base64");

            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede.",
                    Toast.LENGTH_LONG).show();

        }

        return view;
    }


    private class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the link in this view and returning true keeps navigation inside the
            // WebView.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            progress.setVisibility(ProgressBar.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Progress is 0 at start and 100 at finish, with no steps in between from the default
            // WebChromeClient.
            progress.setVisibility(ProgressBar.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Manager managerObj = new Manager();

            // On a failed load, offline HTML built from _URL, not failingUrl, replaces the page.
            String semConexao = managerObj.htmlSemConexao (_URL);
            String dataBase64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(dataBase64, "text/html", "base64");

            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede.",
                    Toast.LENGTH_LONG).show();

        }


    }

}
