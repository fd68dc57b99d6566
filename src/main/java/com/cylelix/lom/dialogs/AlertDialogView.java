/*
 * Builds a two-button alert body as a LinearLayout. The setters only stage text and actions in
 * fields, and configure() pushes them into the bound views, so callers set everything first and
 * then call configure(). Construction inflates the layout, binds its child views through the
 * generated binding and styles them. Title, message and caption setters take either literal text
 * or a localization key to resolve. Icon settings are not drawn here; they are handed back through
 * the DialogView getters for the hosting dialog to render.
 */
package com.cylelix.lom.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class AlertDialogView extends LinearLayout implements DialogView
{
    /**
     * Bound by ButterKnife during init(); the inflated layout must contain every one of these ids
     * or binding fails.
     */
    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.description)
    TextView messageTextView;
    @BindView(R.id.yes_button)
    Button positiveButton;
    @BindView(R.id.no_button)
    Button negativeButton;
    @BindView(R.id.spacer)
    View spacerView;

    /**
     * -1 marks an icon resource as unset, and isLottie() relies on this sentinel.
     */
    protected int iconResLottie = -1;
    protected int iconResVector = -1;
    protected String iconStaticPath = null;
    protected Drawable iconDrawable = null;

    /**
     * Staged content read by configure(); for the title and both captions, null or empty text
     * hides the matching view.
     */
    protected String title = null;
    protected String message = null;
    protected String positiveCaption = null;
    protected OnClickListener positiveAction = null;
    protected String negativeCaption = null;
    protected OnClickListener negativeAction = null;


    public AlertDialogView(Context context){
        super(context);
        init(context);
    }

    public AlertDialogView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public AlertDialogView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so an override runs before the subclass's own field
     * initializers. The layout must be inflated into this view before bind() can find the child
     * views.
     */
    protected void init(Context context)
    {
        inflate(context, R.layout.view_dialog_alert, this);
        ButterKnife.bind(this);

        configureStyle();
    }

    /**
     * Takes style keys from the shared StyleManager; both buttons get the same popup.button style.
     */
    protected void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "popup.title.text");
        styleManager.configureTextView(messageTextView, "popup.description.text");
        styleManager.configureButton(positiveButton, "", "popup.button", true);
        styleManager.configureButton(negativeButton, "", "popup.button", true);
    }

    public void setIconResLottie(int iconResLottie)
    {
        this.iconResLottie = iconResLottie;
    }

    public void setIconResVector(int iconResVector) {
        this.iconResVector = iconResVector;
    }

    public void setIconStaticPath(String iconStaticPath) {
        this.iconStaticPath = iconStaticPath;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    /**
     * Resolves the key through the shared LocalizationManager at call time; the result is only
     * stored and is not shown until configure().
     */
    public void setTitle(String key)
    {
        title = LocalizationManager.sharedInstance().localizedString(key);
    }

    public void setTitle(String key, String replace)
    {
        title = LocalizationManager.sharedInstance().localizedString(key, replace);
    }

    /**
     * Stores literal text with no localization lookup.
     */
    public void setTitleText(String title)
    {
        this.title = title;
    }

    public void setMessage(String key)
    {
        message = LocalizationManager.sharedInstance().localizedString(key);
    }

    public void setMessage(String key, String replace)
    {
        message = LocalizationManager.sharedInstance().localizedString(key, replace);
    }

    public void setMessageText(String message)
    {
        this.message = message;
    }

    public void setPositive(String key)
    {
        positiveCaption = LocalizationManager.sharedInstance().localizedString(key);
    }

    public void setPositive(String key, String replace)
    {
        positiveCaption = LocalizationManager.sharedInstance().localizedString(key, replace);
    }

    public void setPositiveText(String positiveCaption)
    {
        this.positiveCaption = positiveCaption;
    }

    /**
     * The listener is attached in configurePositiveButton only when the positive caption is
     * non-empty.
     */
    public void setPositiveAction(OnClickListener action)
    {
        positiveAction = action;
    }

    public void setNegative(String key)
    {
        negativeCaption = LocalizationManager.sharedInstance().localizedString(key);
    }

    public void setNegative(String key, String replace)
    {
        negativeCaption = LocalizationManager.sharedInstance().localizedString(key, replace);
    }

    public void setNegativeText(String negativeCaption)
    {
        this.negativeCaption = negativeCaption;
    }

    public void setNegativeAction(OnClickListener action)
    {
        negativeAction = action;
    }

    /**
     * Must run after the setters; calling it again re-applies the current field values to the
     * views.
     */
    public void configure()
    {
        configureTitle();
        configureMessage();
        configureNegativeButton();
        configurePositiveButton();
    }

    protected void configureTitle()
    {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset title collapses the view
        // with GONE instead of leaving blank space.
        if(TextUtils.isEmpty(title))
        {
            titleTextView.setVisibility(GONE);
        }
        else
        {
            titleTextView.setVisibility(VISIBLE);
            // Text passes through StringUtils.toUpperCase before display, while the stored title
            // keeps its original form.
            titleTextView.setText(StringUtils.toUpperCase(title));
        }
    }

    protected void configureMessage()
    {
        // Unlike the title, the message gets no visibility toggle here; it goes straight to
        // StyleManager with the default markup parser, null included.
        StyleManager.sharedInstance().configureTextViewWithParser(messageTextView, message, MarkupParser.defaultMarkupParser());
    }

    protected void configureNegativeButton()
    {
        // The spacer is shown and hidden together with the negative button, so a dialog with only
        // a positive button loses the spacer as well.
        if(TextUtils.isEmpty(negativeCaption))
        {
            spacerView.setVisibility(GONE);
            negativeButton.setVisibility(GONE);
        }
        else
        {
            spacerView.setVisibility(VISIBLE);
            negativeButton.setVisibility(VISIBLE);
            negativeButton.setText(StringUtils.toUpperCase(negativeCaption));
            // negativeAction may be null, which leaves the button with no click listener.
            negativeButton.setOnClickListener(negativeAction);
        }
    }

    protected void configurePositiveButton()
    {
        // An empty caption hides the positive button and skips attaching positiveAction.
        if(TextUtils.isEmpty(positiveCaption))
        {
            positiveButton.setVisibility(GONE);
        }
        else
        {
            positiveButton.setVisibility(VISIBLE);
            positiveButton.setText(StringUtils.toUpperCase(positiveCaption));
            positiveButton.setOnClickListener(positiveAction);
        }
    }

    @Override
    public int getIconLottieResourceID()
    {
        return iconResLottie;
    }

    @Override
    public int getIconVectorResourceID() { return iconResVector; }

    @Override
    public String getIconStaticPath() {
        return iconStaticPath;
    }

    @Override
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    @Override
    public boolean isLottie() {
        // Any value other than -1 counts as a Lottie icon, including 0.
        return iconResLottie != -1;
    }

    /**
     * Left empty because this view has nothing to do when shown.
     */
    @Override
    public void notifyIsShown() { }
}
