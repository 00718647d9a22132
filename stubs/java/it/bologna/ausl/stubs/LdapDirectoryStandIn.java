package it.bologna.ausl.stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

/**
 * Stand-in for the agency's LDAP directory: UnboundID's in-memory directory server, loaded with
 * directory.ldif, schema checking off, anonymous search allowed. Argument: the port (389).
 */
public class LdapDirectoryStandIn {

    public static InMemoryDirectoryServerConfig config(int port) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=directory,dc=example");
        // A null schema lets any object class or attribute through, in directory.ldif and in later
        // writes, where a schema-checking directory rejects undefined ones.
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", port));
        return config;
    }

    public static InMemoryDirectoryServer start(InMemoryDirectoryServerConfig config) throws Exception {
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, new LDIFReader(LdapDirectoryStandIn.class.getResourceAsStream("/directory.ldif")));
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception {
        InMemoryDirectoryServer server = start(config(args.length > 0 ? Integer.parseInt(args[0]) : 389));
        System.out.println("LDAP directory stand-in on ldap://localhost:" + server.getListenPort());
    }
}
