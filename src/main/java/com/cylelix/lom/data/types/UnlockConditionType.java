/*
 * Names each unlock condition with a string code, an integer code and, for most kinds, the
 * strategy class that handles it. The static block indexes every constant by both codes.
 * fromString and fromInteger turn stored codes back into a constant, using DEFAULT for null or
 * unknown input. Callers reading getStrategyClass must handle null, since DEFAULT and DATE carry
 * no strategy.
 */
package com.cylelix.lom.data.types;

import com.cylelix.lom.utils.unlockConditionManager.Strategies.demo.UnlockConditionManagerStrategyDemo;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.live.UnlockConditionManagerStrategyLiveSession;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable.UnlockConditionManagerStrategyNearable;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPin;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.purchase.UnlockConditionManagerStrategyPurchase;

import java.util.HashMap;
import java.util.Map;

public enum UnlockConditionType
{
    DEFAULT("default", 0, null),
    PIN_CODE("pin", 1, UnlockConditionManagerStrategyPin.class),
    DATE("date", 2, null),
    PURCHASE("purchase", 3, UnlockConditionManagerStrategyPurchase.class),
    NEARABLE("nearable", 4, UnlockConditionManagerStrategyNearable.class),
    LIVE_SESSION("livesession", 5, UnlockConditionManagerStrategyLiveSession.class),
    DEMO("demo", 6, UnlockConditionManagerStrategyDemo.class);

    //Properties

    private static Map<String, UnlockConditionType> typesMap = new HashMap<>();
    private static Map<Integer, UnlockConditionType> typesIntMap = new HashMap<>();
    private String value;
    private int intValue;
    private Class strategyClass;

    static
    {
        // Runs once the constants and both maps exist. Constructors cannot use these maps, because
        // they run before the static fields are set.
        for (UnlockConditionType type : values())
        {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }


    //Init 2
    public static UnlockConditionType fromString(String trainingType)
    {
        if (trainingType == null)
        {
            return DEFAULT;
        }
        // The lookup is exact and case-sensitive, so "PIN" falls back to DEFAULT while "pin" gives
        // PIN_CODE.
        UnlockConditionType found = typesMap.get(trainingType);
        return found == null ? DEFAULT : found;
    }

    public static UnlockConditionType fromInteger(Integer type)
    {
        if (type == null)
        {
            return DEFAULT;
        }
        UnlockConditionType found = typesIntMap.get(type);
        return found == null ? DEFAULT : found;
    }


    UnlockConditionType(String value, int intValue, Class strategyClass)
    {
        this.value = value;
        this.intValue = intValue;
        this.strategyClass = strategyClass;
    }

    //Getter  / setters
    public String getValue()
    {
        return value;
    }

    public int getIntValue()
    {
        return intValue;
    }

    public Class getStrategyClass()
    {
        return strategyClass;
    }
}
