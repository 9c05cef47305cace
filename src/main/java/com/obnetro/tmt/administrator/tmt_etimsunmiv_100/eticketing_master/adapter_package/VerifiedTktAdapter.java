/*
 * Shows verified tickets as read-only rows, each inflated from viewholder_ticket with the ticket
 * number, count, amount and verification time. The list passed in is kept by reference, so its
 * current size sets the row count.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.adapter_package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.VerifiedTicketItem;

import java.util.List;

public class VerifiedTktAdapter extends RecyclerView.Adapter<VerifiedTktAdapter.TicketViewHolder>
{
    private Context context;
    private List<VerifiedTicketItem> verifiedTickets;

    public VerifiedTktAdapter(Context context, List<VerifiedTicketItem> tickets)
    {
        this.context = context;
        this.verifiedTickets = tickets;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_ticket, parent, false);
        return new TicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position)
    {
        VerifiedTicketItem ticketItem = verifiedTickets.get(position);
        holder.tvTicketNo.setText(ticketItem.getTicketNo());
                // Only the count and amount get a localized label in front, such as the count2
                // string followed by ": 3". The ticket number and verification time are shown as
                // they are.
                holder.tvCount.setText(context.getString(R.string.count2) + ": " + ticketItem.getCount());
                holder.tvAmount.setText(context.getString(R.string.amount2) + ": " + ticketItem.getAmount());
        holder.tvVerifyOn.setText(ticketItem.getVerifiedOn());
    }

    @Override
    public int getItemCount()
    {
        return verifiedTickets.size();
    }

    public static class TicketViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvTicketNo, tvCount, tvAmount, tvVerifyOn;

        /**
         * The ids ticketNo, ticketAmount and verifyOn are also looked up by PassViewHolder, but
         * here they are resolved inside viewholder_ticket, which must also define ticketCount.
         */
        public TicketViewHolder(View itemView) {
            super(itemView);
            tvTicketNo = itemView.findViewById(R.id.ticketNo);
            tvCount = itemView.findViewById(R.id.ticketCount);
            tvAmount = itemView.findViewById(R.id.ticketAmount);
            tvVerifyOn = itemView.findViewById(R.id.verifyOn);
        }
    }
}
