/*
 * Builds the view for a content block by reflection. The block's type gives a view class, which
 * must declare a constructor taking a single Context, and a layout that is inflated into the new
 * view. Any failure is logged and null is returned, so callers must handle a null view.
 */
package com.cylelix.lom.utils.factories;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.cylelix.lom.blocksList.blocks.BlockItemView;
import com.cylelix.lom.data.interfaces.BlockInterface;

import java.lang.reflect.Constructor;

public class BlockItemsFactory
{
    private final static String TAG = BlockItemsFactory.class.getCanonicalName();

    public static BlockItemView blockItemViewForBlock(LayoutInflater inflater, BlockInterface block)
    {
        try
        {
            Class cls = block.blockType().getItemClass();
            Constructor constructor = cls.getDeclaredConstructor(Context.class);
            BlockItemView view = (BlockItemView) constructor.newInstance(inflater.getContext());
            // attachToRoot is true, so the inflated layout becomes the block view's children
            // before finalizeConfiguration runs.
            inflater.inflate(block.blockType().getLayout(), view, true);
            view.finalizeConfiguration();
            return view;
        }
        catch (Exception e)
        {
            Log.e(TAG,"Error while building block view ",e);
            return null;
        }
    }

    private BlockItemsFactory()
    {
        // prevent instantiation
    }
}
