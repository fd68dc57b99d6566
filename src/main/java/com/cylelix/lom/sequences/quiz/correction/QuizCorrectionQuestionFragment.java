/*
 * Shows the correction for one quiz question: the question as text or image, the right answer, the
 * user's own answer coloured by whether it matches, an optional comment and an optional link
 * button. The sequence, question and user answer are looked up by id from the arguments in
 * onCreate, looked up again from saved state in onCreateView, and written back as ids in
 * onSaveInstanceState. onViewCreated fills in the content with a StyleManager for the sequence,
 * while configureStyle applies colours, fonts, the title, the button caption and the link icon.
 */
package com.cylelix.lom.sequences.quiz.correction;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.sequences.quiz.game.QuizAnswerItemView;
import com.cylelix.lom.utils.IntentChecker;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;

public class QuizCorrectionQuestionFragment extends AbstractFragment {

    @BindView(R.id.title_text_view) TextView titleTextView;
    @BindView(R.id.question_image_view) ImageView questionImageView;
    @BindView(R.id.question_text_view) TextView questionTextView;
    @BindView(R.id.right_answer_text_view) QuizAnswerItemView rightAnswerTextView;
    @BindView(R.id.comment_text_view) TextView commentTextView;
    @BindView(R.id.user_answer_text_view) TextView userAnswerTextView;
    @BindView(R.id.link_button) Button commentLinkButton;
    @BindView(R.id.header_layout) LinearLayout headerLayout;
    @BindView(R.id.content_layout) LinearLayout contentLayout;
    @BindView(R.id.root_layout) LinearLayout rootLayout;

    private Sequence sequence;
    private String trainingLanguage;
    private SequenceQuizQuestion question;
    /**
     * userAnswer is the choice the user made and correctAnswer is the question's right answer; the
     * two are compared by uid.
     */
    private SequenceQuizAnswer userAnswer, correctAnswer;
    private StyleManager style;

    private static final String ARG_QUESTION_ID = "arg_question_id";
    private static final String ARG_USER_ANSWER_ID = "arg_user_answer_id";
    private static final String ARG_SEQUENCE_ID = "arg_sequence_id";
    private static final String ARG_TRAINING_ID = "arg_training_id";

    /**
     * Only ids are stored, so all three objects must be non-null; the training id comes from the
     * sequence's training.
     */
    public static QuizCorrectionQuestionFragment newInstance(SequenceQuiz sequence, SequenceQuizQuestion question, SequenceQuizAnswer answer) {
        QuizCorrectionQuestionFragment fragment = new QuizCorrectionQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, question.getUid());
        args.putString(ARG_USER_ANSWER_ID, answer.getUid());
        args.putString(ARG_SEQUENCE_ID, sequence.getUid());
        args.putString(ARG_TRAINING_ID, sequence.getTraining().getUid());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The sequence is resolved first because both later lookups need it, and the answer
            // lookup also needs the resolved question.
            sequence = Sequence.sequenceForTraining(bundle.getString(ARG_SEQUENCE_ID), bundle.getString(ARG_TRAINING_ID));
            trainingLanguage = sequence.getTrainingLanguage();
            question = SequenceQuizQuestion.questionFromSequence(sequence, bundle.getString(ARG_QUESTION_ID));
            userAnswer = SequenceQuizAnswer.answerFromSequence(sequence, question, bundle.getString(ARG_USER_ANSWER_ID));
            correctAnswer = question.getRightAnswer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // After recreation the saved ids replace the ones from the arguments, using the same keys
        // that onSaveInstanceState writes; trainingLanguage keeps the value set in onCreate.
        if (savedInstanceState != null) {
            sequence = Sequence.sequenceForTraining(savedInstanceState.getString(ARG_SEQUENCE_ID), savedInstanceState.getString(ARG_TRAINING_ID));
            question = SequenceQuizQuestion.questionFromSequence(sequence, savedInstanceState.getString(ARG_QUESTION_ID));
            userAnswer = SequenceQuizAnswer.answerFromSequence(sequence, question, savedInstanceState.getString(ARG_USER_ANSWER_ID));
            correctAnswer = question.getRightAnswer();

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        style = StyleManager.styleManagerForSequence(sequence);

        // Question
        if (TextUtils.isEmpty(question.getImage())) {
            String questionString = question.getQuestion();
            // With no image this is a text question; the image view goes INVISIBLE rather than
            // GONE, so it still holds its place in the layout.
            questionImageView.setVisibility(View.INVISIBLE);
            questionTextView.setVisibility(View.VISIBLE);

            style.configureTextViewWithParser(questionTextView, questionString, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.quizGame.correction.question.text", false, false));

        } else {
            // Image questions load their drawable through the assets of the question's own
            // training.
            questionImageView.setImageDrawable(AssetsManager.Companion.forTraining(question.getSequence().getTraining()).imageForFile(question.getImage()));
            questionImageView.setVisibility(View.VISIBLE);
            questionTextView.setVisibility(View.INVISIBLE);
        }

        // Answer
        rightAnswerTextView.configureWithAnswer(AssetsManager.Companion.forTraining(sequence.getTraining()), style, question, correctAnswer, correctAnswer);
        // Matching is by uid rather than object identity. Choosing the right answer colours the
        // user's line with the right-answer key, and any other answer with the wrong-answer key.
        if(userAnswer.getUid().equals(correctAnswer.getUid()))
        {
            userAnswerTextView.setTextColor(style.colorForKey("sequence.quizGame.correction.userAnswerRight.text"));
        }
        else {
            userAnswerTextView.setTextColor(style.colorForKey("sequence.quizGame.correction.userAnswerWrong.text"));
        }
        // comment
        String comment = question.getComment();
        // With an empty or null comment, the comment view is left as the layout and configureStyle
        // set it.
        if (!TextUtils.isEmpty(comment)) {
            style.configureTextViewWithParser(commentTextView, comment, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.quizGame.correction.comment.text", false, false, "body"));
        }

        HashMap<String, String> userAnswerStringMap = new HashMap<>();
        // The caption replaces the USER_ANSWER placeholder in the localized string for the
        // training language; for example, a caption Paris fills that slot with Paris.
        userAnswerStringMap.put("USER_ANSWER", userAnswer.getCaption());
        String userAnswerString = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("SequenceQuizCorrectionViewControllerCell.userAnswer.caption", userAnswerStringMap, trainingLanguage);
        userAnswerTextView.setText(userAnswerString);
        userAnswerTextView.setTextSize(style.applicationUIFontSizeForKey("body"));

        // The button is shown only when the question has a link, the same empty check that
        // onCommentLinkClick applies.
        if (TextUtils.isEmpty(question.getCommentLink())) {
            commentLinkButton.setVisibility(View.GONE);
        } else {
            commentLinkButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only ids are saved; onCreateView reads these same four keys back.
        outState.putString(ARG_QUESTION_ID, question.getUid());
        outState.putString(ARG_USER_ANSWER_ID, userAnswer.getUid());
        outState.putString(ARG_SEQUENCE_ID, sequence.getUid());
        outState.putString(ARG_TRAINING_ID, sequence.getTraining().getUid());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.cell_fragment_correction;
    }

    @Override
    protected void configureStyle() {
        // It builds its own StyleManager, so it does not rely on the style field that
        // onViewCreated sets.
        this.style = StyleManager.styleManagerForSequence(sequence);
        // Assets are found here by training uid through forID, while onViewCreated goes through
        // forTraining.
        AssetsManager assetsManager = AssetsManager.Companion.forID(sequence.getTraining().getUid());
        questionTextView.setTextColor(style.colorForKey("sequence.quizGame.correction.question.text"));
        commentTextView.setTextColor(style.colorForKey("sequence.quizGame.correction.comment.text"));
        style.configureTextView(commentTextView, "sequence.quizGame.correction.comment.text", "body");
        style.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");
        titleTextView.setText(LocalizationManager.sharedInstance().localizedString("SequenceQuizCorrectionViewController.title", trainingLanguage));
        style.configureButton(commentLinkButton, LocalizationManager.sharedInstance().localizedString("SequenceQuizCorrectionViewControllerCell.moreInfo.button", trainingLanguage), "sequence.quizGame.intro.button");

        rootLayout.setBackgroundColor(style.colorForKey("background"));

        // Header and content share the sequence intro background, while the root uses the general
        // background colour.
        int sequenceBackgroundColor = style.colorForKey("sequence.intro.background");
        headerLayout.setBackgroundColor(sequenceBackgroundColor);
        contentLayout.setBackgroundColor(sequenceBackgroundColor);

        //setIcon
        Drawable arrow = assetsManager.imageForFile("ui/picto/link.png");
        // The link picture goes on the left side of the button text, and the other three sides
        // stay empty.
        commentLinkButton.setCompoundDrawables(arrow, null, null, null);
    }

    @OnClick(R.id.link_button)
    public void onCommentLinkClick() {
        // The same empty check as the visibility rule, so no intent is built for a missing link.
        if (!TextUtils.isEmpty(question.getCommentLink())) {
            // Hands an ACTION_VIEW intent for the parsed link to
            // IntentChecker.startIntentIfAvailable.
            IntentChecker.startIntentIfAvailable(this, new Intent(Intent.ACTION_VIEW, Uri.parse(question.getCommentLink())));
        }
    }
}
