/*
 * Manually exercises the REST client against a local server: waits for input, then prints a
 * refreshed token and the surnames matched by a contact search.
 */
package it.bologna.ausl.rubrica.client;

import it.bologna.ausl.rubrica.resources.FullContactResource;

import java.io.IOException;

public class Test {

    public static void main(String[] args) throws RestClientException, IOException {
        RestClient c = new RestClient("http://localhost:9998/", "procton", "PASSWORD_PLACEHOLDER");
        // Blocks until standard input delivers a byte.
        System.in.read();
        System.out.println(c.refreshToken());
        System.out.println("test started");
        System.out.println(c.authtoken);
        c.searchContact("anastasi");
        for (FullContactResource cs: c.searchContact("rizzi")) {
            System.out.println(cs.getContatto().getCognomeRagione());
        }
        // Ends the JVM even if other threads are still running.
        System.exit(0);
    }
}
