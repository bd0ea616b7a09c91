/*
 * Decides what the app shows at launch and then keeps a single content fragment in one frame
 * container. onCreate reads two saved preference flags and, in order, hands off to the intro
 * screen, hands off to login, or stays. If it stays, it fills the container from an incoming view
 * link or with the home screen. Bottom-navigation taps, view links and barcode scan results all
 * end in a replace transaction on R.id.frame_container. The shared fragment field holds whichever
 * fragment one of these paths created last. openDetails is the common route into
 * ListaItensFragment for any search term.
 */
package zenlaren.megaleste;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class MainActivity extends AppCompatActivity {
    /**
     * Default shared preferences, read once in onCreate for the intro and login flags.
     */
    private SharedPreferences _USERPREFERENCE;
    Fragment fragment = null;
    private Fragment _fragment;
    private String _CODIGOUSUARIO = null, _ISLOGIN = null, _OPENINTRO = "S";

    /**
     * Each of the five menu ids maps to a new fragment instance. An unmatched id leaves the shared
     * fragment field as it was, so that previous fragment is committed again.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            if (item.getItemId() == R.id.navigation_catalogo) {
                fragment = new CatalogoFragment();
            }
            else if (item.getItemId() == R.id.navigation_home) {
                fragment = new HomeFragment();
            }
            else if (item.getItemId() == R.id.navigation_carrinho) {
                fragment = new CarrinhoClienteFragment();
            }
            else if (item.getItemId() == R.id.navigation_contatos) {
                fragment = new ContatoFragment();
            }
            else if (item.getItemId() == R.id.navigation_avisos) {
                fragment = new AvisosFragment();
            }

            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .commit();
            }
            // Returning true lets the BottomNavigationView mark the tapped item as selected.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);

        _USERPREFERENCE = PreferenceManager.getDefaultSharedPreferences(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The listener is registered before the home branch below calls setSelectedItemId, so that
        // call also runs it and commits another HomeFragment.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // With nothing stored, openIntro defaults to "S" and IsLogin to "0", so a first launch
        // goes to the intro screen.
        _ISLOGIN = _USERPREFERENCE.getString("IsLogin", "0");
        _OPENINTRO = _USERPREFERENCE.getString("openIntro", "S");

        // The intro check comes before the login check. finish() removes this activity, so
        // pressing back from the next screen does not return to an empty shell.
        if (_OPENINTRO.equals("S")) {
            Intent intent = new Intent(this, Apresentacao.class);
            startActivity(intent);
            finish();
        }
        else if (_ISLOGIN.equals("0")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            Intent intent = getIntent();
            String action = intent.getAction();

            // A view link opens the item list with its "familia" query value as the search term;
            // for example, "...?familia=123" leads to openDetails("123").
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                String codigo = data.getQueryParameter("familia");
                openDetails(codigo);
            }
            else {
                fragment = new HomeFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.frame_container, fragment)
                        .commit();
                navView.setSelectedItemId(R.id.navigation_home);
            }
        }
    }

    @Override
    public void onActivityResult(int codigo_requisicao, int codigo_resultado, Intent intent) {
        super.onActivityResult(codigo_requisicao, codigo_resultado, intent);

        // parseActivityResult returns null for results that did not come from a ZXing scan, so
        // other activity results are ignored here.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(codigo_requisicao, codigo_resultado, intent);

        if (scanningResult != null) {
            if (scanningResult.getContents() != null) {
                // For an EAN-13 barcode, the raw digits are used directly as the search term.
                if (scanningResult.getFormatName().equals("EAN_13")) {
                    openDetails(scanningResult.getContents());
                }
                else if (scanningResult.getFormatName().equals("QR_CODE")) {
                    String url = scanningResult.getContents();
                    // Only the text after the first "=" and before any second "=" is used. For
                    // example, "p?familia=42" splits into "p?familia" and "42", giving "42".
                    String[] partes = url.split("=");
                    if (partes.length > 1) {
                        openDetails(partes[1]);
                    }
                    else {
                        // A QR code with no "=" still opens the list, with an empty search term,
                        // and then warns the user.
                        openDetails("");
                        Toast.makeText(this, "Código de Barras inválido para produtos Megaleste!", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    openDetails("");
                    Toast.makeText(this, "Código de Barras inválido para produtos Megaleste!", Toast.LENGTH_LONG).show();
                }
            }
            else {
                // Null contents means the scan was cancelled. The list still opens with an empty
                // search.
                openDetails("");
                Toast.makeText(this, "Cancelou a leitura do Código de Barras!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes "N" for openCodeBar and an empty category to ListaItensFragment, with the given term
     * as "busca". The replace adds no back-stack entry, so back leaves the activity instead of
     * returning to the previous fragment.
     */
    public void openDetails(String CampoPesquisa) {
        Bundle bundle = new Bundle();
        bundle.putString("openCodeBar", "N");
        bundle.putString("categoria", "");
        bundle.putString("busca", CampoPesquisa);

        fragment = new ListaItensFragment();
        fragment.setArguments(bundle);
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .commit();
        }
    }

}
