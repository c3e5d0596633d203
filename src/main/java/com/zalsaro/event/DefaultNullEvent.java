/*
 * Empty EventBus event that carries no data; subscribers react to its arrival alone.
 */
package com.zalsaro.event;

public class DefaultNullEvent {
}
