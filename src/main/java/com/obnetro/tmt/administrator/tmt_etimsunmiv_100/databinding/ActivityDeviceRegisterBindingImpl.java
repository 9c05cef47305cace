/*
 * Concrete binding for activity_device_register. It maps the layout's root and id'd views into an
 * array, casts them into the parent's fields, and marks itself dirty so the first rebind runs. The
 * layout declares no variables or expressions. As a result, the dirty-flag cycle of invalidateAll,
 * hasPendingBindings and executeBindings only sets and clears one flag.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

public class ActivityDeviceRegisterBindingImpl extends ActivityDeviceRegisterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the bindings array, and slot 0 is left for the root, so
        // mapBindings is asked for seven slots in total.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bck_btn, 1);
        sViewsWithIds.put(R.id.route_edt_search, 2);
        sViewsWithIds.put(R.id.iv_close_duty, 3);
        sViewsWithIds.put(R.id.auto_depo_loc, 4);
        sViewsWithIds.put(R.id.btn_reg_device, 5);
        sViewsWithIds.put(R.id.btn_setup_db, 6);
    }

    public ActivityDeviceRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AutoCompleteTextView) bindings[4]
            , (ImageView) bindings[1]
            , (Button) bindings[5]
            , (Button) bindings[6]
            , (LinearLayout) bindings[0]
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            );
        // Clears the tag left on the root for mapping; setRootTag then records this binding on the
        // root instead.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // The field initializer has set mDirtyFlags to all ones; this call replaces it with 0x1
        // and schedules a rebind.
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
            // Stays true from construction until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so nothing is stored and true is returned for any id.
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
        // Read-and-clear runs under the same lock as invalidateAll, so an invalidation arriving
        // concurrently is not lost between the two steps.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
