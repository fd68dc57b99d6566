/*
 * Holds the tags that name back stack entries, most of them the simple class names of their
 * fragments, so that code pushing and popping the stack compares the same strings.
 */
package com.cylelix.lom.utils;

import com.cylelix.lom.apps.AppsFragment;
import com.cylelix.lom.catalog.CatalogFragment;
import com.cylelix.lom.profile.ProfileV2Fragment;
import com.cylelix.lom.publisher.PublisherContactFragment;
import com.cylelix.lom.publisher.PublisherDetailFragment;
import com.cylelix.lom.search.SearchFragment;
import com.cylelix.lom.sequences.quiz.duel.SequenceQuizDuelFragment;
import com.cylelix.lom.sequences.tagCloud.SequenceTagCloudFragment;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.wall.WallFragment;

public class BackstackCode
{
    /**
     * This is the only literal tag, while every other tag follows a fragment's class name.
     */
    public static final String HOME = "HOME";
    /**
     * COMMUNICATION_LIST and WALL both come from WallFragment and have the same value, so a back
     * stack lookup cannot tell them apart.
     */
    public static final String COMMUNICATION_LIST = WallFragment.class.getSimpleName();
    public static final String SEQUENCE_QUIZ = SequenceQuizDuelFragment.class.getSimpleName();
    public static final String SEQUENCE_TAG_CLOUD = SequenceTagCloudFragment.class.getSimpleName();
    public static final String TRAINING_DETAIL = TrainingDetailFragment.class.getSimpleName();
    public static final String CATALOG = CatalogFragment.class.getSimpleName();
    public static final String WALL = WallFragment.class.getSimpleName();
    public static final String SEARCH = SearchFragment.class.getSimpleName();
    public static final String PROFILE = ProfileV2Fragment.class.getSimpleName();
    public static final String APPS = AppsFragment.class.getSimpleName();
    public static final String PUBLISHER = PublisherDetailFragment.class.getSimpleName();
    public static final String PUBLISHER_CONTACT = PublisherContactFragment.class.getSimpleName();
}
