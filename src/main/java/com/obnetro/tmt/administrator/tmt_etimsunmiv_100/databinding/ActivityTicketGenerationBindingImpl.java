/*
 * Builds the concrete binding for activity_ticket_generation. It walks the inflated tree once and
 * collects 61 view slots into an array indexed by the numbers in sViewsWithIds. Slots 1 to 60 are
 * passed to the parent constructor in the parent's field order, and slot 0, the root LinearLayout,
 * is kept privately. The layout declares no variables and no observed fields, so setVariable,
 * onFieldChange and executeBindings do no view work. mDirtyFlags only follows the base rebind
 * protocol: invalidateAll sets it, executeBindings clears it, and hasPendingBindings reads it,
 * each under the same lock.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class ActivityTicketGenerationBindingImpl extends ActivityTicketGenerationBinding  {

    /**
     * Null because no included layouts need their own bindings mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, and mapBindings puts the view
        // carrying that id at that index. For example, R.id.tv_route_name maps to 1, so
        // bindings[1] later becomes tvRouteName. Slot numbers must be unique and below 61.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_route_name, 1);
        sViewsWithIds.put(R.id.tv_data_upload, 2);
        sViewsWithIds.put(R.id.iv_change_direction, 3);
        sViewsWithIds.put(R.id.tv_tkt_no1, 4);
        sViewsWithIds.put(R.id.tv_route_no, 5);
        sViewsWithIds.put(R.id.tv_route_no_marathi, 6);
        sViewsWithIds.put(R.id.tv_date, 7);
        sViewsWithIds.put(R.id.tv_date_marathi, 8);
        sViewsWithIds.put(R.id.tv_time_marathi, 9);
        sViewsWithIds.put(R.id.d_clock, 10);
        sViewsWithIds.put(R.id.tv_cond_code, 11);
        sViewsWithIds.put(R.id.tv_collected_amount, 12);
        sViewsWithIds.put(R.id.tv_stageno, 13);
        sViewsWithIds.put(R.id.edt_start_loc, 14);
        sViewsWithIds.put(R.id.tv_label_start_name, 15);
        sViewsWithIds.put(R.id.iv_source_prv, 16);
        sViewsWithIds.put(R.id.iv_source_nxt, 17);
        sViewsWithIds.put(R.id.edt_end_loc, 18);
        sViewsWithIds.put(R.id.tv_label_dest_name, 19);
        sViewsWithIds.put(R.id.iv_dest_prv, 20);
        sViewsWithIds.put(R.id.iv_dest_nxt, 21);
        sViewsWithIds.put(R.id.textView, 22);
        sViewsWithIds.put(R.id.tv_full_fare, 23);
        sViewsWithIds.put(R.id.tv_full_fare_marathi, 24);
        sViewsWithIds.put(R.id.tv_half_fare_marathi, 25);
        sViewsWithIds.put(R.id.tv_full_qty_marathi, 26);
        sViewsWithIds.put(R.id.tv_half_qty_marathi, 27);
        sViewsWithIds.put(R.id.tv_luggage_qty_marathi, 28);
        sViewsWithIds.put(R.id.tv_half_fare, 29);
        sViewsWithIds.put(R.id.tv_senior_qty_marathi, 30);
        sViewsWithIds.put(R.id.tv_sr_citizen_fare, 31);
        sViewsWithIds.put(R.id.tv_ladies_fare, 32);
        sViewsWithIds.put(R.id.spinner_full, 33);
        sViewsWithIds.put(R.id.hald_drop_lyt, 34);
        sViewsWithIds.put(R.id.spinner_half, 35);
        sViewsWithIds.put(R.id.spinner_luggage, 36);
        sViewsWithIds.put(R.id.senior_lyt, 37);
        sViewsWithIds.put(R.id.spinner_senior, 38);
        sViewsWithIds.put(R.id.spinner_ladies, 39);
        sViewsWithIds.put(R.id.tv_total_fare, 40);
        sViewsWithIds.put(R.id.tv_total_fare_marathi, 41);
        sViewsWithIds.put(R.id.tv_ticket_no_marathi, 42);
        sViewsWithIds.put(R.id.btn_print_ticket, 43);
        sViewsWithIds.put(R.id.btn_print_ticket1, 44);
        sViewsWithIds.put(R.id.button3, 45);
        sViewsWithIds.put(R.id.multiple_actions, 46);
        sViewsWithIds.put(R.id.action_close_duty, 47);
        sViewsWithIds.put(R.id.action_personal_cash, 48);
        sViewsWithIds.put(R.id.action_view_ticket, 49);
        sViewsWithIds.put(R.id.action_repeat_last_ticket, 50);
        sViewsWithIds.put(R.id.action_change_route, 51);
        sViewsWithIds.put(R.id.action_view_collection, 52);
        sViewsWithIds.put(R.id.action_print_stages, 53);
        sViewsWithIds.put(R.id.btn_move_up, 54);
        sViewsWithIds.put(R.id.btn_scan, 55);
        sViewsWithIds.put(R.id.btn_tic_gen_new, 56);
        sViewsWithIds.put(R.id.btn_scan_pass, 57);
        sViewsWithIds.put(R.id.btn_view_collection_report, 58);
        sViewsWithIds.put(R.id.btn_change_route, 59);
        sViewsWithIds.put(R.id.btn_close_duty, 60);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * 61 is the array size, covering slots 0 through 60; a new mapped view would need a slot at 61
     * and this size raised to match.
     */
    public ActivityTicketGenerationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 61, sIncludes, sViewsWithIds));
    }
    private ActivityTicketGenerationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields. The casts follow the parent's field order, not slot order:
        // the first argument, bindings[51], is action_change_route, which becomes
        // actionChangeRoute.
        super(bindingComponent, root, 0
            , (com.github.clans.fab.FloatingActionButton) bindings[51]
            , (com.github.clans.fab.FloatingActionButton) bindings[47]
            , (com.github.clans.fab.FloatingActionButton) bindings[48]
            , (com.github.clans.fab.FloatingActionButton) bindings[53]
            , (com.github.clans.fab.FloatingActionButton) bindings[50]
            , (com.github.clans.fab.FloatingActionButton) bindings[52]
            , (com.github.clans.fab.FloatingActionButton) bindings[49]
            , (LinearLayout) bindings[59]
            , (LinearLayout) bindings[60]
            , (Button) bindings[54]
            , (LinearLayout) bindings[43]
            , (LinearLayout) bindings[44]
            , (Button) bindings[55]
            , (Button) bindings[57]
            , (Button) bindings[56]
            , (Button) bindings[58]
            , (Button) bindings[45]
            , (DigitalClock) bindings[10]
            , (EditText) bindings[18]
            , (EditText) bindings[14]
            , (LinearLayout) bindings[34]
            , (ImageView) bindings[3]
            , (ImageView) bindings[21]
            , (ImageView) bindings[20]
            , (ImageView) bindings[17]
            , (ImageView) bindings[16]
            , (com.github.clans.fab.FloatingActionMenu) bindings[46]
            , (LinearLayout) bindings[37]
            , (Spinner) bindings[33]
            , (Spinner) bindings[35]
            , (Spinner) bindings[39]
            , (Spinner) bindings[36]
            , (Spinner) bindings[38]
            , (TextView) bindings[22]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[23]
            , (TextView) bindings[24]
            , (TextView) bindings[26]
            , (TextView) bindings[29]
            , (TextView) bindings[25]
            , (TextView) bindings[27]
            , (TextView) bindings[19]
            , (TextView) bindings[15]
            , (TextView) bindings[32]
            , (TextView) bindings[28]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[30]
            , (TextView) bindings[31]
            , (TextView) bindings[13]
            , (TextView) bindings[42]
            , (TextView) bindings[9]
            , (TextView) bindings[4]
            , (TextView) bindings[40]
            , (TextView) bindings[41]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag on the root view, then setRootTag records this binding on the root so it
        // can be looked up again from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, since the constructor replaces the all-ones starting
        // flags with a single pending bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag bit this binding uses, because there are no variables that
                // need bits of their own.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings to run later instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the same lock that invalidateAll and executeBindings use to
            // write them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field exists that could report a change or
        // ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so an invalidateAll that runs at the
        // same time sets a fresh bit and its request is not lost. No views depend on bound data,
        // so the copied value is not used further.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
