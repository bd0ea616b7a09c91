/*
 * Robolectric tests that drive MainActivity's catalog, brands, item list, contact and notices
 * screens, reached through the bottom bar and through hash markers. Each test checks which
 * fragment class ends up on top and the URL its WebView holds. Most tests start from a client
 * session with code 7 and compare against BASE-prefixed pages whose query carries idCliente and
 * idRepresentante. The loops pop the back stack after each marker, so every marker is opened from
 * the same parent screen and never on top of the previous one.
 */
package zenlaren.megaleste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zenlaren.megaleste.Tela.*;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 16: catalog, brands, item list, contact and notices. */
@RunWith(RobolectricTestRunner.class)
public class AmbosTest {

    /**
     * Selects a bottom-bar item by its menu id and returns the fragment that is current
     * afterwards, so callers get the tab's screen without looking it up.
     */
    private static Fragment aba(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(item);
        return atual(main);
    }

    @Test
    public void catalogoAbreListaPorCategoriaBuscaEMarcas() {
        MainActivity main = cliente("7");
        Fragment catalogo = aba(main, R.id.navigation_catalogo);
        // idRepresentante is empty because only idCliente was set up for this session.
        assertEquals(BASE + "Catalogo.aspx?idCliente=7&idRepresentante=", url(catalogo));
        // Each row is marker, expected fragment class and expected URL ending. The rows with an
        // empty categoria= or busca= check that an empty value yields the same unfiltered list URL
        // as no value, and #marcas opens the brands page instead of the item list.
        Object[][] marcadores = {{"#categoria=12", ListaItensFragment.class, "&categoria=12&busca="},
                {"#busca=tinta", ListaItensFragment.class, "&categoria=&busca=tinta"},
                {"#categoria=", ListaItensFragment.class, "&categoria=&busca="},
                {"#busca=", ListaItensFragment.class, "&categoria=&busca="},
                {"#marcas", MarcasFragment.class, "Marcas.aspx"}};
        for (Object[] marcador : marcadores) {
            Fragment tela = marcar(main, (String) marcador[0]);
            assertEquals(marcador[1], tela.getClass());
            assertTrue(url(tela).endsWith((String) marcador[2]));
            // Popping after each row keeps the catalog as the screen every marker starts from.
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        // The barcode marker both opens the item list and launches the scanner intent; the test
        // checks the two in that order.
        marcar(main, "#barCode");
        assertTrue(atual(main) instanceof ListaItensFragment);
        assertEquals("com.google.zxing.client.android.SCAN", proxima(main).getAction());
    }

    @Test
    public void marcasAbreListaSemFiltro() {
        MainActivity main = cliente("7");
        aba(main, R.id.navigation_catalogo);
        marcar(main, "#marcas");
        // A bare #busca with no equals sign still opens the list, with empty categoria and busca.
        Fragment lista = marcar(main, "#busca");
        assertEquals(BASE + "ListaItens.aspx?idCliente=7&idRepresentante=&categoria=&busca=", url(lista));
    }

    @Test
    public void listaDeItensBuscaLeEEscolheCliente() {
        MainActivity main = representante("3");
        main.openDetails("x");
        Fragment lista = atual(main);
        WebView web = web(lista);
        // The list's WebView must use mixed content compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        // A marker can arrive through shouldOverrideUrlLoading, as here, or through terminar, as
        // below. Both paths must rewrite the busca parameter the same way, including when the
        // value is empty.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url(lista) + "#busca=cola");
        assertEquals(BASE + "ListaItens.aspx?idCliente=&idRepresentante=3&categoria=&busca=cola", url(lista));
        terminar(web, url(lista) + "#busca=fita");
        assertTrue(url(lista).endsWith("&busca=fita"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url(lista) + "#busca=");
        assertTrue(url(lista).endsWith("&busca="));
        terminar(web, url(lista) + "#busca=");
        assertTrue(url(lista).endsWith("&busca="));
        terminar(web, url(lista) + "#barCode");
        assertEquals("com.google.zxing.client.android.SCAN", proxima(main).getAction());
        // A load error with code -2 swaps the page for about:blank and shows the connectivity
        // toast. The list still takes the #escolhercliente marker afterwards.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "falha", url(lista));
        assertEquals("about:blank", url(lista));
        assertEquals("Parece que seu dispositivo perdeu a conectividade de rede.", ShadowToast.getTextOfLatestToast());
        assertTrue(marcar(main, "#escolhercliente") instanceof EscolherClienteFragment);
    }

    @Test
    public void contatoAbreTelefonesSiteERedes() {
        MainActivity main = cliente("7");
        Fragment contato = aba(main, R.id.navigation_contatos);
        assertEquals(BASE + "Contato.aspx", url(contato));
        // Rows are marker, expected intent data and expected target package. Only the Instagram
        // link is pinned to a package; the others leave it null.
        String[][] marcadores = {{"#fone", "tel:01100000000", null}, {"#fone2", "tel:01100000001", null},
                {"#site", "http://www.lojaexemplo.example", null},
                {"#instagram", "http://instagram.com/lojaexemplo", "com.instagram.android"},
                {"#facebook", "fb://page/000000000000000", null}};
        for (String[] marcador : marcadores) {
            // Each marker is appended to the contact page's own URL.
            terminar(web(contato), BASE + "Contato.aspx" + marcador[0]);
            Intent intent = proxima(main);
            assertEquals(marcador[1], intent.getDataString());
            assertEquals(marcador[2], intent.getPackage());
        }
    }

    @Test
    public void avisosDoClienteEDoRepresentante() {
        // Saving idRepresentante before the client session starts makes the notices URL carry both
        // ids, 7 and 3.
        salvar("idRepresentante", "3");
        MainActivity main = cliente("7");
        assertEquals(BASE + "Avisos.aspx?idCliente=7&idRepresentante=3", url(aba(main, R.id.navigation_avisos)));
    }
}
