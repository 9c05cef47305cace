package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

/**
 * Concrete binding for activity_login; the layout has no variables or expressions, so binding only
 * collects views.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.live_date_and_time, 1);
        sViewsWithIds.put(R.id.wifi_nsme, 2);
        sViewsWithIds.put(R.id.iv_wifi, 3);
        sViewsWithIds.put(R.id.iv_battery, 4);
        sViewsWithIds.put(R.id.gif_battery, 5);
        sViewsWithIds.put(R.id.batter_percentage, 6);
        sViewsWithIds.put(R.id.update_warning_lyt, 7);
        sViewsWithIds.put(R.id.conductor_login, 8);
        sViewsWithIds.put(R.id.conductor_dashboard, 9);
        sViewsWithIds.put(R.id.inspector_login, 10);
        sViewsWithIds.put(R.id.iv_qr, 11);
        sViewsWithIds.put(R.id.iv_admin_setting, 12);
        sViewsWithIds.put(R.id.change_lang, 13);
        sViewsWithIds.put(R.id.show_error, 14);
        sViewsWithIds.put(R.id.qrCodeImageView, 15);
        sViewsWithIds.put(R.id.textViewIMEI, 16);
        sViewsWithIds.put(R.id.app_url, 17);
        sViewsWithIds.put(R.id.mobile_app_url, 18);
        sViewsWithIds.put(R.id.app_version, 19);
        sViewsWithIds.put(R.id.app_db_version, 20);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[20]
            , (TextView) bindings[17]
            , (TextView) bindings[19]
            , (TextView) bindings[6]
            , (Switch) bindings[13]
            , (Button) bindings[9]
            , (Button) bindings[8]
            , (ImageView) bindings[5]
            , (Button) bindings[10]
            , (ImageView) bindings[12]
            , (ImageView) bindings[4]
            , (ImageView) bindings[11]
            , (ImageView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[18]
            , (ImageView) bindings[15]
            , (TextView) bindings[14]
            , (TextView) bindings[16]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[2]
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
