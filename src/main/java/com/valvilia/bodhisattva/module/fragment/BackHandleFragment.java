/*
 * Default back-key hooks: canGoBack answers false and goBack does nothing, so a subclass must
 * override both.
 */
package com.valvilia.bodhisattva.module.fragment;

import com.valvilia.bodhisattva.base.BaseFragment;

/**
 * A fragment that may take the back key for itself, e.g. to walk back in its own pages.
 */
public abstract class BackHandleFragment extends BaseFragment {

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
