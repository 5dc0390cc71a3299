/*
 * Shows a static help screen by inflating frag_help into the container without attaching it; it
 * holds no state and handles no input.
 */
package com.jaltenor.earnmoney.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltenor.earnmoney.R;

public class HelpFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_help,container,false);
    }
}
