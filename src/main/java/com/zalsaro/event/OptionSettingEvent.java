/*
 * Carries the comma-joined option names the user unchecked, as OptionSelectActivity posts them.
 */
package com.zalsaro.event;

public class OptionSettingEvent {
    private final String except;

    public OptionSettingEvent(String except) {
        this.except = except;
    }

    public String getExcept() {
        return except;
    }
}
