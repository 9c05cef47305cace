/*
 * Concrete binding for the admin screen. The constructor looks up twenty views, clears the binding
 * tags on the thirteen found by tag, and creates twelve click callbacks carrying ids 1 to 12. The
 * first full bind, requested by invalidateAll, attaches those callbacks to the twelve clickable
 * layouts. On a click, a callback reaches _internalCallbackOnClick, which reads the current
 * AdminActivity and calls the matching action. Because mAdmin is read at click time, setAdmin
 * never needs to reattach listeners, and a click made before any activity is set does nothing.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener;

/**
 * Implementing the callback Listener lets the twelve OnClickListener instances route their clicks
 * back into this object, each with its own id.
 */
public class ActivityAdminBindingImpl extends ActivityAdminBinding implements com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.route_edt_search, 13);
        sViewsWithIds.put(R.id.loading_lyt, 14);
        sViewsWithIds.put(R.id.progressOnView, 15);
        sViewsWithIds.put(R.id.export_db, 16);
        sViewsWithIds.put(R.id.export_failed_tickets, 17);
        sViewsWithIds.put(R.id.upload_error_log, 18);
        sViewsWithIds.put(R.id.upload_csv_log_file, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListener mCallback11;
    /**
     * In each field name, the number matches the id its listener is created with below.
     */
    private OnClickListener mCallback8;
    private OnClickListener mCallback6;
    private OnClickListener mCallback4;
    private OnClickListener mCallback2;
    private OnClickListener mCallback12;
    private OnClickListener mCallback10;
    private OnClickListener mCallback9;
    private OnClickListener mCallback7;
    private OnClickListener mCallback5;
    private OnClickListener mCallback3;
    private OnClickListener mCallback1;

    public ActivityAdminBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the size of the bindings array, covering slots 0 to 19 as read in the constructor
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityAdminBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its view type and passed in the base constructor's order, and 0
        // means no observable fields. For example, slot 1 becomes exitAdminLayout and slot 7
        // becomes checkForRoute.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[18]
            );
        // Clears the layout tags that were used to find the tagged views, freeing each view's tag;
        // only slots 0 to 12 carry such tags.
        this.checkForRoute.setTag(null);
        this.clearDataLyt.setTag(null);
        this.clearSessionLyt.setTag(null);
        this.exitAdminLayout.setTag(null);
        this.infoLyt.setTag(null);
        // Slot 0 is the root LinearLayout. It is kept in a private field because the base class
        // has no public one for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.removeAdminLyt.setTag(null);
        this.reuploadTickets.setTag(null);
        this.setUniqueCode.setTag(null);
        this.updateAllRoutes.setTag(null);
        this.updateAppLyt.setTag(null);
        this.updateDataLyt.setTag(null);
        this.updateRoutes.setTag(null);
        // Marks the root view as owned by this binding, so a later lookup of the binding from that
        // view returns this object.
        setRootTag(root);
        // listeners
        mCallback11 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 11);
        // Each callback keeps this binding and its id, and the id selects the case later. For
        // example, mCallback8 carries 8, reaches case 8 and calls setUniqueCode.
        mCallback8 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 8);
        mCallback6 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 6);
        mCallback4 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 2);
        mCallback12 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 12);
        mCallback10 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 10);
        mCallback9 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 9);
        mCallback7 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 7);
        mCallback5 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 5);
        mCallback3 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.obnetro.tmt.administrator.tmt_etimsunmiv_100.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind, which is the only step that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones starting value of mDirtyFlags collapses
                // to the single full-bind bit 0x2.
                mDirtyFlags = 0x2L;
        }
        // Asks for pending bindings to run before the next frame instead of running them right
        // away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do; once it has run, the flags
            // are zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this binding accepts. For any other id nothing changes, and
        // false reports the variable as not taken.
        if (1 == variableId) {
            setAdmin((com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdmin(@Nullable com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity Admin) {
        // The field is written before the flag is set, and clicks read the field directly, so a
        // click after this line already sees the new activity.
        this.mAdmin = Admin;
        synchronized(this) {
            // Bit 0x1 marks the admin variable as changed. executeBindings has no step for that
            // bit alone, so a bind triggered by it only clears the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change callbacks registered on this binding about variable id 1.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock keeps any change made during binding
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity admin = mAdmin;
        // Listeners are attached only on a full bind, never for an admin change alone. That is
        // enough, because each click reads mAdmin fresh.
        if ((dirtyFlags & 0x2L) != 0) {

            // Each layout gets the callback whose id equals its own slot, as with checkForRoute at
            // slot 7 and clearDataLyt at slot 11. The seven views in slots 13 to 19 get no
            // listener here.
            this.checkForRoute.setOnClickListener(mCallback7);
            this.clearDataLyt.setOnClickListener(mCallback11);
            this.clearSessionLyt.setOnClickListener(mCallback9);
            this.exitAdminLayout.setOnClickListener(mCallback1);
            this.infoLyt.setOnClickListener(mCallback12);
            this.removeAdminLyt.setOnClickListener(mCallback10);
            this.reuploadTickets.setOnClickListener(mCallback2);
            this.setUniqueCode.setOnClickListener(mCallback8);
            this.updateAllRoutes.setOnClickListener(mCallback5);
            this.updateAppLyt.setOnClickListener(mCallback3);
            this.updateDataLyt.setOnClickListener(mCallback4);
            this.updateRoutes.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // admin != null
        boolean adminJavaLangObjectNull = false;
        // admin
        com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.admin.AdminActivity admin = mAdmin;

        // Every check and call below uses the single reference read above, even if setAdmin runs
        // during the click. A null reference drops the click, and an id outside 1 to 12 matches no
        // case.
        switch(sourceId) {
            // Id 1 comes from exitAdminLayout. It is the only action called with an argument,
            // passing false.
            case 1: {
                // admin.exitActivityWithPinOff(false)
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.exitActivityWithPinOff(false);
                }
                break;
            }
            // Id 11 comes from clearDataLyt.
            case 11: {
                // admin.clearData()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.clearData();
                }
                break;
            }
            // Id 2 comes from reuploadTickets.
            case 2: {
                // admin.reUploadTickets()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.reUploadTickets();
                }
                break;
            }
            // Id 12 comes from infoLyt.
            case 12: {
                // admin.aboutDevice()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.aboutDevice();
                }
                break;
            }
            // Id 10 comes from removeAdminLyt.
            case 10: {
                // admin.removeAdmin()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.removeAdmin();
                }
                break;
            }
            // Id 8 comes from the setUniqueCode layout.
            case 8: {
                // admin.setUniqueCode()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.setUniqueCode();
                }
                break;
            }
            // Id 6 comes from the updateRoutes layout.
            case 6: {
                // admin.updateRoutes()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.updateRoutes();
                }
                break;
            }
            // Id 4 comes from updateDataLyt.
            case 4: {
                // admin.updateBusAndFareData()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.updateBusAndFareData();
                }
                break;
            }
            // Id 3 comes from updateAppLyt.
            case 3: {
                // admin.updateApplication()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.updateApplication();
                }
                break;
            }
            // Id 9 comes from clearSessionLyt.
            case 9: {
                // admin.clearSession()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.clearSession();
                }
                break;
            }
            // Id 5 comes from the updateAllRoutes layout.
            case 5: {
                // admin.updateAllRoutes()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.updateAllRoutes();
                }
                break;
            }
            // Id 7 comes from checkForRoute.
            case 7: {
                // admin.checkRoutes()
                adminJavaLangObjectNull = false;
                // admin != null
                adminJavaLangObjectNull = (admin) != (null);
                if (adminJavaLangObjectNull) {


                    admin.checkRoutes();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): admin
        flag 1 (0x2L): null
    flag mapping end*/
}
