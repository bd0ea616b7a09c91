/*
 * Tests the session flow: first start, intro, login, the bottom bar, deep links, scanner results
 * and logout. Screens pass state through default shared preferences. openIntro decides whether the
 * intro shows, login stores idCliente, idRepresentante, nivel and IsLogin, and logout clears them.
 * Screens hand off by starting the next activity and finishing themselves, which the tests check
 * through the next started intent and isFinishing.
 */
package zenlaren.megaleste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zenlaren.megaleste.Tela.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 8: start, intro, login, the bottom bar, links, the scanner and logout. */
@RunWith(RobolectricTestRunner.class)
public class SessaoTest {

    @Test
    public void primeiroInicioAbreApresentacao() {
        MainActivity main = iniciar(MainActivity.class);
        // With empty preferences, MainActivity starts the intro and finishes.
        assertEquals(Apresentacao.class.getName(), classe(proxima(main)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void apresentacaoLevaAoLogin() {
        Apresentacao intro = iniciar(Apresentacao.class);
        assertEquals(BASE + "Apresentacao.html", url(intro));
        terminar(web(intro), url(intro) + "#login");
        // The #login marker records openIntro as "N", so the next start skips the intro.
        assertEquals("N", prefs().getString("openIntro", ""));
        assertEquals(LoginActivity.class.getName(), classe(proxima(intro)));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void semLoginAbreLogin() {
        // openIntro "N" without IsLogin sends MainActivity to login instead of the intro.
        salvar("openIntro", "N");
        MainActivity main = iniciar(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), classe(proxima(main)));
    }

    @Test
    public void loginDoCliente() {
        LoginActivity login = iniciar(LoginActivity.class);
        assertEquals(BASE + "Login.aspx", url(login));
        // The dados value holds two fields split by "|". Example: 5|9 stores idCliente "5" and
        // nivel "9", with an empty idRepresentante, and sets IsLogin to "1".
        terminar(web(login), BASE + "Login.aspx#dados=5|9");
        assertEquals("5", prefs().getString("idCliente", null));
        assertEquals("", prefs().getString("idRepresentante", null));
        assertEquals("9", prefs().getString("nivel", null));
        assertEquals("1", prefs().getString("IsLogin", null));
        assertEquals(MainActivity.class.getName(), classe(proxima(login)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginDoRepresentanteGuardaOutroId() {
        LoginActivity login = iniciar(LoginActivity.class);
        // With 8|2 the first field goes to idRepresentante and idCliente is left empty, the
        // reverse of the client case.
        terminar(web(login), BASE + "Login.aspx#dados=8|2");
        assertEquals("", prefs().getString("idCliente", null));
        assertEquals("8", prefs().getString("idRepresentante", null));
        assertEquals("2", prefs().getString("nivel", null));
    }

    @Test
    public void dadosDeOutraOrigemNaoEntram() {
        LoginActivity login = iniciar(LoginActivity.class);
        // Each of these URLs varies the host, scheme or port. None of them may store a login,
        // start an activity or finish the login screen.
        for (String url : new String[] {"https://outro.example/Login.aspx#dados=5|9",
                "http://app.example/Login.aspx#dados=5|9", "https://app.example:8443/Login.aspx#dados=5|9"}) {
            terminar(web(login), url);
        }
        assertFalse(prefs().contains("IsLogin"));
        assertNull(proxima(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginAbreTelefoneECadastros() {
        LoginActivity login = iniciar(LoginActivity.class);
        terminar(web(login), BASE + "Login.aspx#fone");
        Intent fone = proxima(login);
        assertEquals(Intent.ACTION_DIAL, fone.getAction());
        assertEquals("tel:01100000000", fone.getDataString());
        // Each sign-up and policy marker starts its own activity; whether the login screen
        // finishes is not asserted here.
        String[][] telas = {{"#precadastrocliente", PreCadastroClienteActivity.class.getName()},
                {"#precadastrorepresentante", PreCadastroRepresentanteActivity.class.getName()},
                {"#politicaprivacidade", PoliticaPrivacidadeActivity.class.getName()}};
        for (String[] tela : telas) {
            terminar(web(login), BASE + "Login.aspx" + tela[0]);
            assertEquals(tela[1], classe(proxima(login)));
        }
    }

    @Test
    public void inicioLogadoTemBarraComCincoTelas() {
        MainActivity main = cliente("7");
        assertTrue(atual(main) instanceof HomeFragment);
        assertEquals(BASE + "Cliente/Home.aspx?codigoUsuario=7", url(atual(main)));
        BottomNavigationView barra = main.findViewById(R.id.nav_view);
        // Rows are a menu item id and the expected fragment class; home comes last, so the loop
        // ends where it began.
        Object[][] itens = {{R.id.navigation_catalogo, CatalogoFragment.class}, {R.id.navigation_carrinho,
                CarrinhoClienteFragment.class}, {R.id.navigation_contatos, ContatoFragment.class},
                {R.id.navigation_avisos, AvisosFragment.class}, {R.id.navigation_home, HomeFragment.class}};
        for (Object[] item : itens) {
            barra.setSelectedItemId((Integer) item[0]);
            assertEquals(item[1], atual(main).getClass());
        }
    }

    @Test
    public void linkComFamiliaAbreABusca() {
        // The client session is seeded before the activity is built, because the link intent is
        // handled during setup.
        salvar("openIntro", "N", "IsLogin", "1", "nivel", "9", "idCliente", "7");
        // The familia parameter of an incoming VIEW link becomes the item list's busca value:
        // familia=123 gives busca=123.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "produto?familia=123"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals(BASE + "ListaItens.aspx?idCliente=7&idRepresentante=&categoria=&busca=123", url(atual(main)));
    }

    @Test
    public void leituraEan13BuscaOCodigo() {
        MainActivity main = cliente("7");
        // An empty search opens the list so that the scanner marker runs from a list screen.
        main.openDetails("");
        marcar(main, "#barCode");
        Intent leitor = proxima(main);
        assertEquals("com.google.zxing.client.android.SCAN", leitor.getAction());
        // An EAN_13 result is searched as scanned: 7891234567895 becomes busca=7891234567895.
        shadowOf(main).receiveResult(leitor, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "7891234567895").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
        assertTrue(url(atual(main)).endsWith("&busca=7891234567895"));
    }

    @Test
    public void leiturasQrInvalidasECancelada() {
        MainActivity main = cliente("7");
        // Rows are format, scanned text, expected busca value and expected toast. A QR code with a
        // familia parameter searches its value, 55. A QR code with no "=" and a CODE_128 result
        // both clear the search and show the invalid-code toast. A null result is sent as
        // RESULT_CANCELED and shows the cancel toast.
        String[][] leituras = {{"QR_CODE", BASE + "p?familia=55", "55", null},
                {"QR_CODE", "sem igual", "", "Código de Barras inválido para produtos Megaleste!"},
                {"CODE_128", "55", "", "Código de Barras inválido para produtos Megaleste!"},
                {null, null, "", "Cancelou a leitura do Código de Barras!"}};
        for (String[] leitura : leituras) {
            // Resetting toasts for each row stops an earlier row's toast from passing the check,
            // and lets the first row assert that a valid read shows no toast.
            ShadowToast.reset();
            Intent resultado = new Intent().putExtra("SCAN_RESULT", leitura[1]).putExtra("SCAN_RESULT_FORMAT", leitura[0]);
            // Calls onActivityResult directly with the integrator's request code, with no scanner
            // actually started.
            main.onActivityResult(IntentIntegrator.REQUEST_CODE,
                    leitura[1] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, resultado);
            Fragment lista = atual(main);
            // Every outcome, even a cancel, must end on an item list.
            assertTrue(lista instanceof ListaItensFragment);
            assertTrue(url(lista).endsWith("&busca=" + leitura[2]));
            assertEquals(leitura[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sairLimpaASessao() {
        MainActivity main = cliente("7");
        // #sair empties idCliente and nivel, sets IsLogin to "0" and starts the login activity.
        marcar(main, "#sair");
        assertEquals("", prefs().getString("idCliente", null));
        assertEquals("", prefs().getString("nivel", null));
        assertEquals("0", prefs().getString("IsLogin", null));
        assertEquals(LoginActivity.class.getName(), classe(proxima(main)));
    }
}
