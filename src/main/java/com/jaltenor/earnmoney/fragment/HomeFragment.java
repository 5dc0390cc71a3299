/*
 * Builds the home screen from two lists: a two-column grid of offer tiles driven by static
 * AppUtils arrays, and a horizontal strip of recent payouts read from the database. The
 * DatabaseHelper is created before either adapter because PayoutAdapter queries payouts in its
 * field initializer. Tile size is computed at each bind from the screen's display metrics, which
 * onCreateView stores in a field. Tapping a tile starts MainActivity with the tile's index as the
 * page extra. Tapping the recent-payouts header shows a toast when no payouts exist.
 */
package com.jaltenor.earnmoney.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sdsmdg.tastytoast.TastyToast;
import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.activity.MainActivity;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;

public class HomeFragment extends Fragment {
    /**
     * Set in onAttach and again in onCreateView; used for inflation, Glide loads and intents.
     */
    Context context;

    IconAdapter iconAdapter;
    PayoutAdapter payoutAdapter;

    RecyclerView homeRecycler,payoutRecycler;
    TextView recentHeader;

    DisplayMetrics metrics;
    DatabaseHelper dbHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.frag_home, container, false);

        dbHelper = new DatabaseHelper(context);
        recentHeader = view.findViewById(R.id.item_recent_head );

        homeRecycler = view.findViewById(R.id.home_recycle);
        // Two columns, which is why each tile below is sized to half the screen width.
        homeRecycler.setLayoutManager(new GridLayoutManager(context,2));
        iconAdapter = new IconAdapter();
        homeRecycler.setAdapter(iconAdapter);
        metrics = getResources().getDisplayMetrics();

        payoutRecycler = view.findViewById(R.id.pay_recycle);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Horizontal orientation turns the payout list into a strip that scrolls sideways.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        payoutRecycler.setLayoutManager(manager);
        payoutAdapter = new PayoutAdapter();
        payoutRecycler.setAdapter(payoutAdapter);

        recentHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs a fresh payouts query, closed once counted. The toast appears only
                // when it returns no rows; otherwise the tap does nothing.
                Cursor payouts = dbHelper.getPayouts();
                int payoutCount = payouts.getCount();
                payouts.close();
                if(payoutCount==0)
                    TastyToast.makeText(context, "No Recent Payouts", 1, 4);
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

        @Override
        public int getItemCount() {
            // The count comes from offerTexts, but binding indexes offerImages, offerTitles and
            // backgroundImages by the same position, so each of those arrays must be at least this
            // long.
            return AppUtils.offerTexts.length;
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {

            TextView iconName;
            ImageView iconImage;
            RelativeLayout iconLayout;

            public IconViewHolder(View itemView) {
                super(itemView);

                iconImage = itemView.findViewById(R.id.icon_image);
                iconName = itemView.findViewById(R.id.icon_name);
                iconLayout = itemView.findViewById(R.id.home_icon);
            }
        }

        @Override
        public  IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new IconViewHolder(LayoutInflater.from(context).inflate(R.layout.home_icon_item,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(IconViewHolder iconViewHolder, final int i) {

            // Converts 10dp to pixels for this screen's density; for example, 20px at density 2.0.
            int paddings = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,metrics);

            // square cell: half of the screen width minus the paddings
            int imgWidth = (metrics.widthPixels-paddings*4)/2;
            // Worked example: a 1080px-wide screen at density 2.0 gives paddings 20, so (1080 -
            // 80) / 2 = 500 and the tile is 500 by 500 pixels.
            iconViewHolder.iconLayout.setLayoutParams(new LinearLayout.LayoutParams(imgWidth,imgWidth));
            Glide.with(context).load(AppUtils.offerImages[i]).diskCacheStrategy(DiskCacheStrategy.ALL).into(iconViewHolder.iconImage);
            iconViewHolder.iconName.setText(AppUtils.offerTitles[i]);
            iconViewHolder.iconLayout.setBackgroundResource(AppUtils.backgroundImages[i]);

            iconViewHolder.iconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile's grid position i becomes MainActivity's page extra.
                    startActivity(new Intent(context, MainActivity.class).putExtra("page",i));
                }
            });

        }


    }

    public class PayoutAdapter extends RecyclerView.Adapter<PayoutAdapter.PayoutViewHolder> {

        /**
         * Payout rows are queried once, when the adapter is built; nothing in this fragment
         * queries them again.
         */
        Cursor cursor = dbHelper.getPayouts();

        @Override
        public int getItemCount() {
            return cursor.getCount();
        }

        public class PayoutViewHolder extends RecyclerView.ViewHolder {

            TextView nameText,phoneText,amountText;
            ImageView payImage;

            public PayoutViewHolder(View itemView) {
                super(itemView);

                payImage = itemView.findViewById(R.id.pay_image);
                nameText = itemView.findViewById(R.id.name);
                phoneText = itemView.findViewById(R.id.number);
                amountText = itemView.findViewById(R.id.money);
            }
        }

        @Override
        public PayoutViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PayoutViewHolder(LayoutInflater.from(context).inflate(R.layout.payout_item,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(PayoutViewHolder payoutViewHolder, int i) {

            // Each bind moves the one shared cursor to row i before reading columns by name.
            cursor.moveToPosition(i);

            Glide.with(context).load(cursor.getString(cursor.getColumnIndex("img"))).diskCacheStrategy(DiskCacheStrategy.ALL).into(payoutViewHolder.payImage);
            payoutViewHolder.nameText.setText(cursor.getString(cursor.getColumnIndex("name")));
            payoutViewHolder.phoneText.setText(cursor.getString(cursor.getColumnIndex("phone")));
            // The amount column is shown as text with an "RS. " prefix, for example RS. 50.
            payoutViewHolder.amountText.setText("RS. "+cursor.getString(cursor.getColumnIndex("amount")));
        }

    }
}
