package it.bologna.ausl.bonitamiddleware;

import static org.junit.jupiter.api.Assertions.*;

import it.bologna.ausl.bonitamiddleware.exceptions.BonitaMiddlewareException;
import it.bologna.ausl.stubs.BonitaRestServerStandIn;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.ow2.bonita.facade.exception.InstanceNotFoundException;
import org.ow2.bonita.facade.runtime.ActivityState;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;
import org.ow2.bonita.light.LightActivityInstance;

public class ProcessesHandlerTest {

    private static BonitaRestServerStandIn standIn;
    private static ProcessesHandler handler;

    @BeforeAll
    public static void startServer() throws Exception {
        standIn = new BonitaRestServerStandIn(0);
        handler = new ProcessesHandler("http://localhost:" + standIn.server.getAddress().getPort() + "/bonita-server-rest");
        handler.setBonitaJaasPropertyFile(ProcessesHandler.DEFAULT_BONITA_JAAS_PROPERTY_FILE);
    }

    @AfterAll
    public static void stopServer() {
        standIn.server.stop(0);
    }

    private static Set<String> names(Set<LightActivityInstance> activities) {
        Set<String> names = new TreeSet<>();
        for (LightActivityInstance a : activities) {
            assertEquals("Determine--0.1.2--1929", a.getProcessInstanceUUID().getValue());
            names.add(a.getActivityName() + ":" + a.getState());
        }
        return names;
    }

    @Test
    public void listsTheActivitiesOfAnInstance() throws Exception {
        handler.login();
        ProcessInstanceUUID instance = new ProcessInstanceUUID("Determine--0.1.2--1929");
        assertEquals(Set.of("Firma:READY", "Parere:READY"), names(handler.listActivityInstances(instance, true)));
        Set<String> all = names(handler.listActivityInstances(instance, false));
        assertEquals(5, all.size());
        assertTrue(all.contains("Protocollazione:" + ActivityState.FINISHED));
        BonitaMiddlewareException ex = assertThrows(BonitaMiddlewareException.class,
                () -> handler.listActivityInstances(new ProcessInstanceUUID("Determine--0.1.2--9999"), false));
        assertTrue(ex.getCause() instanceof InstanceNotFoundException);
    }

    @Test
    public void wrongPasswordIsRefused() {
        standIn.accounts.put("admin", "another");
        try {
            assertThrows(BonitaMiddlewareException.class, () -> handler.login());
        } finally {
            standIn.accounts.put("admin", "bpm");
        }
    }
}
