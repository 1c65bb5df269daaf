/*
 * Binds the server_list_item layout, a ConstraintLayout row with two flag images and five text
 * views, to typed fields. The five text ids are the same tv_ constants used by the fast and
 * optimal row bindings. Those bindings carry prefixed flag ids, while the flag ids here have no
 * prefix. inflate always finishes in bind, and bind returns only when all seven views are found.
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

public final class ServerListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by server_flag_extend. The fast and optimal variants use prefixed flag ids, so a
     * layout moved between them must have its flag ids renamed or bind will fail.
     */
    @NonNull
    public final ImageView serverFlagExtend;

    @NonNull
    public final ImageView serverFlagImage;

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
     * Takes two ImageViews, then five TextViews, in field order. Because the TextViews share a
     * type, swapping arguments would compile and send, for example, ping text into the speed view.
     */
    private ServerListItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView serverFlagExtend, @NonNull ImageView serverFlagImage,
            @NonNull TextView tvCountryName, @NonNull TextView tvIpAddress,
            @NonNull TextView tvPing, @NonNull TextView tvProtocol, @NonNull TextView tvSpeed) {
        this.rootView = rootView;
        this.serverFlagExtend = serverFlagExtend;
        this.serverFlagImage = serverFlagImage;
        this.tvCountryName = tvCountryName;
        this.tvIpAddress = tvIpAddress;
        this.tvPing = tvPing;
        this.tvProtocol = tvProtocol;
        this.tvSpeed = tvSpeed;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With a non-null parent and attachToParent false, the root gets layout parameters suited to
     * that parent but stays detached, leaving attachment to the caller. Passing true with a null
     * parent throws NullPointerException from addView.
     */
    @NonNull
    public static ServerListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.server_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs seven lookups in field order, with the flags checked before the text views. A row
     * missing both server_flag_image and tv_ping reports server_flag_image.
     */
    @NonNull
    public static ServerListItemBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.server_flag_extend;
            ImageView serverFlagExtend = ViewBindings.findChildViewById(rootView, id);
            if (serverFlagExtend == null) {
                break missingId;
            }

            id = R.id.server_flag_image;
            ImageView serverFlagImage = ViewBindings.findChildViewById(rootView, id);
            if (serverFlagImage == null) {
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

            // The ConstraintLayout cast comes last, after every child lookup has passed.
            return new ServerListItemBinding((ConstraintLayout) rootView, serverFlagExtend,
                    serverFlagImage, tvCountryName, tvIpAddress, tvPing, tvProtocol, tvSpeed);
        }
        // getResourceName gives a readable form such as package:id/tv_speed instead of the raw
        // integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
