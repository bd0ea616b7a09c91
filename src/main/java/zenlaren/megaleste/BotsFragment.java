/*
 * Shows the page built by URLS.urlBOTs for the stored representative code inside a WebView, and
 * opens DetalhesBotFragment when a finished URL carries "#detalhesbot". onCreateView reads
 * idRepresentante from the default SharedPreferences, builds the address and configures the
 * WebView. It then loads the address, or shows the HTML from Manager.htmlSemConexao with a toast
 * when ConnectionNetwork.verifyConnection returns false. The inner client keeps navigation in the
 * same WebView and drives the shared progress bar. It shows the fallback HTML on errors and uses
 * replaceFragment to swap the details screen into R.id.frame_container.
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

public class BotsFragment extends Fragment {

    private WebView webView;
    private SharedPreferences _USERPREFERENCE;
    /**
     * _CODIGOREPRESENTANTE becomes "" when the preference key is absent; _URL is set in
     * onCreateView and reused by the error callback.
     */
    private String _CODIGOREPRESENTANTE = "", _URL;
    private ProgressBar progress;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bots, container, false);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante", "");

        progress = view.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        // The address depends only on the representative code read just above.
        _URL = urls.urlBOTs(_CODIGOREPRESENTANTE);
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
        // LOAD_NO_CACHE skips cached copies, so the page is fetched from the network on every view
        // creation.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork connectionNetwork = new ConnectionNetwork();
        if (connectionNetwork.verifyConnection(getActivity())) {
            webView.loadUrl(_URL);
        } else {
            Manager manager = new Manager();
            String conteudo = manager.htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            // Base64 encoding lets loadData take the fallback markup verbatim, without '#' or '%'
            // being read as URL syntax.
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Puts the given fragment into R.id.frame_container and records the transaction on the back
     * stack, so Back restores the previous content. commit schedules the change rather than
     * applying it immediately.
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
            // Loading the requested address here and returning true keeps every followed link
            // inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

            // Runs after every finished load. A URL such as .../bots#detalhesbot has the marker at
            // an index above 0 and opens the details screen. A marker at index 0 is ignored, and
            // the new fragment receives no arguments.
            if (url.indexOf("#detalhesbot") > 0) {
                replaceFragment(new DetalhesBotFragment());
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
            Manager manager = new Manager();
            // The fallback page is built from _URL, not failingUrl, so errors on any page lead
            // back to this fragment's main address.
            String conteudo = manager.htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(conteudo.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(), "Parece que seu dispositivo perdeu a conectividade de rede.", Toast.LENGTH_LONG).show();
        }
    }
}
