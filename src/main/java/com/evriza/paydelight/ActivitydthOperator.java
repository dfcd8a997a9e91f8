package com.evriza.paydelight;

import androidx.recyclerview.widget.RecyclerView;

import com.evriza.paydelight.adapter.OperatorAdapter;
import com.evriza.paydelight.model.Operator;

import java.util.ArrayList;

/**
 * Operator picker for DTHLandlineActiVity: the DTH operator list, whose tap stores the choice in SP
 * and goes back.
 */
public class ActivitydthOperator extends DTHOperatorActivity {
    @Override
    protected RecyclerView.Adapter createAdapter(ArrayList<Operator> operators) {
        return new OperatorAdapter(ActivitydthOperator.this, operators);
    }
}
