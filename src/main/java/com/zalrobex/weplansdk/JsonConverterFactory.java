/*
 * Retrofit converter factory with no overrides, so Converter.Factory defaults apply.
 */
package com.zalrobex.weplansdk;

import retrofit2.Converter;

public final class JsonConverterFactory extends Converter.Factory {
}
