/*
 * Shows a transaction report, limited to a date range, for one report type that the launching
 * intent chooses. onCreate reads the range, report name and title from intent extras, labels both
 * date boxes and calls show_report once. After that, each date pick rewrites one end of the range
 * and calls show_report again. show_report uses Volley to post the credentials and range to
 * base_url plus "app/" plus the report name, and shows a blocking progress dialog until a reply
 * arrives. It then turns the reply's data array into Report objects and binds them to the
 * RecyclerView, using an adapter picked by that same report name. Volley reads date_from and
 * date_to only when it builds the request body, so the body always carries their latest values.
 */
package com.evriza.paydelight;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.evriza.paydelight.adapter.ReportAEPSAdapter;
import com.evriza.paydelight.adapter.ReportBBPSAdapter;
import com.evriza.paydelight.adapter.ReportDMRAdapter;
import com.evriza.paydelight.adapter.ReportICICIAdapter;
import com.evriza.paydelight.adapter.ReportPayoutAdapter;
import com.evriza.paydelight.adapter.ReportRechargeAdapter;
import com.evriza.paydelight.model.Report;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single screen that holds the current range and report name in fields. Every fetch, whether from
 * onCreate or from either date picker, goes through show_report.
 */
public class TransactionListingActivity extends AppCompatActivity {

    /**
     * Holds the report rows. show_report sets its layout manager and adapter again on every
     * successful parse, replacing whatever list was shown before.
     */
    RecyclerView rv_transactions_report;
    /**
     * Tappable containers for the two dates. A tap opens a DatePickerDialog, and the chosen date
     * replaces date_from or date_to.
     */
    LinearLayout ll_date_from, ll_date_to;
    /**
     * tv_date_from and tv_date_to show "Start date"/"End date", a line break, then the date.
     * txv_toolbar_title shows the device_bio extra.
     */
    TextView tv_date_from, tv_date_to, tv_submit,txv_toolbar_title;
    /**
     * Range sent as "from" and "to". Both start as the intent extras and are replaced with
     * "yyyy-MM-dd 00:00:00" (start) and "yyyy-MM-dd 23:59:59" (end) strings when a date is picked.
     */
    String date_from = "", date_to = "";
    ArrayAdapter<String> spinnerArrayAdapter;
    SP sp;
    CustomeProgressDialog customeProgressDialog1;
    Dialog m_dialog;
    /**
     * Copied from the "device_bio" extra and shown only as the toolbar title.
     */
    String device_bio = "";
    Toolbar mToolbar;

    /**
     * Report name from the "api_name" extra. It becomes the last path segment of the request URL
     * and also picks the parse branch and the adapter in show_report.
     */
    String api_name = "";

    /**
     * Assigned only in the two payout branches. The other report types build a local adapter that
     * shadows this field, so the field keeps whatever payout adapter was set last.
     */
    ReportPayoutAdapter reportAdapter;
    /**
     * Swapped for a fresh list at the start of every show_report call. An adapter bound earlier
     * keeps a reference to the older list, not to the one being filled.
     */
    ArrayList<Report> reports = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactions_activity);
        rv_transactions_report = findViewById(R.id.rv_transactions_report);

        ll_date_from = findViewById(R.id.ll_date_from);
        ll_date_to = findViewById(R.id.ll_date_to);

        tv_date_from = findViewById(R.id.tv_date_from);
        tv_date_to = findViewById(R.id.tv_date_to);
        txv_toolbar_title = findViewById(R.id.txv_toolbar_title);
        sp = new SP(TransactionListingActivity.this);

        // All three text extras are read without a null check. date_from and date_to must be
        // present because they are split on the next lines.
        date_from = getIntent().getStringExtra("date_from");
        date_to  = getIntent().getStringExtra("date_to");
        api_name = getIntent().getStringExtra("api_name");
        device_bio = getIntent().getStringExtra("device_bio");

        // Splits each extra on spaces and keeps the part before the first space for the labels. A
        // value shaped "yyyy-MM-dd HH:mm:ss" shows only its date half; a value with no space is
        // shown whole.
        String from[] = date_from.split(" ");
        String to[] = date_to.split(" ");

        tv_date_from.setText("Start date \n"+from[0]);
        tv_date_to.setText("End date \n"+to[0]);
        // The title comes from the device_bio extra, so a missing extra leaves the title empty.
        txv_toolbar_title.setText(device_bio);

        // Installs the toolbar as the action bar and turns on the up arrow that
        // onOptionsItemSelected handles.
        initViews();

        // First fetch, using the range exactly as the intent passed it, before the user has picked
        // anything.
        show_report(api_name);


        // The start-date picker. Choosing a date updates only date_from and its label, keeps
        // date_to, and fetches again.
        ll_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date currently shown in the label.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog;
                datePickerDialog = new DatePickerDialog(TransactionListingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                int Day = view.getDayOfMonth();
                                // The day, month and year are read back from the DatePicker
                                // instead of from the callback parameters; both carry the chosen
                                // date. The month is zero-based in both DatePicker and Calendar,
                                // so no offset is needed.
                                int Month = view.getMonth();
                                int Year = view.getYear();

                                Calendar calendar = Calendar.getInstance();
                                // Calendar.set changes only the date fields and keeps the current
                                // time of day. That does not matter, because only the date part is
                                // formatted below.
                                calendar.set(Year, Month, Day);

                                String inputPattern = "yyyy-MM-dd";
                                String outputPattern = "dd-MM-yyyy";

                                // Locale.US keeps the digits in the server-bound "yyyy-MM-dd"
                                // string ASCII whatever the device locale is. The display format
                                // on the next line uses the default locale.
                                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
                                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                                String str = inputFormat.format(calendar.getTime());
                                // Start of the chosen day. Picking the fifth of March gives
                                // inputFormat "yyyy-03-05" (MM prints month index 2 as 03), so
                                // date_from becomes "yyyy-03-05 00:00:00" and the label reads
                                // "Start date" then "05-03-yyyy".
                                date_from = str + " 00:00:00";

                                tv_date_from.setText("Start date \n" + outputFormat.format(calendar.getTime()));

                                // Fetches again with the new start and the unchanged end. Nothing
                                // checks that the start is on or before the end.
                                show_report(api_name);
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        // The end-date picker. It mirrors the start picker but writes date_to and tv_date_to.
        ll_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also opens on today's date, independent of the end date already chosen.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog;
                datePickerDialog = new DatePickerDialog(TransactionListingActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // As with the start picker, the date comes from the view's
                                // getters, and its zero-based month matches Calendar.set.
                                int Day = view.getDayOfMonth();
                                int Month = view.getMonth();
                                int Year = view.getYear();

                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Year, Month, Day);

                                String inputPattern = "yyyy-MM-dd";
                                String outputPattern = "dd-MM-yyyy";

                                // Same two formatters as the start picker: a Locale.US server
                                // string and a default-locale label.
                                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
                                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                                String str = inputFormat.format(calendar.getTime());
                                // Pinning the end to 23:59:59 makes the chosen day count in full.
                                // Picking the fifth of March sends "yyyy-03-05 23:59:59".
                                date_to = str + " 23:59:59";

                                tv_date_to.setText("End date \n" + outputFormat.format(calendar.getTime()));

                                // Fetches again with the updated end and the existing start.
                                show_report(api_name);

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

    }

    /**
     * Handles the up arrow that initViews enables. Any other item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pressing up behaves exactly like the back button and leaves this screen.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the layout's Toolbar the action bar. It must run after setContentView in onCreate.
     */
    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar installed on the line before, so this call
        // depends on setSupportActionBar running first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Fetches one report for the current date range and shows it. Each call creates a new progress
     * dialog and a new Volley request; the response parses into the reports field and then binds
     * an adapter chosen by api_name.
     */
    public void show_report(String api_name) {

        // Starts from an empty list, so rows from an earlier range never mix into the new result.
        reports = new ArrayList<>();

            // Modal progress dialog. setCancelable(false) means the user cannot dismiss it, so it
            // stays up until the success, parse-failure or error path dismisses it.
            customeProgressDialog1 = new CustomeProgressDialog(TransactionListingActivity.this, R.layout.custom_progess_dialog);
            ProgressBar progressBar = customeProgressDialog1.findViewById(R.id.progressBarDialog);
            customeProgressDialog1.setCancelable(false);
            customeProgressDialog1.show();

            Variables variables = new Variables();
            // Endpoint is base_url + "app/" + api_name. For example, "report_aepstxn" posts to
            // base_url followed by "app/report_aepstxn".
            StringRequest postRequest = new StringRequest(Request.Method.POST, variables.base_url+"app/"+api_name,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // Dismissed before parsing starts, so a parse failure later in
                                // this block cannot leave the dialog on screen.
                                customeProgressDialog1.dismiss();

                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("report  response", response);
                                // getString throws JSONException when "status" is absent, which
                                // sends control to the catch block without touching the list on
                                // screen.
                                String status = jsonObject.getString("status");
                                // Only a status equal to "SUCCESS", ignoring case, fills the list.
                                // Any other status leaves reports empty, but the adapter block
                                // below still runs and shows an empty list.
                                if (status.equalsIgnoreCase("SUCCESS")) {

                                    // The two payout report names read the same six fields
                                    // (txntype, ifsc, account, name, amount, status) into each
                                    // Report.
                                    if (api_name.equalsIgnoreCase("report_xpayouttxn")) {
                                        JSONArray data_array = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject array_object = data_array.getJSONObject(i);

                                            // Every field is read with getString, which throws if
                                            // the key is missing. One incomplete row therefore
                                            // aborts the whole listing through the catch block.
                                            String txntype = array_object.getString("txntype");
                                            String ifsc = array_object.getString("ifsc");
                                            String account = array_object.getString("account");
                                            String name = array_object.getString("name");
                                            String amount = array_object.getString("amount");
                                            String status1 = array_object.getString("status");

                                            Report report = new Report();
                                            report.setIfsc(ifsc);
                                            report.setAccount(account);
                                            report.setName(name);
                                            report.setAmount(amount);
                                            report.setStatus(status1);
                                            report.setTxntype(txntype);
                                            reports.add(report);

                                        }
                                    } else if (api_name.equalsIgnoreCase("report_payouttxn")) {
                                        JSONArray data_array = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject array_object = data_array.getJSONObject(i);

                                            String txntype = array_object.getString("txntype");
                                            String ifsc = array_object.getString("ifsc");
                                            String account = array_object.getString("account");
                                            String name = array_object.getString("name");
                                            String amount = array_object.getString("amount");
                                            String status1 = array_object.getString("status");

                                            Report report = new Report();
                                            report.setIfsc(ifsc);
                                            report.setAccount(account);
                                            report.setName(name);
                                            report.setAmount(amount);
                                            report.setStatus(status1);
                                            report.setTxntype(txntype);
                                            reports.add(report);

                                        }
                                    } else if (api_name.equalsIgnoreCase("report_utitxn")) {
                                        JSONArray data_array = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject array_object = data_array.getJSONObject(i);
                                            String txnid = array_object.getString("txnid");
                                            String qty = array_object.getString("qty");
                                            String date = array_object.getString("date");
                                            String amount = array_object.getString("amount");
                                            String status1 = array_object.getString("status");

                                            Report report = new Report();
                                            report.setQty(qty);
                                            report.setTxnid(txnid);
                                            report.setDate(date);
                                            report.setAmount(amount);
                                            report.setStatus(status1);
                                            reports.add(report);

                                        }
                                    } else if (api_name.equalsIgnoreCase("report_aepstxn")) {
                                        JSONArray data_array = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject array_object = data_array.getJSONObject(i);
                                            String txntype = array_object.getString("txntype");
                                            String txnid = array_object.getString("txnid");
                                            String member = array_object.getString("member");

                                            String date = array_object.getString("date");
                                            String amount = array_object.getString("amount");
                                            String uidai = array_object.getString("uidai");
                                            Report report = new Report();
                                            report.setTxntype(txntype);
                                            report.setTxnid(txnid);
                                            report.setDate(date);
                                            report.setAmount(amount);
                                            report.setAadhar(uidai);
                                            report.setMember(member);
                                            reports.add(report);

                                        }
                                    } else if (api_name.equalsIgnoreCase("report_bbpstxn")) {
                                        JSONArray data_array = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject array_object = data_array.getJSONObject(i);
                                            String type = array_object.getString("type");

                                            String member = array_object.getString("member");
                                            String txntype = array_object.getString("txntype");
                                            String consumer = array_object.getString("consumer");
                                            String boperator = array_object.getString("boperator");
                                            String status1 = array_object.getString("status");
                                            String amount = array_object.getString("amount");
                                            String txnid = array_object.getString("txnid");
                                            Report report = new Report();
                                            report.setType(type);
                                            report.setTxntype(txntype);
                                            report.setConsumer(consumer);
                                            report.setBoperator(boperator);
                                            report.setMember(member);
                                            report.setStatus(status1);
                                            report.setAmount(amount);
                                            report.setTxnid(txnid);
                                            reports.add(report);

                                        }
                                    } else if (api_name.equalsIgnoreCase("report_dmrtxn")) {
                                        JSONArray data_array = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject array_object = data_array.getJSONObject(i);

                                            String member = array_object.getString("member");
                                            String txntype = array_object.getString("txntype");
                                            String bname = array_object.getString("bname");
                                            String account = array_object.getString("account");
                                            String ifsc = array_object.getString("ifsc");
                                            String status1 = array_object.getString("status");
                                            String amount = array_object.getString("amount");
                                            String txnid = array_object.getString("txnid");
                                            Report report = new Report();
                                            report.setBname(bname);
                                            report.setTxntype(txntype);
                                            report.setAccount(account);
                                            report.setStatus(status1);
                                            report.setMember(member);
                                            report.setIfsc(ifsc);
                                            report.setAmount(amount);
                                            report.setTxnid(txnid);
                                            reports.add(report);

                                        }
                                    } else if (api_name.equalsIgnoreCase("report_rechargetxn")) {
                                        JSONArray data_array = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject array_object = data_array.getJSONObject(i);

                                            String member = array_object.getString("member");
                                            String txntype = array_object.getString("txntype");
                                            String mobile = array_object.getString("mobile");
                                            String roperator = array_object.getString("roperator");
                                            String rcircle = array_object.getString("rcircle");
                                            String status1 = array_object.getString("status");
                                            String amount = array_object.getString("amount");
                                            String txnid = array_object.getString("txnid");

                                            Report report = new Report();
                                            report.setMobile(mobile);
                                            report.setTxntype(txntype);
                                            report.setRoperator(roperator);
                                            report.setRcircle(rcircle);
                                            report.setStatus(status1);
                                            report.setMember(member);
                                            report.setAmount(amount);
                                            report.setTxnid(txnid);
                                            reports.add(report);
                                        }
                                    }else if (api_name.equalsIgnoreCase("report_icicitxn")) {
                                        JSONArray data_array = jsonObject.getJSONArray("data");
                                        for (int i = 0; i < data_array.length(); i++) {
                                            JSONObject array_object = data_array.getJSONObject(i);

                                            String member = array_object.getString("member");
                                            String txnid = array_object.getString("txnid");
                                            String amount = array_object.getString("amount");
                                            String uidai = array_object.getString("uidai");
                                            String status1 = array_object.getString("status");
                                            String date = array_object.getString("date");
                                            Report report = new Report();
                                            report.setAadhar(uidai);
                                            report.setDate(date);
                                            report.setStatus(status1);
                                            report.setMember(member);
                                            report.setAmount(amount);
                                            report.setTxnid(txnid);
                                            reports.add(report);

                                        }

                                    }
                                }

                                // The adapter is chosen outside the SUCCESS check, so the same
                                // report name shows its own adapter, with an empty list when the
                                // status was not SUCCESS.
                                if (api_name.equalsIgnoreCase("report_xpayouttxn")) {
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TransactionListingActivity.this);
                                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rv_transactions_report.setLayoutManager(mLayoutManager);
                                    // ReportPayoutAdapter also receives api_name, because one
                                    // adapter class serves both payout report names.
                                    reportAdapter = new ReportPayoutAdapter(TransactionListingActivity.this, reports,api_name);
                                    rv_transactions_report.setAdapter(reportAdapter);
                                } else if (api_name.equalsIgnoreCase("report_payouttxn")) {
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TransactionListingActivity.this);
                                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rv_transactions_report.setLayoutManager(mLayoutManager);
                                    reportAdapter = new ReportPayoutAdapter(TransactionListingActivity.this, reports,api_name);
                                    rv_transactions_report.setAdapter(reportAdapter);
                                } else if (api_name.equalsIgnoreCase("report_aepstxn")) {
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TransactionListingActivity.this);
                                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rv_transactions_report.setLayoutManager(mLayoutManager);

                                    // This local variable shadows the reportAdapter field, so the
                                    // field is left unchanged for AEPS and the other non-payout
                                    // reports.
                                    ReportAEPSAdapter reportAdapter = new ReportAEPSAdapter(TransactionListingActivity.this, reports);
                                    rv_transactions_report.setAdapter(reportAdapter);
                                } else if (api_name.equalsIgnoreCase("report_bbpstxn")) {
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TransactionListingActivity.this);
                                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rv_transactions_report.setLayoutManager(mLayoutManager);
                                    ReportBBPSAdapter reportAdapter = new ReportBBPSAdapter(TransactionListingActivity.this, reports);
                                    rv_transactions_report.setAdapter(reportAdapter);
                                } else if (api_name.equalsIgnoreCase("report_dmrtxn")) {
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TransactionListingActivity.this);
                                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rv_transactions_report.setLayoutManager(mLayoutManager);
                                    ReportDMRAdapter reportAdapter = new ReportDMRAdapter(TransactionListingActivity.this, reports);
                                    rv_transactions_report.setAdapter(reportAdapter);
                                } else if (api_name.equalsIgnoreCase("report_rechargetxn")) {
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TransactionListingActivity.this);
                                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rv_transactions_report.setLayoutManager(mLayoutManager);
                                    ReportRechargeAdapter reportAdapter = new ReportRechargeAdapter(TransactionListingActivity.this, reports);
                                    rv_transactions_report.setAdapter(reportAdapter);
                                }
                                else if (api_name.equalsIgnoreCase("report_icicitxn")) {
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(TransactionListingActivity.this);
                                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    rv_transactions_report.setLayoutManager(mLayoutManager);
                                    ReportICICIAdapter reportAdapter = new ReportICICIAdapter(TransactionListingActivity.this, reports);
                                    rv_transactions_report.setAdapter(reportAdapter);
                                }


                            } catch (Exception e) {
                                customeProgressDialog1.dismiss();
                                e.printStackTrace();
                                Log.e("report uti Response", "==> " + e.getMessage());
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley calls this on network failures, timeouts and the rethrow from
                            // the retry policy. It only logs and closes the dialog, so the
                            // previous list stays visible.
                            VolleyLog.d("TAG", "report Error: " + error.getMessage());
                            customeProgressDialog1.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The credential values come from sp's getters. The next two entries carry the
                    // range in the "yyyy-MM-dd HH:mm:ss" form that the pickers produce.
                    params.put("api_key", sp.getApi_key());
                    params.put("api_secret", sp.getApi_secret());
                    params.put("from", date_from);
                    params.put("to", date_to);

                    // credentials are left out of the log
                    Log.e("report hashMapParams", "==> from=" + date_from + ", to=" + date_to);

                    Log.e("report url", "==> " + variables.base_url+"app/"+api_name);

                    return params;
                }
            };
            // A custom policy replaces Volley's default retry behaviour for this request.
            postRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    // Volley reads this value in milliseconds, so each attempt may wait up to 50
                    // seconds for the server.
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    // Rethrowing the error tells Volley not to try again. The first failure goes
                    // straight to the error listener.
                    throw error;
                }
            });
            // Hands the request to the queue that Network.getInstance returns. Volley runs the
            // network call off the main thread and, by default, delivers both listeners on the
            // main thread, where touching views is allowed.
            Network.getInstance(TransactionListingActivity.this).addToRequestQueue(postRequest);


    }

    /**
     * Builds and shows a borderless dialog inflated from dialog_otp_delete. It looks up the
     * submit, fund and OTP views but attaches no listeners to them.
     */
    public void showCustomDialog() {
        m_dialog = new Dialog(this, R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_otp_delete, null);
        // The PopIn style sets the window's show and hide animation through its attributes before
        // the dialog appears.
        m_dialog.getWindow().getAttributes().windowAnimations = R.style.PopIn;

        TextView tv_submit = v.findViewById(R.id.tv_submit);
        TextView tv_fund = v.findViewById(R.id.tv_fund);
        EditText ed_otp = v.findViewById(R.id.ed_otp);

        // The inflated view becomes the dialog content only now, after the title feature and
        // animation are set; show() then displays it.
        m_dialog.setContentView(v);
        m_dialog.show();
    }

}
