/*
 * Shows a non-cancelable dialog that takes a ten-character number and posts a redeem request to
 * the server through Volley. The request carries the coin count, the amount and user details read
 * from the local database. onCreate must run first, because it builds the database helper, the
 * request queue and the view fields that submitRedeem and its getParams callback read. On a JSON
 * reply, the coin value from the response is stored through updateCoin and the dialog closes. On a
 * network error, an alert offers a retry that calls submitRedeem again.
 */
package com.jaltenor.earnmoney.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;
import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.dialog.DialogClickListener;
import com.jaltenor.earnmoney.dialog.DialogStyle;
import com.jaltenor.earnmoney.dialog.FancyAlertDialog;
import com.jaltenor.earnmoney.dialog.IconVisibility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemDialog extends Dialog {
    /**
     * Created in onCreate and used twice: to read user details for the request body and to store
     * the coin value from the reply.
     */
    DatabaseHelper dbHelper;
    Button okButton, cancelButton;
    EditText numberField;
    Context context;
    /**
     * Both are fixed at construction and sent unchanged as the coin and amount parameters; neither
     * is checked here.
     */
    int coins, amount;
    /**
     * Built in onCreate, so calling submitRedeem before the dialog has been created would hit a
     * null queue.
     */
    RequestQueue requestQueue;

    /**
     * @param context To Make Dialog
     * @param coins   no of coins user want to redeem
     * @param amount  amount sent with the redeem request
     */
    public RedeemDialog(Context context, int theme, int coins, int amount) {
        super(context, theme);
        this.coins = coins;
        this.amount = amount;
        // Kept because the database helper, the queue, the loading dialog, the toasts and the
        // retry alert all need a Context.
        this.context = context;
    }

    /**
     * Shows the loading indicator, then queues a POST to AppUtils.serverUrl; each response path
     * hides the indicator again when the reply arrives.
     */
    public void submitRedeem() {
        AppUtils.showLoadingDialog();
        StringRequest request = new StringRequest(Request.Method.POST,
                AppUtils.serverUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject parsedObject = new JSONObject(s);
                            // Replaces the local coin value with the reply's coin field. If the
                            // reply is not valid JSON or lacks that field, control goes to the
                            // catch block and the dialog stays open for another try.
                            dbHelper.updateCoin(parsedObject.getInt("coin"));
                            AppUtils.hideLoadingDialog();
                            TastyToast.makeText(context, "Coins Redeem Successfull !", 1, 1);
                            dismiss();
                        } catch (JSONException e) {
                            // If an error occurs, this prints the error to the log
                            Log.e("Error", e.toString());
                            AppUtils.hideLoadingDialog();
                            TastyToast.makeText(context, "Coins Not Redeemed ! Try Again", 1, 3);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure ends up here, including server error responses as
                        // well as a lost connection.
                        AppUtils.hideLoadingDialog();
                        new FancyAlertDialog.Builder(context)
                                .setTitle("No Internet Connection")
                                .setPositiveText("Retry")
                                .setStyle(DialogStyle.POP)
                                .setCancelable(false)
                                .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                                .setPositiveListener(new DialogClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Retry builds a fresh request, and getParams reads the
                                        // number field again when that request is sent.
                                        submitRedeem();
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                //posting params to server
                Map<String, String> params = new HashMap<String, String>();
                params.put("redeem", "hello");
                params.put("coin", "" + coins);
                // Read when Volley builds the request body, not at the moment the request was
                // queued.
                params.put("number", "" + numberField.getText().toString());
                params.put("name", dbHelper.getUserName());
                params.put("image", dbHelper.getUserUrl());
                params.put("amount", "" + amount);
                params.put("device", dbHelper.getDevice());
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //required to remove title from alert dialog
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog; only the cancel button or a
        // successful reply dismisses it.
        setCancelable(false);
        //setting UI
        setContentView(R.layout.redeem_box);
        //Initializing few classes
        dbHelper = new DatabaseHelper(context);
        // Each dialog instance creates its own request queue.
        requestQueue = Volley.newRequestQueue(context);
        AppUtils.initLoadingDialog(context);
        //Initializing UI
        numberField = findViewById(R.id.number);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        //on cancel click listener
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //on ok click listener , submit redeem
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked. For example, a 9-character entry shows the field
                // error, while any 10-character entry is submitted whatever it contains.
                if (numberField.getText().toString().length() != 10) {
                    numberField.setError("Plz Enter Correct Paytm Number");
                } else {
                    submitRedeem();
                }
            }
        });
    }
}
