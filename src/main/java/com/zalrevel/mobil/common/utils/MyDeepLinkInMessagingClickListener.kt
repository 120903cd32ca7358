/*
 * Turns clicks on in-app messages into navigation requests. messageClicked reads the action URL
 * and matches it against fixed scheme strings. For a match it posts a DeepLinkInMessagingModel of
 * the matching DeepLinkEnum to a LiveData, which observers read through the read-only property.
 * The character and book detail links also carry a numeric id. URLs that are null or match nothing
 * post nothing.
 */
package com.zalrevel.mobil.common.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

class MyDeepLinkInMessagingClickListener : FirebaseInAppMessagingClickListener {

    /**
     * Kept private so only messageClicked can post. postValue may be called off the main thread,
     * and observers receive the value on the main thread; if several values are posted before
     * delivery, only the latest arrives.
     */
    private val _deepLinkInMessagingMutableLiveData = MutableLiveData<DeepLinkInMessagingModel>()
    val deepLinkInMessagingMutableLiveData: LiveData<DeepLinkInMessagingModel>
        get() = _deepLinkInMessagingMutableLiveData

    override fun messageClicked(inAppMessage: InAppMessage, action: Action) {
        val actionUrl = action.actionUrl

        // A null action URL skips the whole block and posts nothing.
        actionUrl?.let {
            // The prefixes that carry an id are tested first with contains, and the id is what
            // remains once the prefix is removed, up to any further query parameter. An id that
            // is not a number posts nothing.
            when {
                it.contains("Zalrevel-InAppMessaging://characters?id=") -> {
                    val id = actionUrl.replace("Zalrevel-InAppMessaging://characters?id=", "").substringBefore('&').toIntOrNull() ?: return
                    _deepLinkInMessagingMutableLiveData.postValue(DeepLinkInMessagingModel(DeepLinkEnum.characterDetail, id))
                }

                it.contains("Zalrevel-InAppMessaging://books?id=") -> {
                    val id = actionUrl.replace("Zalrevel-InAppMessaging://books?id=", "").substringBefore('&').toIntOrNull() ?: return
                    _deepLinkInMessagingMutableLiveData.postValue(DeepLinkInMessagingModel(DeepLinkEnum.bookDetail, id))
                }

                else -> {
                    // Links without an id must equal one of these strings exactly; any other URL
                    // matches no branch and posts nothing.
                    when (it) {
                        "Zalrevel-InAppMessaging://charactersInHome" -> {
                            _deepLinkInMessagingMutableLiveData.postValue(DeepLinkInMessagingModel(DeepLinkEnum.homeCharacters))
                        }

                        "Zalrevel-InAppMessaging://booksInHome" -> {
                            _deepLinkInMessagingMutableLiveData.postValue(DeepLinkInMessagingModel(DeepLinkEnum.homebooks))
                        }

                        "Zalrevel-InAppMessaging://readBookInLibrary" -> {
                            _deepLinkInMessagingMutableLiveData.postValue(DeepLinkInMessagingModel(DeepLinkEnum.readBooksLibrary))
                        }

                        "Zalrevel-InAppMessaging://likedBookInLibrary" -> {
                            _deepLinkInMessagingMutableLiveData.postValue(DeepLinkInMessagingModel(DeepLinkEnum.likeBooksLibrary))
                        }

                        "Zalrevel-InAppMessaging://profile" -> {
                            _deepLinkInMessagingMutableLiveData.postValue(DeepLinkInMessagingModel(DeepLinkEnum.profile))
                        }

                        "Zalrevel-InAppMessaging://subscription" -> {
                            _deepLinkInMessagingMutableLiveData.postValue(DeepLinkInMessagingModel(DeepLinkEnum.subscription))
                        }
                    }
                }
            }
        }
    }

    enum class DeepLinkEnum {
        characterDetail,
        homeCharacters,
        homebooks,
        bookDetail,
        readBooksLibrary,
        likeBooksLibrary,
        profile,
        subscription,
    }

    /**
     * id is set only for characterDetail and bookDetail; the other types keep the null default.
     */
    data class DeepLinkInMessagingModel(val type: DeepLinkEnum, val id: Int? = null)

    interface DeepLinkInMessagingListener {
        fun openFragment(whereEnum: DeepLinkEnum, id: Int? = null)
    }
}
