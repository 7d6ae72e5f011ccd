/*
 * Base fragment that makes each subclass supply its layout resource id.
 */
package com.zalrobex.tutarifa.activity.signup.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected abstract int getFragmentLayout();
}
