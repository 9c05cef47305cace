/*
 * Shows issued tickets in a list, one row per TicketData, with serial number, ticket number, start
 * and end stage numbers, total fare and payment method. Rows come from ticket_list_item and are
 * recycled through the MyView holder kept in each row's tag. The payment method is stored as a
 * code string and is turned into a label and colour while binding.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.TicketData;

import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<TicketData> ticket_list = new ArrayList<>();

    /**
     * Elements of this list are read back as TicketData by getItem and getView.
     */
    public TicketAdapter(Context mcontext, ArrayList ticket_list) {
        context = mcontext;
        this.ticket_list = ticket_list;
        inflater = LayoutInflater.from(mcontext);
    }

    public class MyView {
        TextView tv_tkt_sr, tv_tkt_no, tv_tkt_start, tv_tkt_end, tv_method, tv_amount;

        public MyView(View v) {
            tv_tkt_sr = v.findViewById(R.id.tv_sr_no);
            tv_tkt_no = v.findViewById(R.id.tv_tkt_no);
            tv_tkt_start = v.findViewById(R.id.tv_tkt_start);
            tv_tkt_end = v.findViewById(R.id.tv_tkt_end);
            tv_amount = v.findViewById(R.id.tv_tkt_amount);
            tv_method = v.findViewById(R.id.tv_tkt_method);

        }
    }

    @Override
    public int getCount() {
        return ticket_list.size();
    }

    @Override
    public TicketData getItem(int position) {
        return ticket_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyView myView = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ticket_list_item, parent, false);
            myView = new MyView(convertView);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }

        TicketData ticket_valu = getItem(position);

        // Every text is set on each bind, so a recycled row never shows a previous ticket's
        // values.
        myView.tv_tkt_sr.setText(ticket_valu.getTv_sr_nno());
        myView.tv_tkt_no.setText(ticket_valu.getTicket_no());
        myView.tv_tkt_start.setText(ticket_valu.getSource_no());
        myView.tv_tkt_end.setText(ticket_valu.getDest_no());
        myView.tv_amount.setText(ticket_valu.getTicket_total_fare());

        // The codes map to labels: "0" shows Cash in black, "1" shows UPI in green, "2" shows Card
        // in blue, and "3" shows NFC in the sun flower colour. Because each comparison calls
        // equals on the literal, a null code falls through to the final branch instead of failing.
        String tkt_method = ticket_valu.getTicket_method();

        if("0".equals(tkt_method)){

            myView.tv_method.setText("Cash");
            myView.tv_method.setTextColor(context.getResources().getColor(R.color.black));

        }else if("1".equals(tkt_method)){

            myView.tv_method.setText("UPI");
            myView.tv_method.setTextColor(context.getResources().getColor(R.color.green));

        }else if("2".equals(tkt_method)){

            myView.tv_method.setText("Card");
            myView.tv_method.setTextColor(context.getResources().getColor(R.color.blue));

        }else if("3".equals(tkt_method)){

            myView.tv_method.setText("NFC");
            myView.tv_method.setTextColor(context.getResources().getColor(R.color.fbutton_color_sun_flower));

        }else{

            // Any other code, including null or empty, shows "Wrong" in red; for example, the code
            // "4" gives a red "Wrong".
            myView.tv_method.setText("Wrong");
            myView.tv_method.setTextColor(context.getResources().getColor(R.color.red));
        }

        return convertView;
    }

}
