package com.galnovik.dpmm.event;

/**
 * Carries no data; distinct from WXPayEvent2, so subscribers of one never receive the other.
 */
public class WXPayEvent1 implements Event {

}
