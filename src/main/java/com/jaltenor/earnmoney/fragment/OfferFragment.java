/*
 * Shows the offers stored in the database, or an error image when there are none. onCreateView
 * runs a one-off query to decide which view is visible and builds OfferAdapter only when offers
 * exist. The adapter then runs its own query and binds each row's offer column into a text item.
 */
package com.jaltenor.earnmoney.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.other.DatabaseHelper;

public class OfferFragment extends Fragment {
    Context context;
    RecyclerView offerRecycler;
    OfferAdapter offerAdapter;
    DatabaseHelper dbHelper;
    ImageView offerImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.frag_offer, container, false);

        // Must exist before OfferAdapter is created, since the adapter's cursor field calls it.
        dbHelper = new DatabaseHelper(context);
        offerImage = view.findViewById(R.id.offer_image);
        offerRecycler = view.findViewById(R.id.offer_recycle);

        // moveToFirst returns false on an empty cursor, which selects the placeholder branch. This
        // cursor is separate from the one the adapter queries, and is closed once read.
        Cursor offers = dbHelper.getOffers();
        boolean hasOffers = offers.moveToFirst();
        offers.close();
        if(hasOffers){

            offerImage.setVisibility(View.GONE);
            offerRecycler.setVisibility(View.VISIBLE);

            // The layout manager and adapter are attached only in this branch; when there are no
            // offers, the recycler is hidden and has no adapter.
            offerRecycler.setLayoutManager(new LinearLayoutManager(context));
            offerAdapter = new OfferAdapter();
            offerRecycler.setAdapter(offerAdapter);
        }
        else{
            offerRecycler.setVisibility(View.GONE);
            offerImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(R.drawable.error).into(offerImage);
        }



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, which then overwrites context with getContext().
        this.context = context;
    }

    public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

        /**
         * Queried once, when the adapter is constructed, and kept open for the adapter's lifetime;
         * the count and every bind read it.
         */
        Cursor cursor = dbHelper.getOffers();

        @Override
        public int getItemCount() {
            return cursor.getCount();
        }

        public class OfferViewHolder extends RecyclerView.ViewHolder {

            TextView offerName;

            public OfferViewHolder(View itemView) {
                super(itemView);

                offerName = itemView.findViewById(R.id.offer_name);
            }
        }

        @Override
        public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new OfferViewHolder(LayoutInflater.from(context).inflate(R.layout.offer_item,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(OfferViewHolder offerViewHolder, int i) {
            // Moves the shared cursor to row i before reading the offer column.
            cursor.moveToPosition(i);
            offerViewHolder.offerName.setText(cursor.getString(cursor.getColumnIndex("offer")));
        }
    }
}
