/*
 * Job result that keeps the supplied JSON object in the inherited res field.
 */
package it.bologna.ausl.masterchefclient;

import org.json.simple.JSONObject;

public class UpdateBabelResult extends JobResult {

    public UpdateBabelResult(JSONObject updateBabelResult) {
        this.res = updateBabelResult;
    }
    
}
