/*
 * Runs the login flow in a WebView and turns its result into stored session values. onCreate hides
 * the action bar and loads the login URL, or an offline page when no connection is found. When a
 * finished page URL carries #dados=code|level and has the same scheme, host and port as the login
 * URL, entrar stores the session and replaces this activity with MainActivity. Level "9" stores
 * the code as idCliente; any other level stores it as idRepresentante. Other markers open the
 * dialer or the pre-registration and privacy screens.
 */
package zenlaren.megaleste;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
    private WebView webView;
    private String _URL;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        progress = findViewById(R.id.progressBar);

        URLS urls = new URLS();
        // Kept as a field because mesmaOrigemLogin compares every finished URL against it, and the
        // error handler reuses it.
        _URL = urls.urlLogin();
        webView = findViewById(R.id.wbView);

        //Override para começar a atividade pela WebView e não pelo navegador do celular
        webView.setWebViewClient(new myWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        webView.setSaveEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        ConnectionNetwork network = new ConnectionNetwork();
        if (network.verifyConnection(this)){
            webView.loadUrl(_URL);
        }else{
            String semConexao = new Manager().htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(this,"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * These three fields are filled from the #dados marker just before entrar is called.
     */
    private String dados = "";
    private String codigo = "";
    private String nivel = "";

    /**
     * Exactly one of idCliente and idRepresentante receives the code, and the other is set to
     * empty, so an id from an earlier session of the other level does not remain. finish() removes
     * the login screen from the back stack.
     */
    public void entrar(String codigo, String nivel){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        String _CODIGOCLIENTE = nivel.equals("9") ? codigo:"";
        String _CODIGOREPRESENTANTE = !nivel.equals("9") ? codigo:"";

        editor.putString("idCliente",_CODIGOCLIENTE).
                putString("idRepresentante",_CODIGOREPRESENTANTE).
                putString("nivel",nivel).putString("IsLogin","1").apply();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Compares scheme and host ignoring case, and the port exactly. Uri.getPort gives -1 when no
     * port is written, so an explicit port on one side and none on the other do not match. A null
     * URL, or a login URL without a scheme or host, fails the check.
     */
    private boolean mesmaOrigemLogin(String url) {
        if (_URL == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(_URL);
        Uri alvo = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(alvo.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(alvo.getHost())
                && base.getPort() == alvo.getPort();
    }

    private class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps the login pages inside this WebView.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            super.onPageFinished(view, url);
            // The origin check makes the #dados marker count only on pages from the login server.
            // For example, '#dados=123|9' gives dados '123|9', codigo '123' and nivel '9', so 123
            // is stored as idCliente.
            if  ((url.indexOf("#dados") >  0) && mesmaOrigemLogin(url)){
                dados = url.split("#")[1].split("=")[1];
                codigo = dados.trim().split("\\|")[0];
                nivel = dados.trim().split("\\|")[1];
                entrar(codigo, nivel);
            }
            else{
                // The remaining markers are checked only when no login happened. Each opens its
                // screen on top and leaves this activity in place underneath.
                if (url.indexOf("#fone") > 0) {
                    Uri number = Uri.parse("tel:01100000000");
                    // ACTION_DIAL only fills in the number in the dialer; the user still decides
                    // whether to call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                    startActivity(callIntent);
                }

                // Pré-Cadastro Cliente
                else if (url.indexOf("#precadastrocliente") > 0) {
                    Intent preCadastroClienteScreen = new Intent(LoginActivity.this, PreCadastroClienteActivity.class);
                    startActivity(preCadastroClienteScreen);
                }

                // Pré-Cadastro Representante
                else if (url.indexOf("#precadastrorepresentante") > 0) {
                    Intent preCadastroRepresentanteScreen = new Intent(LoginActivity.this, PreCadastroRepresentanteActivity.class);
                    startActivity(preCadastroRepresentanteScreen);
                }

                // Política de Privacidade
                else if (url.indexOf("#politicaprivacidade") > 0) {
                    Intent politicaPrivacidadeScreen = new Intent(LoginActivity.this, PoliticaPrivacidadeActivity.class);
                    startActivity(politicaPrivacidadeScreen);
                }
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset to zero at each page start; onPageFinished hides the bar again.
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The fallback is built from _URL, not failingUrl, so the offline page always points
            // back to the login address.
            String semConexao = new Manager().htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(semConexao.getBytes(),Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(LoginActivity.this,"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }
    }
}
