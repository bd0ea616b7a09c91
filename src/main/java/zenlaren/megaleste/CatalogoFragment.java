/*
 * Shows the catalog web page in a WebView and turns hash markers in the loaded URL into native
 * screens. onCreateView reads the client and representative IDs from the default shared
 * preferences, builds the catalog URL from them, configures the WebView, and then loads either
 * that URL or an offline HTML page. When a page finishes loading, the inner client reads the URL's
 * hash and sets the category, search and barcode fields. openDetails packs those fields into
 * arguments for a list fragment, and replaceFragment swaps that fragment into the host container
 * with a back-stack entry.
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

public class CatalogoFragment extends Fragment {

    private WebView webView;
    private ProgressBar progress;
    private String _URL;
    private SharedPreferences _USERPREFERENCE;
    private String _CODIGOUSUARIO = "";
    private String _CODIGOREPRESENTANTE = "";
    private String _NIVEL = "";
    private String _CAMPOPESQUISA = "";
    private String _CATEGORIA = "";
    private String _ISLOGIN = null;
    /**
     * Holds "S" or "N" and is passed unchanged as the "openCodeBar" argument.
     */
    private String _OPENCODEBAR = "N";
    /**
     * Shared by openDetails and the brand branch of onPageFinished; it holds the last screen
     * pushed from here.
     */
    private Fragment _fragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_catalogo, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Missing keys give empty strings, so a catalog URL is still built for a user with no
        // stored IDs.
        _CODIGOUSUARIO = _USERPREFERENCE.getString("idCliente", "");
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante", "");

        progress = view.findViewById(R.id.progressBar);


        URLS urlObj = new URLS();
        _URL = urlObj.urlCatalogo(_CODIGOUSUARIO,_CODIGOREPRESENTANTE);
        webView = view.findViewById(R.id.wbView);
        webView.setVerticalScrollBarEnabled(true);
        // The custom client is set before any load, so link taps, progress and hash navigation all
        // pass through it.
        webView.setWebViewClient(new myWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network; clearCache(false) empties only the
        // in-memory cache and leaves disk files.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        ConnectionNetwork network = new ConnectionNetwork();

        // With no active connected network the remote URL is never requested; an offline page
        // built from _URL is shown with a toast instead.
        if (network.verifyConnection(getActivity())) {

            webView.loadUrl(_URL);

        } else {

            Manager managerObj = new Manager();

            String semConexao = managerObj.htmlSemConexao(_URL);
            // Encoding the HTML as base64 lets loadData take it without percent-escaping
            // characters such as '#' or '%'; the "base64" encoding argument below must match.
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

            // Loading the URL in this same view and returning true keeps each link inside the
            // WebView, so its page events reach onPageFinished.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            progress.setVisibility(ProgressBar.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

            // A página sinaliza a navegação nativa pelo fragmento (#) da URL
            if (url.indexOf("#categoria") > 0){

                // Takes the text after the first '#' and then after the first '='; for example
                // ".../catalogo#categoria=12" gives "categoria=12" and then "12". The limit -1
                // keeps an empty trailing value, so "#categoria=" yields "".
                _CATEGORIA = url.split("#")[1].split("=", -1)[1];
                // Clearing the search field keeps one filter in the arguments; the search branch
                // below clears the category in the same way.
                _CAMPOPESQUISA = "";
                _OPENCODEBAR = "N";
                openDetails();

            } else if (url.indexOf("#busca") > 0){

                _CAMPOPESQUISA = url.split("#")[1].split("=", -1)[1];
                _CATEGORIA = "";
                _OPENCODEBAR = "N";
                openDetails();

            } else if (url.indexOf("#barCode") > 0){

                // Only the barcode flag changes here; category and search keep the values from the
                // previous hash, and openDetails passes them along too.
                _OPENCODEBAR = "S";
                openDetails();

            } else if (url.indexOf("#marcas") > 0){

                _fragment = new MarcasFragment();
                replaceFragment(_fragment);

            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar only jumps between 0 and 100, because the plain WebChromeClient set above
            // does not report intermediate progress to it.
            progress.setVisibility(ProgressBar.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // A failed load is replaced by the same offline HTML used when no network was found,
            // built from _URL and not from failingUrl.
            Manager managerObj = new Manager();

            String semConexao = managerObj.htmlSemConexao(_URL);
            String dataBase64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(dataBase64, "text/html", "base64");

            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede.",
                    Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Each call creates a new ListaItensFragment whose three arguments come from the fields last
     * set in onPageFinished.
     */
    public void openDetails(){

        _fragment = new ListaItensFragment();

        Bundle bundle = new Bundle();

        bundle.putString("openCodeBar", _OPENCODEBAR);
        bundle.putString("categoria", _CATEGORIA);
        bundle.putString("busca", _CAMPOPESQUISA);

        _fragment.setArguments(bundle);

        replaceFragment(_fragment);

    }


    public void replaceFragment(Fragment someFragment) {

        // getFragmentManager returns the manager that holds this fragment, so the replace targets
        // R.id.frame_container in the host's layout.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, someFragment );
        // The back-stack entry lets the back button return to the catalog.
        transaction.addToBackStack(null);
        transaction.commit();


    }

}
