/*
 * Read-only view of one content block: its type, id and position, its text in plain, styled and
 * parsed forms, image or video media with sizing and layout flags, and an attached value with a
 * training reference.
 */
package com.cylelix.lom.data.interfaces;

import android.graphics.Rect;
import android.text.SpannableString;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.types.BlockType;

public interface BlockInterface {

    BlockType blockType();
    String getUid();

    int getPosition();
    String getText();
    SpannableString spannableText();
    String getAction();
    MarkupParser getParser();

    String getImage();
    String getUrl();
    String getFile();
    double getImageWidth();
    double getImageHeight();
    boolean isRight();
    boolean isZoomable();
    boolean hasSubtitles();
    ArchivableObject getSubtitles();
    int backgroundColor();
    Rect backgroundInsetsValue();
    double getGap();
    boolean isFitWidth();

    boolean is360Video();
    boolean is3DVideo();

    ArchivableObject getValue();
    String trainingDescription();
    String trainingID();

    /**
     * Interface fields are implicitly public static final, so these two string keys are shared by
     * every implementer.
     */
    public static final String VALUE_PROFILE_KEY = "profile";
    public static final String VALUE_POINTS_KEY = "points";

}
