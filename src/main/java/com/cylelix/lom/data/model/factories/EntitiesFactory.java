/*
 * Maps entity names to Realm model classes and to the wrapper classes built on top of them, and
 * uses those maps to create, look up and wrap persisted records. A static initializer fills four
 * lookup tables once, and every public method reads them afterwards. Creation and lookup go
 * through a Realm, which is the default Realm from RealmManager unless one is passed in. Each
 * query result is turned into a wrapper by resolving its entity name from its runtime Realm class,
 * with some Realm classes delegating that choice to an EntitiesBuilder. The wrapper is then
 * constructed reflectively.
 */
package com.cylelix.lom.data.model.factories;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.impl.ApplicationEvent;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardExercise;
import com.cylelix.lom.data.model.impl.CardFlash;
import com.cylelix.lom.data.model.impl.CardInfo;
import com.cylelix.lom.data.model.impl.CardMemo;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.CardSituation;
import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.data.model.impl.CardTransition;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.HomeSection;
import com.cylelix.lom.data.model.impl.IAPRequest;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.LearnerActivity;
import com.cylelix.lom.data.model.impl.Message;
import com.cylelix.lom.data.model.impl.Notion;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.data.model.impl.SequenceGapFill;
import com.cylelix.lom.data.model.impl.SequenceGapFillSentence;
import com.cylelix.lom.data.model.impl.SequenceIntroduction;
import com.cylelix.lom.data.model.impl.SequenceMemo;
import com.cylelix.lom.data.model.impl.SequenceNotion;
import com.cylelix.lom.data.model.impl.SequenceOpenURL;
import com.cylelix.lom.data.model.impl.SequenceProfile;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.SequenceSkill;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.impl.SequenceSurvey;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategoryItem;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.SequenceTrainingGame;
import com.cylelix.lom.data.model.impl.SequenceWebContent;
import com.cylelix.lom.data.model.impl.SequenceWordsPicker;
import com.cylelix.lom.data.model.impl.SequenceWordsPickerLevel;
import com.cylelix.lom.data.model.impl.SequenceWordsPool;
import com.cylelix.lom.data.model.impl.SequenceWordsPoolCategory;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.data.model.impl.SkillAssessmentResult;
import com.cylelix.lom.data.model.impl.Step;
import com.cylelix.lom.data.model.impl.Theme;
import com.cylelix.lom.data.model.impl.Tip;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.impl.TrainingGameResult;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.model.impl.TrainingWebContent;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.RealmQueryUtils;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the constructor is private, so the class is used only through its
 * static methods. The maps below are filled once at class load and only read afterwards.
 */
public class EntitiesFactory {
    /**
     * Entity name to the Realm model class named by that entity's REALM_CLASS constant. Every
     * public query starts from this map, so an unregistered name gives a null class.
     */
    private static Map<String, Class> mapEntityNameRealmClass = new HashMap<>();
    /**
     * Entity name to the wrapper class. Each registered wrapper must declare a constructor taking
     * exactly its REALM_CLASS type, because instances are built reflectively through
     * getDeclaredConstructor(realmClass).
     */
    private static Map<String, Class> mapEntityNameEntityClass;
    /**
     * Reverse of mapEntityNameRealmClass. If several entity names share one Realm class, only one
     * of them survives here, whichever the key-set iteration reaches last.
     */
    private static Map<Class, String> mapRealmClassEntityName;
    /**
     * Realm classes whose objects can stand for more than one entity name. The attached builder
     * reads the object to pick the exact name.
     */
    private static Map<Class, EntitiesBuilder> mapRealmClassFactory;

    static {
        // Both name maps must hold the same keys. A name present in only one of them makes
        // creation or wrapping fail for that entity.
        mapEntityNameRealmClass.put("Badge", Badge.REALM_CLASS);
        mapEntityNameRealmClass.put("Block", Block.REALM_CLASS);
        mapEntityNameRealmClass.put("Card", Card.REALM_CLASS);
        mapEntityNameRealmClass.put("CardExercise", CardExercise.REALM_CLASS);
        mapEntityNameRealmClass.put("CardFlash", CardFlash.REALM_CLASS);
        mapEntityNameRealmClass.put("CardInfo", CardInfo.REALM_CLASS);
        mapEntityNameRealmClass.put("CardMemo", CardMemo.REALM_CLASS);
        mapEntityNameRealmClass.put("CardQuiz", CardQuiz.REALM_CLASS);
        mapEntityNameRealmClass.put("CardSituation", CardSituation.REALM_CLASS);
        mapEntityNameRealmClass.put("CardTransition", CardTransition.REALM_CLASS);
        mapEntityNameRealmClass.put("Coaching", Coaching.REALM_CLASS);
        mapEntityNameRealmClass.put("CoachingToolbox", CoachingToolbox.REALM_CLASS);
        mapEntityNameRealmClass.put("Learner", Learner.REALM_CLASS);
        mapEntityNameRealmClass.put("LearnerActivity", LearnerActivity.REALM_CLASS);
        mapEntityNameRealmClass.put("Notion", Notion.REALM_CLASS);
        mapEntityNameRealmClass.put("Profile", Profile.REALM_CLASS);
        mapEntityNameRealmClass.put("Sequence", Sequence.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceChallenge", SequenceChallenge.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceGapFill", SequenceGapFill.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceGapFillSentence", SequenceGapFillSentence.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceIntroduction", SequenceIntroduction.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceMemo", SequenceMemo.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceNotion", SequenceNotion.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceOpenURL", SequenceOpenURL.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceProfile", SequenceProfile.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceProfiling", SequenceProfiling.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceToolbox", SequenceToolbox.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceTrainingGame", SequenceTrainingGame.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceWordsPicker", SequenceWordsPicker.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceWordsPickerLevel", SequenceWordsPickerLevel.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceWordsPool", SequenceWordsPool.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceWordsPoolCategory", SequenceWordsPoolCategory.REALM_CLASS);
        mapEntityNameRealmClass.put("Session", Session.REALM_CLASS);
        mapEntityNameRealmClass.put("Step", Step.REALM_CLASS);
        mapEntityNameRealmClass.put("Tip", Tip.REALM_CLASS);
        mapEntityNameRealmClass.put("ToolboxCategory", ToolboxCategory.REALM_CLASS);
        mapEntityNameRealmClass.put("Training", Training.REALM_CLASS);
        mapEntityNameRealmClass.put("TrainingGameResult", TrainingGameResult.REALM_CLASS);
        mapEntityNameRealmClass.put("TrainingUpdate", TrainingUpdate.REALM_CLASS);
        mapEntityNameRealmClass.put("TrainingCategory", TrainingCategory.REALM_CLASS);
        mapEntityNameRealmClass.put("UnlockCondition", UnlockCondition.REALM_CLASS);
        mapEntityNameRealmClass.put("Message", Message.REALM_CLASS);
        mapEntityNameRealmClass.put("HomeSection", HomeSection.REALM_CLASS);
        mapEntityNameRealmClass.put("TrainingWebContent", TrainingWebContent.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceSurvey", SequenceSurvey.REALM_CLASS);
        mapEntityNameRealmClass.put("CardSurvey", CardSurvey.REALM_CLASS);
        mapEntityNameRealmClass.put("Product", Product.REALM_CLASS);
        mapEntityNameRealmClass.put("IAPRequest", IAPRequest.REALM_CLASS);
        mapEntityNameRealmClass.put("ApplicationEvent", ApplicationEvent.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceQuiz", SequenceQuiz.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceQuizAnswer", SequenceQuizAnswer.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceQuizQuestion", SequenceQuizQuestion.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceTagCloud", SequenceTagCloud.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceSushiGame", SequenceSushiGame.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceSushiGameCategory", SequenceSushiGameCategory.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceSushiGameCategoryItem", SequenceSushiGameCategoryItem.REALM_CLASS);
        mapEntityNameRealmClass.put("Communication", Communication.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceWebContent", SequenceWebContent.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceSkill", SequenceSkill.REALM_CLASS);
        mapEntityNameRealmClass.put("SequenceSkillAssessment", SequenceSkillAssessment.REALM_CLASS);
        mapEntityNameRealmClass.put("Skill", Skill.REALM_CLASS);
        mapEntityNameRealmClass.put("SkillAssessmentResult", SkillAssessmentResult.REALM_CLASS);
        mapEntityNameRealmClass.put("Publisher", Publisher.REALM_CLASS);
        mapEntityNameRealmClass.put("Theme", Theme.REALM_CLASS);

        // Keys must match the entries above one for one. For example, "CardQuiz" needs both
        // CardQuiz.REALM_CLASS and CardQuiz.class registered.
        mapEntityNameEntityClass = new HashMap<>();
        mapEntityNameEntityClass.put("Badge", Badge.class);
        mapEntityNameEntityClass.put("Block", Block.class);
        mapEntityNameEntityClass.put("Card", Card.class);
        mapEntityNameEntityClass.put("CardExercise", CardExercise.class);
        mapEntityNameEntityClass.put("CardFlash", CardFlash.class);
        mapEntityNameEntityClass.put("CardInfo", CardInfo.class);
        mapEntityNameEntityClass.put("CardMemo", CardMemo.class);
        mapEntityNameEntityClass.put("CardQuiz", CardQuiz.class);
        mapEntityNameEntityClass.put("CardSituation", CardSituation.class);
        mapEntityNameEntityClass.put("CardTransition", CardTransition.class);
        mapEntityNameEntityClass.put("Coaching", Coaching.class);
        mapEntityNameEntityClass.put("CoachingToolbox", CoachingToolbox.class);
        mapEntityNameEntityClass.put("Learner", Learner.class);
        mapEntityNameEntityClass.put("LearnerActivity", LearnerActivity.class);
        mapEntityNameEntityClass.put("Notion", Notion.class);
        mapEntityNameEntityClass.put("Profile", Profile.class);
        mapEntityNameEntityClass.put("Sequence", Sequence.class);
        mapEntityNameEntityClass.put("SequenceChallenge", SequenceChallenge.class);
        mapEntityNameEntityClass.put("SequenceGapFill", SequenceGapFill.class);
        mapEntityNameEntityClass.put("SequenceGapFillSentence", SequenceGapFillSentence.class);
        mapEntityNameEntityClass.put("SequenceIntroduction", SequenceIntroduction.class);
        mapEntityNameEntityClass.put("SequenceMemo", SequenceMemo.class);
        mapEntityNameEntityClass.put("SequenceNotion", SequenceNotion.class);
        mapEntityNameEntityClass.put("SequenceOpenURL", SequenceOpenURL.class);
        mapEntityNameEntityClass.put("SequenceProfile", SequenceProfile.class);
        mapEntityNameEntityClass.put("SequenceProfiling", SequenceProfiling.class);
        mapEntityNameEntityClass.put("SequenceToolbox", SequenceToolbox.class);
        mapEntityNameEntityClass.put("SequenceTrainingGame", SequenceTrainingGame.class);
        mapEntityNameEntityClass.put("SequenceWordsPicker", SequenceWordsPicker.class);
        mapEntityNameEntityClass.put("SequenceWordsPickerLevel", SequenceWordsPickerLevel.class);
        mapEntityNameEntityClass.put("SequenceWordsPool", SequenceWordsPool.class);
        mapEntityNameEntityClass.put("SequenceWordsPoolCategory", SequenceWordsPoolCategory.class);
        mapEntityNameEntityClass.put("Session", Session.class);
        mapEntityNameEntityClass.put("Step", Step.class);
        mapEntityNameEntityClass.put("Tip", Tip.class);
        mapEntityNameEntityClass.put("ToolboxCategory", ToolboxCategory.class);
        mapEntityNameEntityClass.put("Training", Training.class);
        mapEntityNameEntityClass.put("TrainingGameResult", TrainingGameResult.class);
        mapEntityNameEntityClass.put("TrainingUpdate", TrainingUpdate.class);
        mapEntityNameEntityClass.put("TrainingCategory", TrainingCategory.class);
        mapEntityNameEntityClass.put("UnlockCondition", UnlockCondition.class);
        mapEntityNameEntityClass.put("Message", Message.class);
        mapEntityNameEntityClass.put("HomeSection", HomeSection.class);
        mapEntityNameEntityClass.put("TrainingWebContent", TrainingWebContent.class);
        mapEntityNameEntityClass.put("SequenceSurvey", SequenceSurvey.class);
        mapEntityNameEntityClass.put("CardSurvey", CardSurvey.class);
        mapEntityNameEntityClass.put("Product", Product.class);
        mapEntityNameEntityClass.put("IAPRequest", IAPRequest.class);
        mapEntityNameEntityClass.put("ApplicationEvent", ApplicationEvent.class);
        mapEntityNameEntityClass.put("SequenceQuiz", SequenceQuiz.class);
        mapEntityNameEntityClass.put("SequenceQuizAnswer", SequenceQuizAnswer.class);
        mapEntityNameEntityClass.put("SequenceQuizQuestion", SequenceQuizQuestion.class);
        mapEntityNameEntityClass.put("SequenceTagCloud", SequenceTagCloud.class);
        mapEntityNameEntityClass.put("SequenceSushiGame", SequenceSushiGame.class);
        mapEntityNameEntityClass.put("SequenceSushiGameCategory", SequenceSushiGameCategory.class);
        mapEntityNameEntityClass.put("SequenceSushiGameCategoryItem", SequenceSushiGameCategoryItem.class);
        mapEntityNameEntityClass.put("Communication", Communication.class);
        mapEntityNameEntityClass.put("SequenceWebContent", SequenceWebContent.class);
        mapEntityNameEntityClass.put("SequenceSkill", SequenceSkill.class);
        mapEntityNameEntityClass.put("SequenceSkillAssessment", SequenceSkillAssessment.class);
        mapEntityNameEntityClass.put("Skill", Skill.class);
        mapEntityNameEntityClass.put("SkillAssessmentResult", SkillAssessmentResult.class);
        mapEntityNameEntityClass.put("Publisher", Publisher.class);
        mapEntityNameEntityClass.put("Theme", Theme.class);

        // Built after mapEntityNameRealmClass is complete, so it must stay below that block in the
        // initializer.
        mapRealmClassEntityName = new HashMap<>();
        for (String entityName : mapEntityNameRealmClass.keySet()) {
            mapRealmClassEntityName.put(mapEntityNameRealmClass.get(entityName), entityName);
        }

        // A builder is only consulted when its Realm class is also a key of
        // mapRealmClassEntityName. That means some entity's REALM_CLASS must be that class, since
        // the lookup runs over those keys.
        mapRealmClassFactory = new HashMap<>();
        mapRealmClassFactory.put(RealmCard.class, new CardsEntitiesBuilder());
        mapRealmClassFactory.put(RealmCoaching.class, new CoachingsEntitiesBuilder());
        mapRealmClassFactory.put(RealmSequence.class, new SequencesEntitiesBuilder());
        mapRealmClassFactory.put(RealmTraining.class, new TrainingEntitiesBuilder());
    }

    private EntitiesFactory() {
    }

    /**
     * Same as the two-argument form, run against the default Realm from RealmManager.
     */
    public static <T extends RootObject> T insertNewEntity(String entityName) {
        return insertNewEntity(entityName, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Creates a new managed Realm object, wraps it in the matching entity class and applies that
     * entity's default values. Realm only allows createObject inside a write transaction, so the
     * caller must have one open on this Realm. Any failure here becomes a RuntimeException,
     * including an unknown name, a missing constructor or a call outside a transaction.
     */
    public static <T extends RootObject> T insertNewEntity(String entityName, Realm realm) {
        try {
            // For an unregistered name this is null, and the createObject call below then fails
            // into the catch block.
            Class realmClass = mapEntityNameRealmClass.get(entityName);

            RealmModel realmObject = realm.createObject(realmClass);
            // The wrapper constructor is looked up by the registered Realm class, not by the
            // runtime class of realmObject.
            RootObject instance = (RootObject) mapEntityNameEntityClass.get(entityName).getDeclaredConstructor(realmClass).newInstance(realmObject);
            // Defaults are applied after the wrapper exists, so they are written through the
            // wrapper onto the managed object.
            instance.configureWithDefaultValues();

            return (T) instance;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Critical error, cannot match class for <" + entityName + "> entity");
        }
    }

    /**
     * Runs against the default Realm from RealmManager.
     */
    public static <T extends RootObject> T entityForUID(String entityName, String uid) {
        return entityForUID(entityName, uid, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Finds the first record of this entity type whose "uid" field equals uid, and returns it as a
     * wrapper. Returns null when nothing matches. A query failure, such as an unknown name, throws
     * a RuntimeException.
     */
    public static <T extends RootObject> T entityForUID(String entityName, String uid, Realm realm) {
        try {
            RealmObject realmObject = (RealmObject) realm.where(mapEntityNameRealmClass.get(entityName)).equalTo("uid", uid).findFirst();
            if (realmObject != null) {
                // entityForRealmObject swallows its own errors, so a record that is found but
                // cannot be wrapped yields null here rather than an exception.
                RootObject instance = entityForRealmObject(realmObject);
                return (T) instance;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Critical error, cannot match class for <" + entityName + "> entity");
        }
        return null;
    }

    /**
     * Runs against the default Realm from RealmManager.
     */
    public static <T extends RootObject> T entityForCondition(String entityName, ConditionAction conditionAction) {
        return entityForCondition(entityName, conditionAction, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Lets the caller refine a base query for this entity type through conditionAction, then wraps
     * the first result. Returns null when no record matches. If the query cannot be built or run,
     * a RuntimeException is thrown.
     */
    public static <T extends RootObject> T entityForCondition(String entityName, ConditionAction conditionAction, Realm realm) {
        try {
            // The action receives the unfiltered query for the entity's Realm class and must
            // return the query to run. That may be the same object after adding conditions to it.
            RealmQuery query = conditionAction.execute(realm.where(mapEntityNameRealmClass.get(entityName)));

            RealmObject realmObject = (RealmObject) query.findFirst();
            if (realmObject != null) {
                RootObject instance = entityForRealmObject(realmObject);
                return (T) instance;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Critical error, cannot match class for <" + entityName + "> entity");
        }
        return null;
    }

    /**
     * Runs against the default Realm from RealmManager.
     */
    public static List entitiesForUIDs(String entityName, List<String> uids) {
        return entitiesForUIDs(entityName, uids, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Fetches all records of this entity type whose "uid" is one of uids, wrapped. The result
     * holds one entry per stored match, not one per requested uid. With uids of "a", "b" and "c"
     * and only "a" and "c" stored, the list has two entries. Unlike the single-record lookups,
     * errors here produce an empty list instead of an exception.
     */
    public static List entitiesForUIDs(String entityName, List<String> uids, Realm realm) {
        try {
            // A null or empty uid list returns at once, so RealmQueryUtils.in is only called with
            // at least one value.
            if (uids == null || uids.size() == 0) {
                return new ArrayList(0);
            }
            RealmQuery query = realm.where(mapEntityNameRealmClass.get(entityName));
            query = RealmQueryUtils.in("uid", uids, query);

            List<RealmObject> realmObjects = query.findAll();
            List instances = entitiesForRealmObjects(realmObjects);

            return instances;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList(0);
        }
    }

    /**
     * Runs against the default Realm from RealmManager.
     */
    public static List entitiesForCondition(String entityName, ConditionAction conditionAction) {
        return entitiesForCondition(entityName, conditionAction, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Same as entityForCondition but returns every match, wrapped. An empty result gives an empty
     * list. A failure while building or running the query throws a RuntimeException.
     */
    public static List entitiesForCondition(String entityName, ConditionAction conditionAction, Realm realm) {
        try {
            RealmQuery query = conditionAction.execute(realm.where(mapEntityNameRealmClass.get(entityName)));

            List<RealmObject> realmObjects = query.findAll();
            List instances = entitiesForRealmObjects(realmObjects);

            return instances;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Critical error, cannot match class for <" + entityName + "> entity");
        }
    }

    /**
     * Wraps an existing Realm object in the entity class that matches its runtime type. It first
     * resolves the entity name, possibly through a builder, and then calls that entity's
     * constructor taking its registered Realm class. Returns null instead of throwing if the name
     * cannot be resolved or construction fails.
     */
    public static <T extends RootObject> T entityForRealmObject(RealmObject realmObject) {
        RootObject instance = null;
        try {
            String entityName = entityNameForRealmObject(realmObject);
            // When entityNameForRealmObject returns null, both map lookups return null and the
            // chained call throws. The catch below turns that into a null result.
            instance = (RootObject) mapEntityNameEntityClass.get(entityName).getDeclaredConstructor(mapEntityNameRealmClass.get(entityName)).newInstance(realmObject);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return (T) instance;
    }

    /**
     * Wraps each object in order. Because entityForRealmObject returns null on failure, the result
     * always has the same size as the input and may contain null entries. A null or empty input
     * gives a new empty list.
     */
    public static List entitiesForRealmObjects(List<? extends RealmObject> realmObjects) {
        if (realmObjects == null || realmObjects.isEmpty()) {
            return new ArrayList();
        }

        try {
            List instances = new ArrayList(realmObjects.size());
            for (RealmObject realmObject : realmObjects) {
                RootObject instance = entityForRealmObject(realmObject);

                // Null wrappers are kept, not skipped, so positions line up with realmObjects.
                instances.add(instance);
            }
            return instances;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * Picks the entity name for a Realm object. It walks the registered Realm classes, stops at
     * the first one the object is an instance of, and returns either its builder's answer or the
     * name stored in the reverse map. Returns null when no registered class matches.
     */
    private static String entityNameForRealmObject(RealmObject realmObject) {
        // Copies the key set into a list before iterating. The order is that of the HashMap's key
        // set, so if the object matched more than one registered class, which one wins is not
        // fixed.
        for (Class realmClass : Collections.list(Collections.enumeration(mapRealmClassEntityName.keySet()))) {
            // isInstance also accepts subclasses, so Realm's generated proxy classes for managed
            // objects still match their model class.
            if (realmClass.isInstance(realmObject)) {
                // A builder takes precedence over the reverse map. For a Realm class shared by
                // several entity names, the stored name is only used when no builder is
                // registered.
                EntitiesBuilder factory = mapRealmClassFactory.get(realmClass);
                if (factory != null) {
                    return factory.entityNameFromRealmObject(realmObject);
                } else {
                    return mapRealmClassEntityName.get(realmClass);
                }
            }
        }

        return null;
    }

    /**
     * Shortcut for a single value. It is wrapped in a one-element list and run against the default
     * Realm.
     */
    public static List entitiesForField(String entityName, String field, String value) {
        return entitiesForFieldInList(entityName, field, Collections.singletonList(value), RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Runs against the default Realm from RealmManager.
     */
    public static List entitiesForFieldInList(String entityName, String field, List<String> list) {
        return entitiesForFieldInList(entityName, field, list, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Generic form of entitiesForUIDs for any field name. It returns the wrapped records whose
     * field value is in list, and an empty list on any error.
     */
    public static List entitiesForFieldInList(String entityName, String field, List<String> list, Realm realm) {
        try {
            // Only null returns early here. An empty list is passed on to RealmQueryUtils.in as
            // is.
            if (list == null) {
                return new ArrayList(0);
            }
            RealmQuery query = realm.where(mapEntityNameRealmClass.get(entityName));
            query = RealmQueryUtils.in(field, list, query);

            List<RealmObject> realmObjects = query.findAll();
            List instances = entitiesForRealmObjects(realmObjects);

            return instances;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList(0);
        }
    }

    /**
     * Returns null for a name that is not registered.
     */
    public static Class getRealmClassForEntity(String entityName) {
        return mapEntityNameRealmClass.get(entityName);
    }

    /**
     * Callback used by entityForCondition and entitiesForCondition to add filters, sorting or
     * other conditions to the base query for an entity type.
     */
    public static abstract class ConditionAction {
        /**
         * Receives the query created by realm.where for the entity's Realm class. It must return a
         * non-null query, because the caller runs findFirst or findAll on the result.
         */
        public abstract RealmQuery execute(RealmQuery query);
    }

}
