/*
 * Exposes the Android Context's string resources through ResourcesRepository by passing each
 * resource id straight to Context.getString.
 */
package com.zalrobex.tutarifa.clean.repository;

import android.content.Context;

import com.zalrobex.tutarifa.clean.domain.ResourcesRepository;

public class ContextResourceRepository implements ResourcesRepository {

    private Context context;

    public ContextResourceRepository(Context context) {
        this.context = context;
    }

    @Override
    public String getString(int id) {
        return this.context.getString(id);
    }

}
