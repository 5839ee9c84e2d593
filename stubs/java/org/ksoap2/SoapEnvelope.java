/*
 * Stand-in for ksoap2-android (org.ksoap2), which no package registry serves: only the members
 * WebRequest calls. The envelope holds the outgoing SoapObject and, after a call, the answer's
 * body element as bodyIn.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
