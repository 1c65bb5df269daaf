/*
 * Binds the server_list_item_optimal layout, a ConstraintLayout row, to two flag images and five
 * text views. Its layout differs from the plain and fast rows only in the optimal_ prefix on the
 * two flag ids, and the tv_ text ids are shared across all three. Every path through inflate
 * reaches bind. bind looks up the seven ids in a fixed order and either returns a complete binding
 * or throws with the resource name of the first id it could not find.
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

public final class ServerListItemOptimalBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound to optimal_server_flag_extend. Renaming this id in the layout without changing the
     * lookup in bind makes every bind call throw with that id's name.
     */
    @NonNull
    public final ImageView optimalServerFlagExtend;

    @NonNull
    public final ImageView optimalServerFlagImage;

    /**
     * Uses the shared tv_country_name id. A lookup under this row's root cannot pick up a view
     * from another row, because the search stays beneath rootView.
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
     * Seven views in field order, flags before text. Arguments of the same type can be swapped
     * without a compile error, so the order must match the fields.
     */
    private ServerListItemOptimalBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView optimalServerFlagExtend, @NonNull ImageView optimalServerFlagImage,
            @NonNull TextView tvCountryName, @NonNull TextView tvIpAddress,
            @NonNull TextView tvPing, @NonNull TextView tvProtocol, @NonNull TextView tvSpeed) {
        this.rootView = rootView;
        this.optimalServerFlagExtend = optimalServerFlagExtend;
        this.optimalServerFlagImage = optimalServerFlagImage;
        this.tvCountryName = tvCountryName;
        this.tvIpAddress = tvIpAddress;
        this.tvPing = tvPing;
        this.tvProtocol = tvProtocol;
        this.tvSpeed = tvSpeed;
    }

    /**
     * Same object that was passed to bind, returned with its ConstraintLayout type.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServerListItemOptimalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent with attachToParent false gives a detached root without parent-based layout
     * parameters. A non-null parent supplies them, and true additionally calls addView on it, so
     * true with null throws NullPointerException.
     */
    @NonNull
    public static ServerListItemOptimalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.server_list_item_optimal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Example: with every child present except tv_ping, the flag, country and address lookups
     * pass, tv_protocol and tv_speed are skipped, and the exception names tv_ping.
     */
    @NonNull
    public static ServerListItemOptimalBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.optimal_server_flag_extend;
            ImageView optimalServerFlagExtend = ViewBindings.findChildViewById(rootView, id);
            if (optimalServerFlagExtend == null) {
                break missingId;
            }

            id = R.id.optimal_server_flag_image;
            ImageView optimalServerFlagImage = ViewBindings.findChildViewById(rootView, id);
            if (optimalServerFlagImage == null) {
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

            // The ConstraintLayout cast follows the last successful lookup, so a root of another
            // type fails here with ClassCastException.
            return new ServerListItemOptimalBinding((ConstraintLayout) rootView,
                    optimalServerFlagExtend, optimalServerFlagImage, tvCountryName, tvIpAddress,
                    tvPing, tvProtocol, tvSpeed);
        }
        // Reached only by a break, since a full match returns inside the block. id therefore names
        // the first view that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
