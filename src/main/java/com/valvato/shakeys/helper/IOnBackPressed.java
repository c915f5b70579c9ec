package com.valvato.shakeys.helper;

/**
 * Implemented by screens that want the first say on a back press.
 */
public interface IOnBackPressed {
    /**
     * If you return true the back press will not be taken into account, otherwise the activity will act naturally
     * @return true if your processing has priority if not false
     */
    boolean onBackPressed();
}
