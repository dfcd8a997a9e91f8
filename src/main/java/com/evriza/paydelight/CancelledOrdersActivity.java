/*
 * Lists cancelled orders for a date range the user picks, starting with today. onCreate sets
 * date_from and date_to to the start and end of the current day and shows them. It then wires the
 * two date rows to DatePickerDialogs, where each pick rewrites one bound and calls list_order
 * again. list_order posts the api key, the secret and both bounds to the list_cancil_order
 * endpoint, rebuilds the orders list from the data array, switches between the list and the
 * no-record view, and attaches a fresh OrdersAdapter. date_from, date_to and orders are the state
 * shared by the pickers, the request body and the response handler.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelledOrdersActivity extends AppCompatActivity {
    Dialog m_dialog;
    SP sp;
    TextView tv_date_from,tv_date_to;
    CustomeProgressDialog customeProgressDialog;
    /**
     * Both bounds are "yyyy-MM-dd HH:mm:ss" text: date_from is always given 00:00:00 and date_to
     * 23:59:59, so a range of a single day covers the whole day.
     */
    String date_from,date_to;
    LinearLayout ll_date_from, ll_date_to;
    OrdersAdapter ordersAdapter;
    RecyclerView rv_order;
    RelativeLayout norecord;
    /**
     * list_order replaces this with a new list on every call, so results for one range are not
     * added to those of the previous range.
     */
    ArrayList<Order> orders = new ArrayList<>();
    Toolbar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_activity);
        rv_order=findViewById(R.id.rv_order);
        ll_date_from=findViewById(R.id.ll_date_from);
        ll_date_to=findViewById(R.id.ll_date_to);
        norecord=findViewById(R.id.norecord);
        tv_date_to=findViewById(R.id.tv_date_to);
        tv_date_from=findViewById(R.id.tv_date_from);

        initViews();
        sp=new SP(this);
        // Locale.US fixes the form of the digits sent to the server, whatever the device locale;
        // at first the labels show this yyyy-MM-dd text, while later picks show dd-MM-yyyy.
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date dat = new Date();
        String date = sdf4.format(dat);

        // For example, today's day D becomes the pair "D 00:00:00" and "D 23:59:59", which is sent
        // as from and to on the first load.
        date_from=date+" 00:00:00";
        date_to=date+" 23:59:59";
        m_dialog=new Dialog(this,R.style.Dialog_No_Border);

        tv_date_from.setText("Start date \n"+date);
        tv_date_to.setText("End date \n"+date);

        ll_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on the current day, not on the start date chosen before.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CancelledOrdersActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // The callback's own year, month and day arguments are not used; the same
                        // values are read back from the picker, and the month is zero-based, which
                        // is the form Calendar.set expects.
                        int day = datePicker.getDayOfMonth();
                        int month = datePicker.getMonth();
                        int year = datePicker.getYear();

                        Calendar calendar = Calendar.getInstance();
                        // Calendar keeps the current time of day, but only the date part is
                        // formatted below, and the fixed time suffix is appended to it.
                        calendar.set(year, month, day);

                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // No locale is given, so this on-screen format follows the device default.
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                        date_from=simpleDateFormat.format(calendar.getTime())+" 00:00:00";

                        tv_date_from.setText("Start date \n"+displayFormat.format(calendar.getTime()));
                        // The query runs again with the new start and the unchanged end bound.
                        list_order();
                    }
                }, year, month, day);

                datePickerDialog.show();
            }

        });

        ll_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(CancelledOrdersActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // This picker works the same way as the start picker, but writes the
                        // end-of-day bound.
                        int day = datePicker.getDayOfMonth();
                        int month = datePicker.getMonth();
                        int year = datePicker.getYear();

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day);

                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                        date_to=simpleDateFormat.format(calendar.getTime())+" 23:59:59";

                        tv_date_to.setText("End date \n"+displayFormat.format(calendar.getTime()));
                        list_order();
                    }
                }, year, month, day);

                datePickerDialog.show();
            }

        });
        // The first load uses the bounds for today that were set above.
        list_order();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Cancelled Orders");
    }

    /**
     * Called from onCreate and after each date pick; each call puts a new progress dialog in the
     * shared field, and the callbacks dismiss whichever dialog that field holds when they run.
     */
    public void list_order() {
        orders = new ArrayList<>();
        customeProgressDialog=new CustomeProgressDialog(this,R.layout.custom_progess_dialog);
        ProgressBar progress=customeProgressDialog.findViewById(R.id.progressBarDialog);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();
        Variables variables=new Variables();
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                variables.base_url+"app/list_cancil_order", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try{
                    customeProgressDialog.dismiss();
                    JSONObject obj=new JSONObject(response);
                    Log.d("response", response);

                    String status=obj.getString("status");
                    // For any other status no view is updated, so what was last shown stays on
                    // screen.
                    if (status.equalsIgnoreCase("SUCCESS")){
                        JSONArray data=obj.getJSONArray("data");
                        for (int i=0;i<data.length();i++){
                            JSONObject object=data.getJSONObject(i);
                            String id=(object.getString("id"));
                            String memberid=(object.getString("memberid"));
                            String AffiliateOrderItemId=(object.getString("AffiliateOrderItemId"));
                            String Title=(object.getString("Title"));
                            String ProductId=(object.getString("ProductId"));
                            String Category=(object.getString("Category"));
                            String Quantity=(object.getString("Quantity"));
                            String Sales=(object.getString("Sales"));
                            String TentativeCommission=(object.getString("TentativeCommission"));
                            String OrderDate=(object.getString("OrderDate"));
                            String AffExtParam1=(object.getString("AffExtParam1"));
                            String Price=(object.getString("Price"));
                            String SalesChannel=(object.getString("SalesChannel"));
                            String CustomerType=(object.getString("CustomerType"));
                            Order order=new Order();
                            // In Java source "\\r" is a backslash followed by r, so Title loses
                            // each literal two-character text \r and \n separately; the fields
                            // below drop only the four-character text \r\n when it appears whole.
                            order.setTitle(Title.replace("\\r","").replace("\\n",""));
                            order.setAffExtParam1(AffExtParam1.replace("\\r\\n",""));
                            order.setAffiliateOrderItemId(AffiliateOrderItemId.replace("\\r\\n",""));
                            order.setProductId(ProductId.replace("\\r\\n",""));
                            order.setCategory(Category.replace("\\r\\n",""));
                            order.setTentativeCommission(TentativeCommission.replace("\\r\\n",""));
                            // The remaining fields are stored exactly as received.
                            order.setId(id);
                            order.setQuantity(Quantity);
                            order.setPrice(Price);
                            order.setOrderDate(OrderDate);
                            order.setSales(Sales);
                            order.setMemberid(memberid);
                            order.setSalesChannel(SalesChannel);
                            order.setCustomerType(CustomerType);
                            orders.add(order);

                        }


                        // An empty data array shows the no-record view and hides the list; the
                        // adapter is still attached below with the empty list.
                        if (orders.size()==0){
                            norecord.setVisibility(View.VISIBLE);
                            rv_order.setVisibility(View.GONE);

                        }else{
                            norecord.setVisibility(View.GONE);
                            rv_order.setVisibility(View.VISIBLE);
                        }

                        // Each successful load attaches a new layout manager and a new adapter
                        // instead of updating the old ones.
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(CancelledOrdersActivity.this);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv_order.setLayoutManager(mLayoutManager);
                        ordersAdapter=new OrdersAdapter(CancelledOrdersActivity.this,orders,norecord,rv_order);
                        rv_order.setAdapter(ordersAdapter);
                    }


                }catch (Exception e){
                    // A missing key in any entry throws before the visibility and adapter steps,
                    // so entries parsed before it are not shown.
                    customeProgressDialog.dismiss();
                    e.printStackTrace();
                    Log.e("Response", "==> " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so date_from and date_to
                // are read at that point, after the picker has already updated them.
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", sp.getApi_key());
                params.put("api_secret", sp.getApi_secret());
                params.put("from", date_from);
                params.put("to", date_to);
                return params;
            }
        };
        // Each attempt waits up to 50000 ms; retry rethrows, so there is no second attempt and a
        // timeout or failure goes to onErrorResponse.
        strReq.setRetryPolicy(new RetryPolicy() {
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
        Network.getInstance(this).addToRequestQueue(strReq);
    }
}
