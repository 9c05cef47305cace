/*
 * Fills in the personal-cash binding. The constructor walks the inflated view tree once,
 * collecting the root and seventeen id-bearing views into an array. It then passes them to the
 * abstract parent. The layout declares no variables and observes no fields, so setVariable stores
 * nothing, onFieldChange reports no change, and executeBindings only clears the dirty flags.
 * mDirtyFlags is the one piece of shared state, read and written under the instance lock.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.google.android.material.textfield.TextInputLayout;

public class ActivityPersonalCashBindingImpl extends ActivityPersonalCashBinding {

    /**
     * Null because mapBindings has no included layouts to resolve for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, while slot 0 is kept for the root
        // LinearLayout. For example, R.id.btn_proceed maps to 16, so bindings[16] becomes
        // btnProceed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.route_edt_search, 1);
        sViewsWithIds.put(R.id.input_conductor_money, 2);
        sViewsWithIds.put(R.id.edt_conductor_money, 3);
        sViewsWithIds.put(R.id.input_driver_money, 4);
        sViewsWithIds.put(R.id.edt_driver_money, 5);
        sViewsWithIds.put(R.id.lyt_0, 6);
        sViewsWithIds.put(R.id.tv_count_0, 7);
        sViewsWithIds.put(R.id.lyt_1, 8);
        sViewsWithIds.put(R.id.tv_count_1, 9);
        sViewsWithIds.put(R.id.lyt_2, 10);
        sViewsWithIds.put(R.id.tv_count_2, 11);
        sViewsWithIds.put(R.id.lyt_3, 12);
        sViewsWithIds.put(R.id.tv_count_3, 13);
        sViewsWithIds.put(R.id.tv_total_money, 14);
        sViewsWithIds.put(R.id.tv_total_roles, 15);
        sViewsWithIds.put(R.id.btn_proceed, 16);
        sViewsWithIds.put(R.id.btn_proceed1, 17);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityPersonalCashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array size: slot 0 for the root plus slots 1 to 17 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalCashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked; each cast reads the
        // slot assigned in sViewsWithIds, e.g. bindings[3] for edtConductorMoney.
        super(bindingComponent, root, 0
            , (Button) bindings[16]
            , (Button) bindings[17]
            , (EditText) bindings[3]
            , (EditText) bindings[5]
            , (TextInputLayout) bindings[2]
            , (TextInputLayout) bindings[4]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[1]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag so that setRootTag can store this binding on it, letting a later
        // lookup on the same view find this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the only dirty flag and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single catch-all flag in the mapping below, so plain assignment loses
                // nothing.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored because the layout has no variables, yet true is returned for every
        // id.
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
        // Copying and zeroing under the lock means a concurrent invalidateAll either lands before
        // the copy or stays pending for the next pass; the copy goes unused because no view
        // depends on any flag.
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
