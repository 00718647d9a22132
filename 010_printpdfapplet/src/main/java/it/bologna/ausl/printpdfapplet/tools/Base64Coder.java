package it.bologna.ausl.printpdfapplet.tools;

import java.util.Base64;

public class Base64Coder {

    /**
     * Decodifica un testo base64, anche spezzato su più righe.
     */
    public static byte[] decodeLines(String s) {
        return Base64.getMimeDecoder().decode(s);
    }
}
