/*
 * Stand-in for the Pangle GroMore mediation ad SDK (com.bytedance.msdk), which is not served.
 * Plain stand-in: no ad is ever loaded; a splash ad load reports a failure, so the app goes on.
 */
package com.bytedance.msdk.adapter.gdt;

/** Which Tencent GDT app and slot a load also asks (unused by the stand-in). */
public class GdtNetworkRequestInfo {
    private final String appId;
    private final String slotId;

    public GdtNetworkRequestInfo(String appId, String slotId) {
        this.appId = appId;
        this.slotId = slotId;
    }
}
