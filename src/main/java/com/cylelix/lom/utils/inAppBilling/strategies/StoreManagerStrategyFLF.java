/*
 * Filters which store products are offered, based on how many products the user has already bought
 * for a training. initialize reads a JSON asset whose type must equal the strategy code and keeps
 * its data section, a map from product SKU to a list of constraint maps.
 * productsForUnlockCondition loads the candidate products from the default Realm and drops each
 * one whose constraints are not met. initialize must run before any product lookup, because
 * filtering reads the stored data.
 */
package com.cylelix.lom.utils.inAppBilling.strategies;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoreManagerStrategyFLF extends StoreManagerStrategy {

    private static final String DATA_FILE = "data/flf-strategy_configuration.json";
    private static final String STRATEGY_CODE = "FLF-Strategy";

    // Keys
    private static final String TYPE_KEY = "type";
    private static final String DATA_KEY = "data";
    // Keys - Constraints
    private static final String MAX_KEY = "max";
    private static final String MIN_KEY = "min";

    // Constraints - Types
    private static final String CONSTRAINT_PURCHASES_COUNT_TYPE = "purchasesCount";

    /**
     * Constraint lists keyed by SKU; null until initialize succeeds.
     */
    private Map<String, Object> data;

    // StoreManagerStrategy Methods
    @SuppressWarnings("unchecked")
    @Override
    public void initialize() {
        InputStream dataFileInputStream = AssetsManager.Companion.sharedInstance().inputStreamForFile(DATA_FILE);
        try {
            String jsonString = FileUtils.stringContent(dataFileInputStream);
            JSONObject jsonObject = new JSONObject(jsonString);
            Map<String, Object> configuration = JSONUtils.jsonObjectToMap(jsonObject);
            if (!STRATEGY_CODE.equals(configuration.get(TYPE_KEY))) {
                // This exception is caught by the block below and rethrown wrapped, so every
                // failure surfaces with the same reading-error message.
                throw new IllegalStateException("Critical error, IAP strategy file format is invalid");
            }
            data = (Map<String, Object>) configuration.get(DATA_KEY);
        } catch (Exception e) {
            throw new IllegalStateException("Error while reading IAP strategy file: " + e.getMessage(), e);
        }
    }

    @Override
    public String strategyCode() {
        return STRATEGY_CODE;
    }

    @Override
    public List<Product> productsForUnlockCondition(UnlockCondition unlockCondition) {
        List<Product> products = Product.productsForUnlockCondition(RealmManager.sharedInstance().getDefaultRealm(), unlockCondition);
        return filterProducts(products, unlockCondition);
    }

    // Private Methods
    @SuppressWarnings("unchecked")
    private List<Product> filterProducts(List<Product> products, UnlockCondition unlockCondition) {
        List<Product> filteredProducts = new ArrayList<>();
        // The count is taken once per call and covers all purchased products of the training, not
        // only the product being checked.
        List<Product> purchasedProducts = Product.getPurchasedProductsForTraining(RealmManager.sharedInstance().getDefaultRealm(), unlockCondition.getTraining());
        for (Product p : products) {
            if (productCanBePurchased(p, (List<Map<String, Object>>) data.get(p.getSku()), purchasedProducts)) {
                filteredProducts.add(p);
            }
        }
        return filteredProducts;
    }

    /**
     * Products with no entry in the data are always offered. Each purchasesCount constraint may
     * set max, min or both, and other constraint types are ignored. For example, with max 2 and
     * three purchases the product is hidden, while with two purchases it stays; with min 1 and no
     * purchases it is hidden.
     */
    private boolean productCanBePurchased(Product product, List<Map<String, Object>> constraints, List<Product> purchasedProducts) {
        if (constraints == null) {
            return true;
        }
        for (Map<String, Object> constraint : constraints) {
            if (CONSTRAINT_PURCHASES_COUNT_TYPE.equals(constraint.get(TYPE_KEY))) {
                Object maxValue = constraint.get(MAX_KEY);
                if (maxValue != null && purchasedProducts.size() > ValuesUtils.integerFromObject(maxValue)) {
                    return false; //number of purchases exceeded
                }
                Object minValue = constraint.get(MIN_KEY);
                if (minValue != null && purchasedProducts.size() < ValuesUtils.integerFromObject(minValue)) {
                    return false; //number of purchases below minimum
                }
            }
        }
        return true;
    }
}
