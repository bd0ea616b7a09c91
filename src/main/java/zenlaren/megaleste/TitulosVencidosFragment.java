/*
 * Shows the overdue-titles page for the representative stored in the default shared preferences
 * inside a WebView. When there is no connection, or a load fails, it falls back to a locally built
 * offline HTML page. The inner WebViewClient drives the progress bar and keeps link navigation
 * inside the WebView. When a finished page URL carries the #detalhestitulos marker, it opens
 * DetalhesTitulosVencidosFragment on the back stack.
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

public class TitulosVencidosFragment extends Fragment {

    private WebView webView;
    private ProgressBar progress;
    /**
     * Holds the list page address; onReceivedError reuses it, so the offline page refers to the
     * list page rather than the failing URL.
     */
    private String _URL;
    private SharedPreferences _USERPREFERENCE;
    private String _CODIGOREPRESENTANTE = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_titulos_vencidos, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing preference yields an empty id, so the request goes out ending in
        // idRepresentante= with no value.
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante", "");

        progress = view.findViewById(R.id.progressBar);
        _URL = new URLS().urlTitulosVencidos(_CODIGOREPRESENTANTE);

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
        // LOAD_NO_CACHE sends every load to the network, so an offline device gets no cached copy
        // and takes the error path.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (new ConnectionNetwork().verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        } else {
            String dados = new Manager().htmlSemConexao(_URL);
            // Base64 lets loadData take the generated HTML with the base64 flag, so characters
            // such as # or % need no escaping.
            String textoBase64 = Base64.encodeToString(dados.getBytes(), Base64.NO_PADDING);
            webView.loadData(textoBase64, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * Swaps the content of frame_container in the host activity for the given fragment and adds it
     * to the back stack, so Back returns to this list.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private class myWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true keeps navigation inside the app
            // instead of an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
            // indexOf gives -1 when the marker is absent, so the detail fragment opens only for
            // URLs containing #detalhestitulos after the first character, e.g. one ending in
            // TitulosVencidos.aspx#detalhestitulos.
            if (url.indexOf("#detalhestitulos") > 0) {
                Fragment fragment = new DetalhesTitulosVencidosFragment();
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
            String dados = new Manager().htmlSemConexao(_URL);
            String textoBase64 = Base64.encodeToString(dados.getBytes(), Base64.NO_PADDING);
            webView.loadData(textoBase64, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }
}
