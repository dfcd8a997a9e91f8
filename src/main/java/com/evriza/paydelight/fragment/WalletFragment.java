/*
 * Runs a wallet screen that shows balances, lists wallet transactions for a chosen date range, and
 * submits a transfer amount to the aeps_to_ewallet endpoint. On creation it calls check_session,
 * which shows the aeps balance or, if the server rejects the stored credentials, clears them and
 * opens LoginActivity. Tapping a tab swaps view visibility, resets the shared date_from/date_to
 * range to today and calls get_ewallet or get_aepswallet, which rebuild the RecyclerView from the
 * returned rows. The date pickers rewrite one end of that range and reload whichever report is
 * active, judged by whether ll_aeps_wall_fill is visible. All four requests are Volley POSTs
 * queued through Network that send the api key and secret stored in SP.
 */
package com.evriza.paydelight.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.ADDfundActivity;
import com.evriza.paydelight.LoginActivity;
import com.evriza.paydelight.R;
import com.evriza.paydelight.Variables;
import com.evriza.paydelight.adapter.WalletAdapter;
import com.evriza.paydelight.model.Wallet;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that keeps the current report range, the loaded rows and the typed transfer amount in
 * fields that the click listeners write and the request callbacks read later.
 */
public class WalletFragment extends Fragment {


    /**
     * Set only by createProgressBarForMergePDF.
     */
    private ProgressDialog progressDialog;

    RecyclerView rv_wallet;
    WalletAdapter walletAdapter;
    Toolbar mToolbar;
    ImageView img_back;
    TextView tv_date_to;
    TextView tv_date_from;
    /**
     * Each tab has a plain view and a filled view; a click hides the tapped plain view and shows
     * its filled view, so a selected tab shows its filled view and the others show their plain
     * views.
     */
    LinearLayout ll_ewallet_fill, ll_aeps_wall_fill, ll_ewallet, invoice_layout, ll_date_from, ll_date_to, ll_pdf, ll_aeps_wall, ll_aeps_fund, ll_aeps_add_fund, ll_aepsfund,ll_request_money, ll_request_money_fill;

    /**
     * tv_ape and tv_ape_usable both receive the aeps balance from check_session; the other three
     * are bound but not written in this class.
     */
    TextView tv_ewallet, tv_aeps_fund, tv_aeps_wallet,tv_ape, tv_ape_usable;
    /**
     * Recreated on create and on each tab click, and dismissed when a report response arrives.
     */
    Dialog m_dialog;

    private LinearLayout dotsLayout;
    private LinearLayout layout_dots;
    ViewPager mViewPager;
    ViewPager viewPager;
    ArrayList<String> banners;
    ArrayList<String> offerList;
    private Runnable runnable = null;
    private Handler handler = new Handler();
    Context context;
    /**
     * Report range sent as the from and to POST params, in the form yyyy-MM-dd HH:mm:ss with times
     * 00:00:00 and 23:59:59 so a single day covers the whole day.
     */
    String date_from = "", date_to = "";
    /**
     * Holds the api key, api secret and login flag; it must be set in onCreateView before any
     * request, because every getParams reads it.
     */
    SP sp;
    /**
     * customeProgressDialog is shared by check_session and both report loaders, and each call
     * replaces the reference, so a response dismisses whichever dialog was created last; payout
     * keeps its own dialog in customeProgressDialog1 so the check_session it triggers does not
     * replace it.
     */
    CustomeProgressDialog customeProgressDialog, customeProgressDialog1;
    EditText ed_amount;
    /**
     * Replaced with a new list at the start of each report request so rows from an earlier range
     * are never appended to.
     */
    ArrayList<Wallet> wallets = new ArrayList<>();
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Factory with no arguments; every field gets its value in onCreateView or in the listeners,
     * not from a Bundle.
     */
    public static WalletFragment newInstance() {
        return new WalletFragment();
    }
    Button submit;

    /**
     * Copied from ed_amount when submit is clicked and read later by payout's getParams when
     * Volley sends the request.
     */
    String amount;
    /**
     * Inflates the layout, binds the views, sets today's range, starts the session check and wires
     * every click listener; no report is fetched here, so the list stays empty until a tab or date
     * is picked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_wallet, container, false);
        // Created before check_session runs, since its request params read the stored credentials.
        sp = new SP(getActivity());
        ll_aeps_wall = view.findViewById(R.id.ll_aeps_wall);
        rv_wallet = view.findViewById(R.id.rv_wallet);
        ll_ewallet = view.findViewById(R.id.ll_ewallet);
        ll_ewallet_fill= view.findViewById(R.id.ll_ewallet_fill);
        ll_aeps_wall_fill= view.findViewById(R.id.ll_aeps_wall_fill);
        ll_date_from= view.findViewById(R.id.ll_date_from);
        ll_aepsfund= view.findViewById(R.id.ll_aepsfund);
        invoice_layout= view.findViewById(R.id.invoice_layout);
        ll_request_money= view.findViewById(R.id.ll_request_money);
        ll_request_money_fill= view.findViewById(R.id.ll_request_money_fill);
        ll_aeps_fund= view.findViewById(R.id.ll_aeps_fund);
        ll_aeps_add_fund= view.findViewById(R.id.ll_aeps_add_fund);
        ll_date_to= view.findViewById(R.id.ll_date_to);
        tv_ewallet= view.findViewById(R.id.tv_ewallet);
        tv_aeps_fund= view.findViewById(R.id.tv_aeps_fund);
        tv_aeps_wallet= view.findViewById(R.id.tv_aeps_wallet);
        tv_date_to= view.findViewById(R.id.tv_date_to);
        tv_date_from= view.findViewById(R.id.tv_date_from);
        ed_amount= view.findViewById(R.id.ed_amount);
        tv_ape= view.findViewById(R.id.tv_ape);
        tv_ape_usable= view.findViewById(R.id.tv_ape_usable);
        submit= view.findViewById(R.id.submit);

        Date c1= Calendar.getInstance().getTime();

        // Locale.US keeps the digits ASCII whatever the device locale is, because the string goes
        // to the server.
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDate=d.format(c1);


        // If today formats as yyyy-MM-dd, date_from becomes that text plus " 00:00:00" and date_to
        // that text plus " 23:59:59", a 19 character timestamp each.
        date_from=formattedDate+" 00:00:00";
        date_to=formattedDate+" 23:59:59";


        m_dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        tv_date_from.setText("Start date \n"+formattedDate);
        tv_date_to.setText("End date \n"+formattedDate);
        // Fetches the balances and checks the stored credentials; a rejected session leaves this
        // screen for LoginActivity.
        check_session();


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected here; any other text, including spaces or
                // non-numbers, is sent as typed and left to the server.
                amount=ed_amount.getText().toString();
                if (amount.equalsIgnoreCase("")){
                    Tools.showToast("Please enter amount", getActivity());
                }else {
                    payout();
                }
            }
        });

        // Start date picker; it always opens on today rather than on the date chosen before.
        ll_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based like Calendar months, so
                                // passing them straight to Calendar.set keeps the same day; the
                                // time of day left in the calendar is dropped by the date-only
                                // formats below.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());

                                SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                // Display uses day-first dd-MM-yyyy without the Start date label,
                                // while the request value uses yyyy-MM-dd, so the label shown and
                                // the value sent differ in layout.
                                SimpleDateFormat date_formatter = new SimpleDateFormat("dd-MM-yyyy");

                                // Only the start is changed, so the end of the range keeps its
                                // earlier value; a start later than the end is not checked here
                                // and is sent as picked.
                                date_from=d.format(calendar.getTime())+" 00:00:00";


                                tv_date_from.setText(date_formatter.format(calendar.getTime()));
                                // The filled aeps tab is visible only while the aeps report is
                                // selected, so this picks which endpoint reloads with the new
                                // range; in every other state, including before any tab is picked,
                                // the e-wallet report is loaded.
                                if(ll_aeps_wall_fill.getVisibility()==View.VISIBLE){
                                    get_aepswallet();
                                }else {
                                    get_ewallet();
                                }

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });



        // End date picker; it works like the start picker but sets date_to to 23:59:59 of the
        // picked day so that day's transactions are included.
        ll_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());

                                SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                SimpleDateFormat date_formatter = new SimpleDateFormat("dd-MM-yyyy");

                                date_to=d.format(calendar.getTime())+" 23:59:59";


                                tv_date_to.setText(date_formatter.format(calendar.getTime()));
                                if(ll_aeps_wall_fill.getVisibility()==View.VISIBLE){
                                    get_aepswallet();
                                }else {
                                    get_ewallet();
                                }
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        // Selects the e-wallet report: hides the fund panel, shows the report panel, shows this
        // tab's filled view and the aeps tab's plain view, then reloads for today.
        ll_ewallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_aepsfund.setVisibility(View.GONE);
                invoice_layout.setVisibility(View.VISIBLE);
                ll_aeps_wall.setVisibility(View.VISIBLE);
                ll_ewallet_fill.setVisibility(View.VISIBLE);
                ll_aeps_wall_fill.setVisibility(View.GONE);
                ll_ewallet.setVisibility(View.GONE);



                // Switching tabs drops any range picked before and starts again from today,
                // matching the state set in onCreateView.
                Date c= Calendar.getInstance().getTime();

                SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String formattedDate=d.format(c);


                date_from=formattedDate+" 00:00:00";
                date_to=formattedDate+" 23:59:59";


                m_dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
                tv_date_from.setText("Start date \n"+formattedDate);
                tv_date_to.setText("End date \n"+formattedDate);

                // Picks the e-wallet endpoint directly; later date changes route here too because
                // ll_aeps_wall_fill is now gone.
                get_ewallet();
            }
        });

        // Switches to the request-money tab's filled look and shows the report panel, but starts
        // no request and leaves the list and range as they were.
        ll_request_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_aepsfund.setVisibility(View.GONE);
                invoice_layout.setVisibility(View.VISIBLE);
                ll_aeps_wall.setVisibility(View.VISIBLE);
                ll_request_money_fill.setVisibility(View.VISIBLE);
                ll_aeps_wall_fill.setVisibility(View.GONE);
                ll_request_money.setVisibility(View.GONE);
            }
        });
        // Selects the aeps report; it mirrors the e-wallet tab with the two tabs' plain and filled
        // views swapped, so later date picks reload the aeps endpoint.
        ll_aeps_wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_aepsfund.setVisibility(View.GONE);
                invoice_layout.setVisibility(View.VISIBLE);
                ll_aeps_wall.setVisibility(View.GONE);
                ll_ewallet_fill.setVisibility(View.GONE);
                ll_aeps_wall_fill.setVisibility(View.VISIBLE);
                ll_ewallet.setVisibility(View.VISIBLE);

                Date c= Calendar.getInstance().getTime();

                SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String formattedDate=d.format(c);


                date_from=formattedDate+" 00:00:00";
                date_to=formattedDate+" 23:59:59";


                m_dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
                tv_date_from.setText("Start date \n"+formattedDate);
                tv_date_to.setText("End date \n"+formattedDate);
                get_aepswallet();
            }
        });

        // Shows the fund panel holding the amount field and submit button in place of the report
        // panel; tab visibility is left untouched.
        ll_aeps_fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_aepsfund.setVisibility(View.VISIBLE);
                invoice_layout.setVisibility(View.GONE);
            }
        });
        // Opens ADDfundActivity on top of the host activity without finishing it, so back returns
        // to this screen.
        ll_aeps_add_fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent start=new Intent(getActivity(), ADDfundActivity.class);
                startActivity(start);
            }
        });
        return view;
    }

    /**
     * Shows a non-cancelable ProgressDialog with a fixed merge message and keeps it in
     * progressDialog; nothing here dismisses it.
     */
    private void createProgressBarForMergePDF() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("All pdf file merge into one file. Please wait few moment." +
                " After done of mergig pdf file, go to pdf file path.");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private int count = 0;
    private Timer timer;

    private int SECTOR = 100;
    private int START;
    private int END = 100;
    private int NO_OF_PDF_FILE = 1;
    private int NO_OF_FILE;
    private int LIST_SIZE;
    private boolean IS_MANY_PDF_FILE;

    /**
     * Loads e-wallet transactions for date_from..date_to and shows them in rv_wallet; the list is
     * only rebuilt when the status is SUCCESS and every row parses.
     */
    public void get_ewallet(){
        wallets = new ArrayList<>();

        // The dialog is non-cancelable, so the screen stays blocked until one of the callbacks
        // dismisses it.
        customeProgressDialog=new CustomeProgressDialog(getActivity(),R.layout.custom_progess_dialog);
        ProgressBar progressBar= customeProgressDialog.findViewById(R.id.progressBarDialog);
        // SRC_IN tints only the spinner's own pixels with purple_200 and leaves the transparent
        // area clear.
        progressBar.getIndeterminateDrawable().setColorFilter(getActivity().getResources().getColor(R.color.purple_200), PorterDuff.Mode.SRC_IN);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        final Variables variables=new Variables();
        // POSTed as form params, so the range travels as from and to fields built by getParams
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  variables.base_url + "app/report_ewallet",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed first so the spinner closes even when the parse below
                            // throws; the catch dismisses again, which has no further effect.
                            customeProgressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("response wallet", response);
                            String status=jsonObject.getString("status");
                            m_dialog.dismiss();
                            // A status other than SUCCESS, in any case, leaves the earlier list on
                            // screen and shows no message.
                            if (status.equalsIgnoreCase("SUCCESS")){
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                for (int i=0; i<jsonArray.length(); i++){
                                    // Each row must carry all six fields as strings; one missing
                                    // key throws a JSONException, skips the adapter update and
                                    // leaves the earlier rows shown, while the partly filled
                                    // wallets list is not displayed.
                                    JSONObject object=jsonArray.getJSONObject(i);
                                    String txntype=object.getString("txntype");
                                    String txnid=object.getString("txnid");
                                    String id=object.getString("id");
                                    String amount=object.getString("amount");
                                    String date=object.getString("date");
                                    String closing=object.getString("closing");
                                    Wallet wallet=new Wallet();
                                    wallet.setTxnid(txnid);
                                    wallet.setTxntype(txntype);
                                    wallet.setId(id);
                                    wallet.setAmount(amount);
                                    wallet.setClosing(closing);
                                    wallet.setDate(date);
                                    wallets.add(wallet);
                                }


                                // An empty data array shows a toast but still installs an adapter
                                // over the empty list, so rows from the earlier range are cleared.
                                if(wallets.size()==0){
                                    Tools.showToast("No data found",getActivity());
                                }
                                // A new layout manager and a new adapter are set on every response
                                // instead of updating the old adapter.
                                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                                llm.setOrientation(LinearLayoutManager.VERTICAL);
                                rv_wallet.setLayoutManager(llm);
                                walletAdapter = new WalletAdapter(getActivity(), wallets);
                                rv_wallet.setAdapter(walletAdapter);
                            }


                        } catch (Exception e) {
                            customeProgressDialog.dismiss();
                            e.printStackTrace();
                            Log.e("wallet Response", "==> " + e.getMessage());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or timeout failures only log and close the spinner; the list and range
                // stay as they were.
                VolleyLog.d("TAG", "wallet Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        }
        ) {
            // Volley calls this when it sends the request, so it reads date_from and date_to as
            // they stand then; a date picked after queuing but before sending would be included.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key",sp.getApi_key());
                hashMapParams.put("api_secret",sp.getApi_secret());
                hashMapParams.put("from",date_from);
                hashMapParams.put("to",date_to);

                return hashMapParams;
            }
        };
        // Waits 50000 ms for a reply; retry rethrows the error, so the first timeout or failure
        // goes straight to the error listener with no second attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        // Queued on the shared request queue from Network; the callbacks run later on the main
        // thread after this method has returned.
        Network.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
    /**
     * Same flow as get_ewallet against the aeps report endpoint, filling the same wallets list and
     * rv_wallet.
     */
    public void get_aepswallet(){
        wallets = new ArrayList<>();

        customeProgressDialog=new CustomeProgressDialog(getActivity(),R.layout.custom_progess_dialog);
        ProgressBar progressBar= customeProgressDialog.findViewById(R.id.progressBarDialog);
        progressBar.getIndeterminateDrawable().setColorFilter(getActivity().getResources().getColor(R.color.purple_200), PorterDuff.Mode.SRC_IN);
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        final Variables variables=new Variables();
        // Only the path differs from get_ewallet; params, parsing and retry policy are the same.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  variables.base_url + "app/report_aepswallet",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            customeProgressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("response wallet", response);
                            String status=jsonObject.getString("status");
                            m_dialog.dismiss();
                            if (status.equalsIgnoreCase("SUCCESS")){
                                JSONArray jsonArray=jsonObject.getJSONArray("data");
                                for (int i=0; i<jsonArray.length(); i++){
                                    JSONObject object=jsonArray.getJSONObject(i);
                                    String txntype=object.getString("txntype");
                                    String txnid=object.getString("txnid");
                                    String id=object.getString("id");
                                    String amount=object.getString("amount");
                                    String date=object.getString("date");
                                    String closing=object.getString("closing");
                                    Wallet wallet=new Wallet();
                                    wallet.setTxnid(txnid);
                                    wallet.setTxntype(txntype);
                                    wallet.setId(id);
                                    wallet.setAmount(amount);
                                    wallet.setClosing(closing);
                                    wallet.setDate(date);
                                    wallets.add(wallet);
                                }


                                // Tests the JSON array instead of the list; both are equal here
                                // because every row is either added or ends the loop by throwing.
                                if(jsonArray.length()==0){
                                    Tools.showToast("No data found",getActivity());
                                }
                                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                                llm.setOrientation(LinearLayoutManager.VERTICAL);
                                rv_wallet.setLayoutManager(llm);
                                walletAdapter = new WalletAdapter(getActivity(), wallets);
                                rv_wallet.setAdapter(walletAdapter);
                            }


                        } catch (Exception e) {
                            customeProgressDialog.dismiss();
                            e.printStackTrace();
                            Log.e("wallet Response", "==> " + e.getMessage());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "wallet Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key",sp.getApi_key());
                hashMapParams.put("api_secret",sp.getApi_secret());
                hashMapParams.put("from",date_from);
                hashMapParams.put("to",date_to);

                return hashMapParams;
            }
        };
        // 50000 ms timeout, no retries.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        Network.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }





    /**
     * Checks the stored credentials with the server and shows the aeps balance; called on create
     * and after a successful payout so the shown balance follows the transfer.
     */
    public void check_session(){
        ProgressBar progressBar;
        // No tint is set on this spinner, unlike the report loaders.
        customeProgressDialog=new CustomeProgressDialog(getActivity(),R.layout.custom_progess_dialog);
        progressBar= customeProgressDialog.findViewById(R.id.progressBarDialog);


        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();

        final Variables variables=new Variables();
        // Sends only the api key and secret, with no date range.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  variables.base_url + "app/checksession",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            customeProgressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("payout response", response);
                            String status=jsonObject.getString("status");

                            // SUCCESS requires a wallet object with normal and aeps strings; a
                            // missing field throws into the catch, which only logs and leaves the
                            // balance text and the session unchanged.
                            if (status.equalsIgnoreCase("SUCCESS")){
                                JSONObject object_wallet=jsonObject.getJSONObject("wallet");
                                String normal=object_wallet.getString("normal");
                                String aeps=object_wallet.getString("aeps");

                                // The balance is shown as the rupees string resource, a space,
                                // then the aeps value exactly as the server sent it, with no
                                // number formatting.
                                tv_ape.setText(getResources().getString(R.string.rupees)+" "+aeps);
                                tv_ape_usable.setText(getResources().getString(R.string.rupees)+" "+aeps);
                            }else {
                                // session is no longer valid: clear credentials and go back to login
                                Intent intent=new Intent(getActivity(), LoginActivity.class);
                                // Stores the login flag as the text false and clears the key and
                                // secret to empty strings before LoginActivity starts, so later
                                // requests from this process carry no credentials.
                                sp.setLogedin("false");
                                sp.setapi_secret("");
                                sp.setApi_key("");
                                startActivity(intent);
                                getActivity().finish();

                            }


                        } catch (Exception e) {
                            // A response that is not valid JSON does not log out; only a parsed
                            // status other than SUCCESS does.
                            customeProgressDialog.dismiss();
                            e.printStackTrace();
                            Log.e("payout Response", "==> " + e.getMessage());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures keep the user signed in and the balance text unchanged.
                customeProgressDialog.dismiss();
                VolleyLog.d("TAG", "payout Error: " + error.getMessage());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<String, String>();
                hashMapParams.put("api_key",sp.getApi_key());
                hashMapParams.put("api_secret",sp.getApi_secret());
                return hashMapParams;
            }
        };
        // 50000 ms timeout; retry rethrows, so any failure ends the request at once.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        Network.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Sends the amount captured on submit; the result message is shown whether or not the transfer
     * succeeded.
     */
    public void payout(){
        ProgressBar progressBar;
        // Uses the second dialog field, so check_session started from the response below cannot
        // replace the reference this request dismisses.
        customeProgressDialog1=new CustomeProgressDialog(getActivity(),R.layout.custom_progess_dialog);
        progressBar= customeProgressDialog1.findViewById(R.id.progressBarDialog);
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();

        final Variables variables=new Variables();
        // Posted once; with the retry policy below a timeout is not resent, so the same amount is
        // not submitted a second time by Volley.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  variables.base_url + "app/aeps_to_ewallet",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Closed before parsing so a bad response cannot leave the screen
                            // blocked.
                            customeProgressDialog1.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("payout response", response);
                            String status=jsonObject.getString("status");
                            // Both status and msg are required; if msg is missing the exception
                            // skips the toast, the field clear and the balance refresh.
                            String msg=jsonObject.getString("msg");
                            Tools.showToast(msg,getActivity());
                            // Cleared on any parsed reply, success or not, so a rejected amount
                            // must be typed again.
                            ed_amount.setText("");
                            // Only a successful transfer refreshes the balance, and it does so
                            // through check_session, which can also log the user out if the
                            // session is no longer valid.
                            if(status.equalsIgnoreCase("SUCCESS")){
                                check_session();
                            }

                        } catch (Exception e) {
                            customeProgressDialog1.dismiss();
                            e.printStackTrace();
                            Log.e("payout Response", "==> " + e.getMessage());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                customeProgressDialog1.dismiss();
                VolleyLog.d("TAG", "payout Error: " + error.getMessage());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMapParams = new HashMap<String, String>();

                hashMapParams.put("api_key",sp.getApi_key());
                hashMapParams.put("api_secret",sp.getApi_secret());
                // amount is the raw text from ed_amount as of the last submit click, sent as a
                // string without parsing or trimming.
                hashMapParams.put("amount",amount);

                return hashMapParams;
            }
        };
        // 50000 ms timeout and no retry, like the other requests here.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        // Queued and returned at once; the spinner stays up until the response or error callback
        // dismisses it.
        Network.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }


}
