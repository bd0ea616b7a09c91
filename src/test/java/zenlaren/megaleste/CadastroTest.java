/*
 * Checks that each sign-up and policy activity loads its own page under BASE, and that the
 * #politicaprivacidade marker on the new sign-up page starts the privacy policy activity. Each
 * activity is started on its own, with no session state.
 */
package zenlaren.megaleste;

import static org.junit.Assert.*;
import static zenlaren.megaleste.Tela.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 25 and 26: the sign-up activities. */
@RunWith(RobolectricTestRunner.class)
public class CadastroTest {

    @Test
    public void novoCadastroAbrePolitica() {
        NovoCadastroActivity cadastro = iniciar(NovoCadastroActivity.class);
        assertEquals(BASE + "NovoCadastro.aspx", url(cadastro));
        // The marker is appended to the activity's current URL, so only the fragment part differs
        // from the loaded page.
        terminar(web(cadastro), url(cadastro) + "#politicaprivacidade");
        assertEquals(PoliticaPrivacidadeActivity.class.getName(), classe(proxima(cadastro)));
    }

    @Test
    public void preCadastrosEPolitica() {
        assertEquals(BASE + "PreCadastroCliente.aspx", url(iniciar(PreCadastroClienteActivity.class)));
        assertEquals(BASE + "PreCadastroRepresentante.aspx", url(iniciar(PreCadastroRepresentanteActivity.class)));
        assertEquals(BASE + "PoliticaPrivacidade.aspx", url(iniciar(PoliticaPrivacidadeActivity.class)));
    }
}
