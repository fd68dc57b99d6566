/*
 * Shows one training category as a tile: an image with a title strip over a styled background.
 * Every constructor ends in init, which inflates the layout, binds the two child views and applies
 * colours and text styles from the shared StyleManager. bind then fills the tile from a
 * TrainingCategory.
 */
package com.cylelix.lom.catalog.categories;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class CatalogCategoryView extends RelativeLayout {

    @BindView(R.id.catalog_category_image)
    SimpleDraweeView categoryImageView;
    @BindView(R.id.catalog_category_name)
    TextView categoryNameTextView;

    public CatalogCategoryView(Context context) {
        this(context, null);
    }

    /**
     * Without attributes the view uses the platform's textViewStyle theme attribute as its default
     * style.
     */
    public CatalogCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CatalogCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_catalog_category, this);
        // Binding must come after inflation, since the fields are looked up among the inflated
        // children. It must also come before configureStyle, which dereferences them.
        ButterKnife.bind(this);

        configureStyle();
    }

    private void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        setBackgroundColor(styleManager.colorForKey("catalog.category.background"));

        styleManager.configureTextView(categoryNameTextView, "catalog.category.title.text");
        // The title strip reuses the ribbon background colour key of the training cards.
        categoryNameTextView.setBackgroundColor(styleManager.colorForKey("catalog.training.ribbon.background"));

        FrescoUtils.configurePlaceholderAndBackground(categoryImageView, styleManager);
    }

    public void bind(TrainingCategory category) {
        categoryNameTextView.setText(StringUtils.toUpperCase(category.getTitle()));

        // The flag is negated, so the condition passed is true when the configuration says
        // category titles are not to be shown. The text set above stays on the view either way.
        UIUtils.hideViewsOnCondition(!ConfigurationManager.sharedInstance().showCategoryTitle(), categoryNameTextView);

        AssetsManager.Companion.sharedInstance().setImageFromFileFresco(category.getImageDownloadUrl(), categoryImageView);
    }
}
