/*
 * Concrete binding for activity_ticket_generation1: it locates each view once, stores it in the
 * parent's fields, and has no bound variables or expressions. The public constructor asks
 * ViewDataBinding.mapBindings to walk the root hierarchy and fill a 58-slot array, with
 * sViewsWithIds placing each view that has an id at its fixed index. The private constructor then
 * casts those slots into the parent's constructor, tags the root and marks the binding dirty.
 * mDirtyFlags is the only mutable state: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, all under the instance's lock.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

public class ActivityTicketGeneration1BindingImpl extends ActivityTicketGeneration1Binding  {

    /**
     * Left null, so mapBindings receives no included-layout information and creates no nested
     * bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is missing because it holds
        // the root (mboundView0), which is why the indices here run from 1 to 57. Adding a view
        // means giving it a new unused index here, raising the slot count passed to mapBindings,
        // and reading that same index in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_route_name, 1);
        sViewsWithIds.put(R.id.tv_data_upload, 2);
        sViewsWithIds.put(R.id.iv_change_direction, 3);
        sViewsWithIds.put(R.id.tv_route_no, 4);
        sViewsWithIds.put(R.id.tv_route_no_marathi, 5);
        sViewsWithIds.put(R.id.tv_date, 6);
        sViewsWithIds.put(R.id.tv_date_marathi, 7);
        sViewsWithIds.put(R.id.tv_time_marathi, 8);
        sViewsWithIds.put(R.id.d_clock, 9);
        sViewsWithIds.put(R.id.tv_cond_code, 10);
        sViewsWithIds.put(R.id.tv_collected_amount, 11);
        sViewsWithIds.put(R.id.tv_stageno, 12);
        sViewsWithIds.put(R.id.auto_route_no, 13);
        sViewsWithIds.put(R.id.edt_start_stage, 14);
        sViewsWithIds.put(R.id.tv_label_start_name, 15);
        sViewsWithIds.put(R.id.edt_end_loc, 16);
        sViewsWithIds.put(R.id.tv_label_dest_name, 17);
        sViewsWithIds.put(R.id.iv_dest_prv, 18);
        sViewsWithIds.put(R.id.iv_dest_nxt, 19);
        sViewsWithIds.put(R.id.textView, 20);
        sViewsWithIds.put(R.id.tv_full_fare, 21);
        sViewsWithIds.put(R.id.tv_full_fare_marathi, 22);
        sViewsWithIds.put(R.id.tv_half_fare_marathi, 23);
        sViewsWithIds.put(R.id.tv_full_qty_marathi, 24);
        sViewsWithIds.put(R.id.tv_half_qty_marathi, 25);
        sViewsWithIds.put(R.id.tv_luggage_qty_marathi, 26);
        sViewsWithIds.put(R.id.tv_half_fare, 27);
        sViewsWithIds.put(R.id.tv_sr_citizen_fare, 28);
        sViewsWithIds.put(R.id.tv_ladies_fare, 29);
        sViewsWithIds.put(R.id.spinner_full, 30);
        sViewsWithIds.put(R.id.hald_drop_lyt, 31);
        sViewsWithIds.put(R.id.spinner_half, 32);
        sViewsWithIds.put(R.id.spinner_luggage, 33);
        sViewsWithIds.put(R.id.senior_lyt, 34);
        sViewsWithIds.put(R.id.spinner_senior, 35);
        sViewsWithIds.put(R.id.spinner_ladies, 36);
        sViewsWithIds.put(R.id.tv_total_fare, 37);
        sViewsWithIds.put(R.id.tv_total_fare_marathi, 38);
        sViewsWithIds.put(R.id.tv_ticket_no_marathi, 39);
        sViewsWithIds.put(R.id.btn_print_ticket, 40);
        sViewsWithIds.put(R.id.btn_print_ticket1, 41);
        sViewsWithIds.put(R.id.button3, 42);
        sViewsWithIds.put(R.id.multiple_actions, 43);
        sViewsWithIds.put(R.id.action_close_duty, 44);
        sViewsWithIds.put(R.id.action_personal_cash, 45);
        sViewsWithIds.put(R.id.action_view_ticket, 46);
        sViewsWithIds.put(R.id.action_repeat_last_ticket, 47);
        sViewsWithIds.put(R.id.action_change_route, 48);
        sViewsWithIds.put(R.id.action_view_collection, 49);
        sViewsWithIds.put(R.id.action_print_stages, 50);
        sViewsWithIds.put(R.id.btn_move_up, 51);
        sViewsWithIds.put(R.id.btn_tic_gen_new, 52);
        sViewsWithIds.put(R.id.btn_scan, 53);
        sViewsWithIds.put(R.id.btn_scan_pass, 54);
        sViewsWithIds.put(R.id.btn_view_collection_report, 55);
        sViewsWithIds.put(R.id.btn_change_route, 56);
        sViewsWithIds.put(R.id.btn_close_duty, 57);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Entry point when this layout is inflated or bound; mapBindings makes a single pass over the
     * view tree, and the array it returns feeds the private constructor.
     */
    public ActivityTicketGeneration1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 58 is the root's slot 0 plus the 57 id slots registered in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 58, sIncludes, sViewsWithIds));
    }
    /**
     * The arguments follow the parent constructor's parameter order, not the array indices. For
     * example, actionChangeRoute is the first view parameter but comes from bindings[48], because
     * R.id.action_change_route was registered at 48. The leading 0 is the local field count,
     * meaning no observable fields are tracked.
     */
    private ActivityTicketGeneration1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.github.clans.fab.FloatingActionButton) bindings[48]
            , (com.github.clans.fab.FloatingActionButton) bindings[44]
            , (com.github.clans.fab.FloatingActionButton) bindings[45]
            , (com.github.clans.fab.FloatingActionButton) bindings[50]
            , (com.github.clans.fab.FloatingActionButton) bindings[47]
            , (com.github.clans.fab.FloatingActionButton) bindings[49]
            , (com.github.clans.fab.FloatingActionButton) bindings[46]
            , (android.widget.AutoCompleteTextView) bindings[13]
            , (android.widget.LinearLayout) bindings[56]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.Button) bindings[51]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.Button) bindings[53]
            , (android.widget.Button) bindings[54]
            , (android.widget.Button) bindings[52]
            , (android.widget.Button) bindings[55]
            , (android.widget.Button) bindings[42]
            , (android.widget.DigitalClock) bindings[9]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[14]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[18]
            , (com.github.clans.fab.FloatingActionMenu) bindings[43]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.Spinner) bindings[30]
            , (android.widget.Spinner) bindings[32]
            , (android.widget.Spinner) bindings[36]
            , (android.widget.Spinner) bindings[33]
            , (android.widget.Spinner) bindings[35]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            );
        // Slot 0 is the root view, cast to LinearLayout; no entry in sViewsWithIds points at it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's own tag first; setRootTag then tags root with this binding, so a
        // later lookup of the binding from that view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Comes last, after every field is assigned, so the rebind it requests sees fully
        // initialised views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock guards every read and write of mDirtyFlags in this class.
        synchronized(this) {
                // Replaces the field's starting value, all 64 bits set, with just the lowest bit;
                // with no variables, that one bit is all that marks a pending rebind.
                mDirtyFlags = 0x1L;
        }
        // Runs after the lock is released, so the lock covers only the flag update.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag counts as pending, so after the constructor's invalidateAll this
        // returns true (flags = 1) until executeBindings resets the flags to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so the id and value are ignored and every call returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so a field change never marks this
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and resets the flags under the same lock as invalidateAll, so an invalidation that
        // arrives after the reset sets the flag again for the next pass. With no expressions,
        // nothing else needs applying.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
