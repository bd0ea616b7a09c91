/*
 * Shows a WebView home page whose address depends on the stored login level, then turns hash
 * markers in finished page URLs into native actions. onCreateView reads idCliente, idRepresentante
 * and nivel from the default shared preferences. A nivel of "9" builds the client home URL from
 * idCliente; any other value builds the representative URL from idRepresentante. The inner client
 * keeps every navigation inside the WebView. Once a page finishes, it matches the URL against
 * markers such as #carrinho or #sair and then replaces the frame_container fragment on the back
 * stack, logs out, or opens the dialer. When no connection is detected or a load fails, an offline
 * HTML page built from the home URL is shown instead.
 */
package zenlaren.megaleste;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class HomeFragment extends Fragment {

    private WebView webView;
    /**
     * Address chosen in onCreateView; it is also the input to the offline page when any later load
     * fails.
     */
    private String _URL;
    private String _CODIGOUSUARIO = "";
    private String _CODIGOREPRESENTANTE = "";
    /**
     * Login level read from preferences. "9" selects the client URL and the client marker set in
     * onPageFinished; anything else, including the empty default, selects the representative ones.
     */
    private String _NIVEL = "";
    private SharedPreferences _USERPREFERENCE;
    private ProgressBar progress;
    /**
     * Assigned only while handling the #radarclientes marker.
     */
    private LocationManager locationManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Values are read once per view creation, so a login change made elsewhere only takes
        // effect after the view is recreated.
        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(getActivity());
        _CODIGOUSUARIO = _USERPREFERENCE.getString("idCliente","");
        _CODIGOREPRESENTANTE = _USERPREFERENCE.getString("idRepresentante","");
        _NIVEL = _USERPREFERENCE.getString("nivel","");
        progress = rootView.findViewById(R.id.progressBar);

        URLS urls = new URLS();
        if (_NIVEL.equals("9")){
            _URL = urls.urlHomeCliente(_CODIGOUSUARIO);
        }
        else{
            _URL = urls.urlHomeRepresentante(_CODIGOREPRESENTANTE);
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

        // Every load goes to the network instead of a cached copy, so the home page reflects
        // current server data.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        ConnectionNetwork network = new ConnectionNetwork();
        // Connectivity is checked once, before loading. When offline, the fallback HTML is shown
        // locally so the WebView does not try the network at all.
        if (network.verifyConnection(getActivity())){
            webView.loadUrl(_URL);
        }else{
            String semConexao = new Manager().htmlSemConexao(_URL);
            // loadData with the "base64" encoding expects base64 text; NO_PADDING drops the
            // trailing '=' characters. getBytes uses the platform default charset.
            String base64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
            Toast.makeText(getActivity(),"Parece que seu dispositivo perdeu a conectividade de rede." ,Toast.LENGTH_LONG).show();
        }

        return rootView;
    }
    /**
     * Blanks the three session keys and sets IsLogin to "0", then opens LoginActivity and finishes
     * the host activity so that back does not return to the logged-in screens. apply() writes to
     * disk asynchronously, but the in-memory values change at once.
     */
    public void sair(){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putString("idCliente","").putString("idRepresentante","").putString("nivel","").putString("IsLogin","0").apply();
        Intent intent = new Intent(getActivity(),LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
    /**
     * Records the replacement on the back stack, so pressing back returns to this home fragment.
     * It uses the fragment manager this fragment belongs to.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, someFragment); // give your fragment container id in first parameter
        transaction.addToBackStack(null);  // if written, this transaction will be added to backstack
        transaction.commit();
    }

    /**
     * Drives the progress bar and, in onPageFinished, translates page URLs into native navigation.
     */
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

            // Stays null when no marker matches, and then no fragment transaction is made.
            Fragment fragment = null;

            // Each check uses indexOf(...) > 0, so a marker only counts when it appears after the
            // first character. The chains are first-match, so their order decides which screen
            // wins when a URL holds more than one marker.
            if (_NIVEL.equals("9")){

                // Passes openCodeBar "N" and an empty category and search, so ListaItensFragment
                // loads the full list directly instead of starting the barcode scanner.
                if (url.indexOf("#novopedido") > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("openCodeBar","N");
                    bundle.putString("categoria","");
                    bundle.putString("busca","");
                    fragment = new ListaItensFragment();
                    fragment.setArguments(bundle);
                }
                else if (url.indexOf("#carrinho") > 0) {
                    fragment = new CarrinhoClienteFragment();
                }
                else if (url.indexOf("#seuspedidos") > 0) {
                    fragment = new SeusPedidosFragment();
                }
            }
            else{

                if (url.indexOf("#escolhercliente") > 0){
                    fragment = new EscolherClienteFragment();
                }
                else if (url.indexOf("#diaanterior") > 0){
                    fragment = new DiaAnteriorFragment();
                }
                else if (url.indexOf("#bloqueados") > 0){
                    fragment = new BloqueadosFragment();
                }
                else if (url.indexOf("#pedidoshoje") > 0){
                    fragment = new PedidosHojeFragment();
                }
                else if (url.indexOf("#titulosvencidos") > 0){
                    fragment = new TitulosVencidosFragment();
                }
                else if (url.indexOf("#seuspedidos") > 0) {
                    fragment = new SeusPedidosFragment();
                }
                else if (url.indexOf("#listaclientes") > 0){
                    fragment = new ListaClientesFragment();
                }
                else if (url.indexOf("#bots") > 0) {
                    fragment = new BotsFragment();
                }

                else if (url.indexOf("#novocliente") > 0) {
                    fragment = new NovoClienteFragment();
                }
                else if (url.indexOf("#carrinho") > 0) {
                    fragment = new CarrinhoClienteFragment();
                }
                else if (url.indexOf("#orcamentos") > 0) {
                    fragment = new OrcamentosFragment();
                }
                else if (url.indexOf("#estatistica") > 0) {
                    fragment = new EstatisticasFragment();
                }
                else if (url.indexOf("#resultadovendas") > 0) {
                    fragment = new ResultadoVendaFragment();
                }

                else if (url.indexOf("#rapcred") > 0) {
                    fragment = new FastCredFragment();
                }
                else if (url.indexOf("#radarclientes") > 0) {
                    // With either fine or coarse location granted, the radar screen opens.
                    // Otherwise permissions are requested through the activity and fragment stays
                    // null, so nothing is replaced on this pass.
                    locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);

                    // Verificar se a permissão está concedida
                    if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Permissão concedida, você pode usar a localização
                        fragment = new RadarClientesFragment();

                    } else {
                        // Permissão não concedida, solicitar ao usuário
                        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);

                    }
                }
                else if (url.indexOf("#novobot") > 0) {
                    fragment = new NovoBotFragment();
                }
            }

            // These checks run for both levels and independently of the fragment chosen above.
            if (url.indexOf("#sair") > 0) {
                sair();
            }
            else {
                if (url.indexOf("#fone") > 0) {
                    Uri number = Uri.parse("tel:01100000000");
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is involved.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                    startActivity(callIntent);
                }
            }



            // A replacement happens only when one of the markers above matched.
            if (fragment != null){
                replaceFragment(fragment);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset to zero on every start, including the offline page loaded through loadData.
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The fallback uses _URL, the home address, and not failingUrl, so the offline page
            // always refers back to the home page.
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            String semConexao = new Manager().htmlSemConexao(_URL);
            String base64 = Base64.encodeToString(semConexao.getBytes(), Base64.NO_PADDING);
            webView.loadData(base64, "text/html", "base64");
        }
    }

    /**
     * Passed to requestPermissions on the activity, so the user's answer is delivered to that
     * activity's permission callback.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1001;

}
