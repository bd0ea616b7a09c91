/*
 * Shows the contact web page in a WebView and turns hash markers in the loaded URL into a phone
 * dialer, a browser view or social pages. onCreateView configures the WebView and loads the
 * contact URL, or an offline HTML page when no network is connected. The inner client keeps links
 * inside the view and shows the progress bar during loads. When a page finishes, the client checks
 * the URL's hash to choose which intent to start. OpenFacebook and OpenInstagram each try a native
 * target first and fall back to a web address.
 */
package zenlaren.megaleste;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class ContatoFragment extends Fragment {

    private WebView webView;
    private ProgressBar progress;
    private String _URL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contato, container, false);

        progress = view.findViewById(R.id.progressBar);

        URLS urlObj = new URLS();
        _URL = urlObj.urlContato();

        webView = view.findViewById(R.id.wbView);
        webView.setVerticalScrollBarEnabled(true);
        // The custom client is installed before loading, so link taps and page events reach the
        // hash handling below.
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

        // When verifyConnection returns false, the remote page is not requested and the offline
        // HTML built from _URL is shown with a toast.
        if (network.verifyConnection(getActivity())) {

            webView.loadUrl(_URL);

        } else {

            Manager managerObj = new Manager();

            String semConexao = managerObj.htmlSemConexao(_URL);
            // Base64 lets loadData accept the HTML as-is, without escaping characters such as '#'
            // or '%'.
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

            // Keeping the load in this view and returning true means the hash markers below are
            // seen on page finish and never handed to another app.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            progress.setVisibility(ProgressBar.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);

            // "#fone" is a prefix of "#fone2", so the second test stops the second number's marker
            // from matching here; indexOf > 0 needs the marker after the first character.
            if (url.indexOf("#fone") > 0 && url.indexOf("#fone2") < 0){

                Uri uri = Uri.parse("tel:01100000000");
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent it = new Intent(Intent.ACTION_DIAL, uri);

                startActivity(it);

            } else if (url.indexOf("#fone2") > 0){

                Uri uri = Uri.parse("tel:01100000001");
                Intent it = new Intent(Intent.ACTION_DIAL, uri);

                startActivity(it);

            } else if (url.indexOf("#site") > 0){

                Uri uri = Uri.parse("http://www.lojaexemplo.example");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK starts the browser activity in its own task.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);

            } else if (url.indexOf("#instagram") > 0){

                OpenInstagram();

            } else if (url.indexOf("#facebook") > 0){

                OpenFacebook();

            }


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar shows only 0 or 100, since the plain WebChromeClient does not feed it
            // progress.
            progress.setVisibility(ProgressBar.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            Manager managerObj = new Manager();

            // When the page fails to load, the offline HTML is built from _URL, not from
            // failingUrl, and replaces the failed page.
            String semConexao = managerObj.htmlSemConexao (_URL);
            String dataBase64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(dataBase64, "text/html", "base64");

            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede.",
                    Toast.LENGTH_LONG).show();

        }


    }



    public void OpenFacebook() {
        try {

            // The app-scheme URI is tried first; any exception, for example when no activity
            // handles it, falls through to the web page.
            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")) );

        } catch (Exception e) {

            startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/lojaexemplo")) );

        }
    }



    public void OpenInstagram(){


        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse("http://instagram.com/lojaexemplo"));
            // setPackage limits the intent to that one package; if it is not installed,
            // startActivity throws ActivityNotFoundException and the catch opens the https address
            // in any handler.
            it.setPackage("com.instagram.android");
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse ("https://www.instagram.com/lojaexemplo")));

        }

    }


}
