package com.cylelix.lom.sequences.tagCloud.suggestions;

/**
 * One word of a tag cloud as listed to the learner: who wrote it, its likes, and how to show it.
 */
public class SequenceTagCloudWordData {
    /**
     * Fields are public, mutable and unchecked; a new object has no id or word, zero likes and
     * every flag false.
     */
    public String id;
    public String word;
    public int likesCount;
    /**
     * Creation time as the server sends it; words are listed newest first among equals.
     */
    public long created;
    public String avatar;
    public boolean showAvatar;
    public boolean isOwnWord;
    public boolean isLiked;
    public boolean isFromTrainer;
    /**
     * True when the word is shown among the results, where it can no longer be liked or deleted.
     */
    public boolean isResults;
}
