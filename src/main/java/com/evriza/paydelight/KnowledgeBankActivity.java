/*
 * Loads three image links from the server's app/k_bank endpoint and shows them in three tappable
 * thumbnails, opening each full screen in a dialog. onCreate binds the views and toolbar, then
 * calls k_bank, which shows a blocking progress dialog and posts the request through the shared
 * Network queue. On a SUCCESS reply the links are kept in bank1 to bank3 and loaded into the
 * thumbnails. The click listeners read those same fields later, so a tap only opens the dialog
 * once the reply has arrived.
 */
package com.evriza.paydelight;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomVolleyRequest;
import com.evriza.paydelight.util.CustomeProgressDialog;
import com.evriza.paydelight.util.Network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KnowledgeBankActivity extends AppCompatActivity {
    Toolbar mToolbar;
    NetworkImageView image_1,image_2,image_3;
    CustomeProgressDialog customeProgressDialog;
    SP sp;
    /**
     * Image links for the three thumbnails, set only by a SUCCESS reply in k_bank; they stay null
     * if the request fails or the status is anything else.
     */
    String bank1,bank2,bank3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);

        image_1 = findViewById(R.id.image_1);
        image_2 = findViewById(R.id.image_2);
        image_3 = findViewById(R.id.image_3);



        // The toolbar is installed before k_bank runs, so the screen has its title and up arrow
        // while the progress dialog is showing.
        initViews();
        sp = new SP(KnowledgeBankActivity.this);
        k_bank();

        image_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog(bank1);
            }
        });

        image_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog(bank2);
            }
        });

        image_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog(bank3);
            }
        });
    }

    public void showCustomDialog(String image) {
        // The links are null until k_bank has loaded them.
        if (image == null) {
            return;
        }
        final Dialog m_dialog = new Dialog(KnowledgeBankActivity.this);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog's layout is inflated without a parent because the Dialog becomes its
        // container through setContentView below.
        View Viewlayout = LayoutInflater.from(this).inflate(R.layout.dialog_image, null);
        NetworkImageView img_banner = Viewlayout.findViewById(R.id.img_banner);
        // This local image_3 comes from the dialog layout and shadows the activity field of the
        // same name; it acts as the dialog's close control.
        ImageView image_3 = Viewlayout.findViewById(R.id.image_3);

        ImageLoader  imageLoader = CustomVolleyRequest.getInstance(KnowledgeBankActivity.this).getImageLoader();
        // The getImageListener call shows noimage while the picture loads and also if it fails;
        // setImageUrl then binds the same URL to the NetworkImageView through the same loader.
        imageLoader.get(image, ImageLoader.getImageListener(img_banner, R.drawable.noimage, R.drawable.noimage));
        img_banner.setImageUrl(image, imageLoader);

        image_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialog.dismiss();
            }
        });


        m_dialog.setContentView(Viewlayout);
        m_dialog.show();
        // The window size is set after show so that the dialog fills the whole screen rather than
        // wrapping its content.
        m_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initViews arrives here as android.R.id.home and behaves like
            // the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Knowledge Bank");
    }

    public void k_bank(){
        customeProgressDialog = new CustomeProgressDialog(KnowledgeBankActivity.this, R.layout.custom_progess_dialog);
        ProgressBar progressBarView = customeProgressDialog.findViewById(R.id.progressBarDialog);
        // The progress dialog cannot be cancelled, so it stays up until the response listener or
        // the error listener dismisses it.
        customeProgressDialog.setCancelable(false);
        customeProgressDialog.show();
        Variables variables = new Variables();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,variables.base_url+"app/k_bank",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    // Dismissing first means the progress dialog closes whatever the reply holds;
                    // the catch block dismisses it again when parsing fails.
                    customeProgressDialog.dismiss();
                    jsonObject = new JSONObject(response);
                    Log.d("response",response);
                    // getString throws JSONException when a key is missing; the catch below then
                    // only closes the dialog and logs the error, and the thumbnails stay empty.
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")){
                        bank1 = jsonObject.getString("bank1");
                        bank2 = jsonObject.getString("bank2");
                        bank3 = jsonObject.getString("bank3");

                        ImageLoader imageLoader1 =  CustomVolleyRequest.getInstance(KnowledgeBankActivity.this).getImageLoader();
                        imageLoader1.get(bank1, ImageLoader.getImageListener(image_1,R.drawable.noimage, R.drawable.noimage));
                        image_1.setImageUrl(bank1, imageLoader1);

                        ImageLoader imageLoader2 =  CustomVolleyRequest.getInstance(KnowledgeBankActivity.this).getImageLoader();
                        imageLoader2.get(bank2, ImageLoader.getImageListener(image_2,R.drawable.noimage, R.drawable.noimage));
                        image_2.setImageUrl(bank2, imageLoader2);

                        ImageLoader imageLoader3 =  CustomVolleyRequest.getInstance(KnowledgeBankActivity.this).getImageLoader();
                        imageLoader3.get(bank3, ImageLoader.getImageListener(image_3,R.drawable.noimage, R.drawable.noimage));
                        image_3.setImageUrl(bank3, imageLoader3);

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
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                customeProgressDialog.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // No form fields are sent, so the POST body is empty.
                HashMap<String, String> hashMapParams = new HashMap<>();

                return hashMapParams;
            }
        };

        // The timeout is 50000 ms, and retry rethrows the error, so Volley passes the first
        // failure straight to the error listener instead of sending the request again.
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

        //Adding the string request to the queue
        Network.getInstance(KnowledgeBankActivity.this).addToRequestQueue(stringRequest);
    }
}
