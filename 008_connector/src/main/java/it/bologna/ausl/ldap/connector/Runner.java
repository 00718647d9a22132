/*
 * Builds a one-host list from the ldap.host system property or its default and constructs an
 * LdapConnector, whose constructor runs the whole authentication.
 */
package it.bologna.ausl.ldap.connector;

import java.util.ArrayList;

public class Runner {
    public static void main(String[] args){
        ArrayList<String> hosts= new ArrayList<String>();
        hosts.add(System.getProperty("ldap.host", "ldap://10.240.16.11"));
      String base="cn=Users,dc=directory,dc=example";
      String queryFilter="(&(sAMAccountName=???)(objectClass=person)(employeeID=*)(employeeNumber=*))";
      new LdapConnector("j.doe", "",hosts,base,queryFilter);
    }
}
