/*
 * Tracks which configured instance the app runs with. The instance list comes from a JSON asset,
 * read once on the first sharedInstance call, into an ordered list of codes and a map from each
 * code to its raw entry. Choosing an instance saves the code in preferences, passes it to event
 * tracking, posts an InstanceSelectedEvent on the default EventBus and reloads the app
 * configuration and the classes that depend on it. The stored code survives restarts, but the
 * in-memory field is set only by a selection made in this process.
 */
package com.cylelix.lom.utils.instancesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InstancesManager {

    /**
     * Carries no data; it only signals that an instance was just selected.
     */
    @SuppressWarnings("unused")
    public class InstanceSelectedEvent {}

    // JSON file
    private static final String INSTANCES_FILE_NAME = "confs/instances.json";
    private static final String DEFAULT_KEY = "default";
    private static final String INSTANCES_KEY = "instances";
    private static final String NAME_KEY = "name";
    private static final String CODE_KEY = "code";

    // Preference Values Key
    private static final String CURRENT_INSTANCE_CODE_KEY = "InstancesManager.currentInstanceCode";

    // Static
    private static final String TAG = InstancesManager.class.getSimpleName();
    private static InstancesManager sharedInstance;
    /**
     * Creates and loads the manager on first use; later calls return the same object without
     * rereading the file.
     */
    public static InstancesManager sharedInstance() {
        if (null == sharedInstance) {
            sharedInstance = new InstancesManager();
            sharedInstance.initWithFile(INSTANCES_FILE_NAME, AssetsManager.Companion.sharedInstance());
        }
        return sharedInstance;
    }

    // JSON Defined Properties
    private String defaultInstanceCode;
    private List<String> instancesCodes;
    /**
     * Maps each code to the whole JSON entry of that instance. With duplicate codes, the list
     * keeps every copy while the map keeps only the last entry.
     */
    private Map<String, Map<String, Object>> instancesMap;

    // Other Properties
    private String currentInstanceCode;

    private InstancesManager() {
    }

    // Init Method
    @SuppressWarnings("unchecked")
    private void initWithFile(String fileName, AssetsManager assetsManager) {
        // A read or parse failure is only logged, so the code list and map stay null and
        // hasMultipleInstances returns false.
        try {
            String fileContentString = FileUtils.stringContent(assetsManager.inputStreamForFile(fileName));
            JSONObject jsonObject = new JSONObject(fileContentString);
            Map<String, Object> map = (Map<String, Object>) JSONUtils.jsonObjectToJavaObject(jsonObject);
            if (null == map) {
                LogUtils.e(TAG, "Critical error, <" + fileName + "> is malformed");
            } else {
                configureWithData(map);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Critical error, <" + fileName + "> is malformed");
        }
    }

    // Helpers (Config Parsers, ...)
    @SuppressWarnings("unchecked")
    private void configureWithData(Map<String, Object> data) {
        // Fresh collections are created even when the instances key is missing, so both end up
        // empty.
        instancesCodes = new ArrayList<>();
        instancesMap = new HashMap<>();

        // Default
        defaultInstanceCode = ValuesUtils.stringFromObject(data.get(DEFAULT_KEY));

        // Parse Instances
        List<Map<String, Object>> instances = (List<Map<String, Object>>) data.get(INSTANCES_KEY);
        if (instances != null) {
            for (Map<String, Object> instance : instances) {
                String code = ValuesUtils.stringFromObject(instance.get(CODE_KEY));
                instancesCodes.add(code);
                instancesMap.put(code, instance);
            }
        }
    }

    // Public Utils Methods
    public void resetCurrentInstance() {
        // Clears the choice without posting an event or reloading configuration.
        currentInstanceCode = null;
        PreferencesUtils.remove(CURRENT_INSTANCE_CODE_KEY);
    }

    public boolean hasMultipleInstances() {
        // Counts distinct codes, so two entries that share a code count as one.
        return null != instancesMap && instancesMap.size() > 1;
    }

    public void useDefaultInstance() {
        setCurrentInstanceCode(defaultInstanceCode);
    }

    @SuppressWarnings("unchecked")
    private String localizedNameForInstanceCode(String instanceCode) {
        // Name entries map language codes to strings. When the current language has no value or an
        // empty one, the app default language is used instead. For example, with names for fr and
        // en, current language de and default en, the en name is returned. An unknown code or a
        // missing name map gives null.
        String instanceName = null;
        Map<String, Object> instanceMap = instancesMap.get(instanceCode);
        if (instanceMap != null) {
            Map<String, Object> localizatedNameMap = (Map<String, Object>) instanceMap.get(NAME_KEY);
            if (localizatedNameMap != null) {
                instanceName = ValuesUtils.stringFromObject(localizatedNameMap.get(
                    LocalizationManager.sharedInstance().getCurrentLanguageCode()
                ));
                if (TextUtils.isEmpty(instanceName)) {
                    instanceName = ValuesUtils.stringFromObject(localizatedNameMap.get(
                        LocalizationManager.sharedInstance().getApplicationDefaultLanguageCode()
                    ));
                }
            }
        }
        return instanceName;
    }

    // Accessors
    private void setCurrentInstanceCode(String newInstanceCode) {
        // Order matters: tracking and preferences hold the new code before listeners receive the
        // event and before dependent classes reload.
        EventsTrackingManager.sharedInstance().setInstance(newInstanceCode);
        currentInstanceCode = newInstanceCode;
        PreferencesUtils.set(CURRENT_INSTANCE_CODE_KEY, currentInstanceCode);
        EventBus.getDefault().post(new InstanceSelectedEvent());
        reloadConfigurationDependantClasses();
    }

    public String currentInstanceCode() {
        // Reads the persisted value rather than the field, so it still returns a code chosen in an
        // earlier run.
        return PreferencesUtils.get(CURRENT_INSTANCE_CODE_KEY, null);
    }

    private void reloadConfigurationDependantClasses() {
        // Config
        AppConfig.sharedInstance().reloadInstanceConfiguration();

        // App
        ((LOMCoreApplication) LOMCoreApplication.get()).updateApplicationConfigurationDependantClasses();
    }

    // Dialog
    public void showInstanceSelector(final Context context, final Runnable completionAction) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(LocalizationManager.sharedInstance().localizedString("InstancesManagerUtils.chooseAnInstance.caption"));

        // The local instancesCodes array shadows the field, which is why the field is reached
        // through this.
        CharSequence[] instancesNames = new CharSequence[instancesCodes.size()];
        final CharSequence[] instancesCodes = new CharSequence[this.instancesCodes.size()];
        // Stays -1, meaning no preselected item, when the in-memory current code matches no entry,
        // as after resetCurrentInstance or a fresh start.
        int checkedInstance = -1;
        for (int i = 0; i < this.instancesCodes.size(); i++) {
            instancesNames[i] = localizedNameForInstanceCode(this.instancesCodes.get(i));
            instancesCodes[i] = this.instancesCodes.get(i);
            if (this.instancesCodes.get(i).equals(currentInstanceCode)) {
                checkedInstance = i;
            }
        }

        dialog.setSingleChoiceItems(instancesNames, checkedInstance, (d, which) -> {
            d.dismiss();

            // Picking the instance already in use skips saving and reloading and only runs the
            // completion.
            if (null != currentInstanceCode && currentInstanceCode.contentEquals(instancesCodes[which])) {
                if (null != completionAction) {
                    completionAction.run();
                }
                return;
            }

            setCurrentInstanceCode(instancesCodes[which].toString());
            reloadConfigurationDependantClasses();
            if (null != completionAction) {
                completionAction.run();
            }
        });

        // Cancel only dismisses the dialog; completionAction does not run.
        dialog.setNegativeButton(
            LocalizationManager.sharedInstance().localizedString("globals.cancel"),
            (d, which) -> d.dismiss());
        AlertDialog alertDialog = dialog.create();
        // context must be an Activity because of this cast, and the dialog is not shown while that
        // Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }
}
