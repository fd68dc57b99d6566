/*
 * Draws a row with "position/total" text, a progress bar and previous and next image buttons,
 * styled with StyleManager colors and AssetsManager images. The setters for position, count and
 * hidden buttons call refreshValues, which recomputes the text, the bar, visibility and the
 * next-button image from the fields. Button taps go to the Listener.
 */
package com.cylelix.lom.sequences.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.AppCompatProgressBar;

public class SequenceScrollProgressView extends LinearLayout {

    public interface Listener {
        void nextCard();
        void previousCard();
    }

    /**
     * Total number of cards; positions run from 0 to itemsCount - 1.
     */
    private int itemsCount;
    /**
     * Its setter does not refresh, so a change takes effect at the next refreshValues.
     */
    private boolean showProgression = true;
    /**
     * Set to false by setHideNavigationButtons whatever its argument, and set by showNextButton;
     * it also gates clicks in nextCard.
     */
    private boolean nextButtonActivated = true;
    private int position;
    private boolean hideNavigationButtons;
    /**
     * Its setter does not refresh either; the next refreshValues uses the new value.
     */
    private boolean hasEndCard;

    @BindView(R.id.card_number_text_view)
    protected TextView cardNumberTextView;

    @BindView(R.id.progress_bar)
    protected AppCompatProgressBar progressBar;

    @BindView(R.id.previous_button)
    protected ImageButton previousButton;

    @BindView(R.id.next_button)
    protected ImageButton nextButton;

    private Listener listener;

    public SequenceScrollProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children its own; ButterKnife.bind must come
        // after to find them, and refreshValues after that.
        inflater.inflate(R.layout.sequence_scroll_progress_view, this, true);
        ButterKnife.bind(this);

        progressBar.setProgressColor(StyleManager.sharedInstance().colorForKey("sequence.progress.progression.progress"));
        progressBar.setProgressBackgroundColor(StyleManager.sharedInstance().colorForKey("sequence.progress.progression.track"));

        previousButton.setImageDrawable(AssetsManager.Companion.sharedInstance().imageForFile("ui/buttons/previous.png"));
        nextButton.setImageDrawable(AssetsManager.Companion.sharedInstance().imageForFile("ui/buttons/next.png"));
        cardNumberTextView.setTextColor(StyleManager.sharedInstance().colorForKey("sequence.progress.progression.text"));

        // Until setItemsCount is called, itemsCount is 0, so this first refresh shows "1/0".
        this.position = 0;
        this.hideNavigationButtons = false;
        this.hasEndCard = false;
        refreshValues();
    }

    public void resetProgress()
    {
        this.setPosition(0);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        refreshValues();
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
        refreshValues();
    }

    public boolean isShowProgression() {
        return showProgression;
    }

    public void showProgression(boolean showProgression) {
        this.showProgression = showProgression;
    }

    public boolean isHideNavigationButtons() {
        return hideNavigationButtons;
    }

    public void setHideNavigationButtons(boolean hideNavigationButtons) {
        this.hideNavigationButtons = hideNavigationButtons;
        // Even a false argument deactivates the next button; only showNextButton(true) turns it
        // back on.
        nextButtonActivated = false;
        refreshValues();
    }

    public boolean hasEndCard() {
        return hasEndCard;
    }

    public void setHasEndCard(boolean hasEndCard) {
        this.hasEndCard = hasEndCard;
    }

    private void refreshValues() {
        // At position 2 of 5 this shows "3/5", and the bar has max 4 and progress 2, so it is full
        // on the last card.
        cardNumberTextView.setText((position +1)+"/"+itemsCount);

        progressBar.setMax(itemsCount -1);
        progressBar.setProgress(position);

        cardNumberTextView.setVisibility(showProgression ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(showProgression ? View.VISIBLE : View.INVISIBLE);

        if (hideNavigationButtons) {
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            // Previous is hidden on the first card.
            previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        if (nextButtonActivated) {
            // With 5 items at position 4, an end card keeps next visible with the exit image;
            // without one, next is hidden.
            if (hasEndCard) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setImageDrawable(AssetsManager.Companion.sharedInstance().imageForFile(position == itemsCount - 1 ? "ui/buttons/exit.png" : "ui/buttons/next.png"));
            } else {
                nextButton.setVisibility(position == itemsCount -1 ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }

        // The tint is applied again on each refresh, after the next drawable may have been
        // replaced above.
        DrawableUtils.tintImageDrawable(previousButton, StyleManager.sharedInstance().colorForKey("sequence.progress.button"));
        DrawableUtils.tintImageDrawable(nextButton, StyleManager.sharedInstance().colorForKey("sequence.progress.button"));
    }

    /**
     *  Updates the visibility of the 'next' button.
     *
     *  @param active   whether the button should be displayed or not
     *  @see #setHasEndCard(boolean)
     */
    public void showNextButton(boolean active) {
        // Visibility is set here without refreshValues, so the next refresh may change it again,
        // for example hiding it on the last card when there is no end card.
        nextButtonActivated = active;
        nextButton.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.next_button)
    public void nextCard() {
        // The listener must be set before any tap. Taps are ignored while the next button is
        // deactivated.
        if(this.nextButtonActivated) {
            listener.nextCard();
        }
    }

    @OnClick(R.id.previous_button)
    public void previousCard() {
        // Not gated by any flag; the listener's previousCard stops at page 0.
        listener.previousCard();
    }


}
