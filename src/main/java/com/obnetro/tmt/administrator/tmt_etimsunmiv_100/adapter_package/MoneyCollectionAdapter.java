/*
 * Drives a money count list in which each row pairs a denomination with an editable number of
 * units and a computed row total. getView binds a row and attaches a text watcher to the unit
 * field only while that field has focus. Each typed value recomputes denomination times units and
 * writes the total into the row's view and into the MoneyListData item. It also passes
 * denomination, units and total to ETMDatabase.updateCurrencyData and reports the sum over all
 * rows to the registered listener. The list items are the shared state: getTotal reads the totals
 * that the watchers write.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.MoneyListData;

import java.util.ArrayList;
import java.util.HashMap;

public class MoneyCollectionAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is kept by reference, so edits made through the
     * watchers land in the caller's items.
     */
    ArrayList<MoneyListData> money_list = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    ETMDatabase etmDatabase;
    OnTotalAmountChangeListener mOnAmountChangeListener;
    SessionManager sessionManager;
    String tray_code, way_bill;
    /**
     * The constructor takes a raw ArrayList, so its elements are cast to MoneyListData only when
     * getItem or the watcher reads them.
     */
    public MoneyCollectionAdapter(Context context, ArrayList money_list) {
        this.context = context;
        this.money_list = money_list;
        inflater = LayoutInflater.from(context);
        etmDatabase = new ETMDatabase(context);
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return money_list.size();
    }

    @Override
    public MoneyListData getItem(int i) {
        return money_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewgp) {
        // The way-bill map is read from the session on every bind to fill tray_code and way_bill.
        HashMap<String, String> waybill_data = sessionManager.getWayBillData();
        tray_code = waybill_data.get("tray_code");
        way_bill = waybill_data.get("way_bill_code");
        MyView myView;
        if (view == null) {
            view = inflater.inflate(R.layout.money_count_list_item, viewgp, false);
            myView = new MyView(view);
            view.setTag(myView);
        } else {
            myView = (MyView) view.getTag();
        }
        final MoneyListData moneyListData = getItem(pos);
        myView.tv_money_denom.setText("" + moneyListData.getDenom());
        myView.tv_money_total.setText("" + moneyListData.getTotal());
        // The stored unit count is shown only as the field's hint.
        myView.edt_money_unit.setHint("" + moneyListData.getUnit());
        final MyView view1 = myView;
        // A recycled row may still carry the watcher from the position it showed before; removing
        // it stops typing here from updating the old item.
        if (myView.unitWatcher != null) {
            myView.edt_money_unit.removeTextChangedListener(myView.unitWatcher);
            myView.unitWatcher = null;
        }
        // Each bind sets a new focus listener that replaces the previous one and captures this
        // row's position and item.
        myView.edt_money_unit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                // Any watcher is dropped on every focus change, so at most one watcher is
                // attached, and none while the field lacks focus.
                if (view1.unitWatcher != null) {
                    view1.edt_money_unit.removeTextChangedListener(view1.unitWatcher);
                    view1.unitWatcher = null;
                }
                if (hasfocus) {
                    view1.unitWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The denomination is parsed before the length check, so it is read
                            // even when the field has just been cleared.
                            int denom = Integer.parseInt(money_list.get(pos).getDenom());
                            // Clearing the field changes nothing: the item keeps its last total
                            // and unit, and neither the update nor the callback happens.
                            if (s.length() > 0) {
                                // recompute the row total, store it and notify the listener of the new grand total
                                int unit = Integer.parseInt(s.toString());
                                // Example: denomination 50 with 3 typed gives a total of 150,
                                // which is shown, stored on the item and sent to the database as
                                // (50, 3, 150).
                                int total = denom * unit;
                                view1.tv_money_total.setText("" + total);
                                moneyListData.setTotal(total);
                                moneyListData.setUnit(unit);

                                // All three arguments are parsed back from the row's views, which
                                // at this point hold the denomination, the typed units and the
                                // total just set.
                                etmDatabase.updateCurrencyData(Integer.parseInt(view1.tv_money_denom.getText().toString()), Integer.parseInt(view1.edt_money_unit.getText().toString()), Integer.parseInt(view1.tv_money_total.getText().toString()));
                                if (mOnAmountChangeListener != null) {
                                    // The listener gets the sum of every item's stored total, not
                                    // just this row's total.
                                    mOnAmountChangeListener.onToatalAmountChanged(getTotal(money_list));
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    view1.edt_money_unit.addTextChangedListener(view1.unitWatcher);
                }
            }
        });
        return view;
    }

    /**
     * Only one listener is kept; a second call replaces the first, and null turns the callback
     * off.
     */
    public void setOnDataChangeListener(OnTotalAmountChangeListener onDataChangeListener) {
        mOnAmountChangeListener = onDataChangeListener;
    }

    /**
     * Sums the stored totals of all items in the given list, and an empty list gives 0. Example:
     * rows of 150 and 200 give 350.0.
     */
    public double getTotal(ArrayList<MoneyListData> money_list) {
        double total = 0;
        for (int i = 0; i < money_list.size(); i++) {
            total = total + money_list.get(i).getTotal();
        }
        return total;
    }

    public interface OnTotalAmountChangeListener {
        public void onToatalAmountChanged(double totalAmount);
    }

    /**
     * Holds the row's views and the watcher currently attached to its unit field, so that a later
     * bind or focus change can detach it.
     */
    public class MyView {
        EditText edt_money_unit;
        TextView tv_money_denom, tv_money_total;
        TextWatcher unitWatcher;

        public MyView(View view) {
            tv_money_denom = view.findViewById(R.id.tv_money_denom);
            tv_money_total = view.findViewById(R.id.tv_money_count);
            edt_money_unit = view.findViewById(R.id.edt_money_unit);


        }
    }
}
