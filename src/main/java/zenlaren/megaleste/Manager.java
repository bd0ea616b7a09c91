/*
 * Builds an offline notice as an HTML string whose retry link points at the given url, so tapping
 * it reloads the page that could not be loaded.
 */
package zenlaren.megaleste;

public class Manager {

    public String htmlSemConexao(String url) {
        return "<html><body bgcolor='#f3f3f3' style='margin-top:10%;text-align:center; font-family:verdana'>" +
                "<h3>&nbsp;</h1><h1>Sem conexão com a internet</h3><h4>Verifique sua conexão e tente novamente</h4><br/>" +
                "<a style='text-align:center;font-size:1.4em;background-color: #EE1B24;color: white; text-align: center; text-decoration: none; display: inline-block;'" +
                "href=" + url + ">&nbsp;&nbsp;tentar novamente&nbsp;&nbsp;</a>" +
                "</body></html>";
    }

}
