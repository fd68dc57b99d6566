package com.cylelix.lom.sequences.wordspool.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cylelix.lom.AppTest;
import com.badlogic.gdx.Gdx;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndWordsPoolView;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceWordsPool;
import com.cylelix.lom.data.model.impl.SequenceWordsPoolCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.wordspool.SequenceWordsPoolFragment;

import io.realm.Realm;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The words pool game in its sequence screen, on the host's stand-in renderer: each word thrown in
 * its category's corner scores, a wrong corner takes a point back, and the game ends on the end
 * card when the threshold is reached or the words run out. Two categories of two words each, a
 * threshold of 2.
 */
public class WordsPoolGameTest extends AppTest {

    private FragmentActivity activity;
    private SequenceWordsPoolFragment fragment;
    private WordsPoolGame game;

    @Before
    public void openTheGame() throws Exception {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // The sequence and its two categories go in under one transaction, so the fragment reads
        // them complete.
        realm.beginTransaction();
        SequenceWordsPool pool = insertSequence(realm, SequenceType.WORDS_POOL);
        pool.setDuration(60);
        pool.setSuccessThreshold(2);
        pool.setCategoriesCount(2);
        pool.configureDefaultAssets();
        category(realm, pool, 0, "Fruits", "apple", "pear");
        category(realm, pool, 1, "Colours", "red", "blue");
        realm.commitTransaction();

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        fragment = SequenceWordsPoolFragment.newInstance(pool);
        // commitNow runs the transaction at once, so the fragment's view and game exist on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        game = (WordsPoolGame) fragment.getApplicationListener();

        // Runnables run on the render thread once the game is created.
        final AtomicBoolean created = new AtomicBoolean();
        // Runnables run only once the game is created, so this flag turning true means it has
        // been.
        Gdx.app.postRunnable(() -> created.set(true));
        waitFor(created::get);

        FrameLayout support = fragment.getView().findViewById(R.id.card_support_layout);
        // Ending the introduction starts the game; the first word then fills the header.
        fragment.sequenceIntroductionCompleted((SequenceIntroView) support.getChildAt(0));
        waitFor(() -> !currentWord().isEmpty());
    }

    private static void category(Realm realm, SequenceWordsPool pool, int position, String name, String... words) {
        SequenceWordsPoolCategory category = EntitiesFactory.insertNewEntity("SequenceWordsPoolCategory", realm);
        category.setUid("cat" + position);
        category.setName(name);
        category.setPosition(position);
        category.setWords(new ArchivableList<>(Arrays.asList(words)));
        category.setSequence(pool);
    }

    @Test
    public void rightCornersScoreUpToTheThresholdWhichEndsTheGameAsASuccess() throws Exception {
        throwCurrentWord(true);
        assertEquals(1, game.getScore());
        throwCurrentWord(true);

        waitFor(this::endCardShown);
        assertEquals(2, game.getScore());
        assertFalse(game.isUserDidMiss());
        assertTrue(Sequence.sequenceForTraining("s1", "t1").isSucceeded());
    }

    @Test
    public void aWrongCornerTakesAPointBackAndTheLastWordEndsTheGame() throws Exception {
        // A miss at 0 leaves the score at 0. After right, wrong and right the four words are used
        // up with 1, under the threshold of 2.
        throwCurrentWord(false);
        assertEquals(0, game.getScore());
        throwCurrentWord(true);
        throwCurrentWord(false);
        assertEquals(0, game.getScore());
        throwCurrentWord(true);

        waitFor(this::endCardShown);
        assertEquals(1, game.getScore());
        assertTrue(game.isUserDidMiss());
        assertFalse(Sequence.sequenceForTraining("s1", "t1").isSucceeded());
    }

    /**
     * Throws the word shown in the header into its category's corner (Fruits top left, Colours
     * bottom right), or into the other one, as the puck would, on the render thread; the screen
     * hears of it once the main looper runs.
     */
    private void throwCurrentWord(boolean right) throws Exception {
        final String word = currentWord();
        boolean fruit = word.equals("apple") || word.equals("pear");
        // Fruits go top left and Colours bottom right; a wrong throw sends each to the other
        // corner.
        final WordsPoolGame.Corner corner = fruit == right ? WordsPoolGame.Corner.TOP_LEFT : WordsPoolGame.Corner.BOTTOM_RIGHT;
        final AtomicBoolean answered = new AtomicBoolean();
        Gdx.app.postRunnable(() -> {
            game.onAnswered(corner, 0);
            answered.set(true);
        });
        // This only shows that the call returned on the render thread. The header is updated when
        // waitFor idles the main looper one last time, before the next currentWord reads it.
        waitFor(answered::get);
    }

    private String currentWord() {
        return ((TextView) fragment.getView().findViewById(R.id.question)).getText().toString();
    }

    private boolean endCardShown() {
        FrameLayout support = fragment.getView().findViewById(R.id.card_support_layout);
        for (int i = 0; i < support.getChildCount(); i++) {
            if (support.getChildAt(i) instanceof CardEndWordsPoolView) {
                return true;
            }
        }
        return false;
    }

    /**
     * The game answers from its render thread through the main looper, which the test runs.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds at most, checked on every pass.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs what the render thread posted to the main looper, then sleeps 20 ms
            // to let it post more.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle, so whatever the last step posted has reached the screen before the caller
        // reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
