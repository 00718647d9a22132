/*
 * Logout command parameters: getCommand returns "logout", and no JSON entries are added here.
 */
package it.bologna.ausl.primuscommanderclient;

public class LogoutCommandParams extends PrimusCommandParams {

    @Override
    public String getCommand() {
        return "logout";
    }

}
