/*
 * Wraps a stored toolbox category record as a node in a tree. Scalar getters and setters forward
 * to the RealmToolboxCategory held by RootObject. Sequences, children, parent, coaching and
 * training links go through RootObject's relationship helpers, each naming the key on the other
 * side. Children and parent name each other ("children" pairs with "parent"), so the tree link is
 * described from both ends. Deleting a category walks down its children first.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmToolboxCategory;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for a toolbox category: the accessors of RealmToolboxCategory.
 */
public abstract class AbstractToolboxCategory extends RootObject {
    public static final Class<RealmToolboxCategory> REALM_CLASS = RealmToolboxCategory.class;
    public static final String ENTITY_NAME = "ToolboxCategory";

    /**
     * Maps "id" to "uid" and keeps the other keys as they are; status has accessors but no key in
     * this mapping.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "position", "position",
            "title", "title",
            "image", "image",
            "timestamp", "timestamp");

    public AbstractToolboxCategory(RealmToolboxCategory realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    private RealmToolboxCategory realmToolboxCategory() {
        return (RealmToolboxCategory) realmObject;
    }

    @Override
    public String getUid() {
        return realmToolboxCategory().getUid();
    }

    public void setUid(String uid) {
        realmToolboxCategory().setUid(uid);
    }

    public int getPosition() {
        return realmToolboxCategory().getPosition();
    }

    public void setPosition(int position) {
        realmToolboxCategory().setPosition(position);
    }

    public String getTitle() {
        return realmToolboxCategory().getTitle();
    }

    public void setTitle(String title) {
        realmToolboxCategory().setTitle(title);
    }

    public int getStatus() {
        return realmToolboxCategory().getStatus();
    }

    public void setStatus(int status) {
        realmToolboxCategory().setStatus(status);
    }

    public String getImage() {
        return realmToolboxCategory().getImage();
    }

    public void setImage(String image) {
        realmToolboxCategory().setImage(image);
    }

    public long getTimestamp() {
        return realmToolboxCategory().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmToolboxCategory().setTimestamp(timestamp);
    }

    /**
     * Returns sequences as SequenceToolbox entries, while setSequences accepts any list of
     * Sequence and the add and remove methods take SequenceToolbox; all three name
     * "toolboxCategory" as the key on the sequence side.
     */
    public ImmutableList<SequenceToolbox> getSequences() {
        return entitiesOf(realmToolboxCategory().getSequences());
    }

    public void setSequences(List<? extends Sequence> sequences) {
        setRelationships("sequences", sequences, "toolboxCategory");
    }

    public void addSequencesObject(SequenceToolbox value) {
        addRelationship("sequences", value, "toolboxCategory");
    }

    public void removeSequencesObject(SequenceToolbox value) {
        removeRelationship("sequences", value, "toolboxCategory");
    }

    public ImmutableList<ToolboxCategory> getChildren() {
        return entitiesOf(realmToolboxCategory().getChildren());
    }

    public void setChildren(List<? extends ToolboxCategory> children) {
        // Names "parent" as the key on each child, the same pair setParent uses from the child's
        // end with "children".
        setRelationships("children", children, "parent");
    }

    public void addChildrenObject(ToolboxCategory value) {
        addRelationship("children", value, "parent");
    }

    public void removeChildrenObject(ToolboxCategory value) {
        removeRelationship("children", value, "parent");
    }

    public ToolboxCategory getParent() {
        return entityOf(realmToolboxCategory().getParent());
    }

    public void setParent(ToolboxCategory parent) {
        setRelationship("parent", parent, "children");
    }

    public CoachingToolbox getCoaching() {
        return entityOf(realmToolboxCategory().getCoaching());
    }

    public void setCoaching(CoachingToolbox coaching) {
        // Names "toolboxCategories" on the coaching side; setTraining uses the same key on
        // Training, which AbstractTraining.setToolboxCategories mirrors with "training".
        setRelationship("coaching", coaching, "toolboxCategories");
    }

    public Training getTraining() {
        return entityOf(realmToolboxCategory().getTraining());
    }

    public void setTraining(Training training) {
        setRelationship("training", training, "toolboxCategories");
    }

    /**
     * Deletes the category with its child categories.
     */
    @Override
    public void delete() {
        // Children are read and deleted before super.delete removes this category, so the list
        // still comes from this record. Each child's delete repeats the walk for its own children:
        // for A with child B and grandchild C, the order is C, B, then A.
        for (ToolboxCategory toolboxCategory : getChildren()) {
            toolboxCategory.delete();
        }
        super.delete();
    }
}
