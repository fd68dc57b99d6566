/*
 * Base for the Realm-backed entity tests, run under Robolectric with a plain Application. Before
 * each test it initializes Realm and RealmManager and opens RealmManager's default Realm into
 * realm. After each test it deletes that Realm, so no rows carry over between tests. uids() turns
 * entity lists into uid lists so tests can assert contents and order in one comparison.
 */
package com.cylelix.lom.data.model.impl;

import android.app.Application;
import android.content.Context;

import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Base of the entity tests: RealmManager's default Realm, empty at each test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class DatabaseTest {
    /**
     * The default Realm for the current test; subclasses open and commit their own write
     * transactions on it.
     */
    protected Realm realm;

    @Before
    public void openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // Realm must be initialized with a context before RealmManager opens or hands out any
        // Realm.
        Realm.init(context);
        RealmManager.initialize(context);
        RealmManager.sharedInstance().openDefaultRealm();
        realm = RealmManager.sharedInstance().getDefaultRealm();
    }

    @After
    public void deleteDatabase() {
        RealmManager.sharedInstance().deleteDefaultRealm();
    }

    /**
     * Keeps list order, so an assertion on the result also checks the order the query returned.
     */
    protected static List<String> uids(List<? extends RootObject> entities) {
        List<String> uids = new ArrayList<>();
        for (RootObject entity : entities) {
            uids.add(entity.getUid());
        }
        return uids;
    }
}
