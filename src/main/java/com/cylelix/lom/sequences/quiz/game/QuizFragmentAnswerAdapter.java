/*
 * Supplies the answer cells of one question to the quiz grid. The answers are read once, sorted,
 * from the default realm. On every getView, each cell view is restyled against the answer the user
 * picked, if any. After setChallengeOver(true), every item reports itself disabled.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

public class QuizFragmentAnswerAdapter extends BaseAdapter {

    private List<SequenceQuizAnswer> answers;
    private SequenceQuizQuestion question;
    private SequenceQuizAnswer userAnswer;
    private boolean challengeOver;

    private AssetsManager assetsManager;
    private StyleManager styleManager;

    public QuizFragmentAnswerAdapter(SequenceQuizQuestion question) {
        this.question = question;
        this.userAnswer = null;
        challengeOver = false;
        // Answer order is fixed here; positions and item ids index this list.
        answers = question.sortedAnswers(RealmManager.sharedInstance().getDefaultRealm());

        assetsManager = AssetsManager.Companion.forTraining(question.getSequence().getTraining());
        styleManager = StyleManager.styleManagerForSequence(question.getSequence());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled cell when given one, so every call must fully restyle it, which
        // configureWithAnswer does.
        if(convertView == null) {
            convertView = new QuizAnswerItemView(parent.getContext());
        }

        SequenceQuizAnswer answer = answers.get(position);

        ((QuizAnswerItemView)convertView).configureWithAnswer(assetsManager, styleManager, question, userAnswer, answer);

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !challengeOver;
    }

    @Override
    public boolean isEnabled(int position) {
        return !challengeOver;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

//MARK: setter
    public void setUserAnswer(SequenceQuizAnswer answer) {
        // Takes effect on the next redraw; onItemClick calls notifyDataSetChanged right after.
        userAnswer = answer;
    }

    public void setChallengeOver(boolean challengeOver) {
        this.challengeOver = challengeOver;
    }

    public boolean isChallengeOver() {
        return challengeOver;
    }
}
