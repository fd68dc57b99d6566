/*
 * Wraps store products tied to a training. On configure, refreshLocalizedData chooses a language
 * and copies the localized name and description into plain fields. It takes the current learner's
 * language when the training offers it, otherwise the training default. Static lookups find
 * products by SKU, by training and purchase flag, or by the product uids listed in an unlock
 * condition's data. productTrackingID supplies a tracking id that falls back to the SKU.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.definition.AbstractProduct;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmProduct;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.RealmQueryUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Product extends AbstractProduct {
    public Product(RealmProduct baseRealmProduct) {
        super(baseRealmProduct);
    }

    /**
     * Key in an unlock condition's data that holds the list of product uids.
     */
    private static final String PRODUCTS_IDS_KEY = "products";
    /**
     * Optional params key whose value replaces the SKU as tracking id.
     */
    private static final String PRODUCTS_TRACKING_ID_KEY = "productTrackingId";

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        return new HashMap<>(dictionary);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        refreshLocalizedData();
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> dictionary) {
        // nothing
    }

    public void refreshLocalizedData() {
        // Products without a training keep their current name and description.
        if (getTraining() == null) return;

        ArchivableList languageCodes = (ArchivableList) getTraining().getAvailableLanguagesCodes();
        String languageOfChoice = null;

        // The learner's language is chosen only when it is listed among the training's available
        // languages; otherwise, or when no learner exists, the training's default language is
        // used.
        if (languageCodes != null && Learner.currentLearner() != null && languageCodes.contains(Learner.currentLearner().getDefaultLanguageCode()))
            languageOfChoice = Learner.currentLearner().getDefaultLanguageCode();
        else
            languageOfChoice = getTraining().getDefaultLanguageCode();

        setName(LocalizationManager.sharedInstance().getLocalizedValue((ArchivableMap) getLocalizedName(), languageOfChoice, getTraining().getDefaultLanguageCode()));
        setProductDescription(LocalizationManager.sharedInstance().getLocalizedValue((ArchivableMap) getLocalizedProductDescription(), languageOfChoice, getTraining().getDefaultLanguageCode()));
    }

    //region Model management
    public static Product forSKU(String SKU) {
        // Takes the first product whose SKU matches exactly.
        RealmProduct realmProduct = RealmManager.sharedInstance().getDefaultRealm().where(RealmProduct.class).equalTo("sku", SKU).findFirst();
        return EntitiesFactory.entityForRealmObject(realmProduct);
    }

    public static Map<String, Product> forSKUs(List<String> SKUs) {
        Map<String, Product> result = new HashMap<>();
        // Matches all SKUs in one query. If two products share a SKU, the later one in the results
        // overwrites the earlier in the map, and SKUs with no product are simply absent.
        RealmResults<RealmProduct> results = RealmQueryUtils.in("sku", SKUs, RealmManager.sharedInstance().getDefaultRealm().where(REALM_CLASS)).findAll();
        List<Product> products = EntitiesFactory.entitiesForRealmObjects(results);
        for (Product product : products) {
            result.put(product.getSku(), product);
        }
        return result;
    }

    public String productTrackingID() {
        String productTrackingId;
        Map<String, Object> params = (Map<String, Object>) getParams();
        // For example, params {"productTrackingId": "pack-a"} yield "pack-a", while null params or
        // an empty value yield the SKU.
        if (params == null) productTrackingId = getSku();
        else {
            productTrackingId = ValuesUtils.stringFromObject(params.get(PRODUCTS_TRACKING_ID_KEY));
            if (TextUtils.isEmpty(productTrackingId)) productTrackingId = getSku();
        }
        return productTrackingId;
    }

    public static List<Product> allProducts(Realm realm) {
        RealmResults<RealmProduct> results = realm.where(REALM_CLASS).findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    /**
     * Returns the purchased products of the given training, matched by training uid.
     */
    public static List<Product> getPurchasedProductsForTraining(Realm realm, Training training) {
        RealmResults<RealmProduct> results = realm.where(REALM_CLASS)
                .equalTo("training.uid", training.getUid())
                .equalTo("purchased", true)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public static List<String> allProductsSKUS(Realm realm) {
        List<Product> products = allProducts(realm);
        List<String> skus = new ArrayList<>();
        for (Product product : products)
            if (!TextUtils.isEmpty(product.getSku())) skus.add(product.getSku());
        return skus;
    }

    public static List<Product> productsForUnlockCondition(Realm realm, UnlockCondition condition) {
        // TODO: this need to check that data are well formed
        Map<String, Object> data = (Map<String, Object>) condition.getData();
        // Expects the condition data to be a map whose "products" entry is a list of product uid
        // strings.
        List<String> productsIds = (List<String>) data.get(PRODUCTS_IDS_KEY);

        // A missing or empty list returns null rather than an empty list, so callers must test for
        // null.
        if (productsIds == null || productsIds.isEmpty()) return null;

        Training training = condition.getTraining();
        // Only products belonging to the condition's own training are matched.
        RealmResults<RealmProduct> realmProducts = RealmQueryUtils.in("uid", productsIds,
                realm.where(REALM_CLASS).equalTo("training.uid", training.getUid()))
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(realmProducts);
    }
    //endregion
}
