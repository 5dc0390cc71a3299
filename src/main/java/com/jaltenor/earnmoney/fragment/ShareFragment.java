/*
 * Shows a share-the-app screen: Glide loads the inc_share drawable into the image, and the button
 * passes the context to AppUtils.shareApp.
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

public class ShareFragment extends Fragment {
    Button shareButton;
    ImageView shareImage;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach has already set context; this reassigns it to getContext(), and the click
        // listener reads the field when the button is tapped.
        context = getContext();
        View view = inflater.inflate(R.layout.frag_share, container, false);

        shareButton = view.findViewById(R.id.share);
        shareImage = view.findViewById(R.id.image_share);
        // Glide loads the bundled share illustration asynchronously into the image view.
        Glide.with(context).load(R.drawable.inc_share).into(shareImage);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareApp(context);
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
