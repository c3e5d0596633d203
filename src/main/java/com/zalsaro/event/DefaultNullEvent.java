package com.zalsaro.event;

/**
 * Posted when a word has been killed.
 */
public class DefaultNullEvent {
}
