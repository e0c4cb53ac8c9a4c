/*
 * Shows a non-cancelable agreement prompt whose body text embeds the service agreement and privacy
 * policy names, each colored blue and covered by a link span, and whose two buttons pass the
 * user's choice to an AgreementListener. AppFlags.useAltAgreementText picks the body template. The
 * template is formatted with both names, and the names are then searched for in the result to
 * place the spans. The listener is supplied through setListener after construction. The fragment
 * never dismisses itself, so closing it is left to whoever handles the callbacks.
 */
package com.melvivan.widget.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnoto.R;

import app.config.AppFlags;
import span.LinkSpan;
import app.util3.DeviceUtils;
import app.util3.SafeClickListener;

public class PrivacyAgreementDialogFragment extends BaseDialogFragment {
    private AgreementListener listener;

    public static PrivacyAgreementDialogFragment newInstance() {
        Bundle args = new Bundle();
        PrivacyAgreementDialogFragment fragment = new PrivacyAgreementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot cancel the dialog, so it stays until code dismisses
        // it.
        setCancelable(false);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_privay_agreement_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isLargeScreen = DeviceUtils.isLargeScreen(requireContext());
        // Large screens pass 0.8 as the width ratio and other screens pass 0.85.
        float width = !isLargeScreen ? 0.85f : 0.8f;
        float height = 0.0f;
        setSizeRatio(width, height);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView cancelTv = view.findViewById(R.id.pv_cancel_tv);
        TextView agreeTv = view.findViewById(R.id.pv_agree_tv);
        TextView contentTv = view.findViewById(R.id.pv_content_tv);
        String serviceAgreement = getString(R.string.app_service_agreement);
        String privacyPolicyAgreement = getString(R.string.app_privacy_policy);
        String agreementContentStr;
        if(AppFlags.useAltAgreementText) {
            agreementContentStr = getString(R.string.privacy_agreement_content_s,serviceAgreement,privacyPolicyAgreement);
        } else {
            agreementContentStr = getString(R.string.privacy_agreement_content,serviceAgreement,privacyPolicyAgreement);
        }
        SpannableString  agreement = new SpannableString(agreementContentStr);
        // indexOf returns the first occurrence of the name in the formatted text. The template
        // must contain the name, because a start of -1 would make setSpan throw. For example, a
        // 20-character name found at index 12 spans 12 to 32, with the end exclusive.
        int agreeStartIndex = agreementContentStr.indexOf(serviceAgreement);
        int agreeEndIndex = agreeStartIndex + serviceAgreement.length();
        agreement.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),agreeStartIndex,agreeEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span and the link span cover the same range. The two link spans differ only by
        // the ids 1 and 2.
        LinkSpan agreeLinkSpan = new LinkSpan(1);
        agreement.setSpan(agreeLinkSpan,agreeStartIndex,agreeEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyStartIndex = agreementContentStr.indexOf(privacyPolicyAgreement);
        int privacyAgreeEndIndex = privacyPolicyAgreement.length() + privacyStartIndex;
        agreement.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),privacyStartIndex,privacyAgreeEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LinkSpan privacyLinkSpan = new LinkSpan(2);
        agreement.setSpan(privacyLinkSpan,privacyStartIndex,privacyAgreeEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets a TextView pass taps to clickable spans. The transparent
        // highlight keeps a tapped link from being tinted.
        contentTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        contentTv.setText(agreement);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        cancelTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // With no listener set, the buttons do nothing, and neither button dismisses the
                // dialog on its own.
                if(null != listener) {
                    listener.onCancel();
                }
            }
        });
        agreeTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                if(null != listener) {
                    listener.onAgree();
                }
            }
        });
    }

    public void setListener(AgreementListener listener){
        this.listener = listener;
    }

    public interface AgreementListener{
        void onAgree();
        void onCancel();
    }
}
