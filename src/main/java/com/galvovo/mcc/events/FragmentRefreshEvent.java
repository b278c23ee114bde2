package com.galvovo.mcc.events;

/**
 * Asks the account tab to reload (posted after login).
 */
public class FragmentRefreshEvent {
}
