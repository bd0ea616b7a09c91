/*
 * Tests the offline page. With the active network removed, or after a WebView load error, the
 * screen shows Manager.htmlSemConexao for the page that should have loaded, and a connectivity
 * toast appears. The expected HTML comes from calling htmlSemConexao with the intended URL, so
 * what is under test is which URL gets chosen.
 */
package zenlaren.megaleste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zenlaren.megaleste.Tela.*;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 27: the offline page, with no network and after a load error. */
@RunWith(RobolectricTestRunner.class)
public class SemConexaoTest {

    private static final String AVISO = "Parece que seu dispositivo perdeu a conectividade de rede.";

    /**
     * Clearing the active network info on the ConnectivityManager shadow makes the device look
     * offline to any code that queries it.
     */
    private static void desconectar() {
        ConnectivityManager rede = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(rede).setActiveNetworkInfo(null);
    }

    @Test
    public void semRedeMostraAPaginaOffline() {
        desconectar();
        MainActivity main = cliente("7");
        Fragment home = atual(main);
        // No page URL is recorded for home; instead the WebView holds the offline HTML built for
        // Cliente/Home.aspx?codigoUsuario=7.
        assertNull(url(home));
        assertEquals(new Manager().htmlSemConexao(BASE + "Cliente/Home.aspx?codigoUsuario=7"), semConexao(web(home)));
        assertEquals(AVISO, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listaSemRedeApontaParaSuaUrl() {
        desconectar();
        MainActivity main = cliente("7");
        main.openDetails("cola");
        String pagina = semConexao(web(atual(main)));
        // The offline page for the item list keeps a link back to the list URL with busca=cola.
        assertTrue(pagina.contains("href=" + BASE + "ListaItens.aspx?idCliente=7&idRepresentante=&categoria=&busca=cola>"));
    }

    @Test
    public void erroDeCargaMostraAPaginaOffline() {
        LoginActivity login = iniciar(LoginActivity.class);
        WebView web = web(login);
        // The error names another URL, yet the offline page is built for Login.aspx, the
        // activity's own page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "falha", BASE + "outra.aspx");
        assertEquals(new Manager().htmlSemConexao(BASE + "Login.aspx"), semConexao(web));
        assertEquals(AVISO, ShadowToast.getTextOfLatestToast());
    }
}
