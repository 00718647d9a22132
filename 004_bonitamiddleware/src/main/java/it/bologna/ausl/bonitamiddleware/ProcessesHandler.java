package it.bologna.ausl.bonitamiddleware;

import it.bologna.ausl.bonitamiddleware.exceptions.BonitaMiddlewareException;

import java.util.HashSet;
import java.util.Set;

import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ow2.bonita.facade.exception.InstanceNotFoundException;
import org.ow2.bonita.facade.runtime.ActivityState;
import org.ow2.bonita.facade.uuid.ProcessInstanceUUID;
import org.ow2.bonita.light.LightActivityInstance;
import org.ow2.bonita.util.AccessorUtil;
import org.ow2.bonita.util.BonitaRuntimeException;
import org.ow2.bonita.util.SimpleCallbackHandler;

/**
 * Accesso ai processi di un server Bonita 5 tramite le sue API REST.
 */
public class ProcessesHandler {

    /**
     * File JAAS con BonitaAuth (verifica della password sul server) e BonitaStore (utente REST).
     */
    public static final String DEFAULT_BONITA_JAAS_PROPERTY_FILE = ProcessesHandler.class.getResource("/bonita-jaas-rest.cfg").toString();

    private static final String BONITA_USER = "admin";
    private static final String BONITA_PASSWORD = "bpm";

    public ProcessesHandler(String restServerAddress) {
        System.setProperty("org.ow2.bonita.api-type", "REST");
        System.setProperty("org.ow2.bonita.rest-server-address", restServerAddress);
    }

    public void setBonitaJaasPropertyFile(String bonitaJaasPropertyFile) {
        System.setProperty("java.security.auth.login.config", bonitaJaasPropertyFile);
        // la JVM tiene in cache il file JAAS già letto
        Configuration.getConfiguration().refresh();
    }

    public void login() throws BonitaMiddlewareException {
        SimpleCallbackHandler handler = new SimpleCallbackHandler(BONITA_USER, BONITA_PASSWORD);
        try {
            new LoginContext("BonitaAuth", handler).login();
            new LoginContext("BonitaStore", handler).login();
        } catch (LoginException | BonitaRuntimeException ex) {
            throw new BonitaMiddlewareException("Login to Bonita failed", ex);
        }
    }

    public Set<LightActivityInstance> listActivityInstances(ProcessInstanceUUID processInstanceUUID, boolean onlyReady) throws BonitaMiddlewareException {
        Set<LightActivityInstance> activities;
        try {
            activities = AccessorUtil.getQueryRuntimeAPI().getLightActivityInstances(processInstanceUUID);
        } catch (InstanceNotFoundException | BonitaRuntimeException ex) {
            throw new BonitaMiddlewareException("Cannot list the activities of " + processInstanceUUID, ex);
        }
        if (!onlyReady) {
            return activities;
        }
        Set<LightActivityInstance> ready = new HashSet<LightActivityInstance>();
        for (LightActivityInstance activity : activities) {
            if (activity.getState() == ActivityState.READY) {
                ready.add(activity);
            }
        }
        return ready;
    }
}
