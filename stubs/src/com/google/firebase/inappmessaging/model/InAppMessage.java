// Stand-in for Firebase In-App Messaging's message model (com.google.firebase.inappmessaging.model.InAppMessage).
// Not the library: a plain value naming the campaign, handed to click listeners.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {

    private final String campaignId;
    private final String campaignName;

    public InAppMessage(String campaignId, String campaignName) {
        this.campaignId = campaignId;
        this.campaignName = campaignName;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }
}
