/*
 * Builds the page and service addresses of the web application by appending a path and query to a
 * base string held in an instance field. Each method writes the combined string back into that
 * field before returning it, so an instance serves one call. For example, calling urlLogin and
 * then urlMarcas on the same object returns base + Login.aspxMarcas.aspx. Arguments are
 * concatenated as given, without URL encoding, and a null argument appears as the text null.
 */
package zenlaren.megaleste;

public class URLS {

    /**
     * All methods build on this base, which ends in '/', so the paths they add start without a
     * slash. The system property megaleste.url, when set, gives another base.
     */
    private String _URL = System.getProperty("megaleste.url", "https://app.example/");

    public String urlWebService() {
        // The ?op=validaUsuario query selects the SOAP operation; WebService passes this address
        // straight to its HTTP transport.
        _URL = _URL + "ZenlarenService.asmx?op=validaUsuario";
        return _URL;
    }

    public String urlApresentacao() {
        _URL = _URL + "Apresentacao.html";
        return _URL;
    }

    public String urlLogin() {
        _URL = _URL + "Login.aspx";
        return _URL;
    }

    public String urlNovoCliente() {
        _URL = _URL + "Representante/NovoCliente.aspx";
        return _URL;
    }

    public String urlNovoCadastro() {
        _URL = _URL + "NovoCadastro.aspx";
        return _URL;
    }

    /**
     * Query values are joined with & in the order written, e.g. idCliente 7 and idRepresentante 3
     * give Catalogo.aspx?idCliente=7&idRepresentante=3.
     */
    public String urlCatalogo(String idCliente, String idRepresentante) {
        _URL = _URL + "Catalogo.aspx?idCliente=" + idCliente + "&idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlMarcas() {
        _URL = _URL + "Marcas.aspx";
        return _URL;
    }

    public String urlListaItens(String idCliente, String idRepresentante, String categoria, String busca) {
        // Each of the four values is inserted verbatim, so a busca containing a space, & or =
        // changes the query string instead of travelling as one value.
        _URL = _URL + "ListaItens.aspx?idCliente=" + idCliente + "&idRepresentante=" + idRepresentante + "&categoria=" + categoria + "&busca=" + busca;
        return _URL;
    }

    public String urlContato() {
        _URL = _URL + "Contato.aspx";
        return _URL;
    }

    public String urlAvisos(String idCliente, String idRepresentante) {
        _URL = _URL + "Avisos.aspx?idCliente=" + idCliente + "&idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlPreCadastroCliente() {
        _URL = _URL + "PreCadastroCliente.aspx";
        return _URL;
    }

    public String urlPreCadastroRepresentante() {
        _URL = _URL + "PreCadastroRepresentante.aspx";
        return _URL;
    }

    public String urlPoliticaPrivacidade() {
        _URL = _URL + "PoliticaPrivacidade.aspx";
        return _URL;
    }

    /**
     * Client pages live under Cliente/ and take the user code; the representative pages further
     * down live under Representante/.
     */
    public String urlHomeCliente(String codigoUsuario) {
        _URL = _URL + "Cliente/Home.aspx?codigoUsuario=" + codigoUsuario;
        return _URL;
    }

    public String urlCarrinhoCliente(String idCliente) {
        _URL = _URL + "Cliente/Carrinho.aspx?idCliente=" + idCliente;
        return _URL;
    }

    public String urlSeusPedidos(String codigoUsuario) {
        _URL = _URL + "Cliente/SeusPedidos.aspx?codigoUsuario=" + codigoUsuario;
        return _URL;
    }

    /**
     * Detail addresses carry no query string, so nothing built here identifies which record is
     * shown.
     */
    public String urlDetalhesSeusPedidos() {
        _URL = _URL + "Cliente/DetalhesSeusPedidos.aspx";
        return _URL;
    }

    public String urlCarrinhoRepresentante(String idCliente, String idRepresentante) {
        // The query puts idRepresentante before idCliente, the reverse of the parameter order, so
        // idCliente 7 and idRepresentante 3 give Carrinho.aspx?idRepresentante=3&idCliente=7.
        _URL = _URL + "Representante/Carrinho.aspx?idRepresentante=" + idRepresentante + "&idCliente=" + idCliente;
        return _URL;
    }

    public String urlHomeRepresentante(String codigoUsuario) {
        _URL = _URL + "Representante/Home.aspx?codigoUsuario=" + codigoUsuario;
        return _URL;
    }

    public String urlEscolherCliente(String idRepresentante) {
        _URL = _URL + "Representante/EscolherCliente.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlDiaAnterior(String idRepresentante) {
        _URL = _URL + "Representante/DiaAnterior.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlBloqueados(String idRepresentante) {
        _URL = _URL + "Representante/Bloqueados.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlPedidosHoje(String idRepresentante) {
        _URL = _URL + "Representante/PedidosHoje.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlTitulosVencidos(String idRepresentante) {
        // TitulosVencidosFragment calls this with the stored representative id; an empty id gives
        // TitulosVencidos.aspx?idRepresentante= with no value.
        _URL = _URL + "Representante/TitulosVencidos.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlDetalhesTitulosVencidos() {
        _URL = _URL + "Representante/DetalhesTitulosVencidos.aspx";
        return _URL;
    }

    public String urlSeusPedidosRepresentante(String idRepresentante) {
        _URL = _URL + "Representante/SeusPedidos.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlDetalhesSeusPedidosRepresentante() {
        _URL = _URL + "Representante/DetalhesSeusPedidos.aspx";
        return _URL;
    }

    public String urlListaClientes(String idRepresentante) {
        _URL = _URL + "Representante/Clientes.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlBOTs(String idRepresentante) {
        _URL = _URL + "Representante/Bots.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlDetalhesBOT() {
        _URL = _URL + "Representante/DetalhesBOT.aspx";
        return _URL;
    }

    public String urlOrcamentos(String idRepresentante) {
        _URL = _URL + "Representante/Orcamentos.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlDetalhesOrcamentos() {
        // The page name is singular, DetalhesOrcamento.aspx, while the method name is plural.
        _URL = _URL + "Representante/DetalhesOrcamento.aspx";
        return _URL;
    }

    public String urlEstatistica(String idRepresentante) {
        _URL = _URL + "Representante/Estatistica.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlResultadoVendas(String idRepresentante) {
        _URL = _URL + "Representante/ResultadoVendas.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlCreditos() {
        // Unlike most representative pages, Creditos.aspx is built without an idRepresentante.
        _URL = _URL + "Representante/Creditos.aspx";
        return _URL;
    }

    public String urlFastCred(String idRepresentante) {
        _URL = _URL + "Representante/FastCred.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlRadarClientes(String idRepresentante, String lat, String _long) {
        // Latitude and longitude arrive as strings and are copied as written, so their separator
        // and precision are whatever the caller formatted, e.g. lat -23.5 and long -46.6 give
        // &lat=-23.5&long=-46.6; the parameter is named _long because long is a Java keyword.
        _URL = _URL + "Representante/RadarClientes.aspx?idRepresentante=" + idRepresentante + "&lat=" + lat + "&long=" + _long;
        return _URL;
    }

    public String urlNovoBOT(String idRepresentante) {
        _URL = _URL + "Representante/NovoBOT.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }

    public String urlRegistrarNovoBOT(String idRepresentante) {
        // Both BOT creation addresses take only idRepresentante; this one targets
        // RegistrarBOT.aspx rather than NovoBOT.aspx.
        _URL = _URL + "Representante/RegistrarBOT.aspx?idRepresentante=" + idRepresentante;
        return _URL;
    }
}
