/*
 * Shows verified passes as read-only rows, each inflated from viewholder_pass with the pass id,
 * trip type and verification time. The item list is kept by reference, so its current size sets
 * the row count and the caller must notify the adapter after changing it.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.adapter_package;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.eticketing_master.module_pack.VerifiedPassItem;

import java.util.List;

public class VerifiedPassAdapter extends RecyclerView.Adapter<VerifiedPassAdapter.PassViewHolder>
{
    private Context context;
    private List<VerifiedPassItem> verifiedPass;

    public VerifiedPassAdapter(Context context, List<VerifiedPassItem> verifiedPass)
    {
        this.context = context;
        this.verifiedPass = verifiedPass;
    }

    @Override
    public PassViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_pass, parent, false);
        return new PassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PassViewHolder holder, int position)
    {
        VerifiedPassItem passItem = verifiedPass.get(position);
        // Each value goes into its view unchanged, with no label prefix, unlike the ticket list.
        holder.tvPassId.setText(passItem.getPassId());
        holder.tvTripType.setText(passItem.getTripType());
        holder.tvVerifyOn.setText(passItem.getVerifyOn());
    }

    @Override
    public int getItemCount()
    {
        return verifiedPass.size();
    }

    public static class PassViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvPassId, tvTripType, tvVerifyOn;

        /**
         * The pass id is shown in the view with id ticketNo and the trip type in the one with id
         * ticketAmount, so the layout reuses ids named for tickets.
         */
        public PassViewHolder(View itemView) {
            super(itemView);
            tvPassId = itemView.findViewById(R.id.ticketNo);
            tvTripType = itemView.findViewById(R.id.ticketAmount);
            tvVerifyOn = itemView.findViewById(R.id.verifyOn);
        }
    }
}
