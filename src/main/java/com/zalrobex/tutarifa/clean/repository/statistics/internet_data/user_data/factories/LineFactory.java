/*
 * Wraps a classic Line model in a new LineData on each call, so callers use it as a LineReadable.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.factories;

import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.clean.domain.user.model.LineReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.models.LineData;

public class LineFactory {
    public static LineReadable getLine(Line line) {
        return new LineData(line);
    }
}
