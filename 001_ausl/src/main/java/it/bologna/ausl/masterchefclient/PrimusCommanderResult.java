/*
 * Wraps a given JSON object as a job result, storing it in the inherited res field.
 */
package it.bologna.ausl.masterchefclient;

import org.json.simple.JSONObject;

public class PrimusCommanderResult extends JobResult {

    public PrimusCommanderResult(JSONObject primusCommanderResult) {
        this.res = primusCommanderResult;
    }
    
}
