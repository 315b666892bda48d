/*
 * Carries the new on or off state of the asset-management switch as one final boolean.
 */
package com.dalsanex.simpleaccout.event;

/**
 * 资产管理开关变化
 */
public class PropertySettingEvent {

    private final boolean open;

    public PropertySettingEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
