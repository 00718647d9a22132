/*
 * Subclasses must supply a job type string and a JSON data payload.
 */
package it.bologna.ausl.masterchefclient;

import org.json.simple.JSONObject;

public abstract class JobParams {
    public abstract String getJobType();

    public abstract JSONObject getData();
}
