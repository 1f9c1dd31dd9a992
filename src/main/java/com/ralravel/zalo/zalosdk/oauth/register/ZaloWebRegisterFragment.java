/*
 * Collects a phone number and a country for registration or password recovery, checks the number
 * with the server, asks the user to confirm it, and then asks the server for an activation code.
 * newIstance stores the forgot-password flag and an optional number to prefill; when that number
 * is present, onViewCreated fills the field and goes straight to the confirm dialog. Continue runs
 * validate and then ValidatePhoneNumberAsyncTask, and success opens the confirm dialog. Its OK
 * button runs RequestActivationCodeAsyncTask, whose result reaches the listener through
 * onRegisterRelogin or onActivePhone. The chosen country lives in countryCodeText, and the
 * dialling code is parsed from it; listener exists only between onAttach and onDetach.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.R;
import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.WebLoginActivity;

public class ZaloWebRegisterFragment extends ZaloWebLoginBaseFragment {

    /**
     * Cast from the base fragment's listener in onAttach; it stays null if the cast fails, and is
     * null again after onDetach, so the async callbacks check it before use.
     */
    ZaloWebRegisterFragmentListener listener;
    private TextView btn_continue;
    private TextView countryCode;
    private TextView term;
    EditText phoneNumber;
    /**
     * Country label as shown on screen; getSelectedContryCode parses the dialling code from the
     * part in parentheses.
     */
    String countryCodeText = "";
    boolean isForgotPassword;
    /**
     * Number to prefill in forgot-password mode; onViewCreated clears it after first use so the
     * confirm dialog opens only once.
     */
    String forgotPhoneNumber;
    /**
     * onCreate reads both values back from these arguments.
     */
    public static ZaloWebRegisterFragment newIstance(boolean isForgotPassword, String forgotPhoneNumber) {
        ZaloWebRegisterFragment zaloFragmentWebRegis = new ZaloWebRegisterFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("isForgotPassword", isForgotPassword);
        arg.putString("forgotPhoneNumber", forgotPhoneNumber);
        zaloFragmentWebRegis.setArguments(arg);
        return zaloFragmentWebRegis;
    }

    public interface ZaloWebRegisterFragmentListener extends ZaloWebLoginBaseFragmentListener {

        void onClickSelectCountry();

        void onClickTerm();

        void onRegisterRelogin(String code);

        void onActivePhone(final String phoneNumber, final String contryCode, final String token,
                boolean isForgotPassword, String errorMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle args
        Bundle bundle = getArguments();
        isForgotPassword = bundle.getBoolean("isForgotPassword");
        // When the fragment is recreated from saved state, the prefill is dropped so the confirm
        // dialog does not open again.
        forgotPhoneNumber = savedInstanceState == null ? bundle.getString("forgotPhoneNumber") : "";
        // Default label only; onCreateView replaces it from the "regioncode" argument when that is
        // present.
        this.countryCodeText = getString(Utils.getResourceId(getActivity(), "txt_default_select_country", "string"));
    }

    /**
     * Puts a ClickableSpan over the URL span's exact range and flags, so a tap calls
     * listener.onClickTerm instead of opening the URL.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (listener != null) {
                    Utils.hideSoftKeyboard(getActivity());
                    listener.onClickTerm();
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Opaque black in ARGB, so the link is drawn in body-text colour rather than the
                // default link colour.
                ds.setColor(0xFF000000);
            }

        };
        strBuilder.setSpan(clickable, start, end, flags);
        // The URLSpan is removed so that only the new clickable span answers a tap on that range.
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to its clickable spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.zalo_web_regis_input_phone, container, false);
        phoneNumber = (EditText) view.findViewById(R.id.edti_phonenumber);
        countryCode = (TextView) view.findViewById(R.id.popup_select_country);
        btn_continue = (TextView) view.findViewById(R.id.btn_continue);
        term = (TextView) view.findViewById(R.id.term);
        String txt_condition = getString(Utils.getResourceId(getActivity(), "txt_condition", "string"));
        setTextViewHTML(term, txt_condition);

        Bundle extras = getArguments();
        if (extras != null) {
            // newIstance never puts "regioncode", so Bundle.getString returns null and the isEmpty
            // check falls back to the default label.
            this.countryCodeText = extras.getString("regioncode");
            if (TextUtils.isEmpty(countryCodeText)) {
                this.countryCodeText = getString(Utils.getResourceId(getActivity(), "txt_default_select_country", "string"));
            }
            updateCountry(countryCodeText);
        }

        // When the finger lifts and a right-hand drawable (index 2) is showing, a raw x at or past
        // the right edge minus three icon widths clears the field; with right 1000 and a 40-wide
        // icon, x >= 880 clears it. Returning false lets the EditText still handle the touch for
        // focus and cursor.
        phoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (phoneNumber.getCompoundDrawables() != null
                            && phoneNumber.getCompoundDrawables()[2] != null) {
                        if (event.getRawX() >= (phoneNumber.getRight()
                                    - phoneNumber.getCompoundDrawables()[2].getBounds().width() * 3)) {
                            clearNameInput();
                        }
                    }
                }
                return false;
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utils.hideSoftKeyboard(getActivity());
                // The number is sent with every non-digit stripped, together with the code parsed
                // from the current label.
                validatePhoneNumber(getPhoneNumber(), getSelectedContryCode());
            }
        });

        countryCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utils.hideSoftKeyboard(getActivity());
                listener.onClickSelectCountry();
            }
        });

        phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts the raw text, separators included: "12345" leaves Continue
                // disabled, "123456" enables it.
                if (s.toString().length() > 5) {
                    enableBtnContinue();
                } else {
                    disableBtnContinue();
                }
                // The clear icon appears from the third character and is removed again below that.
                if (s.toString().length() > 2) {
                    displayClearImage();
                }else {
                    hideClearImage();
                }
            }
        });

        // Sets the starting state; the prefill in onViewCreated later fires the watcher, which
        // updates both.
        disableBtnContinue();
        hideClearImage();
        setTouchHide(view, "parent0");
        setTouchHide(view, "parent1");
        // Pans rather than resizes when the keyboard opens, and keeps the keyboard hidden when the
        // screen first shows.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!TextUtils.isEmpty(this.forgotPhoneNumber)) {
            phoneNumber.setText(this.forgotPhoneNumber);
            // A prefilled number goes straight to confirmation and skips the server check that
            // Continue performs.
            showDialogConfirm(getPhoneNumber(), getSelectedContryCode());
            this.forgotPhoneNumber = "";
        }
    }

    final void displayClearImage() {
        phoneNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                Utils.getResourceId(getActivity(), "zalosdk_icon_x", "drawable"), 0);
    }

    final void hideClearImage() {
        phoneNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Keeps digits only, so "+84 (090) 123" becomes "84090123"; returns "" when the field or its
     * text is null.
     */
    final String getPhoneNumber() {
        String phone = "";
        if (phoneNumber != null && phoneNumber.getText() != null) {
            phone = "" + phoneNumber.getText().toString();
            phone = phone.replaceAll("\\D", "");
        }
        return phone;
    }

    /**
     * Takes the text from two characters after the first "(" up to the last ")", which skips the
     * "(" and the "+": "Name (+84)" gives "84". Returns "" when there is no "(" or the ")" does
     * not come after it.
     */
    final String getSelectedContryCode() {
        String code = "";
        String selectCountry = this.countryCodeText;
        int startIndex = selectCountry.indexOf("(");
        if (startIndex >= 0) {
            int lastIndex = selectCountry.lastIndexOf(")");
            if (lastIndex >= 0 && lastIndex > startIndex) {
                code = selectCountry.substring(startIndex + 2, lastIndex);
            }
        }
        return code;
    }
    
    final void disableBtnContinue() {
        btn_continue.setEnabled(false);
        // 51 of 255 leaves the background about 20% opaque.
        btn_continue.getBackground().setAlpha(51);
    }

    final void enableBtnContinue() {
        btn_continue.setEnabled(true);
        btn_continue.getBackground().setAlpha(255);
    }

    /**
     * Both the stored label and the shown text change together; getSelectedContryCode reads only
     * the stored one.
     */
    public void updateCountry(String name) {
        this.countryCodeText = name;
        countryCode.setText(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getTitle());
        showBackButton();
    }

    /**
     * Checks only that the trimmed text is not empty. Six spaces enable Continue, but they fail
     * here and bring up the message dialog.
     */
    private boolean validate() {
        boolean valid = true;
        String phone = phoneNumber.getText().toString().trim();

        if (phone.length() == 0) {
            valid = false;
            showMessageDialog(getString(R.string.txt_thong_bao_upper),
                    getString(R.string.txt_input_phone_number));
        }
        return valid;
    }

    final void validatePhoneNumber(final String phoneNumber, final String contryCode) {
        if (validate()) {
            Context context = getContext();
            ValidatePhoneNumberAsyncTask.Request request = new ValidatePhoneNumberAsyncTask.Request();
            request.phone = phoneNumber;
            request.contryCode = contryCode;
            request.isForgotPwd = this.isForgotPassword;

            ValidatePhoneNumberAsyncTask.Callback callback = new ValidatePhoneNumberAsyncTask.Callback() {
                @Override
                public void onCompleted(ValidatePhoneNumberAsyncTask.Response response) {
                    // The spinner is hidden before the listener check, so it goes away even if the
                    // fragment has been detached.
                    hideLoading();
                    if (listener != null) {
                        // -1030 hands the raw response to onRegisterRelogin, any other non-zero
                        // code shows the server message, and 0 opens the confirm dialog.
                        if(response.code == -1030) {
                            if (listener != null) {
                                listener.onRegisterRelogin(response.raw);
                            }

                        } else if (response.code != 0) {
                            showMessageDialog(getString(R.string.txt_thong_bao_upper), response.message);
                        } else {
                            showDialogConfirm(phoneNumber, contryCode);
                        }
                    }
                }
            };

            // Paired with hideLoading in the callback.
            showLoading();
            new ValidatePhoneNumberAsyncTask(context, callback).execute(request);
        }
    }

    final void showDialogConfirm(final String phoneNumber, final String country) {
        // The display string is built as "(+" + code + ") " plus the formatted number, e.g. "(+84)
        // " followed by the number; the country argument is passed on to requestActivationCode
        // unchanged.
        String phone = "(+" + getSelectedContryCode() + ") "
                + Utils.getFormatStringPhoneNumber(phoneNumber, getSelectedContryCode());
        listener.showConfirmDialog(
                getActivity(),
                new WebLoginActivity.OnDialogClickListener() {

                    @Override
                    public void onClickOk() {
                        if (listener != null) {
                            requestActivationCode(phoneNumber, country);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                getString(Utils.getResourceId(getActivity(), "txt_confirm_upper", "string")), phone,
                getString(R.string.confirm_regis),
                getString(Utils.getResourceId(getActivity(), "txt_confirm_change", "string")),
                getString(Utils.getResourceId(getActivity(), "txt_confirm_upper", "string")));
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // super.listener is set by the base onAttach, which runs first; if the cast fails, the
            // error is logged and listener stays unset.
            listener = (ZaloWebRegisterFragmentListener) super.listener;
        } catch (ClassCastException e) {
            Log.e(activity.getClass().getSimpleName() + " must implement "
                    + ZaloWebRegisterFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes callbacks that finish after detach skip every dispatch.
        listener = null;
        Utils.hideSoftKeyboard(getActivity());
    }

    final void requestActivationCode(final String phoneNumber, final String contryCode) {
        Context context = getContext();
        RequestActivationCodeAsyncTask.Request request = new RequestActivationCodeAsyncTask.Request();
        request.phone = phoneNumber;
        request.contryCode = contryCode;
        request.isForgotPwd = this.isForgotPassword;

        RequestActivationCodeAsyncTask.Callback callback = new RequestActivationCodeAsyncTask.Callback() {
            @Override
            public void onCompleted(RequestActivationCodeAsyncTask.Response response) {
                hideLoading();
                if (listener != null) {
                    // -1030 asks for re-login. -1031 still goes to onActivePhone, with the server
                    // message, and 0 goes there with a null message, so a null message marks the
                    // plain success case; any other code shows a dialog.
                    if(response.code == -1030) {
                        if (listener != null) {
                            listener.onRegisterRelogin(response.raw);
                        }
                        
                    } else if (response.code == -1031) {
                        if (listener != null) {
                            listener.onActivePhone(phoneNumber, contryCode, response.token, isForgotPassword, response.message);
                        }
                    } else if (response.code != 0) {
                        showMessageDialog(
                                getString(Utils.getResourceId(getActivity(), "txt_thong_bao_upper", "string")),
                                response.message);
                    } else {
                        listener.onActivePhone(phoneNumber, contryCode, response.token, isForgotPassword, null);

                    }
                }
            }
        };

        showLoading();
        new RequestActivationCodeAsyncTask(context, callback).execute(request);
    }

    final void clearNameInput() {
        // Setting empty text fires the watcher, which disables Continue and hides the clear icon.
        phoneNumber.setText("");
    }

    /**
     * The title depends only on isForgotPassword, which is read once in onCreate.
     */
    private String getTitle() {
        String title = null;
        if (this.isForgotPassword) {
            title = getString(Utils.getResourceId(getActivity(), "txt_lost_pass", "string"));
        } else {
            title = getString(Utils.getResourceId(getActivity(), "txt_regis_acc", "string"));
        }
        return title;
    }
}
