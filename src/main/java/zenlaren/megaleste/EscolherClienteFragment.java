/*
 * Hosts a client-selection page in an embedded WebView and turns marker text in the URLs it
 * finishes loading into native screen changes. onCreateView builds the page URL from the
 * representative code in the default shared preferences and loads it, or loads an offline page
 * when there is no connection. When a page finishes, the inner client looks for a marker in the
 * URL. Search markers fill _CATEGORIA, _CAMPOPESQUISA and _OPENCODEBAR, then openDetails passes
 * them to a new ListaItensFragment, while other markers open CreditosFragment or
 * DetalhesTitulosVencidosFragment. A "ClienteEscolhido" URL stores the chosen client id under
 * "idCliente", and every screen change goes through replaceFragment.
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
import androidx.fragment.app.FragmentTransaction;

public class EscolherClienteFragment extends Fragment {
    //Global vars
    private Fragment _fragment;
    private String _URL;
    private SharedPreferences _USERPREFERENCE;
    //Parâmetros para Barra de Ações e Barra de Pesquisa
    private String _CAMPOPESQUISA = "";
    private String _CATEGORIA = "";
    /**
     * Holds "N" or "S"; only the "#barCode" marker sets "S", and the category and search markers
     * reset it to "N".
     */
    private String _OPENCODEBAR = "N";
    private String _CODIGOREPRESENTANTE;
    private ProgressBar progress;
    private WebView webView;

    public EscolherClienteFragment() {
        _CODIGOREPRESENTANTE = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_escolher_cliente, container, false);
        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante", "");

        //Loading progress bar
        progress = rootView.findViewById(R.id.progressBar);

        //Cria URL
        URLS urls = new URLS();
        _URL = urls.urlEscolherCliente(_CODIGOREPRESENTANTE);

        //Incorpora WebView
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
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //Load URL
        ConnectionNetwork conn = new ConnectionNetwork();
        if (conn.verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        } else {
            Manager manager = new Manager();
            String html = Base64.encodeToString(manager.htmlSemConexao(_URL).getBytes(), Base64.NO_PADDING);
            webView.loadData(html, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }


    /**
     * Packs the three search fields into the arguments of a new ListaItensFragment under
     * "openCodeBar", "categoria" and "busca", so callers set those fields before calling it.
     */
    public void openDetails() {
        //set dados para ListaItensFragment
        _fragment = new ListaItensFragment();
        Bundle data = new Bundle();
        data.putString("openCodeBar", _OPENCODEBAR);
        data.putString("categoria", _CATEGORIA);
        data.putString("busca", _CAMPOPESQUISA);
        _fragment.setArguments(data);
        //executa Transaction
        replaceFragment(_fragment);
    }


    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps whatever occupies R.id.frame_container for the given fragment.
        fragmentTransaction.replace(R.id.frame_container, fragment);
        // Adding the transaction to the back stack lets the back button return to this
        // client-selection screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    //Classe webViewClient
    private class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
            //ação PESQUISAR
            if (url.indexOf("#categoria") > 0) {
                //filtra por categoria
                String[] parts = url.split("#");
                // Example: ".../pagina#categoria=12" splits on "#" into [".../pagina",
                // "categoria=12"], and the second split yields "12". The -1 limit keeps a trailing
                // empty value, so "#categoria=" gives "" instead of an index error.
                _CATEGORIA = parts[1].split("=", -1)[1];
                _CAMPOPESQUISA = "";
                _OPENCODEBAR = "N";
                openDetails();
            } else if (url.indexOf("#busca") > 0) {
                //busca pelo campo de pesquisa
                String[] parts = url.split("#");
                // Parsed the same way as the category; clearing _CATEGORIA means the list receives
                // only the search text.
                _CAMPOPESQUISA = parts[1].split("=", -1)[1];
                _CATEGORIA = "";
                _OPENCODEBAR = "N";
                openDetails();
            } else if (url.indexOf("#barCode") > 0) {
                //abre codeBar
                _OPENCODEBAR = "S";
                openDetails();
            } else if (url.indexOf("#creditos") > 0) {
                _fragment = new CreditosFragment();
                replaceFragment(_fragment);
            } else if (url.indexOf("#titulosvencidos") > 0) {
                _fragment = new DetalhesTitulosVencidosFragment();
                replaceFragment(_fragment);

                //guarda o cliente escolhido
            } else if (url.indexOf("ClienteEscolhido") > 0) {
                // Example: a URL ending "ClienteEscolhido?id=37" splits on "=" into two parts and
                // "37" is stored; with more "=" signs, only the text up to the next "=" is kept.
                String[] parts = url.split("=");
                String vIdCliente = parts[1];
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so this page callback does not wait on storage.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("idCliente", vIdCliente).apply();
            }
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
