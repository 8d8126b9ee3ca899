// Stand-in for the Brightcove player SDK (not served here): it keeps the settings, sends nothing.
package com.brightcove.player.analytics;

public class Analytics {

    private String account;
    private String destination;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
