package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Concrete binding for activity_repeat_ticket; the layout has no variables or expressions, so binding only
 * collects views.
 */
public class ActivityRepeatTicketBindingImpl extends ActivityRepeatTicketBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.route_edt_search, 1);
        sViewsWithIds.put(R.id.tkt_route_no, 2);
        sViewsWithIds.put(R.id.tkt_source_name, 3);
        sViewsWithIds.put(R.id.tkt_dest_name, 4);
        sViewsWithIds.put(R.id.tkt_dast_name, 5);
        sViewsWithIds.put(R.id.tv_tkt_fare, 6);
        sViewsWithIds.put(R.id.tv_tkt_qty, 7);
        sViewsWithIds.put(R.id.btn_repeat1, 8);
        sViewsWithIds.put(R.id.btn_repeat2, 9);
        sViewsWithIds.put(R.id.btn_repeat5, 10);
        sViewsWithIds.put(R.id.btn_repeat10, 11);
        sViewsWithIds.put(R.id.btn_repeat15, 12);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityRepeatTicketBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityRepeatTicketBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[8]
            , (Button) bindings[11]
            , (Button) bindings[12]
            , (Button) bindings[9]
            , (Button) bindings[10]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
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
