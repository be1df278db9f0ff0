/*
 * Carries no fields; only its type marks it when delivered as an event.
 */
package com.zenvero.chinese.eventbus;

public class StopPlayEvent {
}
