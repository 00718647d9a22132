/*
 * Parameters for the refreshActivities command; adds nothing to the inherited JSON object.
 */
package it.bologna.ausl.primuscommanderclient;

public class RefreshActivitiesCommandParams extends PrimusCommandParams {

    @Override
    public String getCommand() {
        return "refreshActivities";
    }
   
}
