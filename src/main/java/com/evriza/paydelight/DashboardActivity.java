/*
 * Hosts the main screen: a toolbar, a navigation drawer listed by SideBarAdapter, and a content
 * frame that onCreate fills with FragmentHomeTab. onCreate also starts check_session, which posts
 * the stored API key pair and, on SUCCESS, fills the drawer header with the user's name, username,
 * phone, email and profile picture. Drawer items open other screens by position, or log out by
 * clearing the SP login data. Back closes the drawer first, and on the home tab needs two presses
 * within two seconds to leave the app.
 */
package com.evriza.paydelight;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.evriza.paydelight.adapter.SideBarAdapter;
import com.evriza.paydelight.fragment.FragmentHomeTab;
import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.util.CustomVolleyRequest;
import com.evriza.paydelight.util.Network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity {

    /**
     * These drawer header views keep their layout text until check_session fills them.
     */
    TextView tv_email,tv_mem_id,phone_numbe,header_title_name,tv_change;
    public ActionBar actionBar;
    FragmentManager fragmentManager;
    SP sp;

    private Toolbar toolbar;
    AlertDialog alertDialog;
    NetworkImageView img_profile;
    AlertDialog.Builder alertDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboardactivity);

        header_title_name = findViewById(R.id.header_title_name);
        tv_mem_id = findViewById(R.id.tv_mem_id);
        phone_numbe = findViewById(R.id.phone_numbe);
        tv_email = findViewById(R.id.tv_email);
        img_profile = findViewById(R.id.img_profile);

        // initToolbar must run first. It sets toolbar, which the drawer toggle attaches to, and
        // actionBar, which setSubtitle uses below.
        initToolbar();
        initDrawerMenu();

        // sp is read only later: by getParams when the request is sent, and by the logout item
        // when it is tapped.
        sp = new SP(DashboardActivity.this);


        String dashboard_from = getIntent().getStringExtra("dashboard_from");

        // The session request runs in the background while the home tab is shown, with no progress
        // dialog.
        check_session();
        fragmentManager = getSupportFragmentManager();
        Fragment fragment = new FragmentHomeTab();
        actionBar.setSubtitle("");
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        // replace leaves only the home tab in frame_content, which is the fragment onBackPressed
        // looks for there.
        fragmentTransaction.replace(R.id.frame_content, fragment);
        fragmentTransaction.commit();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar =  getSupportActionBar();
        getSupportActionBar().setTitle("");

    }

    /**
     * Unlike the check in DTHRechargeActivity, a non-SUCCESS status here changes nothing and shows
     * no dialog.
     */
    public void check_session(){
        Variables variables = new Variables();
        StringRequest volleyStringPost = new StringRequest(Request.Method.POST, variables.base_url+"app/checksession", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    Log.d("response session", response);
                    String status = obj.getString("status");
                    if(status.equalsIgnoreCase("SUCCESS")) {
                        JSONObject jsonObject = obj.getJSONObject("user");
                        String name = jsonObject.getString("name");
                        String username = jsonObject.getString("username");
                        String phone = jsonObject.getString("phone");
                        String email = jsonObject.getString("email");
                        // All five fields are read before any view is set. A missing one throws
                        // into the catch, so the header is either fully updated or left unchanged.
                        String profile = jsonObject.getString("profile");

                        header_title_name.setText(name);
                        tv_mem_id.setText(username);
                        phone_numbe.setText(phone);
                        tv_email.setText(email);

                        ImageLoader imageLoader  = CustomVolleyRequest.getInstance(DashboardActivity.this).getImageLoader();
                        // The listener shows the launcher drawable while loading and the alert
                        // icon on failure. setImageUrl then binds the same URL to the
                        // NetworkImageView through the same loader.
                        imageLoader.get(profile, ImageLoader.getImageListener(img_profile, R.drawable.ic_launcher_foreground, android.R.drawable.ic_dialog_alert));
                        img_profile.setImageUrl(profile, imageLoader);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Response", "==> " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the header keeps its layout defaults.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMapParams = new HashMap();
                hashMapParams.put("api_key",sp.getApi_key());
                hashMapParams.put("api_secret",sp.getApi_secret());

                return hashMapParams;
            }
        };
        // 50000 ms timeout, and retry rethrows at once, so a failed attempt is not repeated.
        volleyStringPost.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }
        });
        Network.getInstance(DashboardActivity.this).addToRequestQueue(volleyStringPost);
    }



    private void initDrawerMenu() {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle links the toolbar icon to the drawer and hides the soft keyboard each time
        // the drawer finishes opening.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(DashboardActivity.this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                hideKeyboard();
                super.onDrawerOpened(drawerView);
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayout ll_home = findViewById(R.id.ll_home);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No flags are set, so this starts a fresh dashboard on top of the current one.
                Intent i = new Intent(DashboardActivity.this,DashboardActivity.class);
                i.putExtra("dashboard_from","");
                startActivity(i);
            }
        });

        //set data and list adapter
        final SideBarAdapter mAdapter = new SideBarAdapter(DashboardActivity.this);
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(new SideBarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String obj, int position) {
                Bundle args = new Bundle();


                // The drawer is shut before acting, so it is closed if the user comes back to this
                // screen.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                }

                // Positions 3 and 5 match no branch, so tapping them only closes the drawer.
                if(position == 0) {

                    Intent i = new Intent(DashboardActivity.this,DashboardActivity.class);
                    i.putExtra("dashboard_from","");
                    startActivity(i);

                }else if(position == 1) {

                    Intent i = new Intent(DashboardActivity.this,KnowledgeBankActivity.class);
                    startActivity(i);
                }else if(position == 2){

                    Intent i = new Intent(DashboardActivity.this,DealsActivity.class);
                    startActivity(i);
                }else if(position == 4){

                    // The market URI opens the store app. If no activity can handle it, the same
                    // listing opens through the web URL.
                    String appPackageName = DashboardActivity.this.getPackageName(); // package name of the app
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                }else if(position == 6){

                    // Logout clears the login flag and both API credentials before returning to
                    // LoginActivity, and clears the task so no older dashboard stays behind it.
                    Intent i = new Intent(DashboardActivity.this,LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    sp.setLogedin("false");
                    sp.setapi_secret("");
                    sp.setApi_key("");
                    startActivity(i);
                    finish();
                }

            }
        });

        // Registering the toggle lets it follow the drawer as it slides. syncState then sets the
        // icon to match the drawer's current state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }



    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise an empty frame or the home tab leads to the
        // two-press exit, and any other fragment starts a new dashboard.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_content);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (f == null) {
                doExitApp();
            } else if (f instanceof FragmentHomeTab) {
                doExitApp();
            } else {

                Intent i = new Intent(DashboardActivity.this, DashboardActivity.class);
                startActivity(i);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show it, since the current time is far above 2000 ms.
     */
    private long exitTime = 0;

    public void doExitApp() {
        // Example: a first press at time t sets exitTime to t. A second press at t+1500 falls
        // within 2000 ms and exits, while one at t+2500 shows the toast again and restarts the
        // window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "Press again to exit app", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // moveTaskToBack sends the task behind others, finish closes this activity, and
            // System.exit ends the process.
            this.moveTaskToBack(true);
            finish();
            System.exit(0);
        }
    }
}
