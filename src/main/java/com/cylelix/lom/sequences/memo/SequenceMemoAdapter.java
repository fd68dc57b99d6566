/*
 * Supplies a ViewPager with one page per queued holder, where each holder is tagged as a tutorial,
 * memo or completion card. The fragment appends holders through addCard, which notifies the pager.
 * instantiateItem then builds the matching CardMemoView subclass, configures it from the holder
 * together with the shared assets and style managers, attaches the one listener and adds it to the
 * container. The list is only appended to, so a holder's index stays its page position, and the
 * page view itself is the key that isViewFromObject compares.
 */
package com.cylelix.lom.sequences.memo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.cylelix.lom.cards.memo.CardMemoCompletionView;
import com.cylelix.lom.cards.memo.CardMemoTutorialView;
import com.cylelix.lom.cards.memo.CardMemoView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.CardMemo;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SequenceMemoAdapter extends PagerAdapter
{
    private Context context;
    private CardMemoView.Listener listener;
    private AssetsManager assetsManager;
    private StyleManager styleManager;

    /**
     * Holders in page order, so index equals pager position; addCard is the only code here that
     * changes it.
     */
    private List<CardMemoHolder> cards;

    public SequenceMemoAdapter(Context context, AssetsManager assetsManager, StyleManager styleManager, CardMemoView.Listener listener)
    {
        this.context = context;
        this.cards = new ArrayList<>();
        this.listener = listener;
        this.assetsManager = assetsManager;
        this.styleManager = styleManager;
    }

    /**
     * Holds one page's data: the factory used sets the type and exactly one of tutorialData, card
     * or blocks, and leaves the other two null. The private constructor forces callers through
     * those factories.
     */
    public static class CardMemoHolder
    {
        public static final int TYPE_TUTORIAL_CARD = 0;
        public static final int TYPE_MEMO_CARD = 1;
        public static final int TYPE_COMPLETION_CARD = 2;

        private int type;
        private Map<String, Object> tutorialData;
        private CardMemo card;
        private List<BlockInterface> blocks;

        private CardMemoHolder()
        {
        }

        public static CardMemoHolder holderForTutorialCard(Map<String, Object> data)
        {
            CardMemoHolder holder = new CardMemoHolder();
            holder.type = TYPE_TUTORIAL_CARD;
            holder.tutorialData = data;
            return holder;
        }

        public static CardMemoHolder holderForMemoCard(CardMemo card)
        {
            CardMemoHolder holder = new CardMemoHolder();
            holder.type = TYPE_MEMO_CARD;
            holder.card = card;
            return holder;
        }

        public static CardMemoHolder holderForCompletionCard(List<BlockInterface> blocks)
        {
            CardMemoHolder holder = new CardMemoHolder();
            holder.type = TYPE_COMPLETION_CARD;
            holder.blocks = blocks;
            return holder;
        }

        public int getType()
        {
            return type;
        }

        public CardMemo getCard()
        {
            return card;
        }

        public Map<String, Object> getTutorialData()
        {
            return tutorialData;
        }

        public List<BlockInterface> getBlocks()
        {
            return blocks;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // The holder's type picks the view class. If the type matches none of the three constants,
        // view stays null, nothing is added to the container and null is returned.
        CardMemoHolder holder = cards.get(position);
        CardMemoView view = null;
        switch (holder.getType())
        {
            case CardMemoHolder.TYPE_TUTORIAL_CARD:
            {
                view = new CardMemoTutorialView(context);
                ((CardMemoTutorialView) view).configureWithTutorialData(holder.getTutorialData(), assetsManager, styleManager);
            }
            break;
            case CardMemoHolder.TYPE_MEMO_CARD:
            {
                view = new CardMemoView(context);
                // Memo cards are bound from the card model alone; only tutorial and completion
                // pages receive the assets and style managers.
                view.bind(holder.getCard());
            }
            break;
            case CardMemoHolder.TYPE_COMPLETION_CARD:
            {
                view = new CardMemoCompletionView(context);
                ((CardMemoCompletionView) view).configureWithBlocks(holder.getBlocks(), assetsManager, styleManager);
            }
            break;
        }

        if (view != null)
        {
            // Every page gets the same listener, so answers from all card types reach one handler.
            view.setListener(listener);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // The cast holds because instantiateItem returns the view itself as the page key.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        // Reports zero when the list is null, although the constructor always creates it.
        return cards == null ? 0 : cards.size();
    }

    public void addCard(CardMemoHolder card)
    {
        this.cards.add(card);
        // Notifying here updates the pager's count, so a later setCurrentItem can move onto the
        // appended page.
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        // Identity check, valid because the key object and the page view are the same instance.
        return view == object;
    }
}
