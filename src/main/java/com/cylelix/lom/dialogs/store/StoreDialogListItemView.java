/*
 * Renders one row of the store dialog list for a single product and, when tapped, announces that
 * product on the default EventBus. Construction inflates the row layout, binds its subviews with
 * ButterKnife and applies StyleManager colours and fonts. configureWithProduct then fills the
 * title and shows either a price label or a row of three round dots, depending on whether SKU
 * details exist. The product and details stored there are what the click handler posts in a
 * StoreDialogShowDetailEvent, so a tap before configuration posts nulls.
 */
package com.cylelix.lom.dialogs.store;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.inAppBilling.helper.SkuDetails;

import org.greenrobot.eventbus.EventBus;

public class StoreDialogListItemView extends LinearLayout implements View.OnClickListener
{

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.price)
    TextView priceTextView;
    @BindView(R.id.more)
    LinearLayout moreView;
    @BindView(R.id.bubble1)
    View bubble1;
    @BindView(R.id.bubble2)
    View bubble2;
    @BindView(R.id.bubble3)
    View bubble3;

    /**
     * These are kept only so onClick can pass them on. Both stay null until configureWithProduct
     * runs, and skuDetails may still be null afterwards.
     */
    private Product product;
    private SkuDetails skuDetails;

    public StoreDialogListItemView(Context context)
    {
        super(context);
        init( context );
    }

    public StoreDialogListItemView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( context );
    }

    public StoreDialogListItemView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        init( context );
    }

    /**
     * All three constructors share this setup. Binding must follow inflation because ButterKnife
     * finds the fields among the inflated children, and configureStyle must follow binding because
     * it dereferences those fields.
     */
    private void init( Context context )
    {
        inflate(context, R.layout.view_store_dialog_list_item, this );
        ButterKnife.bind(this );

        this.setOnClickListener( this );

        configureStyle();
    }

    private void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView( titleTextView, "storePopup.cell.text", "storeCellTitle" );
        styleManager.configureTextView( priceTextView, "training.popup.button.text", "storeCellTitle" );
        titleTextView.setBackgroundColor( styleManager.colorForKey( "storePopup.cell.background" ) );
        priceTextView.setBackgroundColor( styleManager.colorForKey( "training.popup.button.background" ) );
        moreView.setBackgroundColor( styleManager.colorForKey( "training.popup.button.background" ) );
    }

    /**
     * With null skuDetails, the price label is hidden and the dot view is shown, and each dot is
     * repainted. Otherwise the price string from the details is shown and the dots are hidden.
     * Each branch sets both visibilities, so reconfiguring the same row switches cleanly.
     */
    public void configureWithProduct( Product product, SkuDetails skuDetails )
    {
        this.product = product;
        this.skuDetails = skuDetails;

        StyleManager.sharedInstance().configureTextViewWithParser( titleTextView, product.getName(), MarkupParser.defaultMarkupParser() );

        if( skuDetails == null )
        {
            priceTextView.setVisibility( GONE );
            moreView.setVisibility( VISIBLE );
            drawBubble( bubble1 );
            drawBubble( bubble2 );
            drawBubble( bubble3 );
        }
        else
        {
            priceTextView.setVisibility( VISIBLE );
            priceTextView.setText( skuDetails.getPrice() );
            moreView.setVisibility( GONE );
        }
    }

    /**
     * Each call builds a new oval drawable, square-sized from the point-size dimension and
     * coloured from the style key.
     */
    protected void drawBubble( View view )
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape( GradientDrawable.OVAL );
        int size = getResources().getDimensionPixelSize( R.dimen.store_dialog_list_item_point_size );
        drawable.setSize( size, size );
        drawable.setColor( StyleManager.sharedInstance().colorForKey( "training.popup.button.text.color" ) );
        view.setBackground( drawable );
    }

    @Override
    public void onClick( View v )
    {
        EventBus.getDefault().post( new StoreDialogFragment.StoreDialogShowDetailEvent( product, skuDetails ) );
    }
}
