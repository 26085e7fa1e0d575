/*
 * A tab page that only inflates fragment_all_sel. afterCreate is empty, so nothing is loaded or
 * bound when the page opens and it shows just its layout.
 */
package com.example.cx.psofficialvisitor.fragment.home;

import android.os.Bundle;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.base.BaseFragment;

/**
 * One tab page of HomeSelectorActivity; it holds no list yet.
 */
public class AllSelFragment extends BaseFragment {

    public static AllSelFragment newInstance() {
        return new AllSelFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_sel;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }
}
