/*
 * Splits an input string into a non-null list of tokens.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TextSplitter {
    @NotNull
    List<String> tokenize(@NotNull String input);
}
