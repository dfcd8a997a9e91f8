/*
 * Inflates the home grid, attaches this fragment as the click listener of every tile id in tiles,
 * and routes each tap in onClick. Wallet and Reports swap fragments inside the host activity.
 * Every other tile builds an Intent and starts it, some with a "from" extra that tells apart
 * services opening the same activity.
 */
package com.evriza.paydelight.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evriza.paydelight.BankDetailActivity;
import com.evriza.paydelight.CancelledOrdersActivity;
import com.evriza.paydelight.DMRLogin;
import com.evriza.paydelight.DTHLandlineActiVity;
import com.evriza.paydelight.DTHOperatorActivity;
import com.evriza.paydelight.DataCardGas;
import com.evriza.paydelight.ElectricityBillersActivity;
import com.evriza.paydelight.OrdersActivity;
import com.evriza.paydelight.PayoutActivity;
import com.evriza.paydelight.R;

/**
 * The dashboard's home: one tile per service. Wallet and Reports replace this fragment in
 * frame_content; the other tiles start their screen.
 */
public class FragmentHomeTab extends Fragment implements View.OnClickListener {

    /**
     * Every id here must exist in fragment_home_tab, or findViewById returns null and registering
     * the listener throws.
     */
    int[] tiles = {R.id.tv_wallet, R.id.tv_reports, R.id.tv_dth, R.id.tv_landline, R.id.tv_datacard,
            R.id.tv_gas, R.id.tv_insurance, R.id.tv_electricity, R.id.tv_money_transfer, R.id.tv_payout,
            R.id.tv_orders, R.id.tv_cancelled_orders, R.id.tv_bank_details};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tab, container, false);
        for (int tile : tiles) {
            view.findViewById(tile).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Stays null for the two tiles that swap fragments, so the startActivity below is skipped
        // for them.
        Intent intent = null;
        if (id == R.id.tv_wallet) {
            replaceFragment(WalletFragment.newInstance());
        } else if (id == R.id.tv_reports) {
            replaceFragment(new TransactionFragment());
        } else if (id == R.id.tv_dth) {
            intent = new Intent(getActivity(), DTHOperatorActivity.class);
        } else if (id == R.id.tv_landline) {
            // Landline and datacard open the same activity and differ only in the "from" extra;
            // gas and insurance do the same with DataCardGas.
            intent = new Intent(getActivity(), DTHLandlineActiVity.class);
            intent.putExtra("from", "landline");
        } else if (id == R.id.tv_datacard) {
            intent = new Intent(getActivity(), DTHLandlineActiVity.class);
            intent.putExtra("from", "datacard");
        } else if (id == R.id.tv_gas) {
            intent = new Intent(getActivity(), DataCardGas.class);
            intent.putExtra("from", "gas");
        } else if (id == R.id.tv_insurance) {
            intent = new Intent(getActivity(), DataCardGas.class);
            intent.putExtra("from", "insura");
        } else if (id == R.id.tv_electricity) {
            intent = new Intent(getActivity(), ElectricityBillersActivity.class);
        } else if (id == R.id.tv_money_transfer) {
            intent = new Intent(getActivity(), DMRLogin.class);
        } else if (id == R.id.tv_payout) {
            intent = new Intent(getActivity(), PayoutActivity.class);
        } else if (id == R.id.tv_orders) {
            intent = new Intent(getActivity(), OrdersActivity.class);
        } else if (id == R.id.tv_cancelled_orders) {
            intent = new Intent(getActivity(), CancelledOrdersActivity.class);
        } else if (id == R.id.tv_bank_details) {
            intent = new Intent(getActivity(), BankDetailActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Uses the host activity's fragment manager, so the host layout must contain frame_content and
     * the fragment must be attached when tapped. The transaction is not added to the back stack,
     * so back does not return to the home tab.
     */
    public void replaceFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_content, fragment).commit();
    }
}
