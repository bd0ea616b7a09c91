/*
 * Shows an order list in a WebView, for either a client or a representative according to the
 * stored level. onCreateView reads the client id, representative id and level from default shared
 * preferences. It then picks one of two start URLs, configures the WebView, and loads the URL or
 * an inline base64 offline page when the connection check fails. The inner client drives the
 * progress bar per page and keeps links in the WebView. It replaces failed loads with the offline
 * page and, when a finished URL carries the details marker, pushes the details fragment onto the
 * back stack.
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

/**
 * Orders of the client (nivel 9) or of the representative; a page URL containing "#detalhespedido"
 * opens the details screen on the back stack.
 */
public class SeusPedidosFragment extends Fragment {

    private WebView webView;
    /**
     * Whichever of the two URLs was chosen at creation. The error handler reuses it for the
     * offline page.
     */
    private String _URL;
    private String _CODIGOREPRESENTANTE = "";
    private SharedPreferences _USERPREFERENCE;
    private ProgressBar progress;
    /**
     * Read from the "idCliente" key; only the level-9 branch uses it.
     */
    private String _CODIGOUSUARIO = "";
    private String _NIVEL = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_seus_pedidos, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        _CODIGOUSUARIO = _USERPREFERENCE.getString("idCliente","");
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante","");
        // Empty string when no level is stored.
        _NIVEL = _USERPREFERENCE.getString("nivel","");
        progress = rootView.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        // Only the exact string "9" picks the client URL. Any other value, including an empty one
        // or " 9", falls to the representative branch.
        if (_NIVEL.equals("9")){
            _URL = urls.urlSeusPedidos(_CODIGOUSUARIO);
        }
        else{
            _URL = urls.urlSeusPedidosRepresentante(_CODIGOREPRESENTANTE);
        }

        webView = rootView.findViewById(R.id.wbView);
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

        // LOAD_NO_CACHE forces every load to go to the network rather than reuse a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork network = new ConnectionNetwork();
        if (network.verifyConnection(getActivity())){
            webView.loadUrl(_URL);
        }else{
            String semConexao = new Manager().htmlSemConexao(_URL);
            // Base64 keeps '#' and '%' in the offline HTML from being read as URL syntax by
            // loadData. NO_PADDING drops trailing '='.
            String base64 =  Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    /**
     * Puts the given fragment in frame_container in place of this one and adds the transaction to
     * the back stack, so Back returns to the list.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Handling the URL here and returning true keeps every link in this WebView.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

            if (url.indexOf("#detalhespedido") > 0) {
                replaceFragment(new DetalhesSeusPedidosFragment());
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
            // Built from _URL, so the offline page points back to the chosen orders list rather
            // than to failingUrl.
            String semConexao = new Manager().htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }
    }
}
