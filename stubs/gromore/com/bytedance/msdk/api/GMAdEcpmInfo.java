/*
 * Stand-in for the Pangle GroMore mediation ad SDK (com.bytedance.msdk), which is not served.
 * Plain stand-in: no ad is ever loaded; a splash ad load reports a failure, so the app goes on.
 */
package com.bytedance.msdk.api;

/** Bidding information of a loaded ad; the stand-in loads none, so none is ever made. */
public class GMAdEcpmInfo {
    private String adNetworkPlatformId;
    private String adNetworkRitId;
    private int reqBiddingType;
    private String preEcpm;
    private String levelTag;
    private String errorMsg;

    public String getAdNetworkPlatformId() {
        return adNetworkPlatformId;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public String getLevelTag() {
        return levelTag;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
