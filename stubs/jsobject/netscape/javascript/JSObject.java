package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser's JavaScript window (the Java plug-in's netscape.javascript.JSObject):
 * the window of an applet prints each script that it is asked to evaluate. It takes the place of
 * the JDK's own class, which has no getWindow, through --patch-module jdk.jsobject.
 */
public abstract class JSObject {

    public static JSObject getWindow(Applet applet) {
        return new JSObject() {
            @Override
            public Object eval(String script) {
                System.out.println("[browser] eval: " + script);
                // Always null in this stub, unlike the plug-in's eval, which returns the script's
                // result.
                return null;
            }
        };
    }

    public abstract Object eval(String script);
}
