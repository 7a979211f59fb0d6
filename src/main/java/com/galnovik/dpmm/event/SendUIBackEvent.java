/*
 * Holds nothing; receivers react to the event's type alone.
 */
package com.galnovik.dpmm.event;

public class SendUIBackEvent implements Event {
}
