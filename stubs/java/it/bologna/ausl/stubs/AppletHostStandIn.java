package it.bologna.ausl.stubs;

import it.bologna.ausl.printpdfapplet.PrintPdfApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the browser's Java plug-in hosting PrintPdfApplet: gives the applet its parameters,
 * written name=value on the command line, through an AppletStub and an AppletContext whose
 * getApplets() holds the applet, then calls init() and start(). The page's JavaScript window is
 * the JSObject stand-in in stubs/jsobject.
 */
public class AppletHostStandIn {

    public static PrintPdfApplet start(String... args) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        for (String arg : args) {
            parameters.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        PrintPdfApplet applet = new PrintPdfApplet();
        Object browser = Proxy.newProxyInstance(AppletHostStandIn.class.getClassLoader(),
                new Class<?>[]{AppletStub.class, AppletContext.class}, (proxy, method, a) -> {
                    switch (method.getName()) {
                        case "getParameter":
                            return parameters.get(a[0]);
                        case "getAppletContext":
                            return proxy;
                        case "getApplets":
                            return Collections.enumeration(Collections.singletonList(applet));
                        case "isActive":
                            return true;
                        // Both bases are the working directory here, not the page's and the jar's
                        // URLs as in a browser.
                        case "getDocumentBase":
                        case "getCodeBase":
                            return new File(".").toURI().toURL();
                        default:
                            return null;
                    }
                });
        applet.setStub((AppletStub) browser);
        applet.init();
        applet.start();
        return applet;
    }

    public static void main(String[] args) throws Exception {
        start(args).stop();
    }
}
