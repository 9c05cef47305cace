package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Concrete binding for activity_penalty_ticket; the layout has no variables or expressions, so binding only
 * collects views.
 */
public class ActivityPenaltyTicketBindingImpl extends ActivityPenaltyTicketBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logout_ati, 1);
        sViewsWithIds.put(R.id.tv_date, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
        sViewsWithIds.put(R.id.tv_tkt_no, 4);
        sViewsWithIds.put(R.id.tv_bus_no, 5);
        sViewsWithIds.put(R.id.tv_route_no, 6);
        sViewsWithIds.put(R.id.tv_cond_no, 7);
        sViewsWithIds.put(R.id.tv_current_stage, 8);
        sViewsWithIds.put(R.id.spinner_selection, 9);
        sViewsWithIds.put(R.id.edt_passenger_name, 10);
        sViewsWithIds.put(R.id.edt_tkt_fare, 11);
        sViewsWithIds.put(R.id.edt_penalty_amnt, 12);
        sViewsWithIds.put(R.id.edt_total_penalty, 13);
        sViewsWithIds.put(R.id.btn_print_ticket, 14);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityPenaltyTicketBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityPenaltyTicketBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[14]
            , (EditText) bindings[10]
            , (EditText) bindings[12]
            , (EditText) bindings[11]
            , (EditText) bindings[13]
            , (Button) bindings[1]
            , (Spinner) bindings[9]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
