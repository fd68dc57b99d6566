/*
 * Feeds a RecyclerView with the quiz duels of one quiz sequence: one buttons header first, then a
 * localized caption and the received duels, then a caption and the sent duels. setData flattens
 * all of these into one list of mixed objects. getItemViewType then picks each row's kind by
 * runtime type: a Boolean is the buttons header, a String is a caption, and anything else is a
 * duel map. sentDataStartPosition records where the sent duels begin, so each bound cell knows
 * whether a tap should open a poke dialog (sent) or a duel dialog (received). Binding reads the
 * sequence, so setData must run before rows are bound.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.dialogs.quiz.duel.QuizDuelDialogFragment;
import com.cylelix.lom.dialogs.quiz.poke.QuizPokeDialogFragment;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SequenceQuizDuelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int HEADER_TYPE = 0;
    private static final int HEADER_BUTTON_TYPE = 1;
    private static final int CELL_TYPE = 2;

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the duel map and sequence from its latest bind, so a recycled holder's onClick always
     * acts on the row it currently shows.
     */
    private static class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SequenceQuiz sequence;
        private Map<String, Object> data;
        /**
         * True for rows at or after the adapter's sentDataStartPosition; it decides which dialog
         * onClick opens.
         */
        private boolean isSentData;

        private CellViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setData(Map<String, Object> data, SequenceQuiz sequence, boolean isSentData) {
            this.data = data;
            this.sequence = sequence;
            this.isSentData = isSentData;
        }

        @Override
        public void onClick(View v) {
            SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
            // Sent duels open the poke dialog straight away, while received duels open the duel
            // dialog only after the live-session check.
            if (isSentData) {
                NavigationUtils.showDialogFragment(QuizPokeDialogFragment.newInstance(JSONUtils.javaMapToJSONObject(data), this.sequence));
            } else {
                // The received duel map is expected to hold "id", a nested "data" map with
                // "duelMessage", and "opponent"; these are read into final locals before the
                // Runnable captures them.
                final String duelID = ValuesUtils.stringFromObject(data.get("id"));
                final String duelMessage = ValuesUtils.stringFromObject(((Map)data.get("data")).get("duelMessage"));
                final Map opponentData = (Map) data.get("opponent");

                executeIfLiveIsActive(v.getContext(), new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.showDialogFragment(QuizDuelDialogFragment.newInstance(JSONUtils.javaMapToJSONObject(data), JSONUtils.javaMapToJSONObject(opponentData),null,duelMessage, duelID, sequence.getUid(), sequence.getTraining().getUid(), BackstackCode.SEQUENCE_QUIZ, false));
                    }
                });
            }
        }

        /**
         * Does nothing when sequence is null. When live is enabled it hands both the action and a
         * fallback that navigates back to LiveSessionUtils, which picks one; otherwise it runs the
         * action at once.
         */
        private void executeIfLiveIsActive(Context context, Runnable runnable) {
            if (sequence != null) {
                if (sequence.isLiveEnabled()) {
                    LiveSessionUtils.liveSessionActive(context, sequence, runnable, new Runnable() {
                        @Override
                        public void run() {
                            NavigationUtils.goBack();
                        }
                    });
                } else {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Row models in display order: a Boolean for the buttons header, Strings for captions, and
     * duel maps for cells.
     */
    private List<Object> data;
    private SequenceQuiz sequence;
    /**
     * Index of the first sent duel, or -1 when there are none.
     */
    private int sentDataStartPosition = -1;

    public SequenceQuizDuelAdapter() {
        this.data = new ArrayList<>();
    }

    /**
     * Rebuilds the whole list on every call; null or empty lists add neither caption nor rows, so
     * with no duels only the buttons header remains.
     */
    public void setData(List<Map<String, Object>> receivedDuels, List<Map<String, Object>> sentDuels, SequenceQuiz sequence) {
        this.sequence = sequence;
        data.clear();
        // Reset so an index left over from an earlier call cannot mark rows as sent.
        sentDataStartPosition = -1;

        // will be used to display a header with buttons
        data.add(true);

        // received duels
        if (receivedDuels != null && !receivedDuels.isEmpty()) {
            data.add(LocalizationManager.sharedInstance().localizedString("SequenceQuizViewController.receivedDuels.caption", sequence.getTrainingLanguage()));
            data.addAll(receivedDuels);
        }

        // sent duels
        if (sentDuels != null && !sentDuels.isEmpty()) {
            data.add(LocalizationManager.sharedInstance().localizedString("SequenceQuizViewController.sentDuels.caption", sequence.getTrainingLanguage()));
            // Taken after the caption is added, so it points at the first sent duel; with two
            // received duels: header 0, caption 1, duels 2–3, sent caption 4, giving 5.
            sentDataStartPosition = data.size();
            data.addAll(sentDuels);
        }

        notifyDataSetChanged();
    }

    /**
     * Only called for cell rows, so the sent caption just before the start index is never asked
     * about; with start 5, position 5 gives true and 3 gives false.
     */
    private boolean isSentData(int position) {
        if (sentDataStartPosition == -1) {
            return false;
        }

        return position >= sentDataStartPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_TYPE) {
            SequenceQuizDuelHeaderView headerView = new SequenceQuizDuelHeaderView(parent.getContext());
            // Each row spans the parent's full width and wraps its content height.
            headerView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headerView);
        } else if (viewType == HEADER_BUTTON_TYPE) {
            SequenceQuizDuelButtonsHeaderView headerView = new SequenceQuizDuelButtonsHeaderView(parent.getContext());
            headerView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headerView);
        }

        SequenceQuizDuelItemView itemView = new SequenceQuizDuelItemView(parent.getContext());
        itemView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        return new CellViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row kind is recomputed from the list element, so model and view holder always match.
        if (getItemViewType(position) == HEADER_TYPE) {
            String title = (String)data.get(position);
            ((SequenceQuizDuelHeaderView)holder.itemView).setTitle(title, StyleManager.styleManagerForSequence(sequence));
        } else if (getItemViewType(position) == HEADER_BUTTON_TYPE) {
            ((SequenceQuizDuelButtonsHeaderView)holder.itemView).configureWithSequence(sequence);
        } else {
            // Only duel maps reach this branch, since Strings and Booleans were handled above.
            @SuppressWarnings("unchecked")
            Map<String, Object> quizItem = (Map<String, Object>)data.get(position);
            ((SequenceQuizDuelItemView)holder.itemView).configureWithMap(quizItem, sequence.getTraining(), StyleManager.styleManagerForSequence(sequence));
            ((CellViewHolder)holder).setData(quizItem, sequence, isSentData(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Strings and Booleans are checked first; every other element counts as a duel cell.
        Object object = data.get(position);
        if (object instanceof String) {
            return HEADER_TYPE;
        } else if (object instanceof Boolean) {
            return HEADER_BUTTON_TYPE;
        }
        return CELL_TYPE;
    }

    @Override
    public int getItemCount() {
        // The constructor always creates the list, so in practice this returns its size.
        return data == null ? 0 : data.size();
    }
}
