/*
 * Names the refreshBoxDatiDiArchivio command and adds no entries to the inherited parameter JSON.
 */
package it.bologna.ausl.primuscommanderclient;

public class RefreshBoxDatiDiArchivioCommandParams extends PrimusCommandParams {
    @Override
    public String getCommand() {
        return "refreshBoxDatiDiArchivio";
    }
}
