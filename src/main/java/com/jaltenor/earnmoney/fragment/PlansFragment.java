/*
 * Lists withdrawal plans, each a coin cost and a rupee amount, and lets the user redeem one.
 * WithdrawAdapter reads a plans cursor created when the adapter is constructed, so onCreateView
 * builds the DatabaseHelper first. Each plan's button compares its coin cost with the balance from
 * dbHelper.getCoin(). If the plan is affordable, a RedeemDialog opens with the cost and amount;
 * otherwise an insufficient-coins alert appears.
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
import android.widget.Button;
import android.widget.TextView;

import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.dialog.DialogClickListener;
import com.jaltenor.earnmoney.dialog.DialogStyle;
import com.jaltenor.earnmoney.dialog.FancyAlertDialog;
import com.jaltenor.earnmoney.dialog.IconVisibility;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;
import com.jaltenor.earnmoney.other.RedeemDialog;

public class PlansFragment extends Fragment {

    Context context;
    DatabaseHelper dbHelper;
    WithdrawAdapter planAdapter;
    RecyclerView planRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.frag_plans, container, false);

        planRecycler = view.findViewById(R.id.plan_recycle);
        planRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Set before the adapter below, whose cursor field calls dbHelper.getPlans() when the
        // adapter is constructed.
        dbHelper = new DatabaseHelper(context);
        planAdapter = new WithdrawAdapter();
        planRecycler.setAdapter(planAdapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.WithdrawViewHolder> {

        /**
         * Opened once per adapter and read by both the count and every bind; nothing here queries
         * the plans again.
         */
        Cursor cursor = dbHelper.getPlans();

        @Override
        public int getItemCount() {
            return cursor.getCount();
        }

        public class WithdrawViewHolder extends RecyclerView.ViewHolder{

            TextView pointText;
            TextView amountText;
            Button withdrawButton;

            public WithdrawViewHolder(View itemView) {
                super(itemView);
                pointText = itemView.findViewById(R.id.txt_point);
                amountText = itemView.findViewById(R.id.txt_amount);
                withdrawButton = itemView.findViewById(R.id.btn_get);
            }
        }

        @Override
        public WithdrawViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new WithdrawViewHolder(LayoutInflater.from(context).inflate(R.layout.withdraw_item,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(WithdrawViewHolder withdrawViewHolder, final int i) {

            cursor.moveToPosition(i);
            // Coin and amount are read as ints and formatted; for example, coin 500 and amount 50
            // show "500 - Point" and "50/- Rupee".
            withdrawViewHolder.pointText.setText(cursor.getInt(cursor.getColumnIndex("coin"))+" - "+"Point");
            withdrawViewHolder.amountText.setText(cursor.getInt(cursor.getColumnIndex("amount"))+"/- "+"Rupee");

            withdrawViewHolder.withdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other binds may have moved the shared cursor since this row was bound, so it
                    // is set back to the bind-time position i.
                    cursor.moveToPosition(i);

                    // A cost equal to the balance is allowed: with cost 500 and balance 500 the
                    // redeem dialog opens, while with balance 499 the alert appears instead.
                    if(cursor.getInt(cursor.getColumnIndex("coin"))<=dbHelper.getCoin()){
                        // RedeemDialog receives the coin cost and rupee amount read from the
                        // current row.
                        new RedeemDialog(context,R.style.PopTheme,cursor.getInt(cursor.getColumnIndex("coin")),cursor.getInt(cursor.getColumnIndex("amount"))).show();

                    }

                    else{
                        // The alert uses the POP style and a warning icon; its positive listener
                        // does nothing further, and its negative listener opens the Play Store
                        // through AppUtils.
                        new FancyAlertDialog.Builder(context)
                                .setTitle("Insufficient Coins")
                                .setMessage("You need more coin to get this offer. \n Please make sure coin.") // Specify alert message
                                .setPositiveText("Ok")
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                                .setPositiveListener(new DialogClickListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                })
                                .setNegativeListener(new DialogClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        AppUtils.openPlayStore(context);
                                    }
                                })
                                .show();

                    }
                }
            });
        }


    }
}
