package com.cylelix.lom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the social, profile and app-wide job tests: a learner logged in from the start
 * (introduction and welcome already seen) on the main screen, under the licence dialog; its tabs,
 * the screen in its content, and the rows of a list scrolled into view.
 */
public abstract class SocialJobs extends AppTest {

    /**
     * Positions of the bottom bar's children; position 1 is not used by these tests.
     */
    protected static final int WALL_TAB = 0;
    protected static final int SEARCH_TAB = 2;
    protected static final int PROFILE_TAB = 3;
    protected static final int APPS_TAB = 4;

    /** Launches the app, logs in and waits for the main screen. */
    protected MultiMainActivity logInToMainScreen(String login, String password) {
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SHOWN_INTRO_KEY, true);
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SEEN_WELCOME, true);
        launch();
        logIn(login, password);
        return awaitScreen(MultiMainActivity.class);
    }

    /** Taps a tab of the bottom bar and waits for its screen. */
    protected <F extends Fragment> F tab(int index, Class<F> screen) {
        ((ViewGroup) current().findViewById(R.id.bottom_navigation)).getChildAt(index).performClick();
        return awaitFragment(screen);
    }

    /** Waits until the main screen shows a screen of this class in its content, and returns it. */
    protected <F extends Fragment> F awaitFragment(Class<F> screen) {
        // Needs a created view as well as the right class; the message names the screen shown at
        // timeout.
        idleUntil(() -> screen.isInstance(fragment()) && fragment().getView() != null, screen.getSimpleName() + " (now " + fragment() + ")");
        return screen.cast(fragment());
    }

    protected Fragment fragment() {
        return current() instanceof AbstractMainActivity ? ((AbstractMainActivity) current()).getCurrentFragment() : null;
    }

    /** The row of the list that shows this text, scrolled into view, once the app shows one. */
    protected View rowWith(RecyclerView list, String text) {
        // One-element array, so the lambda can store the row it finds.
        View[] row = {null};
        idleUntil(() -> {
            // Stops at the first match. Rows are scrolled in one at a time because only rows in
            // view have holders.
            for (int i = 0; i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                View view = rowAt(list, i);
                // A row that does not match leaves the result null, so the search goes on.
                row[0] = view != null && textsOf(view).contains(text) ? view : null;
            }
            return row[0] != null;
        }, "a row showing " + text + " in " + rowTexts(list));
        return row[0];
    }

    /** The texts of every row of the list, each scrolled into view in turn. */
    protected static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = rowAt(list, i);
            if (row != null) {
                texts.addAll(textsOf(row));
            }
        }
        return texts;
    }

    private static View rowAt(RecyclerView list, int position) {
        // Scrolling only requests a layout. Measuring and laying out at the list's current size
        // binds the row now, without waiting for a frame.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Null when the row is still not laid out, for example in a list of zero size.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of the shown text views in this view. */
    protected static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
