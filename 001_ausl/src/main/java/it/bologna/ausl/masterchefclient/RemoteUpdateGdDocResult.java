/*
 * Job result whose constructor stores the passed JSON object directly in res.
 */
package it.bologna.ausl.masterchefclient;

import org.json.simple.JSONObject;

public class RemoteUpdateGdDocResult extends JobResult {

    public RemoteUpdateGdDocResult(JSONObject updateGdDocResult) {
        this.res = updateGdDocResult;
    }
    
}
