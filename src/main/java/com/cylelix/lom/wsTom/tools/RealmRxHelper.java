/*
 * Rx glue that stores web-service replies in the default Realm. Each consume* transformer flatMaps
 * every reply through onDataReady, which zips the Realm's flowable with the extracted payload.
 * applyDataToTransaction then hands the payload to a TransactionForResponse via init, runs it with
 * executeTransaction and passes the payload downstream. doInTransaction is the simpler variant: a
 * Consumer that ignores its item and runs a plain Realm transaction.
 */
package com.cylelix.lom.wsTom.tools;

import com.cylelix.lom.data.realm.RealmManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealmRxHelper {

    private RealmRxHelper() {

    }

    /**
     * The Realm is fetched for every item rather than captured once, and the item itself is never
     * passed to the transaction.
     */
    public static Consumer<? super Object> doInTransaction(final Realm.Transaction transaction) {
        return new Consumer<Object>() {

            @Override
            public void accept(Object o) throws Exception {
                @SuppressWarnings("deprecation")
                Realm defaultRealm = RealmManager.sharedInstance().getDefaultRealm();
                defaultRealm.executeTransaction(transaction);
            }

        };
    }

    /**
     * Persists and emits the "response" JSONObject of each reply; the outer envelope is dropped.
     */
    public static ObservableTransformer<? super JSONObject, ? extends JSONObject> consumeResponseToJsonObject(final TransactionForResponse<JSONObject> transaction) {
        return new ObservableTransformer<JSONObject, JSONObject>() {

            @Override
            public ObservableSource<JSONObject> apply(Observable<JSONObject> upstream) {
                return upstream
                        .flatMap(onDataReady(transaction, new Function<JSONObject, Flowable<JSONObject>>() {
                            @Override
                            public Flowable<JSONObject> apply(JSONObject jsonObject) throws Exception {
                                return ModelHelper.responseJsonObjectAsFlowable(jsonObject);
                            }
                        }));
            }
        };
    }

    /**
     * Same as above, except that the whole reply object, envelope included, goes to the
     * transaction and downstream.
     */
    public static ObservableTransformer<? super JSONObject, ? extends JSONObject> consumeToJsonObject(final TransactionForResponse<JSONObject> transaction) {
        return new ObservableTransformer<JSONObject, JSONObject>() {

            @Override
            public ObservableSource<JSONObject> apply(Observable<JSONObject> upstream) {
                return upstream
                        .flatMap(onDataReady(transaction, new Function<JSONObject, Flowable<JSONObject>>() {
                            @Override
                            public Flowable<JSONObject> apply(JSONObject jsonObject) throws Exception {
                                return ModelHelper.jsonObjectAsFlowable(jsonObject);
                            }
                        }));
            }
        };
    }

    /**
     * Array variant: the transaction and downstream receive the "response" member as a JSONArray.
     */
    public static ObservableTransformer<? super JSONObject, ? extends JSONArray> consumeResponseToJsonArray(final TransactionForResponse<JSONArray> transaction) {
        return new ObservableTransformer<JSONObject, JSONArray>() {

            @Override
            public ObservableSource<JSONArray> apply(Observable<JSONObject> upstream) {
                return upstream
                        .flatMap(onDataReady(transaction, new Function<JSONObject, Flowable<JSONArray>>() {
                            @Override
                            public Flowable<JSONArray> apply(JSONObject jsonObject) throws Exception {
                                return ModelHelper.responseJsonArrayAsFlowable(jsonObject);
                            }
                        }));
            }
        };
    }

    private static <T, R> Function<T, ObservableSource<R>> onDataReady(final TransactionForResponse<R> transaction,
                                                                       final Function<T, Flowable<R>> responseExtractorAsFlowable) {
        return new Function<T, ObservableSource<R>>() {
            @Override
            public ObservableSource<R> apply(T data) throws Exception {
                @SuppressWarnings("deprecation")
                Realm defaultRealm = RealmManager.sharedInstance().getDefaultRealm();

                // zip pairs the first Realm emission with the single extracted payload. Because
                // the payload Flowable completes after one item, zip completes after one
                // transaction instead of following later Realm changes.
                return Flowable.zip(defaultRealm.asFlowable(), responseExtractorAsFlowable.apply(data),
                        applyDataToTransaction(transaction)).toObservable();
            }
        };
    }

    private static <T> BiFunction<? super Realm, T, T> applyDataToTransaction(final TransactionForResponse<T> transaction) {
        return new BiFunction<Realm, T, T>() {
            @Override
            public T apply(Realm realm, T data) throws Exception {
                // init must come before executeTransaction, because execute(Realm) reads the value
                // stored here.
                transaction.init(data);
                realm.executeTransaction(transaction);
                // Returning the payload, not the Realm, makes the transformer emit the same data
                // it stored.
                return data;
            }
        };
    }

    /**
     * Adapts Realm.Transaction to receive a payload: init stores it in a field and execute
     * forwards it. The field keeps only the last value passed to init.
     */
    public static abstract class TransactionForResponse<T> implements Realm.Transaction {

        private T jsonResponse;

        public void init(T jsonResponse) {
            this.jsonResponse = jsonResponse;
        }

        @Override
        public void execute(Realm realm) {
            execute(realm, jsonResponse);
        }

        public abstract void execute(Realm realm, T jsonResponse);

    }

}
