/*
 * No fields; sending an instance is itself the whole signal.
 */
package com.galnovik.dpmm.event;

public class ModifyUserInfoEvent implements Event {

}
