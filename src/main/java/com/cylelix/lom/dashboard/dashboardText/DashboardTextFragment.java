/*
 * Shows a list of content blocks read from a JSON asset file named in the configuration map, with
 * an optional background color from the same map. When the view is created, dataBlocks turns the
 * configured file key into a localized path, reads that file through AssetsManager, parses it as a
 * JSON array of objects and converts each object into a block with one shared markup parser, then
 * hands the list to BlocksList. The public configuration field has to be set before the view is
 * created, because both dataBlocks and configureStyle read it.
 */
package com.cylelix.lom.dashboard.dashboardText;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.galrora.colorUtils.ColorUtils;
import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.BlocksList;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.blockUtils.BlockElement;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DashboardTextFragment extends AbstractFragment {

    public static final String DashboardFragment_DASHBOARD_KEY = "text";
    /**
     * Keys read from configuration: DATA_FILE_KEY names the JSON file of blocks, and
     * BACKGROUND_KEY holds a color string passed to ColorUtils.representedColor.
     */
    public static final String DATA_FILE_KEY = "file";
    public static final String BACKGROUND_KEY = "background";

    public DashboardTextFragment() {}

    public static DashboardTextFragment newInstance() {
        return new DashboardTextFragment();
    }

    @Override

    protected int getLayoutResource() {
        return R.layout.fragment_dashboard_text;
    }

    @BindView(R.id.blocks_list) protected BlocksList blocksList;

    /**
     * Filled in by the caller. If it is null, dataBlocks fails inside its try block and returns an
     * empty list, and configureStyle leaves the background unchanged.
     */
    public Map<String, Object> configuration;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The blocks are built synchronously here, so the asset is read and parsed on the thread
        // that runs onViewCreated.
        blocksList.configureWithBlocks(dataBlocks(), 0, AssetsManager.Companion.sharedInstance(), StyleManager.sharedInstance(), false);
    }

    @Override
    protected void configureStyle() {
        // Each check guards a separate case: no configuration map, no background entry in it, or
        // no view created yet.
        if (configuration != null && configuration.get(BACKGROUND_KEY) != null && getView() != null) {
            getView().setBackgroundColor(ColorUtils.representedColor(configuration.get(BACKGROUND_KEY).toString()));
        }
    }

    private List<BlockInterface> dataBlocks() {

        List<BlockInterface> dataBlocks = new ArrayList<>();
        try {
            // With a null configuration, the NullPointerException thrown here is caught below and
            // the list stays empty.
            Object fileKey = configuration.get(DATA_FILE_KEY);
            String localizedFile = LocalizationManager.sharedInstance().localizedFilePath(ValuesUtils.stringFromObject(fileKey));
            String str = FileUtils.stringContent(AssetsManager.Companion.sharedInstance().inputStreamForFile(localizedFile));
            JSONArray jArray = new JSONArray(str);
            // The unchecked cast assumes the top-level array holds only JSON objects. A non-object
            // element throws ClassCastException in the loop below, which keeps the blocks already
            // added.
            List<Map<String,Object>> list = (ArrayList<Map<String,Object>>) JSONUtils.jsonObjectToJavaObject(jArray);

            // One parser is built before the loop and shared by every block.
            MarkupParser customParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, true);
            for (Map<String, Object> map : list) {
                BlockInterface block = BlockElement.blockElementFromMap(map, customParser);
                dataBlocks.add(block);
            }
        }
        catch (Exception e) {
            // Any read, JSON or cast failure is printed and swallowed, so the screen shows the
            // blocks built so far, possibly none, instead of crashing.
            e.printStackTrace();
        }
        return dataBlocks;
    }
}
