/*
 * Provider choices that ProvisionState.setProvider stores and getProvider returns.
 */
package com.fenranix.lib.provision;

public enum ProviderType {
    PROVIDER_DEFAULT,
    PROVIDER_FETNET
}
