/*
 * Shows a web page built around the saved "idRepresentante" value in a WebView inside the main
 * frame container. A navigation to a URL containing "#registrarbot" replaces it with
 * RegistrarNovoBotFragment. onCreateView reads the preference, builds the URL and checks
 * connectivity. When connected it loads the URL, and otherwise it loads the Manager offline page
 * as base64 data. The inner WebViewClient keeps navigation in the view, shows the progress bar
 * while a page loads and shows the offline page on errors. replaceFragment adds each swap to the
 * back stack so that back returns here.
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
import androidx.fragment.app.FragmentTransaction;

public class NovoBotFragment extends Fragment {
    private SharedPreferences _USERPREFERENCE;
    private WebView webView;
    private ProgressBar progress;
    private String _URL, _CODIGOREPRESENTANTE = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_novo_bot, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The value defaults to an empty string when none is stored; it is still passed on to
        // urlNovoBOT.
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante","");

        progress = view.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        // The URL depends on the code read above, so the preference must be read first.
        _URL = urls.urlNovoBOT(_CODIGOREPRESENTANTE);

        webView = view.findViewById(R.id.wbView);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebViewClient(new myWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork rede = new ConnectionNetwork();
        if (rede.verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        }
        else {
            Manager manager = new Manager();
            String semConexao = manager.htmlSemConexao(_URL);
            // Base64 encoding lets loadData render the markup without '#' or '%' being read as URL
            // syntax.
            String encodedHtml = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodedHtml, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps every followed link inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

            // The marker must appear after position 0 of the URL; for example, "bot#registrarbot"
            // matches at index 3.
            if (url.indexOf("#registrarbot") > 0) {
                Fragment fragment = new RegistrarNovoBotFragment();
                replaceFragment(fragment);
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
            // On any load error, the offline page's retry link points at _URL, the start page, not
            // at failingUrl.
            Manager manager = new Manager();
            String semConexao = manager.htmlSemConexao(_URL);
            String encodedHtml = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodedHtml, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        // Adding to the back stack lets back return from the registration fragment to this page.
        ft.addToBackStack(null);
        ft.commit();
    }

}
