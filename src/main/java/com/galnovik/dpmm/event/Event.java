/*
 * Member-less marker interface that gives the event classes in this package one common type.
 */
package com.galnovik.dpmm.event;

public interface Event {
}
