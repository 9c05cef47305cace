/*
 * Lists the ticket ranges of a tray, one row per denomination block, and lets the user type the
 * closing ticket number of a row. getView binds each row through the MyView holder. When the
 * closing-number field gains focus, it attaches a TextWatcher that turns the typed number into a
 * count and amount, writes them to ETMDatabase and to the row's TrayTicketData, and reports the
 * new tray total through OnAmountChangeListener. The way bill and tray codes used for that total
 * are re-read from SessionManager on every getView call. A row can be edited only when the row
 * above it with the same denomination has been used up to its end.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.adapter_package;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.module_pack.TrayTicketData;

import java.util.ArrayList;
import java.util.HashMap;

public class TrayTicketAdapter  extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference, so rows changed through the setters
     * below are changed in that same list. The focus check reads the previous row's stored closing
     * number from here.
     */
    ArrayList<TrayTicketData> ticket_list = new ArrayList<>();
    ETMDatabase etmDatabase;

    /**
     * Filled from the session in getView and used only as arguments to the database total query.
     */
    String tray_code;
    String way_bill;

    SessionManager sessionManager;

    public TrayTicketAdapter(Context context, ArrayList tray_list) {
        this.context = context;
        this.ticket_list = tray_list;
        inflater = LayoutInflater.from(context);
        etmDatabase = new ETMDatabase(context);
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return ticket_list.size();
    }

    @Override
    public TrayTicketData getItem(int position) {
        return ticket_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        final MyView viewHolder;

        // Read on each bind so the total reported after an edit uses the current session's way
        // bill and tray.
        HashMap<String, String> getData  = sessionManager.getWayBillData();
        tray_code = getData.get("tray_code");
        way_bill = getData.get("way_bill_code");

        if (view == null) {
            view = inflater.inflate(R.layout.tray_ticket_listitem, viewGroup, false);
            viewHolder = new MyView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MyView) view.getTag();
        }

        // The watcher is detached before the fields are filled. On a recycled row, setText would
        // otherwise fire the previous row's watcher and save this row's text under the other row's
        // ticket id.
        if (viewHolder.watcher != null) {
            viewHolder.edt_tkt_to.removeTextChangedListener(viewHolder.watcher);
            viewHolder.watcher = null;
        }

        final TrayTicketData trayTicketData = getItem(pos);

        viewHolder.tv_denom.setText("" + trayTicketData.getDenom_no());
        viewHolder.tv_tkt_from.setText(trayTicketData.getTicket_from());
        viewHolder.edt_tkt_to.setText(trayTicketData.getTicket_to());
        viewHolder.tv_count.setText(trayTicketData.getTicket_count());
        viewHolder.tv_amount.setText(trayTicketData.getTicket_amount());
        viewHolder.tv_end_no.setText(trayTicketData.getTicket_end_sr_no());

        // Tapping the count shows to minus from as a toast; an empty closing field does nothing.
        viewHolder.tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int from, to, diff;
                if (viewHolder.edt_tkt_to.getText().length() == 0) {
                    return;
                }
                from = Integer.parseInt(viewHolder.tv_tkt_from.getText().toString());
                to = Integer.parseInt(viewHolder.edt_tkt_to.getText().toString());
                diff = to - from;
                Toast.makeText(context, "" + diff, Toast.LENGTH_SHORT).show();
            }
        });

        viewHolder.edt_tkt_to.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                // Keeps the cursor at the end of the text whenever focus changes.
                viewHolder.edt_tkt_to.setSelection(viewHolder.edt_tkt_to.getText().length());
                if (hasfocus) {

                    int den = 0, prev_den = 0, prev_end = 0, prev_to = 0;

                    den = ticket_list.get(pos).getDenom_no();

                    // For the first row prev_den stays 0, so the lock below applies only if this
                    // row's denomination is also 0.
                    if(pos > 0) {
                        prev_den = ticket_list.get(pos - 1).getDenom_no();
                        // The previous row counts as closed when its stored closing number equals
                        // its end serial plus one; for example, end serial 199 needs a closing
                        // number of 200.
                        prev_end = Integer.parseInt(ticket_list.get(pos - 1).getTicket_end_sr_no()) + 1;
                        prev_to = Integer.parseInt(ticket_list.get(pos - 1).getTicket_to());
                    }

                    // The previous tray of the same denomination must be closed first
                    if (den == prev_den && prev_end != prev_to) {
                        Toast.makeText(context, "Please close previous", Toast.LENGTH_SHORT).show();
                        viewHolder.edt_tkt_to.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // Clearing the key listener makes the field refuse typing while it has
                        // focus, and the row keeps its stored closing number.
                        viewHolder.edt_tkt_to.setKeyListener(null);
                        trayTicketData.setTicket_to(ticket_list.get(pos).getTicket_to());
                    } else {
                        viewHolder.edt_tkt_to.setEnabled(true);
                        // Restoring the number input type gives the field a key listener again,
                        // undoing a lock set on an earlier focus.
                        if (viewHolder.edt_tkt_to.getKeyListener() == null) {
                            viewHolder.edt_tkt_to.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        viewHolder.edt_tkt_to.setSelection(viewHolder.edt_tkt_to.getText().length());

                        // Only one watcher per field is kept, so focusing the same row several
                        // times does not stack writers.
                        if (viewHolder.watcher != null) {
                            viewHolder.edt_tkt_to.removeTextChangedListener(viewHolder.watcher);
                        }
                        viewHolder.watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // Clearing the field shows zero count and amount but leaves the
                                // database and the row object unchanged.
                                if (charSequence.length() == 0) {
                                    viewHolder.tv_count.setText("0");
                                    viewHolder.tv_amount.setText("0");
                                    return;
                                }
                                int from, to, diff = 0, amount = 0, end_no;
                                boolean isEndTicket = false;
                                // The closing number is exclusive: the count is to minus from, and
                                // the amount is count times denomination. For example, from 100
                                // with 150 typed and denomination 5 gives count 50 and amount 250.
                                from = Integer.parseInt(ticket_list.get(pos).getTicket_from());
                                to = Integer.parseInt(charSequence.toString());
                                diff = to - from;

                                int denom_no = ticket_list.get(pos).getDenom_no();
                                amount = diff * denom_no;

                                // end_no is one past the last serial, so with end serial 199 the
                                // field accepts up to 200, and 200 marks the row as the end
                                // ticket. A value of 201, or anything below from, shows zeros and
                                // saves nothing.
                                end_no = Integer.parseInt(ticket_list.get(pos).getTicket_end_sr_no()) + 1;
                                String ticket_id = ticket_list.get(pos).getTicket_id();

                                if (diff < 0 || to > end_no) {
                                    viewHolder.tv_count.setText("0");
                                    viewHolder.tv_amount.setText("0");
                                } else {
                                    viewHolder.tv_count.setText("" + diff);
                                    viewHolder.tv_amount.setText("" + amount);

                                    if (to == end_no) {
                                        isEndTicket = true;
                                    } else {
                                        isEndTicket = false;
                                    }

                                    // Saves the amount, count and closing number for this ticket
                                    // id, then mirrors them into the row object so a later rebind,
                                    // or the next row's focus check, sees them.
                                    etmDatabase.updateValue(context, ticket_id, viewHolder.tv_amount.getText().toString(), viewHolder.tv_count.getText().toString(), viewHolder.edt_tkt_to.getText().toString(), 2, isEndTicket);

                                    trayTicketData.setTicket_amount(viewHolder.tv_amount.getText().toString());
                                    trayTicketData.setTicket_count(viewHolder.tv_count.getText().toString());
                                    trayTicketData.setTicket_to(viewHolder.edt_tkt_to.getText().toString());

                                    // The total is queried from the database by way bill and tray
                                    // code after the save, not summed from the list.
                                    if (mOnAmountChangeListener != null) {
                                        mOnAmountChangeListener.onAmountChanged(etmDatabase.TicketTotal(way_bill, tray_code));
                                    }

                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        };
                        viewHolder.edt_tkt_to.addTextChangedListener(viewHolder.watcher);

                    }
                }
            }
        }
        );
        return view;
    }

    /**
     * Caches the row's views and the watcher currently attached to its closing-number field, so a
     * recycled row can detach it.
     */
    public class MyView {
        TextView tv_denom, tv_tkt_from, tv_count, tv_amount, tv_end_no;
        EditText edt_tkt_to;
        TextWatcher watcher;

        public MyView(View view) {
            tv_denom = view.findViewById(R.id.tv_denom);
            tv_tkt_from = view.findViewById(R.id.tv_tkt_from);
            tv_count = view.findViewById(R.id.tv_count);
            tv_amount = view.findViewById(R.id.tv_tkt_amount);
            tv_end_no = view.findViewById(R.id.tv_end_srn_no);
            edt_tkt_to = view.findViewById(R.id.edt_tkt_to);
        }
    }


    /**
     * Receives the tray total after each accepted edit of a closing number.
     */
    public interface OnAmountChangeListener{
        void onAmountChanged(int total);
    }

    OnAmountChangeListener mOnAmountChangeListener;

    /**
     * Only one listener is held, and a new call replaces the old one. With none set, edits are
     * still saved but nothing is reported.
     */
    public void setOnDataChangeListener(OnAmountChangeListener onDataChangeListener){
        mOnAmountChangeListener = onDataChangeListener;
    }
}
