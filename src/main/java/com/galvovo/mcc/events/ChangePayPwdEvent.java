package com.galvovo.mcc.events;

/**
 * The pay password was reset.
 */
public class ChangePayPwdEvent {
}
