/*
 * Binds the nav_header_main layout, a ConstraintLayout holding one image view and two text views,
 * to typed public fields. inflate builds the view tree and hands it to bind. bind can also be
 * called on a root inflated elsewhere. It either returns a binding with all three views found or
 * throws naming the first absent id.
 */
package com.obneto.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obneto.vpn.R;

public final class NavHeaderMainBinding implements ViewBinding {
    /**
     * bind casts the root to ConstraintLayout, so passing a root of another type throws
     * ClassCastException rather than the missing-view message.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageViewAppLogo;

    @NonNull
    public final TextView textViewDesNav;

    @NonNull
    public final TextView textViewNameNav;

    private NavHeaderMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView imageViewAppLogo, @NonNull TextView textViewDesNav,
            @NonNull TextView textViewNameNav) {
        this.rootView = rootView;
        this.imageViewAppLogo = imageViewAppLogo;
        this.textViewDesNav = textViewDesNav;
        this.textViewNameNav = textViewNameNav;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater only to shape the root's layout parameters.
     * attachToParent true requires a non-null parent, because addView is called on it.
     */
    @NonNull
    public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.nav_header_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each findChildViewById result is cast to the type of its local variable. A view with the
     * right id but an unrelated class, such as an ImageView under textView_des_nav, throws
     * ClassCastException instead of breaking out.
     */
    @NonNull
    public static NavHeaderMainBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.imageView_appLogo;
            ImageView imageViewAppLogo = ViewBindings.findChildViewById(rootView, id);
            if (imageViewAppLogo == null) {
                break missingId;
            }

            id = R.id.textView_des_nav;
            TextView textViewDesNav = ViewBindings.findChildViewById(rootView, id);
            if (textViewDesNav == null) {
                break missingId;
            }

            id = R.id.textView_name_nav;
            TextView textViewNameNav = ViewBindings.findChildViewById(rootView, id);
            if (textViewNameNav == null) {
                break missingId;
            }

            return new NavHeaderMainBinding((ConstraintLayout) rootView, imageViewAppLogo,
                    textViewDesNav, textViewNameNav);
        }
        // For example, if only textView_name_nav is absent, the first two lookups succeed and the
        // message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
