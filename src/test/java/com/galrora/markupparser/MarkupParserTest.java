/*
 * Runs the app's Block.spannableText over marked-up strings and checks the spans it returns. read
 * writes a new Block inside a Realm transaction, as Realm requires for writes, and parses it after
 * the commit. spanAt demands exactly one span of a type over a character, and colorAt applies
 * every CharacterStyle over it to one TextPaint in span order, as drawing would, so the last
 * colour set wins. Every index counts characters of the plain text the test first asserts, with
 * the tags removed.
 */
package com.galrora.markupparser;

import static org.junit.Assert.assertEquals;

import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.CharacterStyle;

import com.cylelix.lom.AppTest;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.typefaces.CustomTypefaceSpan;
import com.galrora.markupparser.span.BulletTextSpan;

import io.realm.Realm;

import org.junit.Test;

/**
 * A block's marked-up text read as the blocks list shows it (Block.spannableText: the block
 * parser of ParsersConfiguration on the app's style.json and fonts).
 */
public class MarkupParserTest extends AppTest {

    private static SpannableString read(String text) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.beginTransaction();
        Block block = EntitiesFactory.insertNewEntity("Block", realm);
        block.setText(text);
        realm.commitTransaction();
        return block.spannableText();
    }

    private static <T> T spanAt(SpannableString text, int index, Class<T> type) {
        T[] spans = text.getSpans(index, index + 1, type);
        // More than one span of a type over a character fails here too, so nested styles must
        // merge into a single span.
        assertEquals("one " + type.getSimpleName() + " at " + index, 1, spans.length);
        return spans[0];
    }

    /** The colour the character is drawn in. */
    private static int colorAt(SpannableString text, int index) {
        TextPaint paint = new TextPaint();
        for (CharacterStyle span : text.getSpans(index, index + 1, CharacterStyle.class)) {
            span.updateDrawState(paint);
        }
        return paint.getColor();
    }

    @Test
    public void theAppsTagsStyleTheirOwnTextAndTheShortClosingTagClosesTheInnermost() {
        // "title" and "highlight" are style.json's markups; "</>" and tags left open as the app
        // writes them (CardSituationCorrectionView, Sequence); "font" is no tag of the app.
        SpannableString text = read("<title>T</title>a <b>b</b> <highlight>h</> <color value=\"#00ff00\">g <red>r</> g</color>"
                + "<center>c</>x<font size=\"3\">y</font><center><color value=\"#0000ff\">open");

        assertEquals("Ta b h g r gcxyopen", text.toString());
        // Index 0 is the T of the title tag: its colour, size, centring and bold font come from
        // style.json.
        assertEquals(0xff1e5aa8, colorAt(text, 0));
        assertEquals(20, spanAt(text, 0, AbsoluteSizeSpan.class).getSize());
        assertEquals(Layout.Alignment.ALIGN_CENTER, spanAt(text, 0, AlignmentSpan.class).getAlignment());
        assertEquals("DejaVuSans-Bold", spanAt(text, 0, CustomTypefaceSpan.class).getTypefaceName());
        // The rest is body text: black, the body size, the default font, aligned to the start.
        assertEquals(0xff000000, colorAt(text, 1));
        assertEquals(15, spanAt(text, 1, AbsoluteSizeSpan.class).getSize());
        assertEquals("DejaVuSans", spanAt(text, 1, CustomTypefaceSpan.class).getTypefaceName());
        assertEquals(Layout.Alignment.ALIGN_NORMAL, spanAt(text, 1, AlignmentSpan.class).getAlignment());
        // Index 3 is the b inside the bold tag.
        assertEquals("DejaVuSans-Bold", spanAt(text, 3, CustomTypefaceSpan.class).getTypefaceName());
        // Index 5 is the h of highlight, closed by the short tag.
        assertEquals(0xffe07b00, colorAt(text, 5));
        assertEquals("DejaVuSans-Bold", spanAt(text, 5, CustomTypefaceSpan.class).getTypefaceName());
        // Indexes 7, 9 and 11 are g, r, g: the short closing tag after r closes only red, so the
        // second g is green again.
        assertEquals(0xff00ff00, colorAt(text, 7));
        assertEquals(0xffff0000, colorAt(text, 9));
        assertEquals(0xff00ff00, colorAt(text, 11));
        // Index 12 is c in a centre closed by the short tag, 13 is x after it, and 15 starts
        // "open", whose centre and blue colour stay open to the end; the font tag around y at 14
        // is dropped and its text kept.
        assertEquals(Layout.Alignment.ALIGN_CENTER, spanAt(text, 12, AlignmentSpan.class).getAlignment());
        assertEquals(Layout.Alignment.ALIGN_NORMAL, spanAt(text, 13, AlignmentSpan.class).getAlignment());
        assertEquals(Layout.Alignment.ALIGN_CENTER, spanAt(text, 15, AlignmentSpan.class).getAlignment());
        assertEquals(0xff0000ff, colorAt(text, 15));
    }

    @Test
    public void listsNumberTheirItemsPerLevelAndBreakLinesInsideItems() {
        // The line breaks between the tags in the source leave no text of their own.
        SpannableString text = read("<ol>\n<li>a<br/>b</li>\n<li>c</li><li><ul><li>d</li></ul></li></ol>e<br/>f");

        assertEquals("a\u2028b\nc\nd\n\ne\nf", text.toString());
        assertEquals("1.", spanAt(text, 0, BulletTextSpan.class).getBullet());
        // Index 4 is c, the second item of the ordered list.
        assertEquals("2.", spanAt(text, 4, BulletTextSpan.class).getBullet());
        // Index 6 is d, the first item of the unordered list nested in the third item.
        assertEquals("\u25E6", spanAt(text, 6, BulletTextSpan.class).getBullet());
        // Index 9 is e, after the list, which takes no bullet.
        assertEquals(0, text.getSpans(9, 10, BulletTextSpan.class).length);
    }
}
