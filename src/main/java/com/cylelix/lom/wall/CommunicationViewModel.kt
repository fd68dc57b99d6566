/*
 * Holds the wall's communication list as LiveData, starting with an empty list.
 * updateCommunications refills it from the default Realm with either the bookmarked communications
 * or the non-featured ones, depending on the flag.
 */
package com.cylelix.lom.wall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.realm.RealmManager

class CommunicationViewModel : ViewModel() {

    val communications: MutableLiveData<ArrayList<Communication>> = MutableLiveData(arrayListOf())
    private val realmManager: RealmManager = RealmManager.sharedInstance()

    fun updateCommunications(showBookmarks: Boolean) {
        if (showBookmarks) {
            communications.value =
                Communication.bookmarkedCommunicationsUnmanaged(realmManager.defaultRealm) as ArrayList<Communication>
        } else {
            communications.value =
                Communication.nonFeaturedCommunicationsUnmanaged(realmManager.defaultRealm) as ArrayList<Communication>
        }
    }

}
