/*
 * Job result; the constructor assigns its JSON argument to the res field.
 */
package it.bologna.ausl.masterchefclient;

import org.json.simple.JSONObject;

public class UploadGdDocResult extends JobResult {

    public UploadGdDocResult(JSONObject uploadGdDocResult) {
        this.res = uploadGdDocResult;
    }
    
}
