/*
 * Base class for job results; subclasses store their JSON object in res.
 */
package it.bologna.ausl.masterchefclient;

import org.json.simple.JSONObject;

public abstract class JobResult {
    protected JSONObject res;
}
