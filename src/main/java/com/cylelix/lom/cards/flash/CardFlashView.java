/*
 * Shows a flash card as a two-sided flip card. When the CardFlipView parent asks for a front or a
 * back view, it gets a new CardInformationFlipView bound to the same card. The flag passed to bind
 * is true for the recto side and false for the verso side.
 */
package com.cylelix.lom.cards.flash;

import android.content.Context;
import android.util.AttributeSet;

import com.cylelix.lom.R;
import com.cylelix.lom.cards.CardFlipView;
import com.cylelix.lom.cards.CardView;
import com.cylelix.lom.cards.information.CardInformationFlipView;
import com.cylelix.lom.data.model.impl.CardFlash;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class CardFlashView extends CardFlipView
{
    public CardFlashView(Context context)
    {
        super(context);
    }

    public CardFlashView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CardFlashView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private CardFlash cardFlash()
    {
        return (CardFlash) card;
    }

    @Override
    protected CardView rectoView()
    {
        // A new view is built on every call, so each side is configured from the card's current
        // data.
        CardInformationFlipView view = new CardInformationFlipView(getContext());
        // true selects the recto blocks, centering rule and caption.
        view.bind(cardFlash(), true);
        return view;
    }

    @Override
    protected CardView versoView()
    {
        CardInformationFlipView view = new CardInformationFlipView(getContext());
        // false selects the verso side, whose button caption is the localized "back" text.
        view.bind(cardFlash(), false);
        return view;
    }

    @Override
    protected void configureStyle(StyleManager styleManager)
    {
        //noop
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_card_flash;
    }
}
