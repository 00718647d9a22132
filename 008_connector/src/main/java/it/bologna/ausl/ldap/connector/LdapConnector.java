/*
 * Authenticates a user against an LDAP directory in two binds: an anonymous bind to a reachable
 * host picked at random, a subtree search that turns the username into a single entry name, then a
 * simple bind with that name and the password. The auth method drives getFirstServerByList, search
 * and connect, which share the authContext field, and each new context closes the one it replaces.
 * The full constructor runs auth at once and only prints failures. The no-argument constructor
 * plus setParameters defers that work, so auth must be called afterwards.
 */
package it.bologna.ausl.ldap.connector;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.regex.Matcher;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapConnector {
    private String username;
    private String password;
    /**
     * Holds the most recently opened directory context; search queries through it, and
     * anonymConnect and connect replace it, so search relies on an earlier successful anonymous
     * bind.
     */
    private DirContext authContext;
    public ArrayList<String> hosts = null;
    public String base;
    public String server;
    public String queryFilter;

    public LdapConnector(String user, String pwd, ArrayList<String> hosts, String base, String queryFilter) {
        this.username = user;
        this.password = pwd;
        this.queryFilter = queryFilter;
        this.hosts = hosts;
        this.base = base;
        // The boolean result of auth is discarded here, so a caller of this constructor sees
        // success or failure only in the printed output.
        try {
            this.auth();
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (NamingException e) {
            e.printStackTrace();
        }
    }

    public LdapConnector() {
    }

    public void setParameters(String user, String pwd, ArrayList<String> hosts, String base, String queryFilter) {
        this.username = user;
        this.password = pwd;
        this.hosts = hosts;
        this.base = base;
        this.queryFilter = queryFilter;
    }

    private String getFirstServerByList(ArrayList<String> hosts) throws NamingException, ConnectException {
        // Shuffling reorders the caller's list in place and spreads load across hosts; the first
        // host that accepts an anonymous bind wins, and an empty list goes straight to the
        // ConnectException.
        Collections.shuffle(hosts); // mescolo la lista
        for (String slave : hosts) {
            if (this.anonymConnect(slave)) {
                System.err.println("ho trovato lo schiavo" + slave);
                return slave;
            }
        }

        throw new ConnectException("Impossibile contattare un Server LDAP");
    }

    // Escapes the characters that have a special meaning in an LDAP search filter
    private static String escapeFilterValue(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public ArrayList<String> search(String username, String url, String base, String queryFilter) throws NamingException {
        SearchResult res = null;
        ArrayList<String> users = new ArrayList<String>();
        String dn = "";
        this.anonymConnect(url);

        SearchControls ctls = new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Every literal ??? in the filter is replaced by the escaped username, and
        // quoteReplacement stops the added backslashes from being read as replacement syntax; for
        // example, the name a*b is inserted as a\2ab.
        queryFilter = queryFilter.replaceAll("\\?\\?\\?", Matcher.quoteReplacement(escapeFilterValue(username)));
        System.out.println("querystring:"+queryFilter);

        NamingEnumeration<SearchResult> answer = authContext.search(base, queryFilter, ctls);

        while (answer.hasMore()) {
            res = answer.nextElement();

            // getName is relative to the search base, which is why auth appends the base again
            // before binding.
            dn = res.getName();
            users.add(dn);
        } // while

        return users;
    }// cerca Utente


    public Boolean auth() throws NamingException, ConnectException {

        Boolean authorized = false;
        ArrayList<String> foundUsers = new ArrayList<String>();
        String foundDn = "";
        try {
            // If no server answers, the exception is printed and access is denied.
            server = this.getFirstServerByList(hosts);
        } catch (NamingException e) {
            e.printStackTrace();
            return false;
        } catch (ConnectException e) {
            e.printStackTrace();
            return false;
        }
        try {
            foundUsers = this.search(username, server, base, queryFilter);

            // Exactly one match is required; zero or several matches close the anonymous context
            // and deny access.
            if (foundUsers.size() > 1) {
                System.out.println("Utente non univoco");
                authContext.close();
                return false;
            }
            else if (foundUsers.isEmpty()) {
                System.out.println("Utenti trovati: 0");
                authContext.close();
                return false;
            }
            else {
                System.out.println("Utenti trovati: " + foundUsers.size());
                foundDn = foundUsers.get(0);
                System.out.println(foundDn);
            }
        } catch (NamingException e) {
            e.printStackTrace();
            System.out.println("Authorized: " + "false");
            authContext.close();
            return false;
        }

        try {
            // The bind name is the relative name plus the base, so CN=Jane with
            // cn=Users,dc=directory,dc=example gives CN=Jane,cn=Users,dc=directory,dc=example; a
            // rejected bind leaves authorized false.
            authorized = this.connect(username, password, foundDn+","+base, server);
            System.out.println("Authorized: "+authorized.toString());
        } catch (NamingException e) {
            e.printStackTrace();
        }

        try {
            // Closes whichever context is current: the authenticated one after a successful bind,
            // otherwise the anonymous one.
            authContext.close();
        } catch (NamingException e) {
            e.printStackTrace();

        }

        return authorized;
    }


    private boolean anonymConnect(String url) {
        Hashtable<String, String> authEnv = new Hashtable<String, String>(11);

        authEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        authEnv.put(Context.PROVIDER_URL, url);
        authEnv.put(Context.SECURITY_AUTHENTICATION, "none");

        try {
            // Bind type none opens the context without credentials; a host that refuses or cannot
            // be reached yields false instead of an exception, which lets getFirstServerByList
            // move on to the next host.
            DirContext authContext = new InitialDirContext(authEnv);

            // the context this one replaces is closed, so only the newest stays open
            if (this.authContext != null) {
                this.authContext.close();
            }
            this.authContext = authContext;
        } catch (AuthenticationException authEx) {
            System.out.println(authEx.getMessage());
            return (false);
        } catch (NamingException namEx) {
            System.out.println("AnonymConnect: Il server " + url + " non ha risposto alla richiesta di connessione oppure non esiste.");
            return (false);
        }

        return true;
    }

    private Boolean connect(String user, String pwd, String base, String url) throws NamingException {
        // An absent or empty password is rejected before any bind attempt, so no connection is
        // made.
        if (pwd == null || pwd.isEmpty()) {
            return (false);
        }
        Hashtable<String, String> authEnv = new Hashtable<String, String>(11);
        System.out.println(base);
        authEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        authEnv.put(Context.PROVIDER_URL, url);
        authEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
        authEnv.put(Context.SECURITY_PRINCIPAL, base);
        authEnv.put(Context.SECURITY_CREDENTIALS, pwd);
        authEnv.put("java.naming.ldap.referral.bind", "true");

        try {
            // Constructing the context performs the simple bind, so a wrong password surfaces as
            // AuthenticationException and the method returns false.
            DirContext authContext = new InitialDirContext(authEnv);

            // the context this one replaces is closed, so only the newest stays open
            if (this.authContext != null) {
                this.authContext.close();
            }
            this.authContext = authContext;
        } catch (AuthenticationException authEx) {
            System.out.println(authEx.getMessage());
            return (false);
        } catch (NamingException namEx) {
            System.out.println("Connenct: Il server " + url + " non ha risposto alla richiesta di connessione oppure non esiste.");
            namEx.printStackTrace();
            return (false);
        }

        return true;
    }
}
