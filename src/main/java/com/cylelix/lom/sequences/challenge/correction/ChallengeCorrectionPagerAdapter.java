/*
 * Builds each correction page on demand as a new card view added to the pager's container, and
 * removes it when the pager discards it. The page object is the view itself, which
 * isViewFromObject matches by identity.
 */
package com.cylelix.lom.sequences.challenge.correction;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.cards.challenge.CardCorrectionChallengeView;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.impl.Card;

import java.util.List;

/**
 * One page per answered question; each page pairs questions.get(i) with answers.get(i), the
 * answers being given in the questions' order.
 */
public class ChallengeCorrectionPagerAdapter extends PagerAdapter {

    private List<Card> questions;
    private List<BlockInterface> answers;

    public ChallengeCorrectionPagerAdapter(List<Card> questions, List<BlockInterface> answers) {
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CardCorrectionChallengeView view = new CardCorrectionChallengeView(container.getContext());
        // The card number is the zero-based page position; questions must hold at least as many
        // entries as answers, or get throws for the extra positions.
        view.setCardNumber(position);
        view.bind(questions.get(position), answers.get(position));
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A challenge ended by its timer has fewer answers than questions; no answer, no page.
        return CollectionUtils.isEmpty(answers) ? 0 : answers.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are destroyed and rebuilt rather than kept.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity check; two nulls also count as a match, while a single null never does.
        if (view != null && o != null) {
            return view == o;
        }
        else {
            return view == null && o == null;
        }
    }

}
