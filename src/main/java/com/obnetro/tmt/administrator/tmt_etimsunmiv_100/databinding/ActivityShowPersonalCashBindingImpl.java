/*
 * Wires the back image in activity_show_personal_cash to the bound ShowPersonalCash. A click goes
 * through an OnClickListener callback with source id 1 into _internalCallbackOnClick, which calls
 * onBackClick on mPersonal when it is set. The constructor maps the views, creates that callback
 * held in mCallback13, then calls invalidateAll; the first executeBindings attaches the listener
 * because flag 0x2 is set. setPersonal sets flag 0x1, notifies property 2 and requests a rebind,
 * while mPersonal itself is read only at click time.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.ShowPersonalCash;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener;

public class ActivityShowPersonalCashBindingImpl extends ActivityShowPersonalCashBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only views reached purely by id are listed; bckBtn in slot 1 has no entry here, and the
        // root takes slot 0.
        sViewsWithIds.put(R.id.route_edt_search, 2);
        sViewsWithIds.put(R.id.personal_cash, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback13;

    public ActivityShowPersonalCashBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 covers slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityShowPersonalCashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means mPersonal is a plain variable, not an observed field,
        // which is why onFieldChange just returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.bckBtn.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new OnClickListener(this, 1);
        // Must run after mCallback13 exists, because the pass it schedules hands that listener to
        // bckBtn.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 triggers the listener setup in executeBindings; assigning instead of
                // OR-ing drops a pending 0x1, which no step tests.
                mDirtyFlags = 0x2L;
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
        // 2 is the id used for the personal variable, the same one passed to
        // notifyPropertyChanged. Other ids return false, and a value of another type under id 2
        // throws ClassCastException at the cast.
        if (2 == variableId) {
            setPersonal((ShowPersonalCash) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPersonal(@Nullable ShowPersonalCash Personal) {
        this.mPersonal = Personal;
        synchronized(this) {
            // OR-ing keeps a pending 0x2, so a setPersonal made before the first pass does not
            // cancel the listener setup.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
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
        ShowPersonalCash personal = mPersonal;
        // True only on a pass following invalidateAll; a pass caused by setPersonal alone carries
        // just 0x1 and skips this, which is fine because the listener looks up mPersonal when
        // clicked.
        if ((dirtyFlags & 0x2L) != 0) {

            this.bckBtn.setOnClickListener(mCallback13);
        }
    }

    /**
     * sourceId is not checked since only one callback, id 1, exists; if mPersonal is null the
     * click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // personal != null
        boolean personalJavaLangObjectNull = false;
        // personal
        ShowPersonalCash personal = mPersonal;



        personalJavaLangObjectNull = (personal) != (null);
        if (personalJavaLangObjectNull) {




            personal.onBackClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): personal
        flag 1 (0x2L): null
    flag mapping end*/
}
