/*
 * Builds a no-title dialog from the rating layout. Tapping a star fills that star and all before
 * it. Submit opens the store page for this app's package and closes the dialog. The negative
 * button only closes it.
 */
package com.obneto.vpn.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Window;
import android.widget.ImageView;

import com.obneto.vpn.R;
import com.obneto.vpn.databinding.RatingDialogLayoutBinding;

/**
 * Asks for a star rating; submit opens the app's store page.
 */
public class RateDialog extends Dialog {
    private final Activity activity;
    private final RatingDialogLayoutBinding binding;

    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = RatingDialogLayoutBinding.inflate(activity.getLayoutInflater());
        setContentView(binding.getRoot());
        // A transparent window background lets only the inflated layout show.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView[] stars = {binding.imageViewStar1, binding.imageViewStar2, binding.imageViewStar3,
                binding.imageViewStar4, binding.imageViewStar5};
        for (int i = 0; i < stars.length; i++) {
            // Each listener keeps its own copy of its star's 1-based rating.
            final int rating = i + 1;
            stars[i].setOnClickListener(v -> {
                for (int s = 0; s < stars.length; s++) {
                    // Example: tapping the third star gives rating 3, so indices 0 to 2 get the
                    // filled image and indices 3 and 4 get the empty one.
                    stars[s].setImageResource(s < rating ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
                }
            });
        }
        binding.linearLayoutSubmit.setOnClickListener(v -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            dismiss();
        });
        binding.dialogRatingButtonNegative.setOnClickListener(v -> dismiss());
    }
}
