/*
 * Exposes the ten views of the activity_view_all_tickets layout: two ImageViews, one ListView and
 * seven TextViews. A caller obtains an instance either by inflating that layout or by binding a
 * view already inflated from it. Both routes go through ViewDataBinding with
 * R.layout.activity_view_all_tickets. The component-free overloads pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that do the inflation or
 * binding, so all six factory methods end in the same two superclass helpers.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

@SuppressWarnings("unchecked")
public abstract class ActivityViewAllTicketsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView bckBtn;

    @NonNull
    public final ImageView ivCloseDuty;

    @NonNull
    public final TextView routeEdtSearch;

    /**
     * The only ListView in this binding; rows appear once an adapter is set on it.
     */
    @NonNull
    public final ListView ticketList;

    @NonNull
    public final TextView tvSrNo;

    @NonNull
    public final TextView tvTktAmount;

    @NonNull
    public final TextView tvTktEnd;

    @NonNull
    public final TextView tvTktMethod;

    @NonNull
    public final TextView tvTktNo;

    @NonNull
    public final TextView tvTktStart;

    /**
     * The ten view parameters come in the alphabetical order of the field names, not the order of
     * the views on screen. Six are TextViews, so a subclass that swaps two of them would still
     * compile but would fill the wrong fields.
     */
    protected ActivityViewAllTicketsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView bckBtn, ImageView ivCloseDuty, TextView routeEdtSearch,
            ListView ticketList, TextView tvSrNo, TextView tvTktAmount, TextView tvTktEnd,
            TextView tvTktMethod, TextView tvTktNo, TextView tvTktStart) {
        // Hands the root view and local field count to ViewDataBinding before the view references
        // are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.bckBtn = bckBtn;
        this.ivCloseDuty = ivCloseDuty;
        this.routeEdtSearch = routeEdtSearch;
        this.ticketList = ticketList;
        this.tvSrNo = tvSrNo;
        this.tvTktAmount = tvTktAmount;
        this.tvTktEnd = tvTktEnd;
        this.tvTktMethod = tvTktMethod;
        this.tvTktNo = tvTktNo;
        this.tvTktStart = tvTktStart;
    }

    @NonNull
    public static ActivityViewAllTicketsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload; attachToRoot true adds the layout to root,
        // false uses root only for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityViewAllTicketsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityViewAllTicketsBinding>inflateInternal(inflater, R.layout.activity_view_all_tickets, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityViewAllTicketsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityViewAllTicketsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null root and false attachToRoot leave the inflated layout detached, so the caller
        // adds getRoot() to a parent.
        return ViewDataBinding.<ActivityViewAllTicketsBinding>inflateInternal(inflater, R.layout.activity_view_all_tickets, null, false, component);
    }

    public static ActivityViewAllTicketsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityViewAllTicketsBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The superclass helper returns ViewDataBinding, so the result is cast to this type for
        // the layout id given.
        return (ActivityViewAllTicketsBinding)bind(component, view, R.layout.activity_view_all_tickets);
    }
}
