/*
 * Shows a disclaimer as a list of content blocks loaded from a fixed, language-dependent JSON
 * asset, over a background color taken from the style key "disclaimer.background". When the view
 * is created, disclaimerBlocks localizes DISCLAIMER_FILE, reads it through AssetsManager, parses a
 * JSON array of objects and turns each one into a block with the parser registered as
 * "disclaimerParser". The resulting list is passed to BlocksList. Loading failures leave a partial
 * or empty list rather than an error.
 */
package com.cylelix.lom.dashboard.disclaimer;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.galrora.markupparser.MarkupParser;
import com.galrora.markupparser.MarkupParserManager;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DisclaimerFragment extends AbstractFragment {

    public static final String DisclaimerFragment_DASHBOARD_KEY = "disclaimer";
    /**
     * The $(LANGUAGE) token stays in the constant; only the path returned by localizedFilePath is
     * opened.
     */
    public static final String DISCLAIMER_FILE = "data/$(LANGUAGE)/disclaimer.json";

    public DisclaimerFragment() {
    }

    public static DisclaimerFragment newInstance() {
        return new DisclaimerFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_disclaimer;
    }

    @BindView(R.id.blocks_list)
    protected BlocksList blocksList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blocksList.configureWithBlocks(disclaimerBlocks(), 0, AssetsManager.Companion.sharedInstance(), StyleManager.sharedInstance(), false);
    }

    @Override
    protected void configureStyle() {
        // getView() is null before the view exists, so the color is applied only once there is a
        // view.
        if (getView() != null) {
            getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("disclaimer.background"));
        }
    }

    private List<BlockInterface> disclaimerBlocks() {
        List<BlockInterface> dataBlocks = new ArrayList<>();
        try {
            String localizedFile = LocalizationManager.sharedInstance().localizedFilePath(DISCLAIMER_FILE);
            String str = FileUtils.stringContent(AssetsManager.Companion.sharedInstance().inputStreamForFile(localizedFile));
            JSONArray jArray = new JSONArray(str);
            // The unchecked cast assumes every array element is a JSON object; any other element
            // fails in the loop below.
            List<Map<String,Object>> list = (ArrayList<Map<String,Object>>) JSONUtils.jsonObjectToJavaObject(jArray);

            // The parser is looked up by name each time the view is created, and every block in
            // the list shares it.
            MarkupParser newParser = MarkupParserManager.registeredMarkupParser("disclaimerParser");
            for (Map<String, Object> map : list) {
                BlockInterface block = BlockElement.blockElementFromMap(map, newParser);
                dataBlocks.add(block);
            }
        }
        catch (Exception e) {
            // I/O, JSON and cast errors are printed and swallowed, and the method returns the
            // blocks built before the failure.
            e.printStackTrace();
        }
        return dataBlocks;
    }
}
