/*
 * Manual driver that logs a ProcessesHandler into a Bonita REST server, then prints each activity
 * instance listed for one process instance UUID.
 */
package it.bologna.ausl.bonitamiddleware.tests;

import it.bologna.ausl.bonitamiddleware.ProcessesHandler;

import java.util.Set;

import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;
import org.ow2.bonita.light.LightActivityInstance;

public class Test {

	public static void main(String[] args) throws Exception {
		// The bonita.rest.address system property overrides this default address.
		ProcessesHandler ph = new ProcessesHandler(System.getProperty("bonita.rest.address", "http://bonita-host.example:9080/bonita-server-rest"));
		ph.setBonitaJaasPropertyFile(ProcessesHandler.DEFAULT_BONITA_JAAS_PROPERTY_FILE);
		// The JAAS property file is set before login is called.
		ph.login();

		Set<LightActivityInstance> listActivityInstances = ph.listActivityInstances(new ProcessInstanceUUID("Determine--0.1.2--1929"), true);
		for (LightActivityInstance l : listActivityInstances) {
			System.out.println(l.toString());
		}
// Explicit exit ends the JVM with status 0.
System.exit(0);
	}
}
