/*
 * Base vertical LinearLayout for card content. Each constructor inflates the subclass's layout
 * into itself and binds its @BindView fields with ButterKnife. bind stores the card, reads the
 * training's language code, builds a StyleManager for the card's sequence, then calls
 * configureStyle before configure, so styling is in place before content is built. EventBus
 * registration follows window attach and detach when useEventBus returns true.
 */
package com.cylelix.lom.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.events.ViewPagerPageEvent;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CardView extends LinearLayout {

    protected Card card;
    protected int cardNumber = -1;
    protected String trainingLanguage;
    protected StyleManager styleManager;

    public CardView(Context context) {
        super(context);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        // Called from the constructor, before subclass field initializers run, so the override
        // must return a constant that does not depend on subclass state.
        int fragmentContentId = getLayoutResource();
        inflate(context, fragmentContentId, this);

        // Binding happens after inflate so that the annotated ids already exist in the hierarchy.
        ButterKnife.bind(this);
    }

    public void setCardNumber(int cardNumber){
        this.cardNumber = cardNumber;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    protected boolean useEventBus() {
        return false;
    }

    public void bind(Card card) {
        this.card = card;

        // The card must have a training and a sequence. Both are read here before any subclass
        // code runs.
        this.trainingLanguage = this.card.getTraining().getCurrentLanguageCode();

        styleManager = StyleManager.styleManagerForSequence(this.card.getSequence());
        configureStyle(styleManager);
        configure();
    }

    protected void configureStyle(StyleManager styleManager){

    }

    protected abstract void configure();

    protected abstract int getLayoutResource();

    public Card getCard() {
        return card;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewPagerPageEvent event) {
    }
}
