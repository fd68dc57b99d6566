package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.definition.AbstractSequenceWebContent;
import com.cylelix.lom.data.model.realm.RealmSequence;

import java.io.File;

public class SequenceWebContent extends AbstractSequenceWebContent {

    public SequenceWebContent(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The website of the sequence: its root path inside the training's assets folder.
     */
    public File getRootFolder() {
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(getTraining());
        // The root path is resolved relative to the assets folder, e.g. root path "site" gives the
        // "site" folder inside it.
        return new File(assetsManager.assetsFolder(), getRootPath());
    }
}
