/*
 * Builds the side-menu screen and routes each menu row to its action. onCreateView inflates the
 * view binding and settles the banner-ad block. onViewCreated then attaches click handlers that
 * share a store link, open the privacy-policy web screen, show an About dialog, show a rating
 * dialog or start the FAQ screen. Every handler reads the binding field set in onCreateView, so
 * that method must run first, which the fragment lifecycle provides.
 */
package com.obneto.vpn.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obneto.vpn.AppSettings;
import com.obneto.vpn.R;
import com.obneto.vpn.databinding.FragmentMenuBinding;
import com.obneto.vpn.dialogs.RateDialog;
import com.obneto.vpn.view.activities.faq_activity;
import com.obneto.vpn.view.activities.loadingWebData;
import com.google.android.gms.ads.AdRequest;

import java.util.Objects;

public class MenuFragment extends Fragment{

    /**
     * Assigned in onCreateView and read by the click wiring and the ad helpers; no code here ever
     * clears it.
     */
    private FragmentMenuBinding binding;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentMenuBinding.inflate(inflater, container, false);



        // Runs before the root view is returned, so the ad block's visibility is decided before
        // the first layout pass.
        loadBannerAd();


        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        binding.drawerShareItem.setOnClickListener(view1 -> {
            shareApp();
        });
        binding.drawerPrivacyItem.setOnClickListener(view1 -> {
            privacyPolicyLink();
        });
        binding.drawerAboutItem.setOnClickListener(view1 -> {
            showAboutDialog();
        });
        binding.drawerRateItem.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new RateDialog(requireActivity()).show();
            }
        });

        binding.drawerFaqItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(requireContext(), faq_activity.class);
                startActivity(myIntent);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    private void showAboutDialog() {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about);
        dialog.setCancelable(true);
        // requireNonNull throws if the dialog has no window; the transparent background means only
        // the content of dialog_about is drawn, without the default window backdrop.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Starts from a copy of the window's current attributes so that only width and height
        // change when they are applied below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        RelativeLayout dialogButton = dialog.findViewById(R.id.bt_close);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The wrap-content size is applied after show(), on the window that is now displayed.
        dialog.getWindow().setAttributes(lp);
    }

    private void privacyPolicyLink() {
        Intent privacyIntent = new Intent(requireContext(), loadingWebData.class);
        // The target screen receives a title under "activityName" and the URL from resources under
        // "webLink".
        privacyIntent.putExtra("activityName", "Privacy Policy");
        privacyIntent.putExtra("webLink", getResources().getString(R.string.privacy_policy_link));
        startActivity(privacyIntent);
    }

    private void shareApp() {
        // The store link is placed on its own line after the localized share message.
        String message = getString(R.string.share_msg) + "\nhttps://play.google.com/store/apps/details?id=com.obneto.vpn";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        // Plain-text ACTION_SEND with no chooser wrapper; if no installed app handles it,
        // startActivity throws ActivityNotFoundException.
        startActivity(intent);
    }

    private void loadBannerAd() {
        if (AppSettings.AdmobAds.Enable) {

            // The block and the AdMob container both end up visible before the request is sent.
            binding.menuBannerBlock.setVisibility(View.VISIBLE);
            binding.menuBannerContainerAdmob.setVisibility(View.GONE);

            binding.menuBannerContainerAdmob.setVisibility(View.VISIBLE);
            loadAdmobBannerAd();

        } else {
            // With ads disabled the whole block is hidden and no ad request is made.
            binding.menuBannerBlock.setVisibility(View.GONE);
        }
    }

    private void loadAdmobBannerAd() {
        // Sends a default request with no extra targeting.
        binding.menuBannerContainerAdmob.loadAd(new AdRequest.Builder().build());
    }
}
