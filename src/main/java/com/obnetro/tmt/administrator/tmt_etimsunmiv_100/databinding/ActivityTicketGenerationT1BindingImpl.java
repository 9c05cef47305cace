/*
 * Builds the concrete binding for the activity_ticket_generation_t1 layout by finding its views
 * and handing them to the abstract parent. A static table maps each view id to a slot number. The
 * public constructor asks mapBindings to walk the root's view tree and fill a 71-slot array, and
 * the private constructor casts each slot and passes it on in the parent's parameter order. Slot 0
 * is the root ScrollView. The layout has no variables or observable fields, so binding work
 * reduces to setting and clearing a dirty flag under a lock on this object.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

public class ActivityTicketGenerationT1BindingImpl extends ActivityTicketGenerationT1Binding  {

    /**
     * Null because no included layout needs its own binding here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are view ids and values are slots in the array filled by mapBindings. Slot 0, the root,
     * is kept out of the table and read directly.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Worked example: tv_route_name maps to slot 1, so bindings[1] holds that TextView, and
        // the private constructor passes bindings[1] as the parent's tvRouteName argument.
        sViewsWithIds.put(R.id.tv_route_name, 1);
        sViewsWithIds.put(R.id.iv_scan_qr, 2);
        sViewsWithIds.put(R.id.tv_data_upload, 3);
        sViewsWithIds.put(R.id.iv_change_direction, 4);
        sViewsWithIds.put(R.id.tv_route_no_marathi, 5);
        sViewsWithIds.put(R.id.tv_date, 6);
        sViewsWithIds.put(R.id.tv_date_marathi, 7);
        sViewsWithIds.put(R.id.tv_time_marathi, 8);
        sViewsWithIds.put(R.id.d_clock, 9);
        sViewsWithIds.put(R.id.tv_tkt_no, 10);
        sViewsWithIds.put(R.id.tv_route_no, 11);
        sViewsWithIds.put(R.id.tv_cond_code, 12);
        sViewsWithIds.put(R.id.tv_online_amount, 13);
        sViewsWithIds.put(R.id.tv_collected_amount, 14);
        sViewsWithIds.put(R.id.source_lv, 15);
        sViewsWithIds.put(R.id.dest_lv, 16);
        sViewsWithIds.put(R.id.tv_source_stage_name_no, 17);
        sViewsWithIds.put(R.id.tv_source_stage_name, 18);
        sViewsWithIds.put(R.id.tv_dest_stage_name, 19);
        sViewsWithIds.put(R.id.tv_dest_stage_name_no, 20);
        sViewsWithIds.put(R.id.tv_full_fare, 21);
        sViewsWithIds.put(R.id.tv_full_fare_marathi, 22);
        sViewsWithIds.put(R.id.tv_half_fare, 23);
        sViewsWithIds.put(R.id.tv_half_fare_marathi, 24);
        sViewsWithIds.put(R.id.textView, 25);
        sViewsWithIds.put(R.id.tv_full_qty_marathi, 26);
        sViewsWithIds.put(R.id.tv_half_qty_marathi, 27);
        sViewsWithIds.put(R.id.tv_luggage_qty_marathi, 28);
        sViewsWithIds.put(R.id.tv_ladies_qty_marathi, 29);
        sViewsWithIds.put(R.id.tv_sr_citizen_qty_marathi, 30);
        sViewsWithIds.put(R.id.tv_reporter_qty_marathi, 31);
        sViewsWithIds.put(R.id.tv_handicap_qty_marathi, 32);
        sViewsWithIds.put(R.id.tv_sr_citizen_fare, 33);
        sViewsWithIds.put(R.id.tv_ladies_fare, 34);
        sViewsWithIds.put(R.id.tv_handicap_fare, 35);
        sViewsWithIds.put(R.id.tv_reporter_fare, 36);
        sViewsWithIds.put(R.id.tv_btn_fare, 37);
        sViewsWithIds.put(R.id.spinner_full, 38);
        sViewsWithIds.put(R.id.spinner_luggage, 39);
        sViewsWithIds.put(R.id.senior_lyt, 40);
        sViewsWithIds.put(R.id.hald_drop_lyt, 41);
        sViewsWithIds.put(R.id.spinner_half, 42);
        sViewsWithIds.put(R.id.spinner_ladies, 43);
        sViewsWithIds.put(R.id.reporter_lyt, 44);
        sViewsWithIds.put(R.id.spinner_senior, 45);
        sViewsWithIds.put(R.id.handicap_lyt, 46);
        sViewsWithIds.put(R.id.spinner_handicap, 47);
        sViewsWithIds.put(R.id.spinner_reporter, 48);
        sViewsWithIds.put(R.id.tv_total_fare, 49);
        sViewsWithIds.put(R.id.tv_total_fare_marathi, 50);
        sViewsWithIds.put(R.id.tv_ticket_no_marathi, 51);
        sViewsWithIds.put(R.id.btn_print_ticket, 52);
        sViewsWithIds.put(R.id.btn_upipay, 53);
        sViewsWithIds.put(R.id.txt_btnupirs, 54);
        sViewsWithIds.put(R.id.btn_seniorCiti, 55);
        sViewsWithIds.put(R.id.spinner_btn, 56);
        sViewsWithIds.put(R.id.btn_cardpay, 57);
        sViewsWithIds.put(R.id.txt_btncardrs, 58);
        sViewsWithIds.put(R.id.overlay, 59);
        sViewsWithIds.put(R.id.multiple_actions, 60);
        sViewsWithIds.put(R.id.action_close_duty, 61);
        sViewsWithIds.put(R.id.action_personal_cash, 62);
        sViewsWithIds.put(R.id.action_view_ticket, 63);
        sViewsWithIds.put(R.id.action_repeat_last_ticket, 64);
        sViewsWithIds.put(R.id.action_change_route, 65);
        sViewsWithIds.put(R.id.action_view_collection, 66);
        sViewsWithIds.put(R.id.action_print_stages, 67);
        sViewsWithIds.put(R.id.action_conductor_dash1, 68);
        sViewsWithIds.put(R.id.btn_move_up, 69);
        // The highest slot is 70; with slot 0 for the root, that gives the 71 slots asked of
        // mapBindings. A new entry with a higher slot needs that count raised to match.
        sViewsWithIds.put(R.id.btn_scan, 70);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityTicketGenerationT1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root once and places each view whose id is in
        // sViewsWithIds into its slot, producing the 71-entry array passed on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 71, sIncludes, sViewsWithIds));
    }
    private ActivityTicketGenerationT1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are tracked. The casts follow the parent's parameter order, not
        // slot order: the first argument is bindings[65], which the table gives to
        // action_change_route, and it lands in actionChangeRoute. Each cast throws
        // ClassCastException if the view found under that id has a different class.
        super(bindingComponent, root, 0
            , (com.github.clans.fab.FloatingActionButton) bindings[65]
            , (com.github.clans.fab.FloatingActionButton) bindings[61]
            , (com.github.clans.fab.FloatingActionButton) bindings[68]
            , (com.github.clans.fab.FloatingActionButton) bindings[62]
            , (com.github.clans.fab.FloatingActionButton) bindings[67]
            , (com.github.clans.fab.FloatingActionButton) bindings[64]
            , (com.github.clans.fab.FloatingActionButton) bindings[66]
            , (com.github.clans.fab.FloatingActionButton) bindings[63]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.Button) bindings[69]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.Button) bindings[70]
            , (android.widget.Button) bindings[55]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.DigitalClock) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (com.github.clans.fab.FloatingActionMenu) bindings[60]
            , (android.view.View) bindings[59]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[40]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.Spinner) bindings[56]
            , (android.widget.Spinner) bindings[38]
            , (android.widget.Spinner) bindings[42]
            , (android.widget.Spinner) bindings[47]
            , (android.widget.Spinner) bindings[43]
            , (android.widget.Spinner) bindings[39]
            , (android.widget.Spinner) bindings[48]
            , (android.widget.Spinner) bindings[45]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[54]
            );
        // The layout root must be a ScrollView for this cast to succeed.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the root's tag. setRootTag then records this binding on the root view, so a later
        // lookup of that view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a pass, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the layout has no variables whose changes need
                // their own bits. Assigning it replaces the initial all-ones value.
                mDirtyFlags = 0x1L;
        }
        // Hands scheduling to the base class; the bindings themselves run later, not inside this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings has read and cleared
            // the flag, and false after that.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The switch has no cases, so any variableId leaves variableSet true, and the method
        // reports success without storing anything.
        boolean variableSet = true;
        switch (variableId) {
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable fields registered, no field change can reach a case, and the method
        // reports that nothing needs rebinding.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flag is read and reset in one block under the same lock used by invalidateAll and
        // hasPendingBindings, so no other thread can change it between the read and the reset.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
