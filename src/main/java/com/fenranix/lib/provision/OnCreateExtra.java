/*
 * Options for GameProxy.onCreate. The defaults, Google Play shown and the default payment channel,
 * are the same values onCreate uses when it is given null. The two getChannel methods return
 * constants regardless of state, giving callers ProviderType values to pass to setPaymentChannel.
 */
package com.fenranix.lib.provision;

/**
 * Setting specific parameters for SDK onCreate.
 * 
 */
public class OnCreateExtra {
    
    private boolean showGooglePlay = true;
    private ProviderType paymentChannel = ProviderType.PROVIDER_DEFAULT;
    
    public OnCreateExtra() {
    }
    
    /**
     * For Default payment channel.
     */
    public ProviderType getChannelDefault() {
        return ProviderType.PROVIDER_DEFAULT;
    }
    
    /**
     * For Fetnet payment channel.
     */
    public ProviderType getChannelFetnet() {
        return ProviderType.PROVIDER_FETNET;
    }
    
    public ProviderType getPaymentChannel() {
        return paymentChannel;
    }
    
    public boolean isShowGooglePlay() {
        return showGooglePlay;
    }
    
    public void setIsShowGooglePlay(boolean showGp) {
        this.showGooglePlay = showGp;
    }
    
    /**
     * A null channel makes onCreate throw NullPointerException when it calls equals on it.
     */
    public void setPaymentChannel(ProviderType p) {
        this.paymentChannel = p;
    }
}
