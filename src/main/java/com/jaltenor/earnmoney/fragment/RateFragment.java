/*
 * Shows a rate-the-app screen: Glide loads the inc_rate drawable into the image, and the button
 * calls AppUtils.openPlayStore with the fragment's context.
 */
package com.jaltenor.earnmoney.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.other.AppUtils;

public class RateFragment extends Fragment {

    Button rateButton;
    ImageView rateImage;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach has already set context; this reassigns it to getContext(), and the click
        // listener reads the field when the button is tapped.
        context = getContext();
        View view = inflater.inflate(R.layout.frag_rate, container, false);

        rateButton = view.findViewById(R.id.google_play);
        rateImage = view.findViewById(R.id.image_rate);

        // Glide loads the bundled drawable into the image view asynchronously instead of decoding
        // it inline.
        Glide.with(context).load(R.drawable.inc_rate).into(rateImage);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPlayStore(context);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
