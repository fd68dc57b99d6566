/*
 * Wraps a RealmTrainingCategory as an entity: scalar accessors read and write the wrapped Realm
 * object through realmTrainingCategory(), and the localized title passes through ObjectArchiver.
 * Categories form a tree through parent and children and link to many trainings. Every
 * relationship change goes through a RootObject helper that is given both the relationship name
 * and the name of its inverse on the other entity. REALM_CLASS and ENTITY_NAME identify the Realm
 * class and the entity name for this type.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.realm.RealmTrainingCategory;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for a catalogue category of trainings: the accessors of RealmTrainingCategory.
 */
public abstract class AbstractTrainingCategory extends RootObject {
    public static final Class<RealmTrainingCategory> REALM_CLASS = RealmTrainingCategory.class;
    public static final String ENTITY_NAME = "TrainingCategory";

    /**
     * Name pairs given to keyMapping with null as its first argument: id pairs with uid and title
     * with localizedTitle, while colorTheme, position and image keep their own names.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "title", "localizedTitle",
            "colorTheme", "colorTheme",
            "id", "uid",
            "position", "position",
            "image", "image");

    public AbstractTrainingCategory(RealmTrainingCategory realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * The constructor receives a RealmTrainingCategory, which is what this cast relies on.
     */
    private RealmTrainingCategory realmTrainingCategory() {
        return (RealmTrainingCategory) realmObject;
    }

    /**
     * The Realm object holds the localized title in archived form: this getter unarchives it on
     * every call, and setLocalizedTitle archives the value before storing it. The plain title
     * behind getTitle and setTitle is a separate stored string.
     */
    public ArchivableObject getLocalizedTitle() {
        return ObjectArchiver.unarchiveObject(realmTrainingCategory().getLocalizedTitle());
    }

    public void setLocalizedTitle(ArchivableObject localizedTitle) {
        realmTrainingCategory().setLocalizedTitle(ObjectArchiver.archiveObject(localizedTitle));
    }

    public String getColorTheme() {
        return realmTrainingCategory().getColorTheme();
    }

    public void setColorTheme(String colorTheme) {
        realmTrainingCategory().setColorTheme(colorTheme);
    }

    /**
     * Overrides the RootObject lookup with the stored uid, which the key mapping pairs with the id
     * attribute.
     */
    @Override
    public String getUid() {
        return realmTrainingCategory().getUid();
    }

    public void setUid(String uid) {
        realmTrainingCategory().setUid(uid);
    }

    public String getTitle() {
        return realmTrainingCategory().getTitle();
    }

    public void setTitle(String title) {
        realmTrainingCategory().setTitle(title);
    }

    public int getPosition() {
        return realmTrainingCategory().getPosition();
    }

    public void setPosition(int position) {
        realmTrainingCategory().setPosition(position);
    }

    public String getImage() {
        return realmTrainingCategory().getImage();
    }

    public void setImage(String image) {
        realmTrainingCategory().setImage(image);
    }

    /**
     * entitiesOf wraps each linked Realm training in its entity and returns an ImmutableList, so
     * changes must go through setTrainings or the add and remove methods.
     */
    public ImmutableList<Training> getTrainings() {
        return entitiesOf(realmTrainingCategory().getTrainings());
    }

    /**
     * The third argument names the matching relationship on Training, trainingCategories, so the
     * base class is given both ends of the link. addTrainingsObject and removeTrainingsObject pass
     * the same pair.
     */
    public void setTrainings(List<? extends Training> trainings) {
        setRelationships("trainings", trainings, "trainingCategories");
    }

    public void addTrainingsObject(Training value) {
        addRelationship("trainings", value, "trainingCategories");
    }

    public void removeTrainingsObject(Training value) {
        removeRelationship("trainings", value, "trainingCategories");
    }

    public TrainingCategory getParent() {
        return entityOf(realmTrainingCategory().getParent());
    }

    /**
     * Parent and children are the two ends of one tree link: setting a parent names children as
     * its inverse, and the children methods name parent.
     */
    public void setParent(TrainingCategory parent) {
        setRelationship("parent", parent, "children");
    }

    public ImmutableList<TrainingCategory> getChildren() {
        return entitiesOf(realmTrainingCategory().getChildren());
    }

    public void setChildren(List<? extends TrainingCategory> children) {
        setRelationships("children", children, "parent");
    }

    public void addChildrenObject(TrainingCategory value) {
        addRelationship("children", value, "parent");
    }

    public void removeChildrenObject(TrainingCategory value) {
        removeRelationship("children", value, "parent");
    }
}
