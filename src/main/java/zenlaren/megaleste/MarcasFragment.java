/*
 * Shows a web page in a WebView inside the main frame container. A navigation to a URL containing
 * "#busca" is turned into a native ListaItensFragment. On creation the fragment checks
 * connectivity: when connected it loads the URL from URLS, and otherwise it loads the Manager
 * offline page as base64 data. The inner WebViewClient keeps link navigation inside the view and
 * drives the progress bar from page start to page finish. It also swaps in the offline page on
 * load errors. openDetails packs the three search fields into arguments, and replaceFragment
 * pushes the result onto the back stack.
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
import androidx.fragment.app.FragmentTransaction;

public class MarcasFragment extends Fragment {
    private Fragment _fragment;
    private WebView webView;
    private ProgressBar progress;
    private String _URL;
    /**
     * These three fields become the ListaItensFragment arguments; onPageFinished sets them just
     * before calling openDetails.
     */
    private String _CAMPOPESQUISA = "";
    private String _CATEGORIA = "";
    private String _OPENCODEBAR = "N";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marcas, container, false);

        progress = view.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        _URL = urls.urlMarcas();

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
        // LOAD_NO_CACHE makes every load fetch from the network instead of showing stored copies
        // of the pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork rede = new ConnectionNetwork();
        if (rede.verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        }
        else {
            Manager manager = new Manager();
            String semConexao = manager.htmlSemConexao(_URL);
            // Base64 encoding lets loadData render the markup without '#' or '%' characters being
            // read as URL syntax.
            String encodedHtml = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodedHtml, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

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

            // The check needs an index above 0, so the marker must follow some other text; for
            // example, "page#busca" has index 4 and opens the list.
            if (url.indexOf("#busca") > 0) {
                _CAMPOPESQUISA = "";
                _CATEGORIA = "";
                _OPENCODEBAR = "N";
                openDetails();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Any load error replaces the content with the offline page. Its retry link points at
         * _URL, the start page, not at failingUrl.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Manager manager = new Manager();
            String semConexao = manager.htmlSemConexao(_URL);
            String encodedHtml = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(encodedHtml, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }

    public void openDetails() {
        _fragment = new ListaItensFragment();
        Bundle bundle = new Bundle();
        bundle.putString("openCodeBar", _OPENCODEBAR);
        bundle.putString("categoria", _CATEGORIA);
        bundle.putString("busca", _CAMPOPESQUISA);
        _fragment.setArguments(bundle);

        replaceFragment(_fragment);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        // Adding to the back stack lets back return to this web page fragment.
        ft.addToBackStack(null);
        ft.commit();
    }

}
