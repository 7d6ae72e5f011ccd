/*
 * Callback run on a change, receiving payload data that may be null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface ChangeListener {

	void onChanged(@Nullable Object data);
}
