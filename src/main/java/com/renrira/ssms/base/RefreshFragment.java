package com.renrira.ssms.base;

/**
 * A tab that its screen asks to load its data again.
 */
public interface RefreshFragment {
    void refresh();
}
