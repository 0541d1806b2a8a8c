/*
 * Checked exception that ProvisionState.getSignKey throws while no sign key is set.
 */
package com.fenranix.lib.provision;

public class ApiSignException extends Exception {

}
