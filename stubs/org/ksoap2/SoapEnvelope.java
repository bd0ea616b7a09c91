/*
 * Stand-in for the ksoap2 library, which no package registry serves: only what WebService uses.
 * Written for this project from WebService's calls; it is not ksoap2's code.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
