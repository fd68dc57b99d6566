/*
 * Displays a situation card's comment blocks in a block list, framed by spacer elements and a
 * localized, colored heading, with a continue button below. configureWithCard builds the list and
 * must run before any block callback, because the tracking events posted to the EventBus carry the
 * stored card. Image, video and audio callbacks from the blocks each post their matching activity
 * event. Tapping continue hands control back through the listener.
 */
package com.cylelix.lom.cards.situation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.blocksList.blocks.BlockItemView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.CardSituation;
import com.cylelix.lom.events.activities.ActivitiesTrackerAudioEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerImageEvent;
import com.cylelix.lom.events.activities.ActivitiesTrackerVideoEvent;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardSituationCorrectionView extends LinearLayout implements BlockItemView.BlockActionListener
{
    // UI
    @BindView(R.id.block_list) BlocksList blockList;
    @BindView(R.id.continue_view) CardSituationContinueView continueView;

    // Data
    private CardSituation card;

    /**
     * Global style, used only for the heading color. The blocks themselves use the sequence's own
     * style, built in configureWithCard.
     */
    private StyleManager configuration;
    private LocalizationManager localization;

    // Listener
    public interface Listener
    {
        void cardSituationCorrectionDidFinish(CardSituationCorrectionView correctionView);
    }

    private Listener listener;


    public CardSituationCorrectionView(Context context)
    {
        super(context);
        init();
    }

    public CardSituationCorrectionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public CardSituationCorrectionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.view_card_situation_correction, this);
        ButterKnife.bind(this);

        configuration = StyleManager.sharedInstance();
        localization = LocalizationManager.sharedInstance();
    }

    public void configureWithCard(CardSituation card)
    {
        this.card = card;
        String currentLanguageCode = card.getTraining().getCurrentLanguageCode();

        continueView.configure(localization.localizedString("globals.continue", currentLanguageCode));

        // The heading and spacers are inserted into the list returned for the card's comment
        // blocks, giving the order spacer, heading, comment blocks, spacer. Inserting the heading
        // at index 1 only works because the spacer was inserted at 0 first.
        List components = card.getBlocksComment().list();

        // Header space
        components.add(0, BlockElement.centerBlockElement());

        // Comment label
        String tintColor = ValuesUtils.stringFromObject(configuration.valueForKey("sequence.trainingGame.end.title.text", ".color"));
        StyleManager style = StyleManager.styleManagerForSequence(card.getSequence());
        MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false, style);
        // The heading is markup for the parser: the localized comment word, centered and bold, in
        // the configured tint color.
        components.add(1, BlockElement.textBlockElement("<center><color value=\"" + tintColor + "\"><bold>" + localization.localizedString("globals.comment", currentLanguageCode) + "</>", parser));

        // Footer space
        components.add(BlockElement.centerBlockElement());

        blockList.setBlockActionListener(this);
        // Registering this view as the block listener before configuring lets blocks report image,
        // video and audio actions back here.
        blockList.configureWithBlocks(components, 0, AssetsManager.Companion.forTraining(card.getTraining()), style,false);
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    // Blocks list listener
    @Override
    public void blockDidDisplayImage(BlockInterface block)
    {
        // Each tracking event pairs the block with the card. Before configureWithCard the card is
        // still null.
        EventBus.getDefault().post(new ActivitiesTrackerImageEvent(block, card));
    }

    @Override
    public void blockDidPlayVideo(BlockInterface block)
    {
        EventBus.getDefault().post(new ActivitiesTrackerVideoEvent(block, card));
    }

    @Override
    public void blockDidStartAudio(BlockInterface block)
    {
        EventBus.getDefault().post(new ActivitiesTrackerAudioEvent(block, card));
    }

    // Actions
    @OnClick(R.id.continue_button)
    public void continueTrainingGame()
    {
        // With no listener set, the tap is ignored.
        if(listener != null)
            listener.cardSituationCorrectionDidFinish(this);
    }
}
