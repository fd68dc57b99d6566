/*
 * Wraps a RealmApplicationEvent in the RootObject entity layer. Every getter and setter reads or
 * writes the property of the same name on the wrapped Realm object. The key mapping reaches
 * RootObject through attributesKeyMapping and pairs outside key names with property names.
 */
package com.cylelix.lom.data.model.definition;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.realm.RealmApplicationEvent;

import java.util.Date;
import java.util.Map;

/**
 * Entity base for an application event kept for the server: the accessors of
 * RealmApplicationEvent.
 */
public abstract class AbstractApplicationEvent extends RootObject {
    public static final Class<RealmApplicationEvent> REALM_CLASS = RealmApplicationEvent.class;
    public static final String ENTITY_NAME = "ApplicationEvent";

    /**
     * Pairs of names, the second of each matching an accessor below: id pairs with uid. The type
     * property has accessors but no entry here, so a lookup through this map does not reach it.
     */
    private static final Map<String, String> ATTRIBUTES_KEY_MAPPING = keyMapping(null,
            "id", "uid",
            "date", "date",
            "trainingUid", "trainingUid",
            "content", "content");

    public AbstractApplicationEvent(RealmApplicationEvent realmObject) {
        super(realmObject);
    }

    @Override
    protected Map<String, String> attributesKeyMapping() {
        return ATTRIBUTES_KEY_MAPPING;
    }

    /**
     * Expects realmObject to still be the RealmApplicationEvent passed to the constructor; any
     * other type fails this cast.
     */
    private RealmApplicationEvent realmApplicationEvent() {
        return (RealmApplicationEvent) realmObject;
    }

    @Override
    public String getUid() {
        return realmApplicationEvent().getUid();
    }

    public void setUid(String uid) {
        realmApplicationEvent().setUid(uid);
    }

    public Date getDate() {
        return realmApplicationEvent().getDate();
    }

    public void setDate(Date date) {
        realmApplicationEvent().setDate(date);
    }

    public String getTrainingUid() {
        return realmApplicationEvent().getTrainingUid();
    }

    public void setTrainingUid(String trainingUid) {
        realmApplicationEvent().setTrainingUid(trainingUid);
    }

    public int getType() {
        return realmApplicationEvent().getType();
    }

    public void setType(int type) {
        realmApplicationEvent().setType(type);
    }

    public String getContent() {
        return realmApplicationEvent().getContent();
    }

    public void setContent(String content) {
        realmApplicationEvent().setContent(content);
    }
}
