package com.galnovik.dpmm.event;

/**
 * Carries no data; distinct from WXPayOrderDetailEvent, so subscribers of one never receive the other.
 */
public class WXPayOrderListEvent implements Event {

}
