/*
 * Binds the server_list_item_fast layout, a ConstraintLayout row, to two flag images and five text
 * views. It matches the plain and optimal row bindings field for field, except that its flag ids
 * carry a fast_ prefix. That gives the flag fields distinct names, while the text fields keep the
 * shared tv_ ids. inflate always ends in bind, which yields a binding only when all seven lookups
 * succeed and otherwise throws with the first missing id.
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

public final class ServerListItemFastBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound to fast_server_flag_extend. Here the flag fields are named fastServerFlagExtend and
     * fastServerFlagImage, so code written against the other row bindings cannot reach the flags
     * under one common field name.
     */
    @NonNull
    public final ImageView fastServerFlagExtend;

    @NonNull
    public final ImageView fastServerFlagImage;

    /**
     * tv_country_name and the other tv_ ids are the same R.id constants used by the plain and
     * optimal rows. Each binding finds its own views because it searches only under the root it
     * was given.
     */
    @NonNull
    public final TextView tvCountryName;

    @NonNull
    public final TextView tvIpAddress;

    @NonNull
    public final TextView tvPing;

    @NonNull
    public final TextView tvProtocol;

    @NonNull
    public final TextView tvSpeed;

    /**
     * Positional like the other row bindings. The five TextView arguments have the same type, so
     * their order must follow the fields or views end up swapped without a compile error.
     */
    private ServerListItemFastBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView fastServerFlagExtend, @NonNull ImageView fastServerFlagImage,
            @NonNull TextView tvCountryName, @NonNull TextView tvIpAddress,
            @NonNull TextView tvPing, @NonNull TextView tvProtocol, @NonNull TextView tvSpeed) {
        this.rootView = rootView;
        this.fastServerFlagExtend = fastServerFlagExtend;
        this.fastServerFlagImage = fastServerFlagImage;
        this.tvCountryName = tvCountryName;
        this.tvIpAddress = tvIpAddress;
        this.tvPing = tvPing;
        this.tvProtocol = tvProtocol;
        this.tvSpeed = tvSpeed;
    }

    /**
     * Returns the root cast in bind, typed as ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServerListItemFastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated against parent but not attached, then added by addView only when
     * attachToParent is true. A true flag with a null parent throws NullPointerException.
     */
    @NonNull
    public static ServerListItemFastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.server_list_item_fast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * For instance, if tv_protocol is missing, the first five lookups succeed, tv_speed is never
     * checked, and the message names tv_protocol.
     */
    @NonNull
    public static ServerListItemFastBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.fast_server_flag_extend;
            ImageView fastServerFlagExtend = ViewBindings.findChildViewById(rootView, id);
            if (fastServerFlagExtend == null) {
                break missingId;
            }

            id = R.id.fast_server_flag_image;
            ImageView fastServerFlagImage = ViewBindings.findChildViewById(rootView, id);
            if (fastServerFlagImage == null) {
                break missingId;
            }

            id = R.id.tv_country_name;
            TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
            if (tvCountryName == null) {
                break missingId;
            }

            id = R.id.tv_ip_address;
            TextView tvIpAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvIpAddress == null) {
                break missingId;
            }

            id = R.id.tv_ping;
            TextView tvPing = ViewBindings.findChildViewById(rootView, id);
            if (tvPing == null) {
                break missingId;
            }

            id = R.id.tv_protocol;
            TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
            if (tvProtocol == null) {
                break missingId;
            }

            id = R.id.tv_speed;
            TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
            if (tvSpeed == null) {
                break missingId;
            }

            // Reached only when all seven views were found. The cast to ConstraintLayout can still
            // fail if the root has another type.
            return new ServerListItemFastBinding((ConstraintLayout) rootView,
                    fastServerFlagExtend, fastServerFlagImage, tvCountryName, tvIpAddress, tvPing,
                    tvProtocol, tvSpeed);
        }
        // id holds the last value assigned before the break, which is the failing lookup, and
        // getResourceName turns it into a name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
