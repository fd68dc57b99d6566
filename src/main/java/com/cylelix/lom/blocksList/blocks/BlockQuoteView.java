/*
 * Shows a quote block: the quote text, its author, a tinted picto and a separator line, each
 * styled through the StyleManager. In transition mode, the picto and separator share one
 * transition color key and both texts get the transition text color. Otherwise, quote-specific
 * color keys are used and the text color is left to the parser configuration.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockQuoteView extends BlockItemView {

    @BindView(R.id.quote)
    protected TextView quoteTextView;

    @BindView(R.id.author)
    protected TextView authorTextView;

    @BindView(R.id.picto)
    protected AppCompatImageView pictoImageView;

    @BindView(R.id.separator)
    protected View separatorView;


    public BlockQuoteView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface blockData, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean isTransition) {
        super.configureWithBlockAndBackgroundColor(blockData, backgroundColor, assetsManager, styleManager, isTransition);
        // In transition mode both keys are the same, so the picto and separator always match
        // there.
        String pictoColorKey = isTransition ? "sequence.transition.picto.color" : "blocks.quote.picto";
        String separatorColorKey = isTransition ? "sequence.transition.picto.color" : "blocks.quote.separator";
        separatorView.setBackgroundColor(styleManager.colorForKey(separatorColorKey));
        DrawableUtils.tintImageDrawable(pictoImageView, styleManager.colorForKey(pictoColorKey));

        // Content
        String quote = StringUtils.resolvedStringPlaceholdersInContent(blockData.getText());
        // Placeholders are resolved before parsing. COLOR_NOT_OVERRIDDEN leaves the text color to
        // the parser chosen by the configuration key.
        styleManager.configureTextViewWithParser(quoteTextView, quote, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("blocks.quote.content.text", false, false),
                isTransition ? styleManager.colorForKey("sequence.transition.text.color") : StyleManager.COLOR_NOT_OVERRIDDEN);

        // Author
        ArchivableMap values = (ArchivableMap) blockData.getValue();
        // The block's value must be a non-null ArchivableMap: the cast throws for any other type,
        // and a null value fails at get. The author entry is converted with
        // ValuesUtils.stringFromObject before its placeholders are resolved.
        String author = StringUtils.resolvedStringPlaceholdersInContent(ValuesUtils.stringFromObject(values.get("author")));
        styleManager.configureTextViewWithParser(authorTextView, author, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("blocks.quote.author.text", false, false),
                isTransition ? styleManager.colorForKey("sequence.transition.text.color") : StyleManager.COLOR_NOT_OVERRIDDEN);
    }
}
