/*
 * Adds set-membership conditions to a Realm query. in and inInt wrap one equalTo per element in a
 * group joined with or(), while notIn puts one notEqualTo per element in a group, which Realm
 * joins with AND. Each method changes the query it is given and returns it, so calls can be
 * chained.
 */
package com.cylelix.lom.utils;

import com.cylelix.framework.utils.CollectionUtils;

import io.realm.RealmQuery;

import java.util.Collection;

public class RealmQueryUtils
{

    /**
     * Elements are compared by their toString value; for field "id" and {"a","b"} the query gains
     * (id == "a" OR id == "b"). The group keeps these ORs from binding to conditions already on
     * the query.
     */
    public static RealmQuery in(String field, Collection<? extends Object> collection, RealmQuery query)
    {
        if(CollectionUtils.isEmpty(collection))
        {
            // Sentinel value that matches no row, so an empty collection yields no results
            query.equalTo(field, "TheCakeIsALie-HL3IsALie-GabeWeHateYou");
            return query;
        }

        // i counts the elements handled so far, so or() goes only between two conditions and never
        // before the first.
        int i = 0;
        query.beginGroup();
        for(Object o : collection)
        {
            if(i>0)
            {
                query.or();
            }
            query.equalTo(field, o.toString());
            i++;
        }
        query.endGroup();

        return query;
    }

    /**
     * Every element must be an Integer, since each one is cast to Integer.
     */
    public static RealmQuery inInt(String field, Collection collection, RealmQuery query)
    {
        if(CollectionUtils.isEmpty(collection))
        {
            // Sentinel value that matches no row, so an empty collection yields no results
            query.equalTo(field, "TheCakeIsALie-HL3IsALie-GabeWeHateYou");
            return query;
        }

        int i = 0;
        query.beginGroup();
        for(Object o : collection)
        {
            if(i>0)
            {
                query.or();
            }
            query.equalTo(field, (Integer) o);
            i++;
        }
        query.endGroup();

        return query;
    }

    /**
     * An empty collection adds no condition, so every row passes, the reverse of in; {"a","b"}
     * gives (field != "a" AND field != "b").
     */
    public static RealmQuery notIn(String field, Collection<? extends Object> collection, RealmQuery query)
    {
        if(CollectionUtils.isEmpty(collection))
        {
            return query;
        }

        query.beginGroup();
        for(Object o : collection)
        {
            query.notEqualTo(field, o.toString());
        }
        query.endGroup();

        return query;

    }

}
