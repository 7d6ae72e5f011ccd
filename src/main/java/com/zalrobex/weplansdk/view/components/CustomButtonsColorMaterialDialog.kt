/*
 * Extends the Material dialog so its default positive, negative and neutral buttons get solid
 * background colors from color resource ids held on a custom Builder. The Builder stores the ids,
 * defaulting to transparent, and its build() returns this subclass, whose constructor recolors the
 * buttons after the parent sets up the dialog.
 */
package com.zalrobex.weplansdk.view.components

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.zalrobex.weplansdk.R

class CustomButtonsColorMaterialDialog : MaterialDialog {

    /**
     * Runs after the superclass constructor, so the button views looked up below already exist
     * when their backgrounds are set.
     */
    constructor(builder: Builder) : super(builder) {

        val positiveColor = ContextCompat.getColor(builder.context, builder.positiveBackgroundResId)
        val buttonPositive: View = findViewById(R.id.md_buttonDefaultPositive)
        buttonPositive.setBackgroundColor(resolvePositiveColor(builder))
        // setPadding takes pixels, so 20 is not scaled by screen density.
        buttonPositive.setPadding(20, 0, 20, 0)

        val buttonNegative: View = findViewById(R.id.md_buttonDefaultNegative)
        buttonNegative.setBackgroundColor(resolveNegativeColor(builder))
        buttonNegative.setPadding(20, 0, 20, 0)

        val buttonNeutral: View = findViewById(R.id.md_buttonDefaultNeutral)
        buttonNeutral.setBackgroundColor(resolveNeutralColor(builder))
    }

    /**
     * Takes the context from the parent's builder field and the resource id from the given
     * builder.
     */
    private fun resolvePositiveColor(builder: Builder): Int {
        return ContextCompat.getColor(this.builder.context, builder.positiveBackgroundResId)
    }

    private fun resolveNegativeColor(builder: Builder): Int {
        return ContextCompat.getColor(this.builder.context, builder.negativeBackgroundResId)
    }

    private fun resolveNeutralColor(builder: Builder): Int {
        return ContextCompat.getColor(this.builder.context, builder.neutralBackgroundResId)
    }

    class Builder : MaterialDialog.Builder {

        /**
         * A button whose setter is never called keeps a transparent background.
         */
        var positiveBackgroundResId = R.color.transparent
        var negativeBackgroundResId = R.color.transparent
        var neutralBackgroundResId = R.color.transparent

        constructor(context: Context) : super(context)

        fun positiveBackgroundRes(backgroundColorResId: Int): Builder {
            positiveBackgroundResId = backgroundColorResId
            return this
        }

        fun negativeBackgroundRes(backgroundColorResId: Int): Builder {
            negativeBackgroundResId = backgroundColorResId
            return this
        }

        fun neutralBackgroundRes(backgroundColorResId: Int): Builder {
            neutralBackgroundResId = backgroundColorResId
            return this
        }

        /**
         * Inherited setters return the base builder type, but build() still dispatches here, so
         * the dialog is this subclass.
         */
        override fun build(): MaterialDialog {
            return CustomButtonsColorMaterialDialog(this)
        }
    }

}
