/*
 * Lets the user pick a transaction report and a date range, posts that range to a server report
 * endpoint and, when the reply's status is SUCCESS, opens TransactionListingActivity with the same
 * range and report name. onCreateView wires the views: each report tile sets api_name and
 * device_bio and calls show_report at once, while the two date rows overwrite date_from and
 * date_to through date pickers. show_report reads the date fields when Volley builds the request
 * body, so the range sent is whatever was picked before the tile was tapped. Both dates start as
 * today, covering the whole day.
 */
package com.evriza.paydelight.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.R;
import com.evriza.paydelight.TransactionListingActivity;
import com.evriza.paydelight.Variables;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;
import com.evriza.paydelight.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TransactionFragment extends Fragment {

    Toolbar mToolbar;
    Spinner sp_purpose;
    LinearLayout ll_date_from,ll_date_to;
    TextView tv_date_from,tv_date_to,tv_submit;
    LinearLayout ll_aeps,ll_bbps,ll_payout,ll_dmr,ll_icici,ll_xpayout,ll_recharge;
    ArrayAdapter<String> spinnerArrayAdapter;
    /**
     * date_from and date_to hold "yyyy-MM-dd HH:mm:ss" strings that are sent unchanged as the from
     * and to parameters. api_name is the path segment appended after "app/", and device_bio is the
     * label handed to the listing screen.
     */
    String date_from = "",date_to = "",api_name = "",device_bio = "";
    SP sp;
    Dialog m_dialog;
    /**
     * Kept as a field so the response and error listeners can dismiss the same dialog that
     * show_report opened; each show_report call replaces this reference with a new dialog.
     */
    CustomeProgressDialog customeProgressDialog1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        sp_purpose  = rootView.findViewById(R.id.sp_purpose);
        tv_date_from  = rootView.findViewById(R.id.tv_date_from);

        tv_date_to  = rootView.findViewById(R.id.tv_date_to);
        ll_date_from  = rootView.findViewById(R.id.ll_date_from);
        ll_date_to  = rootView.findViewById(R.id.ll_date_to);
        ll_aeps  = rootView.findViewById(R.id.ll_aeps);
        ll_bbps  = rootView.findViewById(R.id.ll_bbps);
        ll_payout  = rootView.findViewById(R.id.ll_payout);
        ll_dmr  = rootView.findViewById(R.id.ll_dmr);
        ll_icici  = rootView.findViewById(R.id.ll_icici);
        ll_xpayout  = rootView.findViewById(R.id.ll_xpayout);
        ll_recharge  = rootView.findViewById(R.id.ll_recharge);
        tv_submit  = rootView.findViewById(R.id.tv_submit);

        sp = new SP(getActivity());

        // The entries come from R.array.report; row_spinner lays out the closed spinner and the
        // platform dropdown layout lays out the open list.
        spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner, getResources().getStringArray(R.array.report));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_purpose.setAdapter(spinnerArrayAdapter);

        // Locale.US keeps the digits and separators from changing with the device locale, so the
        // request values keep one fixed shape.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        tv_date_from.setText("Start date \n"+currentDate);

        tv_date_to.setText("End date \n"+currentDate);

        // The default range covers today only, starting at midnight and ending one second before
        // the next midnight, in the same shape the pickers later write.
        date_from = currentDate + " 00:00:00";
        date_to = currentDate + " 23:59:59";

        m_dialog = new android.app.Dialog(getActivity(), R.style.Dialog_No_Border);

        sp_purpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                device_bio = sp_purpose.getSelectedItem().toString();

                if (device_bio.equalsIgnoreCase("Bbps Transaction")) {
                    api_name = "";
                } else if (device_bio.equalsIgnoreCase("Payout Transaction")) {
                    api_name = "";
                } else if (device_bio.equalsIgnoreCase("DMR Transaction")) {
                    api_name = "";
                } else if (device_bio.equalsIgnoreCase("UTI Transaction")) {
                    api_name = "";
                } else if (device_bio.equalsIgnoreCase("ICICI Transaction")) {
                    api_name = "";
                } else if (device_bio.equalsIgnoreCase("XPAYOUT Transaction")) {
                    api_name = "";
                } else if (device_bio.equalsIgnoreCase("Recharge Transaction")) {
                    api_name = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each tile sets both fields before calling show_report, so the label passed on matches
        // the endpoint; the request fires right away with whatever date range is current.
        ll_aeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api_name = "report_aepstxn";
                device_bio = "Aeps Transaction";
                show_report(api_name);
            }
        });
        ll_bbps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api_name = "report_bbpstxn";
                device_bio = "Bbps Transaction";
                show_report(api_name);
            }
        });
        ll_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api_name = "report_payouttxn";
                device_bio = "Payout Transaction";
                show_report(api_name);
            }
        });
        ll_dmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api_name = "report_dmrtxn";
                device_bio = "DMR Transaction";
                show_report(api_name);
            }
        });
        ll_icici.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api_name = "report_icicitxn";
                device_bio = "ICICI Transaction";
                show_report(api_name);
            }
        });
        ll_xpayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api_name = "report_xpayouttxn";
                device_bio = "XPAYOUT Transaction";
                show_report(api_name);
            }
        });
        ll_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api_name = "report_rechargetxn";
                device_bio = "Recharge Transaction";
                show_report(api_name);
            }
        });
        ll_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date each time, not on the date chosen before.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The values read back from the picker equal onDateSet's arguments;
                        // DatePicker months are zero-based, as Calendar.set expects, so month 0
                        // passes through unchanged as January with no +1 needed.
                        int day = view.getDayOfMonth();
                        int month = view.getMonth();
                        int yr = view.getYear();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(yr, month, day);

                        // inputFormat builds the value sent to the server, while outputFormat only
                        // formats the label, so the label shows the day first while the request
                        // gets the year first.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        // The start of the chosen day, so all of that day's transactions fall
                        // inside the range.
                        date_from = inputFormat.format(calendar.getTime()) + " 00:00:00";
                        tv_date_from.setText("Start date \n"+outputFormat.format(calendar.getTime()));
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        ll_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the start-date picker, but it writes date_to and tv_date_to
                // instead.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int day = view.getDayOfMonth();
                        int month = view.getMonth();
                        int yr = view.getYear();
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(yr, month, day);

                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                        // End of the chosen day, so that day's transactions are included
                        date_to = inputFormat.format(calendar.getTime()) + " 23:59:59";
                        tv_date_to.setText("End date \n"+outputFormat.format(calendar.getTime()));
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty api_name produces a message here; the tiles already send their own
                // request when tapped.
                if (api_name.equalsIgnoreCase("")){
                    Tools.showToast("Select Transaction",getActivity());
                }
            }
        });

        return rootView;
    }
    /**
     * Shows a progress dialog, posts api_key, api_secret, from and to to base_url + "app/" +
     * api_name, and leaves the outcome to the listeners. The parameter shadows the field, so the
     * URL and the api_name extra use the value passed in, while date_from, date_to and device_bio
     * are read from the fields when they are used.
     */
    public void show_report(final String api_name) {
        customeProgressDialog1 = new CustomeProgressDialog(getActivity(), R.layout.custom_progess_dialog);
        ProgressBar progressBar1 = customeProgressDialog1.findViewById(R.id.progressBarDialog);
        // Not cancelable, so the dialog stays up until one of the listeners below dismisses it;
        // every path through both listeners does so.
        customeProgressDialog1.setCancelable(false);
        customeProgressDialog1.show();
        final Variables variables = new Variables();
        // For example, api_name "report_dmrtxn" gives base_url followed by "app/report_dmrtxn".
        StringRequest str = new StringRequest(Request.Method.POST, variables.base_url + "app/"+ api_name,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                      try{
                          // Dismissed before parsing so the dialog closes even when the body is
                          // not JSON; the catch block dismisses again, which has no effect on a
                          // dialog already closed.
                          customeProgressDialog1.dismiss();
                          JSONObject jsonObject = new JSONObject(response);
                          Log.d("report  response", response);
                          // getString throws JSONException if "status" is absent, which lands in
                          // the catch; any status other than SUCCESS, compared without case, just
                          // closes the dialog and shows nothing.
                          if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")){
                              // The extras carry the same range, endpoint and label, so the
                              // listing screen works with the values this request used.
                              Intent intent = new Intent(getActivity(), TransactionListingActivity.class);
                              intent.putExtra("date_from",date_from);
                              intent.putExtra("date_to",date_to);
                              intent.putExtra("api_name",api_name);
                              intent.putExtra("device_bio",device_bio);
                              startActivity(intent);
                          }
                      }catch (Exception e){
                        customeProgressDialog1.dismiss();
                          e.printStackTrace();
                          Log.e("report  Response", "==> " + e.getMessage());
                      }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "report Error: " + error.getMessage());
                        // Network failures and timeouts end here: the dialog is closed and the
                        // error is only logged, with nothing shown to the user.
                        customeProgressDialog1.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> hashMapParams = new HashMap<>();

                hashMapParams.put("api_key", sp.getApi_key());
                hashMapParams.put("api_secret", sp.getApi_secret());
                hashMapParams.put("from", date_from);
                hashMapParams.put("to", date_to);
                Log.e("report hashMapParams", "==> from=" + date_from + ", to=" + date_to);
                Log.e("report url", "==> " + variables.base_url + "app/"+ api_name);
                return hashMapParams;
            }
        };
        // retry() rethrows the error, so Volley gives up after the first failed attempt whatever
        // getCurrentRetryCount returns; each attempt waits up to 50000 ms, about 50 seconds.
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
        // The request joins the queue returned by Network.getInstance; Volley delivers both
        // listeners on the main thread, so they can touch the dialog and start an activity.
        Network.getInstance(getActivity()).addToRequestQueue(str);
    }
    /**
     * Builds a new borderless dialog each call, replacing m_dialog, inflates dialog_otp_delete
     * into it and shows it; the views it looks up get no listeners here, so it only displays the
     * layout.
     */
    public void showCustomDialog() {

        m_dialog = new android.app.Dialog(getActivity(), R.style.Dialog_No_Border);
        // The title feature must be requested before setContentView, otherwise Android throws when
        // the content is added.
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_otp_delete, null);

        m_dialog.getWindow().getAttributes().windowAnimations = R.style.PopIn;
        TextView tv_submit = dialogView.findViewById(R.id.tv_submit);
        TextView tv_fund = dialogView.findViewById(R.id.tv_fund);
        EditText ed_otp = dialogView.findViewById(R.id.ed_otp);

        m_dialog.setContentView(dialogView);
        m_dialog.show();

    }

}
