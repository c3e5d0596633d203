package com.zalsaro.event;

/**
 * Posted when the excluded options change; except names them, comma-separated.
 */
public class OptionSettingEvent {
    private final String except;

    public OptionSettingEvent(String except) {
        this.except = except;
    }

    public String getExcept() {
        return except;
    }
}
