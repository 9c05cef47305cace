/*
 * Resolves the views of activity_ticket_generation_t1_org into the fields of its abstract binding
 * parent and supplies the ViewDataBinding lifecycle hooks. A static table gives each id'd view a
 * slot from 1 to 68. The public constructor has mapBindings fill a 69-slot array whose slot 0 is
 * the root ScrollView, and the private constructor forwards the slots to the parent in field
 * order. Binding state is one dirty-flag word guarded by synchronized(this): invalidateAll sets it
 * and requests a rebind, hasPendingBindings reads it, and executeBindings clears it. No variables
 * or observable fields are tracked, so a rebind writes nothing to the views.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Adds only two pieces of state to the parent: the root ScrollView reference and the dirty-flag
 * word.
 */
public class ActivityTicketGenerationT1OrgBindingImpl extends ActivityTicketGenerationT1OrgBinding  {

    /**
     * Null, so no included layouts are registered for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to slots in the bindings array. Slot 0 is never listed because the
     * root view occupies it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Worked example: R.id.action_change_route maps to 63, and the private constructor passes
        // bindings[63] as its first view argument, which the parent stores in actionChangeRoute.
        // Changing a slot number here without changing the matching index below hands a field the
        // wrong view or makes its cast fail.
        sViewsWithIds = new SparseIntArray();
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
        sViewsWithIds.put(R.id.spinner_full, 37);
        sViewsWithIds.put(R.id.spinner_luggage, 38);
        sViewsWithIds.put(R.id.senior_lyt, 39);
        sViewsWithIds.put(R.id.hald_drop_lyt, 40);
        sViewsWithIds.put(R.id.spinner_half, 41);
        sViewsWithIds.put(R.id.spinner_ladies, 42);
        sViewsWithIds.put(R.id.reporter_lyt, 43);
        sViewsWithIds.put(R.id.btn_seniorCiti, 44);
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
        sViewsWithIds.put(R.id.btn_cardpay, 55);
        sViewsWithIds.put(R.id.txt_btncardrs, 56);
        sViewsWithIds.put(R.id.overlay, 57);
        sViewsWithIds.put(R.id.multiple_actions, 58);
        sViewsWithIds.put(R.id.action_close_duty, 59);
        sViewsWithIds.put(R.id.action_personal_cash, 60);
        sViewsWithIds.put(R.id.action_view_ticket, 61);
        sViewsWithIds.put(R.id.action_repeat_last_ticket, 62);
        sViewsWithIds.put(R.id.action_change_route, 63);
        sViewsWithIds.put(R.id.action_view_collection, 64);
        sViewsWithIds.put(R.id.action_print_stages, 65);
        sViewsWithIds.put(R.id.action_conductor_dash1, 66);
        sViewsWithIds.put(R.id.btn_move_up, 67);
        sViewsWithIds.put(R.id.btn_scan, 68);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * 69 is one more than the highest slot, 68, leaving slot 0 for the root. The count must grow
     * whenever a slot is added to sViewsWithIds.
     */
    public ActivityTicketGenerationT1OrgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 69, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the parent's declared type. Arguments follow the parent constructor's
     * order, not the slot numbers, which is why the indices jump around.
     */
    private ActivityTicketGenerationT1OrgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange, which never has a field to report.
        super(bindingComponent, root, 0
            , (com.github.clans.fab.FloatingActionButton) bindings[63]
            , (com.github.clans.fab.FloatingActionButton) bindings[59]
            , (com.github.clans.fab.FloatingActionButton) bindings[66]
            , (com.github.clans.fab.FloatingActionButton) bindings[60]
            , (com.github.clans.fab.FloatingActionButton) bindings[65]
            , (com.github.clans.fab.FloatingActionButton) bindings[62]
            , (com.github.clans.fab.FloatingActionButton) bindings[64]
            , (com.github.clans.fab.FloatingActionButton) bindings[61]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.Button) bindings[67]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.Button) bindings[68]
            , (android.widget.Button) bindings[44]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.DigitalClock) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (com.github.clans.fab.FloatingActionMenu) bindings[58]
            , (android.view.View) bindings[57]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.LinearLayout) bindings[39]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.Spinner) bindings[37]
            , (android.widget.Spinner) bindings[41]
            , (android.widget.Spinner) bindings[47]
            , (android.widget.Spinner) bindings[42]
            , (android.widget.Spinner) bindings[38]
            , (android.widget.Spinner) bindings[48]
            , (android.widget.Spinner) bindings[45]
            , (android.widget.TextView) bindings[25]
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
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[54]
            );
        // The parent has no field for the root ScrollView, so it is kept here.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view after its own tag is cleared just
        // above.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x1L and requests the first
        // rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag bit this class sets. hasPendingBindings treats any nonzero
                // value as pending.
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released, so the rebind request does not run while this object
        // is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock used for the writes in invalidateAll and
            // executeBindings, so it sees their latest value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids are recognised: any id is accepted, nothing is stored, and true is
        // returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to act on and false is
        // returned.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. No view setters follow, so hasPendingBindings
        // returns false afterwards until invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
