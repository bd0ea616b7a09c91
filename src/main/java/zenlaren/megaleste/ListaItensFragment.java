/*
 * Shows the product list in a WebView for the stored client or representative, filtered by a
 * category and a search term, and can start a barcode scan instead. The arguments openCodeBar,
 * categoria and busca come from the caller. With openCodeBar "S", onCreateView starts the zxing
 * scanner and loads nothing. Otherwise openWebView builds the list URL from the two stored ids and
 * the current filters. Inside the page, a #busca=term URL replaces the search term, clears the
 * category and reloads; #barCode starts a scan; #escolhercliente swaps in the client chooser.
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
import androidx.fragment.app.FragmentManager;

import com.google.zxing.integration.android.IntentIntegrator;

public class ListaItensFragment extends Fragment {

    private WebView webView;
    private String _URL;
    /**
     * Holds the chooser fragment created for the #escolhercliente marker.
     */
    private Fragment _fragment;
    private String _CODIGOUSUARIO = "";
    private String _CODIGOREPRESENTANTE = "";
    /**
     * Sent to urls.urlListaItens together with the category; a #busca marker overwrites it.
     */
    private String _CAMPOPESQUISA = "";

    private String _CATEGORIA = "";
    /**
     * "S" starts the scanner on creation; any other value, including null, loads the list
     * directly.
     */
    private String _OPENCODEBAR = "N";

    private ProgressBar progress;

    URLS urls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lista_itens, container, false);

        progress = rootView.findViewById(R.id.progressBar);

        webView = rootView.findViewById(R.id.wbView);

        webView.setWebViewClient(new myWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setPadding(0,0,0,0);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all of them.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        _CODIGOUSUARIO = preferences.getString("idCliente","");
        _CODIGOREPRESENTANTE = preferences.getString("idRepresentante","");

        // The three values come from the arguments bundle; HomeFragment's #novopedido path sets
        // all three keys.
        Bundle args = getArguments();
        _OPENCODEBAR = args.getString("openCodeBar");
        _CATEGORIA = args.getString("categoria");
        _CAMPOPESQUISA = args.getString("busca");

        // Putting the literal first means a null openCodeBar simply falls through to loading the
        // list. On the scan path the WebView is left unloaded until openWebView runs.
        if ("S".equals(_OPENCODEBAR)) {

            IntentIntegrator integrator = new IntentIntegrator(getActivity());
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("Centralize o Código de Barras (EAN13) para produtos Exemplo");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(false);
            integrator.initiateScan();
        }
        else{
            openWebView();
        }
        return rootView;
    }

    /**
     * Rebuilds _URL from the current ids and filters on every call, so the list reflects any
     * search term a #busca marker set. The progress bar is hidden here and shown again by
     * onPageStarted.
     */
    public void openWebView(){
        progress.setVisibility(View.GONE);
        urls = new URLS();
        _URL = urls.urlListaItens(_CODIGOUSUARIO, _CODIGOREPRESENTANTE , _CATEGORIA, _CAMPOPESQUISA );
        ConnectionNetwork network = new ConnectionNetwork();
        if (network.verifyConnection(getActivity())){
            webView.loadUrl(_URL);
        }else {
            String semConexao = new Manager().htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("#busca") > 0){
                // Takes the text after the first '#', then the part after its first '='. The limit
                // of -1 keeps an empty trailing value, so '#busca=' gives an empty term. For
                // example '#busca=arroz' gives 'arroz', and in '#busca=a=b' everything after the
                // second '=' is dropped, giving 'a'.
                _CAMPOPESQUISA = url.split("#")[1].split("=", -1)[1];
                _CATEGORIA = "";
                _OPENCODEBAR = "N";

                // Returning true after reloading stops the WebView from also following the marker
                // URL itself.
                openWebView();
            }
            else{
                view.loadUrl(url);
            }

            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

            // Same scanner setup as in onCreateView, triggered when a finished page's URL carries
            // #barCode; the checks below are first-match.
            if (url.indexOf("#barCode") > 0) {
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Centralize o Código de Barras (EAN13) para produtos Exemplo");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
            else if (url.indexOf("#busca") > 0){
                // Same parsing and reset as in shouldOverrideUrlLoading, for a finished page that
                // already carries the #busca marker.
                _CAMPOPESQUISA = url.split("#")[1].split("=", -1)[1];
                _CATEGORIA = "";
                _OPENCODEBAR = "N";

                openWebView();
            }
            else if (url.indexOf("#escolhercliente") > 0){
                _fragment = new EscolherClienteFragment();
                if (_fragment != null) {
                    // Unlike HomeFragment.replaceFragment, this transaction is not added to the
                    // back stack, so back does not bring this list back.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, _fragment).commit();
                }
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
            // On error the page is cleared to a blank one rather than to the offline page used by
            // the other screens.
            view.loadUrl("about:blank");
            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }
    }
}
