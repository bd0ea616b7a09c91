/*
 * Tests the client's home, cart and orders screens in MainActivity. A marker from home pushes one
 * fragment, and a back press returns to HomeFragment. Markers from the cart open the item list,
 * the client chooser, credits and overdue-title screens. A representative session maps the same
 * markers to Representante/ pages, and a #trocaCliente marker both stores the new client id in
 * preferences and reloads the cart with it.
 */
package zenlaren.megaleste;

import static org.junit.Assert.*;
import static zenlaren.megaleste.Tela.*;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 to 11: the client's home, cart and orders. */
@RunWith(RobolectricTestRunner.class)
public class ClienteTest {

    @Test
    public void homeDoClienteAbreTelasNaPilha() {
        MainActivity main = cliente("7");
        Object[][] marcadores = {{"#novopedido", ListaItensFragment.class}, {"#carrinho", CarrinhoClienteFragment.class},
                {"#seuspedidos", SeusPedidosFragment.class}};
        for (Object[] marcador : marcadores) {
            assertEquals(marcador[1], marcar(main, (String) marcador[0]).getClass());
            // Exactly one back stack entry shows the screen was pushed on top of home rather than
            // replacing it.
            assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
            // Goes through the back-press dispatcher instead of popping directly, so the app's own
            // back handling is what has to return to home.
            main.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(atual(main) instanceof HomeFragment);
        }
        // #fone from home starts a dial intent, not a direct call.
        marcar(main, "#fone");
        Intent fone = proxima(main);
        assertEquals(Intent.ACTION_DIAL, fone.getAction());
        assertEquals("tel:01100000000", fone.getDataString());
    }

    @Test
    public void carrinhoDoClienteAbreTelas() {
        MainActivity main = cliente("7");
        Fragment carrinho = marcar(main, "#carrinho");
        assertEquals(BASE + "Cliente/Carrinho.aspx?idCliente=7", url(carrinho));
        // Rows are marker, class and URL ending. The client cart can also open the
        // representative's EscolherCliente, Creditos and DetalhesTitulosVencidos pages, which are
        // checked here only by the URL's ending.
        Object[][] marcadores = {{"#novopedido", ListaItensFragment.class, "&busca="},
                {"#busca=tinta", ListaItensFragment.class, "&busca=tinta"},
                {"#busca=", ListaItensFragment.class, "&busca="},
                {"#escolhercliente", EscolherClienteFragment.class, "EscolherCliente.aspx?idRepresentante="},
                {"#creditos", CreditosFragment.class, "Representante/Creditos.aspx"},
                {"#titulosvencidos", DetalhesTitulosVencidosFragment.class, "Representante/DetalhesTitulosVencidos.aspx"}};
        for (Object[] marcador : marcadores) {
            Fragment tela = marcar(main, (String) marcador[0]);
            assertEquals(marcador[1], tela.getClass());
            assertTrue(url(tela).endsWith((String) marcador[2]));
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void trocaClienteCarregaOCarrinhoDoRepresentante() {
        MainActivity main = representante("3");
        Fragment carrinho = marcar(main, "#carrinho");
        // No client has been chosen yet, so idCliente is empty at the end of the query.
        assertEquals(BASE + "Representante/Carrinho.aspx?idRepresentante=3&idCliente=", url(carrinho));
        // Example: #trocaCliente=44 saves "44" as idCliente, and the same fragment's URL changes
        // from an empty idCliente to idCliente=44.
        terminar(web(carrinho), url(carrinho) + "#trocaCliente=44");
        assertEquals("44", prefs().getString("idCliente", null));
        assertEquals(BASE + "Representante/Carrinho.aspx?idRepresentante=3&idCliente=44", url(carrinho));
    }

    @Test
    public void seusPedidosDoClienteEDoRepresentante() {
        MainActivity main = cliente("7");
        Fragment pedidos = marcar(main, "#seuspedidos");
        // The client's orders page receives the client code as codigoUsuario.
        assertEquals(BASE + "Cliente/SeusPedidos.aspx?codigoUsuario=7", url(pedidos));
        Fragment detalhes = marcar(main, "#detalhespedido");
        assertTrue(detalhes instanceof DetalhesSeusPedidosFragment);
        assertEquals(BASE + "Cliente/DetalhesSeusPedidos.aspx", url(detalhes));
        // Popping the details must return to an orders fragment of the same class.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertSame(pedidos.getClass(), atual(main).getClass());

        // A fresh representative session maps the same markers to Representante/ pages keyed by
        // idRepresentante.
        main = representante("3");
        assertEquals(BASE + "Representante/SeusPedidos.aspx?idRepresentante=3", url(marcar(main, "#seuspedidos")));
        assertEquals(BASE + "Representante/DetalhesSeusPedidos.aspx", url(marcar(main, "#detalhespedido")));
    }
}
