/*
 * Shows the orders fetched from the server for a chosen date range, which starts as today.
 * onCreate binds the views and sets both range bounds to today. It wires two date pickers, and
 * each one rewrites one bound and reloads. list_order posts the stored API credentials and the
 * range, parses the returned data array into Order objects, switches between the empty placeholder
 * and the list, and installs a fresh adapter. The SP instance must exist before any load, because
 * the request parameters read the key and secret from it.
 */
package com.evriza.paydelight;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.adapter.OrdersAdapter;
import com.evriza.paydelight.model.Order;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersActivity extends AppCompatActivity {
    Toolbar mToolbar;
    RecyclerView rv_order;
    /**
     * Replaced with a new list at the start of every load, so rows never pile up across range
     * changes; the adapter keeps whichever list it was built with.
     */
    ArrayList<Order> orders = new ArrayList<>();
    SP sp;

    RelativeLayout norecord;

    CustomeProgressDialog customeProgressDialog;

    TextView tv_date_to, tv_date_from;

    /**
     * Range bounds in the server's yyyy-MM-dd HH:mm:ss form; date_from ends in 00:00:00 and
     * date_to in 23:59:59, so picking one day for both covers that whole day.
     */
    String date_from, date_to;

    LinearLayout ll_date_from, ll_date_to;

    Dialog m_dialog;
    OrdersAdapter ordersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_activity);
        rv_order = findViewById(R.id.rv_order);

        ll_date_from = findViewById(R.id.ll_date_from);
        ll_date_to = findViewById(R.id.ll_date_to);

        norecord = findViewById(R.id.norecord);

        tv_date_to = findViewById(R.id.tv_date_to);
        tv_date_from = findViewById(R.id.tv_date_from);

        initViews();


        // Created before the list_order call at the end of onCreate, since getParams reads the API
        // key and secret from it.
        sp = new SP(OrdersActivity.this);


        Date c = new Date();
        // Locale.US keeps the formatted digits ASCII whatever the device locale, so the server
        // always gets yyyy-MM-dd text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDate = df.format(c);

        // Both bounds start on today, so the first load spans today from midnight to 23:59:59.
        date_from = formattedDate + " 00:00:00";
        date_to = formattedDate + " 23:59:59";

        m_dialog = new Dialog(OrdersActivity.this,
                R.style.Dialog_No_Border);

        tv_date_from.setText("Start date \n" + formattedDate);
        tv_date_to.setText("End date \n" + formattedDate);

        ll_date_from.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the start date picked before.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day


                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(OrdersActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The month is read back from the picker and is zero-based like
                        // Calendar's, so it goes into Calendar.set unchanged.
                        int date = view.getDayOfMonth();
                        int month = view.getMonth();
                        int year1 = view.getYear();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year1, month, date);
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // format2 gives the dd-MM-yyyy text shown on screen, while format1 gives
                        // the form sent to the server.
                        SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");
                        date_from = format1.format(calendar.getTime()) + " 00:00:00";
                        tv_date_from.setText("Start date \n" + format2.format(calendar.getTime()));
                        // Each pick sends a new request with the updated start and the current
                        // end.
                        list_order();

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        ll_date_to.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(OrdersActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int date = view.getDayOfMonth();
                        int month = view.getMonth();
                        int year1 = view.getYear();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year1, month, date);
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");
                        // The 23:59:59 suffix makes the end bound cover the whole chosen day.
                        date_to = format1.format(calendar.getTime()) + " 23:59:59";
                        tv_date_to.setText("End date \n" + format2.format(calendar.getTime()));
                        list_order();

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });


        list_order();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up arrow enabled in initViews acts as Back and closes this screen.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns a bar here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Your Orders");

    }


    public void list_order() {
        // An earlier range's rows are dropped from this field, but a load that fails leaves the
        // current adapter still showing its old list.
        orders = new ArrayList<>();
        // A new non-cancelable dialog is made for each load; the success path, both catch blocks
        // and the error listener all dismiss it.
        customeProgressDialog = new CustomeProgressDialog(OrdersActivity.this, R.layout.custom_progess_dialog);
        ProgressBar progressBar = customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();
        Variables var = new Variables();
        StringRequest str = new StringRequest(Request.Method.POST, var.base_url + "app/list_order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a malformed body cannot leave the dialog up;
                    // the catch blocks dismiss it again harmlessly.
                    customeProgressDialog.dismiss();
                    JSONObject obj = new JSONObject(response);
                    Log.e("response", response);

                    // A status other than SUCCESS, compared ignoring case, changes nothing on
                    // screen: the placeholder, the list visibility and the adapter stay as they
                    // were.
                    if (obj.getString("status").equalsIgnoreCase("SUCCESS")) {

                        JSONArray trans = obj.getJSONArray("data");
                        for (int i = 0; i < trans.length(); i++) {

                            JSONObject temp = trans.getJSONObject(i);

                            // getString throws if any of these keys is absent, which jumps to the
                            // outer catch and abandons the whole response.
                            String id = temp.getString("id");
                            String memberId = temp.getString("memberid");
                            String AffiliateOrderItemId = temp.getString("AffiliateOrderItemId");
                            String Title = temp.getString("Title");
                            String ProductId = temp.getString("ProductId");
                            String Category = temp.getString("Category");
                            String Quantity = temp.getString("Quantity");
                            String Sales = temp.getString("Sales");
                            String TentativeCommission = temp.getString("TentativeCommission");
                            String OrderDate = temp.getString("OrderDate");
                            String AffExtParam1 = temp.getString("AffExtParam1");
                            String Price = temp.getString("Price");
                            // If SalesChannel or CustomerType is missing, the return abandons the
                            // whole response, not just this entry, and the orders parsed so far
                            // are never shown.
                            try {
                                String SalesChannel = temp.getString("SalesChannel");
                                String CustomerType = temp.getString("CustomerType");

                                Order orderData = new Order();

                                // The patterns are a literal backslash followed by r or n, not
                                // control characters; Title drops each of them separately, so the
                                // text A\nB becomes AB, while the fields below drop only the
                                // four-character run \r\n.
                                orderData.setTitle(Title.replace("\\r", "").replace("\\n", ""));
                                orderData.setAffExtParam1(AffExtParam1.replace("\\r\\n", ""));
                                orderData.setAffiliateOrderItemId(AffiliateOrderItemId.replace("\\r\\n", ""));
                                orderData.setProductId(ProductId.replace("\\r\\n", ""));
                                orderData.setCategory(Category.replace("\\r\\n", ""));
                                orderData.setTentativeCommission(TentativeCommission.replace("\\r\\n", ""));
                                orderData.setId(id);
                                orderData.setQuantity(Quantity);
                                orderData.setPrice(Price);
                                orderData.setOrderDate(OrderDate);
                                orderData.setSales(Sales);
                                orderData.setMemberid(memberId);
                                orderData.setSalesChannel(SalesChannel);
                                orderData.setCustomerType(CustomerType);

                                orders.add(orderData);
                            } catch (Exception e) {
                                customeProgressDialog.dismiss();

                                e.printStackTrace();
                                Log.e("Response", "==> " + e.getMessage());
                                return;
                            }

                        }
                        // An empty data array shows the no-record placeholder in place of the
                        // list.
                        if (orders.size() == 0) {
                            norecord.setVisibility(View.VISIBLE);
                            rv_order.setVisibility(View.GONE);

                        } else {
                            norecord.setVisibility(View.GONE);
                            rv_order.setVisibility(View.VISIBLE);

                        }

                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(OrdersActivity.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_order.setLayoutManager(mLayoutManager);
                        // A new layout manager and adapter are set on every successful load,
                        // replacing what the previous range showed.
                        ordersAdapter = new OrdersAdapter(OrdersActivity.this, orders, norecord, rv_order);
                        rv_order.setAdapter(ordersAdapter);

                    }

                } catch (Exception e) {
                    customeProgressDialog.dismiss();

                    e.printStackTrace();
                    Log.e("Response", "==> " + e.getMessage());

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end here; only the dialog closes, and the screen
                // keeps its previous contents.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // These are sent as form fields of the POST body; from and to are read from the
                // fields when Volley builds the body, so they hold the latest picks.
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", sp.getApi_key());
                params.put("api_secret", sp.getApi_secret());
                params.put("from", date_from);
                params.put("to", date_to);
                return params;
            }
        };
        // Timeout is 50000 ms, which is 50 s. retry() rethrows, so a timeout or retryable error
        // is not resent but goes straight to onErrorResponse.
        str.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Queued on the shared Network instance; Volley delivers responses on the main thread,
        // which lets the listeners update views directly.
        Network.getInstance(OrdersActivity.this).addToRequestQueue(str);
    }

}
