package zenlaren.megaleste;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zenlaren.stub.ZenlarenService;

/** Job 28: the SOAP user check, against the sign-in stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private ZenlarenService servico;

    @Before
    public void iniciarServico() throws Exception {
        // The password holds &, < and >, so a match only happens if the request escapes them and
        // the server reads them back intact.
        servico = new ZenlarenService(Map.of("101", "s3nha & <1>"));
        System.setProperty("megaleste.url", servico.url());
    }

    @After
    public void pararServico() {
        servico.stop();
        System.clearProperty("megaleste.url");
    }

    private static String validar(String codigo, String senha) throws Exception {
        WebService webService = new WebService();
        webService.codigo = codigo;
        webService.senha = senha;
        return webService.execute().get();
    }

    @Test
    public void validaUsuario() throws Exception {
        assertEquals("1", validar("101", "s3nha & <1>"));
        assertEquals("0", validar("101", "outra"));
    }

    @Test
    public void servicoParadoRespondeZero() throws Exception {
        // With the server stopped, the call can't connect, and WebService is expected to answer
        // "0" rather than fail.
        servico.stop();
        assertEquals("0", validar("101", "s3nha & <1>"));
    }
}
