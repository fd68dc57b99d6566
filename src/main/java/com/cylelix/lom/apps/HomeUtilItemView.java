/*
 * Draws one app tile, made of a circular image and a title, and fills it from an item map. Each
 * constructor inflates view_home_util_item into the view and binds its children through
 * ButterKnife before applying StyleManager styling. configureWithMap sets the title, then loads an
 * image: a non-empty "image" value is turned into a server download URL, and otherwise a non-empty
 * "picto" value is loaded directly. When both are present, "image" is used.
 */
package com.cylelix.lom.apps;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.BaseRippleView;

import java.util.List;
import java.util.Map;

public class HomeUtilItemView extends BaseRippleView {

    private static final String ITEM_TITLE_KEY = "title";
    private static final String ITEM_IMAGE_KEY = "image";
    private static final String ITEM_PICTO_KEY = "picto";

    @BindView(R.id.image)
    protected SimpleDraweeView imageView;
    @BindView(R.id.title)
    protected TextView titleTextView;
    @BindView(R.id.root)
    protected View rootView;

    protected List<Training> trainings;

    public HomeUtilItemView(Context context) {
        super(context);
        init(context);
    }

    public HomeUtilItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeUtilItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflation has to come before ButterKnife.bind so the bound fields exist by the time
        // styling is applied.
        inflate(context, R.layout.view_home_util_item, this);
        ButterKnife.bind(this);
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(this.titleTextView, "apps.items.text");
        // Circular rounding with an overlay color paints the corners outside the circle in the
        // apps background color, so the image looks round against that background.
        this.imageView.getHierarchy().setRoundingParams(RoundingParams.asCircle().setOverlayColor(StyleManager.sharedInstance().colorForKey("apps.background")));
        FrescoUtils.configurePlaceholderAndBackgroundForApps(this.imageView, styleManager);
    }

    public void configureWithMap(Map<String, Object> data) {
        this.titleTextView.setText(ValuesUtils.stringFromObject(data.get(ITEM_TITLE_KEY)));

        String image = ValuesUtils.stringFromObject(data.get(ITEM_IMAGE_KEY));
        String picto = ValuesUtils.stringFromObject(data.get(ITEM_PICTO_KEY));

        // Image takes priority over picto, and when neither key is set no image load is requested.
        if(!TextUtils.isEmpty(image)){
            // If the server builder returns an empty URL, nothing is loaded.
            String imageUrl = ServerURLBuilder.getImageDownloadUrl(ValuesUtils.stringFromObject(data.get(ITEM_IMAGE_KEY)));
            if(!TextUtils.isEmpty(imageUrl)) AssetsManager.Companion.sharedInstance().setImageFromFileFresco(imageUrl, this.imageView);
        } else if(!TextUtils.isEmpty(picto)){
            // Unlike image, picto is passed to the asset loader as it is, without building a
            // server URL.
            AssetsManager.Companion.sharedInstance().setImageFromFileFresco(picto, this.imageView);
        }
    }
}
