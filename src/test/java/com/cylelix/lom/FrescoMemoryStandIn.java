// Stand-in for Fresco's native memory chunks on the Robolectric host, which has no Fresco natives.
package com.cylelix.lom;

import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco keeps encoded images in native memory unless its configuration says otherwise; the host
 * loads no Fresco natives, so its pipeline keeps them in Java buffers, as Fresco's own option does.
 * Registered, with ImagePipelineConfig instrumented, in robolectric.properties.
 */
@Implements(className = "com.facebook.imagepipeline.core.ImagePipelineConfig", isInAndroidSdk = false)
public class FrescoMemoryStandIn {

    /**
     * Overrides whatever chunk type the configuration was built with, so every pipeline on the
     * host keeps encoded images in Java buffers.
     */
    @Implementation
    protected int getMemoryChunkType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }
}
