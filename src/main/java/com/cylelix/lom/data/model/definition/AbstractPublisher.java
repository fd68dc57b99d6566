/*
 * Wraps a RealmPublisher: uid, name, description, image, email and timestamp pass straight to the
 * stored object through a cast of the inherited realmObject. The to-many trainings link is read
 * with entitiesOf and changed only through RootObject's relationship helpers. attributesKeyMapping
 * hands RootObject a fixed list of key pairs, in which "id" maps to the stored "uid" and every
 * other key keeps its own name.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmPublisher;
import com.cylelix.lom.data.types.ImmutableList;

import java.util.List;
import java.util.Map;

/**
 * Entity base for a publisher of trainings: the accessors of RealmPublisher.
 */
public abstract class AbstractPublisher extends RootObject {
    public static final Class<RealmPublisher> REALM_CLASS = RealmPublisher.class;
    public static final String ENTITY_NAME = "Publisher";

    /**
     * Left key, then stored name; "id"→"uid" is the only pair that renames.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "timestamp", "timestamp",
            "name", "name",
            "publisherDescription", "publisherDescription",
            "email", "email");

    public AbstractPublisher(RealmPublisher realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * The constructor only takes a RealmPublisher, so this cast matches what was wrapped.
     */
    private RealmPublisher realmPublisher() {
        return (RealmPublisher) realmObject;
    }

    /**
     * Overrides RootObject's getUid; the value is the stored uid field, which the key mapping
     * exposes as "id".
     */
    @Override
    public String getUid() {
        return realmPublisher().getUid();
    }

    public void setUid(String uid) {
        realmPublisher().setUid(uid);
    }

    public String getName() {
        return realmPublisher().getName();
    }

    public void setName(String name) {
        realmPublisher().setName(name);
    }

    public String getPublisherDescription() {
        return realmPublisher().getPublisherDescription();
    }

    public void setPublisherDescription(String publisherDescription) {
        realmPublisher().setPublisherDescription(publisherDescription);
    }

    public String getImage() {
        return realmPublisher().getImage();
    }

    public void setImage(String image) {
        realmPublisher().setImage(image);
    }

    public String getEmail() {
        return realmPublisher().getEmail();
    }

    public void setEmail(String email) {
        realmPublisher().setEmail(email);
    }

    public long getTimestamp() {
        return realmPublisher().getTimestamp();
    }

    public void setTimestamp(long timestamp) {
        realmPublisher().setTimestamp(timestamp);
    }

    /**
     * Returns the trainings as the ImmutableList built by entitiesOf; to change the link, use the
     * three methods below rather than this list.
     */
    public ImmutableList<Training> getTrainings() {
        return entitiesOf(realmPublisher().getTrainings());
    }

    public void setTrainings(List<? extends Training> trainings) {
        // setTrainings, addTrainingsObject and removeTrainingsObject all name "publisher" as the
        // key on the training's side of the link.
        setRelationships("trainings", trainings, "publisher");
    }

    public void addTrainingsObject(Training value) {
        addRelationship("trainings", value, "publisher");
    }

    public void removeTrainingsObject(Training value) {
        removeRelationship("trainings", value, "publisher");
    }
}
