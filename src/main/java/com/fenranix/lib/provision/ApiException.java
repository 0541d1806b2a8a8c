/*
 * Checked exception that ProvisionState.getGameId throws while no game id is set.
 */
package com.fenranix.lib.provision;

public class ApiException extends Exception {

}
