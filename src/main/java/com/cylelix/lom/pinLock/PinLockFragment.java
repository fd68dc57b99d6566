/*
 * Shows a PIN pad and checks the typed code against the PIN from an unlock handler.
 * configureWithUnLockCondition must supply that handler before the view is created, since
 * initLayout reads the PIN's length. Key presses build enteredPinCode up to that length, and the
 * check runs when the keyboard's ripple animation ends with a full code. A match navigates back,
 * posts an UnlockConditionRefreshEvent and hands the code to the handler, while a mismatch clears
 * the input and shakes the keyboard.
 */
package com.cylelix.lom.pinLock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.github.orangegangsters.lollipin.lib.interfaces.KeyboardButtonClickedListener;
import com.github.orangegangsters.lollipin.lib.views.KeyboardView;
import com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.events.UnlockConditionRefreshEvent;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPinHandler;

import org.greenrobot.eventbus.EventBus;

public class PinLockFragment extends AbstractFragment implements KeyboardButtonClickedListener
{
    @BindView(R.id.pin_code_fingerprint_imageview)
    protected ImageView mFingerprintImageView;

    @BindView(R.id.pin_code_fingerprint_textview)
    protected TextView mFingerprintTextView;

    @BindView(R.id.pin_code_step_textview)
    protected TextView mStepTextView;

    @BindView(R.id.pin_code_forgot_textview)
    protected TextView mForgotTextView;

    @BindView(R.id.pin_code_keyboard_view)
    protected KeyboardView mKeyboardView;

    @BindView(R.id.pin_code_round_view)
    protected PinCodeRoundView mPinCodeRoundView;

    @BindView(R.id.pin_code_logo_imageview)
    protected ImageView logoImageView;

    protected String enteredPinCode;
    /**
     * One-based count of the current try: a failure reports it and then adds one, and a success
     * resets it to 1.
     */
    protected int mAttempts = 1;

    private String pinCode;
    private String pinCodeDescription;
    private UnlockConditionManagerStrategyPinHandler unlockStrategyHandler;

    public static PinLockFragment newInstance()
    {
        return new PinLockFragment();
    }

    @Override
    protected void configureStyle()
    {
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_pincode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initLayout();
    }

    /**
     * Stores the handler and copies its PIN and description, so it must be called before
     * onViewCreated.
     */
    public void configureWithUnLockCondition(UnlockConditionManagerStrategyPinHandler unlockStrategyHandler) {
        this.unlockStrategyHandler = unlockStrategyHandler;
        this.pinCode = unlockStrategyHandler.getPinCode();
        this.pinCodeDescription = unlockStrategyHandler.getPinCodeDescription();
    }

    private void initLayout()
    {
        enteredPinCode = "";

        mPinCodeRoundView.setPinLength(getPinLength());
        mKeyboardView.setKeyboardButtonClickedListener(this);

        mForgotTextView.setVisibility(View.GONE);
        mFingerprintImageView.setVisibility(View.GONE);
        mFingerprintTextView.setVisibility(View.GONE);

        // Falls back to a localized default title when the handler gives no description, whether
        // null or empty.
        if(TextUtils.isEmpty(pinCodeDescription)) {
            mStepTextView.setText(LocalizationManager.sharedInstance().localizedString("UnlockConditionStrategyPinHandler.default.title"));
        }
        else {
            mStepTextView.setText(pinCodeDescription);
        }
    }

    @Override
    public void onKeyboardClick(KeyboardButtonEnum buttonEnum)
    {
        // Once the code is full, every key, clear included, is ignored until the check resets it.
        // For a 4-digit PIN with "12" typed, pressing 5 gives "125" and clear gives "1".
        if (enteredPinCode.length() < getPinLength())
        {
            int keyPressed = buttonEnum.getButtonValue();

            if (keyPressed == KeyboardButtonEnum.BUTTON_CLEAR.getButtonValue())
            {
                // Clear on an empty code leaves it empty rather than cutting past the start.
                if (!enteredPinCode.isEmpty())
                {
                    setPinCode(enteredPinCode.substring(0, enteredPinCode.length() - 1));
                }
                else
                {
                    setPinCode("");
                }
            }
            else
            {
                setPinCode(enteredPinCode + keyPressed);
            }
        }
    }

    @Override
    public void onRippleAnimationEnd()
    {
        // The check runs only after the key's ripple animation ends, not on the click itself.
        if (enteredPinCode.length() == getPinLength())
        {
            onPinCodeInputed();
        }
    }


    /**
     * Set once the fragment has closed after a match, so a later ripple end cannot check or report
     * the code a second time.
     */
    private boolean isDismissed = false;

    protected void onPinCodeInputed()
    {
        if(isDismissed) {return;}

        if (pinCode.equals(enteredPinCode))
        {
            // Closing happens before onPinSuccess, and enteredPinCode is not cleared, so the
            // handler still receives the matching code.
            closeFragment();
            onPinCodeSuccess();
        }
        else
        {
            onPinCodeError();
        }
    }

    protected void onPinCodeError()
    {
        // The count is passed before it is incremented: the first failure reports 1, the second 2.
        onPinFailure(mAttempts++);

        Thread errorThread = new Thread()
        {
            @Override
            public void run()
            {
                // Clearing the input, refreshing the dots and shaking the keyboard touch views, so
                // they run on the UI thread; getActivity must not be null here.
                enteredPinCode = "";
                mPinCodeRoundView.refresh(enteredPinCode.length());

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                mKeyboardView.startAnimation(animation);
            }
        };
        getActivity().runOnUiThread(errorThread);
    }

    protected void onPinCodeSuccess()
    {
        // After two failures, a success reports 3, and then the count starts over at 1.
        onPinSuccess(mAttempts);
        mAttempts = 1;
    }


    /**
     * Set pin code
     *
     * @param pinCode PIN code entered
     */
    public void setPinCode(String pinCode)
    {
        enteredPinCode = pinCode;
        mPinCodeRoundView.refresh(enteredPinCode.length());
    }

    /**
     * This method is called when user enter valid PIN code
     * @param attempts number of attempts before valid pin code
     */
    public void onPinSuccess(int attempts)
    {
        this.unlockStrategyHandler.pinIsValid(enteredPinCode);
    }

    /**
     * This method is called when user enter invalid PIN code
     *
     * @param attempts number of attempts invalid before valid pin code
     */
    public void onPinFailure(int attempts)
    {
    }


    /**
     * Get the Pin Length
     *
     * @return the length of the pin code
     */
    public int getPinLength()
    {
        // Needs pinCode from configureWithUnLockCondition; the PIN's length is both the dot count
        // and the input limit.
        return pinCode.length();
    }


    ///////////////////////////////////////////
    //////////////// PRIVATE //////////////////
    ///////////////////////////////////////////

    private void closeFragment() {
        NavigationUtils.goBack();
        EventBus.getDefault().post(new UnlockConditionRefreshEvent());
        isDismissed = true;
    }

}
