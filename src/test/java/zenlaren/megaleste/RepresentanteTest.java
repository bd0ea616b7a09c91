/*
 * Tests the representative's home and the screens it reaches in MainActivity, all with
 * representative code 3 and pages under BASE + "Representante/". Each marker from home must push
 * exactly one fragment, and report pages carry idRepresentante=3. Detail markers stack a second
 * screen on top of the first. The client radar builds its URL from location fixes and needs a
 * granted location permission; without one it requests permission and stays on home. Permissions
 * and last known locations are set on shadows before the marker is opened.
 */
package zenlaren.megaleste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zenlaren.megaleste.Tela.*;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 17 to 24: the representative's home and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class RepresentanteTest {

    /**
     * Shared prefix, so the rows below list only page names.
     */
    private static final String REP = BASE + "Representante/";

    @Test
    public void homeDoRepresentanteAbreTelasNaPilha() {
        MainActivity main = representante("3");
        assertEquals(REP + "Home.aspx?codigoUsuario=3", url(atual(main)));
        // Rows pair a marker with the fragment class it must open. Marker and class names do not
        // always match, for example #rapcred opens FastCredFragment.
        Object[][] marcadores = {{"#escolhercliente", EscolherClienteFragment.class},
                {"#diaanterior", DiaAnteriorFragment.class}, {"#bloqueados", BloqueadosFragment.class},
                {"#pedidoshoje", PedidosHojeFragment.class}, {"#titulosvencidos", TitulosVencidosFragment.class},
                {"#seuspedidos", SeusPedidosFragment.class}, {"#listaclientes", ListaClientesFragment.class},
                {"#bots", BotsFragment.class}, {"#novocliente", NovoClienteFragment.class},
                {"#carrinho", CarrinhoClienteFragment.class}, {"#orcamentos", OrcamentosFragment.class},
                {"#estatistica", EstatisticasFragment.class}, {"#resultadovendas", ResultadoVendaFragment.class},
                {"#rapcred", FastCredFragment.class}, {"#novobot", NovoBotFragment.class}};
        for (Object[] marcador : marcadores) {
            assertEquals(marcador[1], marcar(main, (String) marcador[0]).getClass());
            // One back stack entry and then a pop, so every marker is opened from home with an
            // empty stack.
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void escolherClienteAbreTelasEGuardaOCliente() {
        MainActivity main = representante("3");
        Fragment escolher = marcar(main, "#escolhercliente");
        assertEquals(REP + "EscolherCliente.aspx?idRepresentante=3", url(escolher));
        // Rows are marker and expected URL ending. The category and search markers fill one
        // parameter and leave the other empty, while #creditos and #titulosvencidos open pages
        // whose URL ends with the page name and has no query.
        Object[][] marcadores = {{"#categoria=12", "&categoria=12&busca="}, {"#busca=tinta", "&categoria=&busca=tinta"},
                {"#categoria=", "&categoria=&busca="}, {"#busca=", "&categoria=&busca="},
                {"#creditos", REP + "Creditos.aspx"}, {"#titulosvencidos", REP + "DetalhesTitulosVencidos.aspx"}};
        for (Object[] marcador : marcadores) {
            assertTrue(url(marcar(main, (String) marcador[0])).endsWith((String) marcador[1]));
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        marcar(main, "#barCode");
        assertEquals("com.google.zxing.client.android.SCAN", proxima(main).getAction());
        main.getSupportFragmentManager().popBackStackImmediate();
        // A page load of EscolherCliente.aspx with a ClienteEscolhido=45 query, not a hash marker,
        // stores "45" as idCliente.
        terminar(web(atual(main)), REP + "EscolherCliente.aspx?ClienteEscolhido=45");
        assertEquals("45", prefs().getString("idCliente", null));
    }

    @Test
    public void relatoriosDoRepresentante() {
        MainActivity main = representante("3");
        // Each report page receives the representative code as idRepresentante. Some page names
        // differ from their markers: #listaclientes opens Clientes.aspx and #rapcred opens
        // FastCred.aspx.
        String[][] telas = {{"#diaanterior", "DiaAnterior.aspx?idRepresentante=3"},
                {"#bloqueados", "Bloqueados.aspx?idRepresentante=3"}, {"#pedidoshoje", "PedidosHoje.aspx?idRepresentante=3"},
                {"#listaclientes", "Clientes.aspx?idRepresentante=3"}, {"#estatistica", "Estatistica.aspx?idRepresentante=3"},
                {"#resultadovendas", "ResultadoVendas.aspx?idRepresentante=3"}, {"#rapcred", "FastCred.aspx?idRepresentante=3"}};
        for (String[] tela : telas) {
            assertEquals(REP + tela[1], url(marcar(main, tela[0])));
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void titulosVencidosAbreDetalhes() {
        MainActivity main = representante("3");
        assertEquals(REP + "TitulosVencidos.aspx?idRepresentante=3", url(marcar(main, "#titulosvencidos")));
        // The details page carries no query string.
        assertEquals(REP + "DetalhesTitulosVencidos.aspx", url(marcar(main, "#detalhestitulos")));
    }

    @Test
    public void botsDetalhesENovoBot() {
        MainActivity main = representante("3");
        assertEquals(REP + "Bots.aspx?idRepresentante=3", url(marcar(main, "#bots")));
        assertEquals(REP + "DetalhesBOT.aspx", url(marcar(main, "#detalhesbot")));
        // Two pops remove both the bots list and its details, leaving home so that #novobot opens
        // from there.
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(REP + "NovoBOT.aspx?idRepresentante=3", url(marcar(main, "#novobot")));
        Fragment registrar = marcar(main, "#registrarbot");
        assertTrue(registrar instanceof RegistrarNovoBotFragment);
        // Registering a bot keeps idRepresentante in the URL, unlike DetalhesBOT.aspx.
        assertEquals(REP + "RegistrarBOT.aspx?idRepresentante=3", url(registrar));
    }

    @Test
    public void orcamentosAbreDetalhes() {
        MainActivity main = representante("3");
        assertEquals(REP + "Orcamentos.aspx?idRepresentante=3", url(marcar(main, "#orcamentos")));
        Fragment detalhes = marcar(main, "#detalhesorcamento");
        assertTrue(detalhes instanceof DetalhesOrcamentoFragment);
        assertEquals(REP + "DetalhesOrcamento.aspx", url(detalhes));
        // Two entries: the quotes list and its details both stack on top of home.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Returns the application's LocationManager, whose shadow the radar tests seed with last known
     * locations.
     */
    private static LocationManager localizacao() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a Location that carries only a provider, a latitude and a longitude.
     */
    private static Location local(String provedor, double lat, double lon) {
        Location location = new Location(provedor);
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void radarComPermissaoUsaAUltimaLocalizacao() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both a GPS fix and a network fix exist, and the expected URL carries the GPS values
        // -23.5 and -46.6.
        shadowOf(localizacao()).setLastKnownLocation(LocationManager.GPS_PROVIDER, local("gps", -23.5, -46.6));
        shadowOf(localizacao()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, local("network", 1, 2));
        MainActivity main = representante("3");
        Fragment radar = marcar(main, "#radarclientes");
        assertTrue(radar instanceof RadarClientesFragment);
        assertEquals(REP + "RadarClientes.aspx?idRepresentante=3&lat=-23.5&long=-46.6", url(radar));
    }

    @Test
    public void radarSemGpsUsaARedeOuNada() {
        // With only coarse permission and no fix set, the first URL has empty lat and long. The
        // network fix of 1.5, 2.5 is set after the activity started and still appears in the
        // second URL, so the location is read when the marker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = representante("3");
        assertEquals(REP + "RadarClientes.aspx?idRepresentante=3&lat=&long=", url(marcar(main, "#radarclientes")));
        main.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(localizacao()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, local("network", 1.5, 2.5));
        assertEquals(REP + "RadarClientes.aspx?idRepresentante=3&lat=1.5&long=2.5", url(marcar(main, "#radarclientes")));
    }

    @Test
    public void radarSemPermissaoPedeEAbreNada() {
        // No permission is granted: the marker leaves the same home fragment instance on top and
        // records a permission request with request code 1001.
        MainActivity main = representante("3");
        Fragment home = atual(main);
        marcar(main, "#radarclientes");
        assertSame(home, atual(main));
        assertEquals(1001, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void novoClienteNaTelaENaActivity() {
        MainActivity main = representante("3");
        assertEquals(REP + "NovoCliente.aspx", url(marcar(main, "#novocliente")));
        // The same page also loads from the standalone NovoClienteActivity.
        assertEquals(REP + "NovoCliente.aspx", url(iniciar(NovoClienteActivity.class)));
    }
}
