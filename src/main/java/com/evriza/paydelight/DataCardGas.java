/*
 * Switches one screen among three sections (data card, gas, insura), each shown by a tab drawn as
 * a pair of views, a plain one and a selected one, plus one content panel. onCreate first picks
 * the starting section from the "from" intent extra, then wires click listeners on the three plain
 * tab views. Every selection, whether from the extra or a tap, sets the visibility of all nine
 * views, so one selected tab and one panel show afterwards.
 */
package com.evriza.paydelight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class DataCardGas extends AppCompatActivity {
    /**
     * Views looked up in onCreate: three tab pairs (a plain view and its _sel twin) and the three
     * panels llinsu, llgas and ll_datacard that they reveal.
     */
    LinearLayout ll_data_card_sel, ll_data_card, ll_gas, ll_gas_sel, ll_insura, ll_insura_sel, llinsu, llgas, ll_datacard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gasdatacard);

        ll_data_card_sel = findViewById(R.id.ll_data_card_sel);
        ll_data_card = findViewById(R.id.ll_data_card);
        ll_gas = findViewById(R.id.ll_gas);
        ll_gas_sel = findViewById(R.id.ll_gas_sel);
        ll_insura = findViewById(R.id.ll_insura);
        ll_insura_sel = findViewById(R.id.ll_insura_sel);
        llinsu = findViewById(R.id.llinsu);
        llgas = findViewById(R.id.llgas);
        ll_datacard = findViewById(R.id.ll_datacard);

        // The extra is compared without regard to case, so "GAS" or "Gas" both choose the gas
        // section; a value matching none of the three branches leaves every view with the
        // visibility set in the gasdatacard layout.
        String s = getIntent().getStringExtra("from");
        if (s.equalsIgnoreCase("datacard")) {

            // Data card chosen: its selected twin shows while its plain tab hides, and the other
            // two tabs stay in their plain form.
            ll_data_card_sel.setVisibility(View.VISIBLE);
            ll_data_card.setVisibility(View.GONE);
            ll_gas.setVisibility(View.VISIBLE);
            ll_gas_sel.setVisibility(View.GONE);
            ll_insura.setVisibility(View.VISIBLE);
            ll_insura_sel.setVisibility(View.GONE);


            // Only the data card panel stays visible; the gas and insura panels are hidden.
            ll_datacard.setVisibility(View.VISIBLE);
            llgas.setVisibility(View.GONE);
            llinsu.setVisibility(View.GONE);
        } else if (s.equalsIgnoreCase("gas")) {
            ll_data_card_sel.setVisibility(View.GONE);
            ll_data_card.setVisibility(View.VISIBLE);
            ll_gas.setVisibility(View.GONE);
            ll_gas_sel.setVisibility(View.VISIBLE);
            ll_insura.setVisibility(View.VISIBLE);
            ll_insura_sel.setVisibility(View.GONE);


            ll_datacard.setVisibility(View.GONE);
            llgas.setVisibility(View.VISIBLE);
            llinsu.setVisibility(View.GONE);
        } else if (s.equalsIgnoreCase("insura")) {
            ll_data_card_sel.setVisibility(View.GONE);
            ll_data_card.setVisibility(View.VISIBLE);
            ll_gas.setVisibility(View.VISIBLE);
            ll_gas_sel.setVisibility(View.GONE);
            ll_insura.setVisibility(View.GONE);
            ll_insura_sel.setVisibility(View.VISIBLE);


            ll_datacard.setVisibility(View.GONE);
            llgas.setVisibility(View.GONE);
            llinsu.setVisibility(View.VISIBLE);
        }


        // Listeners go only on the plain tab views; once a tab is chosen its plain view is GONE,
        // so it can't be tapped again, and the _sel views have no listener, so a tap on the
        // current tab does nothing.
        ll_gas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same nine settings as the "gas" branch in onCreate; changing one copy without
                // the other makes the starting state differ from the tapped state.
                ll_data_card_sel.setVisibility(View.GONE);
                ll_data_card.setVisibility(View.VISIBLE);
                ll_gas.setVisibility(View.GONE);
                ll_gas_sel.setVisibility(View.VISIBLE);
                ll_insura.setVisibility(View.VISIBLE);
                ll_insura_sel.setVisibility(View.GONE);


                ll_datacard.setVisibility(View.GONE);
                llgas.setVisibility(View.VISIBLE);
                llinsu.setVisibility(View.GONE);
            }
        });
        ll_data_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_data_card_sel.setVisibility(View.VISIBLE);
                ll_data_card.setVisibility(View.GONE);
                ll_gas.setVisibility(View.VISIBLE);
                ll_gas_sel.setVisibility(View.GONE);
                ll_insura.setVisibility(View.VISIBLE);
                ll_insura_sel.setVisibility(View.GONE);


                ll_datacard.setVisibility(View.VISIBLE);
                llgas.setVisibility(View.GONE);
                llinsu.setVisibility(View.GONE);

            }
        });
        ll_insura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll_data_card_sel.setVisibility(View.GONE);
                ll_data_card.setVisibility(View.VISIBLE);
                ll_gas.setVisibility(View.VISIBLE);
                ll_gas_sel.setVisibility(View.GONE);
                ll_insura.setVisibility(View.GONE);
                ll_insura_sel.setVisibility(View.VISIBLE);


                ll_datacard.setVisibility(View.GONE);
                llgas.setVisibility(View.GONE);
                llinsu.setVisibility(View.VISIBLE);
            }
        });
    }

}
