/*
 * Static store for the SDK's configuration and login state, read mainly by ApiClient when it
 * builds signed requests. The game id and sign key must be set before requests are built: their
 * getters throw ApiException and ApiSignException while null, whereas the other getters return
 * null or false. setLoginInfo replaces the account, user type and token together.
 */
package com.fenranix.lib.provision;

import java.util.ArrayList;

public class ProvisionState {

    private static ProviderType provider;

    private static String channel;

    private static String gameId;

    private static String signKey;

    private static boolean sdkEnabled;

    private static boolean paymentEnabled;

    /**
     * Filled by addPendingItem. getPendingItems returns this same list, which
     * ApiClient.reportPurchasedItems reads, and this class never clears it.
     */
    private static ArrayList<String> pendingItems = new ArrayList<String>();

    private static String account;

    private static String sid;

    private static UserType userType;

    private static String token;

    public static ProviderType getProvider() {
        return provider;
    }

    public static void setProvider(ProviderType provider) {
        ProvisionState.provider = provider;
    }

    public static void setSid(String sid) {
        ProvisionState.sid = sid;
    }

    public static void setLoginInfo(String account, UserType type, String token) {
        ProvisionState.account = account;
        ProvisionState.userType = type;
        ProvisionState.token = token;
    }

    public static void setSdkEnabled(boolean sdkEnabled) {
        ProvisionState.sdkEnabled = sdkEnabled;
    }

    public static void setGameId(String gameId) {
        ProvisionState.gameId = gameId;
    }


    public static void setPaymentEnabled(boolean paymentEnabled) {
        ProvisionState.paymentEnabled = paymentEnabled;
    }

    public static boolean isPaymentEnabled() {
        return ProvisionState.paymentEnabled;
    }

    public static void setSignKey(String signKey) {
        ProvisionState.signKey = signKey;
    }

    public static boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public static String getSid() {
        return sid;
    }

    public static void setChannel(String channel) {
        ProvisionState.channel = channel;
    }

    public static String getAccount() {
        return account;
    }

    public static void addPendingItem(String item){
        pendingItems.add(item);
    }

    /**
     * Each of the three user-type checks also needs a non-null account, so a stored type with no
     * account counts as false.
     */
    public static boolean isIcanUser() {
        return account != null && userType == UserType.ICAN_USER;
    }

    public static boolean isFacebookUser() {
        return account != null && userType == UserType.FACEBOOK_USER;
    }

    public static boolean isGuest() {
        return account != null && userType == UserType.GUEST;
    }

    public static String getToken() {
        return token;
    }

    public static String getGameId() throws ApiException {
        if (gameId == null) {
            throw new ApiException();
        }
        return gameId;
    }

    public static String getSignKey() throws ApiSignException {

        if (signKey == null) {
            throw new ApiSignException();
        }

        return signKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static ArrayList<String> getPendingItems() {
        return pendingItems;
    }
}
