package com.zalrobex.weplansdk;

public interface ToggleState {

    /**
     * User changes toggle status
     */
    void setEnabled(boolean isEnabled);

    /**
     * Toggle enabled status
     */
    boolean isEnabled();

    /**
     * This interface does not tie isActive to isEnabled.
     */
    boolean isActive();
}
