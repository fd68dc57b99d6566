/*
 * Supplies a simple dialog body with an uppercase title and one optional positive button, and
 * exposes icon settings to the DialogView host that displays it. The setters only store values in
 * fields; nothing reaches the widgets until configure is called. configure hides the title or the
 * button when its text is null or empty. Icon values are never drawn here; they are only returned
 * through the DialogView getters. A value of -1 means an unset resource id, and isLottie depends
 * on the Lottie id alone.
 */
package com.cylelix.lom.dialogs.store;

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

import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.DialogView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class TestLoadingDialogView extends LinearLayout implements DialogView
{

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.positive_button)
    Button positiveButton;

    /**
     * -1 marks an unset resource id, and isLottie relies on this value for the Lottie resource.
     */
    private int iconResLottie = -1;
    private int iconResVector = -1;
    private String iconStaticPath = null;
    private Drawable iconDrawable = null;
    private String title = null;
    private String positiveCaption = null;
    private View.OnClickListener positiveAction = null;

    public TestLoadingDialogView( Context context )
    {
        super(context);
        init( context );
    }

    public TestLoadingDialogView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( context );
    }

    public TestLoadingDialogView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        init( context );
    }

    /**
     * Inflation comes before binding, and binding comes before styling, because configureStyle
     * uses the bound title and button.
     */
    private void init( Context context )
    {
        inflate(context, R.layout.view_dialog_loading, this );
        ButterKnife.bind(this );

        configureStyle();
    }

    private void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView( titleTextView, "popup.title.text" );
        styleManager.configureButton( positiveButton, "", "popup.button", true );
    }

    /**
     * Set resource lottie
     *
     * @param resource
     */
    public void setIconResLottie( int resource )
    {
        iconResLottie = resource;
    }

    /**
     * Set resource
     *
     * @param resource
     */
    public void setIconResVector( int resource )
    {
        iconResVector = resource;
    }

    /**
     * Set path
     *
     * @param path
     */
    public void setIconStaticPath( String path )
    {
        iconStaticPath = path;
    }

    /**
     * Set drawable
     *
     * @param drawable
     */
    public void setIconDrawable( Drawable drawable )
    {
        iconDrawable = drawable;
    }

    /**
     * Set title
     *
     * @param title
     */
    public void setTitle( String title )
    {
        // The argument is treated as a localization key, unlike setTitleText, which stores the
        // text as given.
        this.title = LocalizationManager.sharedInstance().localizedString( title );
    }

    /**
     * Set title with no localization
     *
     * @param title
     */
    public void setTitleText( String title )
    {
        this.title = title;
    }

    /**
     * Set positive button title
     *
     * @param title
     */
    public void setPositive( String title )
    {
        this.positiveCaption = LocalizationManager.sharedInstance().localizedString( title );
    }

    /**
     * Set positive button title with no localization
     *
     * @param title
     */
    public void setPositiveText( String title )
    {
        this.positiveCaption = title;
    }

    /**
     * Set an action, when user tap positive button
     *
     * @param action
     */
    public void setPositiveAction( View.OnClickListener action )
    {
        positiveAction = action;
    }

    /**
     * Must run after the setters. A setter called later has no visible effect until configure is
     * called again.
     */
    public void configure()
    {
        configureTitle( title );
        configurePositiveButton( positiveCaption, positiveAction );
    }

    protected void configureTitle( String title )
    {
        if( TextUtils.isEmpty( title ) )
        {
            titleTextView.setVisibility( GONE );
        }
        else
        {
            titleTextView.setVisibility( VISIBLE );
            titleTextView.setText( StringUtils.toUpperCase( title ) );
        }
    }

    /**
     * Configure default positive button
     *
     * @param title
     * @param action
     */
    protected void configurePositiveButton( String title, View.OnClickListener action )
    {
        // Only the caption decides visibility, so a null action still leaves the button shown when
        // a caption exists.
        if( TextUtils.isEmpty( title ) )
        {
            positiveButton.setVisibility( GONE );
        }
        else
        {
            positiveButton.setVisibility( VISIBLE );
            positiveButton.setText( StringUtils.toUpperCase( title ) );
            positiveButton.setOnClickListener( action );
        }
    }

    /**
     * Does nothing when the host reports that the dialog is shown.
     */
    @Override
    public void notifyIsShown()
    {
    }

    @Override
    public int getIconLottieResourceID()
    {
        return iconResLottie;
    }

    @Override
    public int getIconVectorResourceID()
    {
        return iconResVector;
    }

    @Override
    public String getIconStaticPath()
    {
        return iconStaticPath;
    }

    @Override
    public Drawable getIconDrawable()
    {
        return iconDrawable;
    }

    /**
     * True only when setIconResLottie was given a value other than -1. The vector, path and
     * drawable settings do not affect it.
     */
    @Override
    public boolean isLottie()
    {
        return iconResLottie != -1;
    }
}
