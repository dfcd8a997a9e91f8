package com.evriza.paydelight;

import com.evriza.paydelight.util.CustomeProgressDialog;

import java.util.ArrayList;

public class Variables {

    /**
     * Server root, to which show_report appends "app/" and the report name. The Java system
     * property base_url overrides it.
     */
    public String base_url = System.getProperty("base_url", "https://b2b.payments.example/");

    public static final int MY_SOCKET_TIMEOUT_MS = 40000;
    public static final boolean isLoggedEnabled = true;
    CustomeProgressDialog customeProgressDialog;
    ArrayList<String> banners;
}
