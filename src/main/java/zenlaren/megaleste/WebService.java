/*
 * Validates a user's code and password against the validaUsuario SOAP operation on a background
 * thread. Callers set the public codigo and senha fields before execute. The result is the
 * server's reply as text, or 0 when the call fails in any way.
 */
package zenlaren.megaleste;

import android.os.AsyncTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService extends AsyncTask<String, Void, String> {

    private final String NAMESPACE = "http://tempuri.org/";
    private String URL = "";
    private final String SOAP_ACTION = "http://tempuri.org/validaUsuario";
    private final String METHOD_NAME = "validaUsuario";
    public String codigo, senha;
    /**
     * Static, so all instances share this one slot for the last result.
     */
    private static String retorno;

    @Override
    protected String doInBackground(String... urls) {
        return validaUsuario();
    }

    @Override
    protected void onPostExecute(String result) {

    }

    //preparacao para as acoes paralela
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }


    public String validaUsuario() {
        URL = new URLS().urlWebService();
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("codigoUsuario", codigo);
        request.addProperty("senhaUsuario", senha);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet switches the envelope to the serialization style a .NET ASMX service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(URL);
        try {
            transport.call(SOAP_ACTION, envelope);
            // A non-primitive response fails this cast and, like a network error, is caught below
            // and turned into 0.
            SoapPrimitive resultado = (SoapPrimitive) envelope.getResponse();
            retorno = resultado.toString();
        } catch (Exception e) {
            retorno = "0";
        }
        return retorno;
    }


}
