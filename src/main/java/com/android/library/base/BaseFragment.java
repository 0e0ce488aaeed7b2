package com.android.library.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the library's and its callers' fragments. mContext is the host activity, set when the
 * fragment is attached, so it is there before onCreateView runs.
 */
public class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
