/*
 * Base class for the end cards of a sequence, binding from a Sequence rather than a Card.
 * bind(Sequence) stores the sequence, takes the style manager for it, then runs configureStyle
 * followed by configure. Subclasses call these base versions first: configureStyle sets the shared
 * localization manager and background colour, and configure sets the training language that later
 * localized lookups use. The title and description parsers are shared fields that subclasses fill
 * during styling and use while configuring.
 */
package com.cylelix.lom.cards.end;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

public abstract class CardEndView extends CardView {

    protected static final String ARG_TRAINING_UID = "arg_training_uid";
    protected static final String ARG_SEQUENCE_UID = "arg_sequence_uid";

    @BindView(R.id.background_image_view)
    protected SimpleDraweeView backgroundImageView;

    protected String trainingUid;
    protected Sequence sequence;
    protected LocalizationManager localization;
    protected MarkupParser titleParser;
    protected MarkupParser descriptionParser;

    public CardEndView(Context context) {
        super(context);
    }

    public CardEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The order matters: styling runs first so localization and the parsers exist before configure
     * reads them.
     */
    public void bind(Sequence sequence){
        this.sequence = sequence;
        this.styleManager = StyleManager.styleManagerForSequence(this.sequence);

        configureStyle(styleManager);
        configure();
    }

    @Override
    public void bind(Card card) {
        // End cards need a whole Sequence, so the Card-based bind from CardView is refused with an
        // exception.
        throw new UnsupportedOperationException("Use bind(Sequence sequence) method instead of this one");
    }

    @Override
    protected void configure() {
        trainingLanguage = sequence.getTrainingLanguage();
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        // The localization manager is set here rather than in configure, so it is already
        // available when configure runs.
        localization = LocalizationManager.sharedInstance();
        backgroundImageView.setBackgroundColor(styleManager.colorForKey("sequence.end.background"));
    }

    //region User interactions
    protected void back() {
        // Navigation is delegated to NavigationUtils.goBack.
        NavigationUtils.goBack();
    }
    //endregion
}
