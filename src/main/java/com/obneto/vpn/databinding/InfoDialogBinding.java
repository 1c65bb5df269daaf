/*
 * Holds typed references to the views of the info_dialog layout: a CardView root with a button, an
 * image and two text views. Both inflate overloads end in bind, and bind can also take a root
 * inflated elsewhere. bind looks up every required child id in a fixed order and throws on the
 * first one it cannot find. The constructor is private and only bind calls it, so a built instance
 * never holds a null view.
 */
package com.obneto.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obneto.vpn.R;

public final class InfoDialogBinding implements ViewBinding {
    /**
     * Kept private and read through getRoot. bind casts the view it is given to CardView, so a
     * root of any other type fails with ClassCastException.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Button infoDialogBtn;

    @NonNull
    public final TextView infoDialogDetails;

    @NonNull
    public final ImageView infoDialogImage;

    @NonNull
    public final TextView infoDialogTitle;

    private InfoDialogBinding(@NonNull CardView rootView, @NonNull Button infoDialogBtn,
            @NonNull TextView infoDialogDetails, @NonNull ImageView infoDialogImage,
            @NonNull TextView infoDialogTitle) {
        this.rootView = rootView;
        this.infoDialogBtn = infoDialogBtn;
        this.infoDialogDetails = infoDialogDetails;
        this.infoDialogImage = infoDialogImage;
        this.infoDialogTitle = infoDialogTitle;
    }

    /**
     * Narrows the View return type of ViewBinding to CardView, so callers can use card methods
     * without casting; it is the same object that was passed to bind.
     */
    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent-derived layout parameters and stays
     * detached.
     */
    @NonNull
    public static InfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to LayoutInflater with attachToRoot false, so it only supplies layout
     * parameters for the root, and addView attaches it afterwards. With attachToParent true the
     * parent must not be null, since addView is called on it.
     */
    @NonNull
    public static InfoDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.info_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order. For example, if info_dialog_image is absent, info_dialog_title
     * is never looked up and the message names info_dialog_image.
     */
    @NonNull
    public static InfoDialogBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.info_dialog_btn;
            Button infoDialogBtn = ViewBindings.findChildViewById(rootView, id);
            if (infoDialogBtn == null) {
                break missingId;
            }

            id = R.id.info_dialog_details;
            TextView infoDialogDetails = ViewBindings.findChildViewById(rootView, id);
            if (infoDialogDetails == null) {
                break missingId;
            }

            id = R.id.info_dialog_image;
            ImageView infoDialogImage = ViewBindings.findChildViewById(rootView, id);
            if (infoDialogImage == null) {
                break missingId;
            }

            id = R.id.info_dialog_title;
            TextView infoDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (infoDialogTitle == null) {
                break missingId;
            }

            return new InfoDialogBinding((CardView) rootView, infoDialogBtn, infoDialogDetails,
                    infoDialogImage, infoDialogTitle);
        }
        // Reached only through a break, because a full match returns inside the block.
        // getResourceName turns the numeric id into a readable package:id/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
