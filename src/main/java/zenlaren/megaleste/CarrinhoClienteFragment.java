/*
 * Shows the page from URLS.urlCarrinhoCliente or URLS.urlCarrinhoRepresentante in a WebView and
 * turns markers in a finished page URL into app navigation. onCreateView reads the client,
 * representative and level codes from the default SharedPreferences and picks the address by
 * level. It then loads that address, or shows the HTML from Manager.htmlSemConexao with a toast
 * when ConnectionNetwork.verifyConnection returns false. The inner client cancels page-requested
 * navigation and drives the progress bar. In onPageFinished it checks markers in a fixed order to
 * open ListaItensFragment, to switch the stored client and reload, or to open
 * EscolherClienteFragment, CreditosFragment or DetalhesTitulosVencidosFragment through
 * replaceFragment.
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

public class CarrinhoClienteFragment extends Fragment {

    private WebView webView;
    private SharedPreferences _USERPREFERENCE;
    private String _CODIGOUSUARIO = "", _CODIGOREPRESENTANTE = "", _URL, _NIVEL = "";
    private ProgressBar progress;
    /**
     * This field is only assigned in the #trocaCliente branch; onCreateView uses its own local
     * URLS instead.
     */
    URLS urls;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carrinho_cliente, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        _CODIGOUSUARIO = _USERPREFERENCE.getString("idCliente", "");
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante", "");
        _NIVEL = _USERPREFERENCE.getString("nivel", "");

        progress = view.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        // Level "9" gets the address built from the client code alone. Any other value, including
        // "" when the key is absent, gets the address built from both codes.
        if (_NIVEL.equals("9")) {
            _URL = urls.urlCarrinhoCliente(_CODIGOUSUARIO);
        } else {
            _URL = urls.urlCarrinhoRepresentante(_CODIGOUSUARIO, _CODIGOREPRESENTANTE);
        }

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
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // clearCache(false) drops only the in-memory cache and keeps disk files. Together with
        // LOAD_NO_CACHE, this means the page is fetched from the network.
        webView.clearCache(false);
        // Compatibility mode lets a secure page load some insecure subresources, as the platform
        // decides, instead of blocking all of them.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        ConnectionNetwork connectionNetwork = new ConnectionNetwork();
        if (connectionNetwork.verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        } else {
            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Puts the new fragment into R.id.frame_container and adds the transaction to the back stack,
     * so Back returns to this screen. commit applies the change asynchronously.
     */
    public void replaceFragment(Fragment somefragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, somefragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true without calling loadUrl cancels every navigation routed through this
            // hook, so link clicks in the page do not leave the current URL.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

            // Markers are tested in this order and only the first match acts, so a URL holding
            // both #novopedido and #busca opens the empty item list. The > 0 test ignores a marker
            // at index 0.
            if (url.indexOf("#novopedido") > 0) {
                // Re-reads the stored client code, which the #trocaCliente branch may have changed
                // since onCreateView. The item list itself receives only the bundle below.
                _CODIGOUSUARIO = _USERPREFERENCE.getString("idCliente", "");

                Bundle bundle = new Bundle();
                bundle.putString("openCodeBar", "N");
                bundle.putString("categoria", "");
                bundle.putString("busca", "");
                Fragment listaItensFragment = new ListaItensFragment();
                listaItensFragment.setArguments(bundle);
                replaceFragment(listaItensFragment);
            } else  if (url.indexOf("#trocaCliente") > 0) {
                // Takes the text after the first '#' and then the value after its first '='. For
                // example, .../carrinho#trocaCliente=123 splits to ["trocaCliente", "123"], giving
                // code 123. A value must follow '=', because split without a limit drops a
                // trailing empty string.
                String[] arrURLs = url.split("#");
                String[] codCliente = arrURLs[1].split("=");
                String _NOVOCODIGOCLIENTE = codCliente[1];

                //atualizando idCliente...
                SharedPreferences.Editor preference = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                // The new code replaces idCliente, so later reads, such as the #novopedido branch
                // and AvisosFragment, see the switched client.
                preference.putString("idCliente", _NOVOCODIGOCLIENTE);
                preference.apply();

                urls = new URLS();
                // Always builds the address in its representative form, whatever _NIVEL holds, and
                // reloads it in this WebView. Updating _URL makes the error fallback use the new
                // address.
                _URL = urls.urlCarrinhoRepresentante(_NOVOCODIGOCLIENTE, _CODIGOREPRESENTANTE);
                view.loadUrl(_URL);

            } else if (url.indexOf("#escolhercliente") > 0) {
                EscolherClienteFragment escolherClienteFragment = new EscolherClienteFragment();
                replaceFragment(escolherClienteFragment);

            } else if (url.indexOf("#busca") > 0){
                Fragment fragment = new ListaItensFragment();
                Bundle bundle = new Bundle();
                String[] arrURLs = url.split("#");
                // The -1 limit keeps a trailing empty string, so #busca= still has info[1] and
                // passes "" as the search, while #busca=abc passes "abc". Text after a second '#'
                // is dropped.
                String[] info = arrURLs[1].split("=", -1);
                bundle.putString("openCodeBar", "N");
                bundle.putString("categoria", "");
                bundle.putString("busca", info[1]);
                fragment.setArguments(bundle);
                replaceFragment(fragment);

            } else if (url.indexOf("#creditos") > 0) {
                CreditosFragment creditosFragment = new CreditosFragment();
                replaceFragment(creditosFragment);

            } else if (url.indexOf("#titulosvencidos") > 0) {
                DetalhesTitulosVencidosFragment titulosVencidosFragment = new DetalhesTitulosVencidosFragment();
                replaceFragment(titulosVencidosFragment);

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
            // Hides the bar but leaves its progress value unchanged, then shows fallback HTML for
            // the current _URL. After #trocaCliente that is the new client's address; no toast is
            // shown here.
            progress.setVisibility(View.GONE);
            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
        }
    }
}
