/*
 * Shows the store dialog's product list: a description header, a progress bar while prices load,
 * and one StoreDialogListItemView per product. configureWithProducts is the entry point. If
 * billing is not initialized it switches to an error message. Otherwise it collects SKUs, hides
 * the content behind the spinner and asks InAppBillingManager for SKU details. On success,
 * populateList sorts the products by those details and rebuilds the rows. On error, the spinner is
 * simply replaced by whatever content was already there.
 */
package com.cylelix.lom.dialogs.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrora.markupparser.MarkupParserManager;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.inAppBilling.InAppBillingManager;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreDialogListView extends LinearLayout
{

    @BindView(R.id.description)
    TextView descriptionTextView;
    @BindView(R.id.content)
    LinearLayout contentLayout;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.main_content)
    ViewGroup mainContent;

    public StoreDialogListView( Context context )
    {
        super(context);
        init( context );
    }

    public StoreDialogListView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( context );
    }

    public StoreDialogListView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        init( context );
    }

    private void init( Context context )
    {
        inflate(context, R.layout.view_store_dialog_list, this );
        ButterKnife.bind(this );

        configureStyle();
    }

    private void configureStyle()
    {
        StyleManager.sharedInstance().configureTextView( descriptionTextView, "training.popup.title.text", "storeCellTitle" );
        descriptionTextView.setText( LocalizationManager.sharedInstance().localizedString( "ProductsListViewController.message.caption" ) );
    }

    public void configureWithProducts( final Map<String, Product> products )
    {
        // The early return skips the billing request entirely. configureForError replaces the
        // description with the no-store message and hides both the list and the spinner.
        if( InAppBillingManager.sharedInstance().isNotInitialized() )
        {
            configureForError();
            return;
        }

        loading.setVisibility( VISIBLE );
        mainContent.setVisibility( GONE );
        List<String> productIds = new ArrayList<>();

        for( Product product : products.values() )
        {
            productIds.add( product.getSku() );
        }

        InAppBillingManager.sharedInstance().getSKUDetails( productIds, new InAppBillingManager.SkuDetailListener()
        {
            @Override
            public void onSuccess( Map<String, SkuDetails> details )
            {
                populateList( products, details );
                loading.setVisibility( GONE );
                mainContent.setVisibility( VISIBLE );
            }

            // No rows are built here. contentLayout keeps any rows from an earlier successful
            // call, or stays empty on a first call.
            @Override
            public void onError( Exception exception )
            {
                loading.setVisibility( GONE );
                mainContent.setVisibility( VISIBLE );
            }
        } );
    }

    /**
     * Old rows are removed first so that repeated successful loads do not stack. A product whose
     * SKU has no entry in the details map gets null details, so its row shows the dots instead of
     * a price.
     */
    private void populateList( Map<String, Product> products, Map<String, SkuDetails> skuDetails )
    {
        List<Product> sortedProducts = sortedProducts( products, skuDetails );
        contentLayout.removeAllViews();

        for( Product product : sortedProducts )
        {
            SkuDetails details = skuDetails.get( product.getSku() );
            StoreDialogListItemView view = new StoreDialogListItemView( getContext() );
            view.configureWithProduct( product, details );
            contentLayout.addView( view );
        }
    }

    private void configureForError()
    {
        contentLayout.setVisibility( GONE );
        loading.setVisibility( GONE );

        // The font size for the storeCellTitle key is formatted into the markup together with the
        // localized message, and the shared markup parser turns the result into styled text.
        String text = String.format(Locale.getDefault(), "<font size=\"%d\"><center><b>%s</></>", StyleManager.sharedInstance().applicationUIFontSizeForKey( "storeCellTitle" ), LocalizationManager.sharedInstance().localizedString( "IAPManager.noPlayStoreError.message" ) );
        StyleManager.sharedInstance().configureTextViewWithParser( descriptionTextView, text, MarkupParserManager.sharedParser() );
    }

    /**
     * Products with known details come first, ordered by price in micros from highest to lowest,
     * with ties broken by title in alphabetical order. Products without details go last and keep
     * their relative order, because Collections.sort is stable.
     */
    private List<Product> sortedProducts( Map<String, Product> products, final Map<String, SkuDetails> skuDetails )
    {
        List<Product> sortedProducts = new ArrayList<>( products.values() );
        Collections.sort( sortedProducts, new Comparator<Product>()
        {
            @Override
            public int compare( Product product1, Product product2 )
            {
                SkuDetails details1 = skuDetails.get( product1.getSku() );
                SkuDetails details2 = skuDetails.get( product2.getSku() );
                if( details1 == null && details2 == null )
                {
                    return 0;
                }
                else if( details1 == null )
                {
                    return 1;
                }
                else if( details2 == null )
                {
                    return -1;
                }
                else
                {
                    // Example: product1 at 990000 micros and product2 at 1990000 give a diff of
                    // 1000000, so compare returns 1 and product1 sorts after the dearer product2.
                    long diff = details2.getPriceAmountMicros() - details1.getPriceAmountMicros();
                    if( diff == 0 )
                    {
                        return details1.getTitle().compareTo( details2.getTitle() );
                    }
                    else if( diff > 0 )
                    {
                        return 1;
                    }
                    else
                    {
                        return -1;
                    }
                }
            }
        } );
        return sortedProducts;
    }
}
