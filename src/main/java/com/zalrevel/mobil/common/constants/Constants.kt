/*
 * Holds the app's fixed strings in one companion object: a base address for the API, a long run of
 * string keys, in-app purchase keys, short field names grouped under AWS, and two names tied to
 * Firebase installation and messaging. Each entry is a compile-time const val, so its string is
 * copied into every use site, and changing a value needs users to be recompiled. Any lookup sees
 * the string itself, not the constant's name. Two entries with the same string would be
 * indistinguishable to whatever uses them.
 */
package com.zalrevel.mobil.common.constants

class Constants {
    companion object {
        /**
         * The trailing slash lets relative paths resolve beneath this address instead of replacing
         * its last segment.
         */
        const val BASE_URL = "https://api.app.example/"

        const val KEY_USER_PROFILE = "userProfileKey"
        const val KEY_FAQ_LIST = "faqListKey"
        const val KEY_USER_AVATAR = "userAvatarKey"
        const val KEY_USER_FAVORITES_CHARACTERS = "userFavoritesCharactersKey"
        const val KEY_VISITED_PAGES_LIST = "visitedPagesListKey"
        const val KEY_PROFILE_POINT = "profilePointKey"
        const val KEY_PROFILE_POINT_LIST = "profilePointListKey"
        const val KeyUserAccount = "userAccount"
        const val KEY_STUDENT_AVATARS = "studentAvarsKey"
        const val KEY_BOOK_TEXT_LIST = "bookTextListKey"
        const val KEY_USER_READING_BOOKS = "userReadingBooksKey"
        const val KEY_USER_LIKED_BOOKS = "userLikedBooksKey"
        const val KeyNotificationState = "notificationStateKey"
        const val KEY_ACHIEVED_BADGES = "achievedBadgeKey"
        const val KEY_CACHED_BOOKS = "cachedBooksKey"
        const val KEY_CLEARED_OLD_CACHE = "clearedOldCacheDataKey"
        const val KEY_AMBIANCE_SOUND_STATE = "ambianceSoundStateKey"
        const val KEY_READ_TIME_LIST = "readTimeListKey"
        const val KEY_CHARACTERS = "charactersKey"
        const val KEY_BOOKS = "booksKey"
        const val KEY_SECTION_BOOKS = "secrion_books"

        const val KEY_LATEST_VERSION = "latestAppVersionKey"
        const val KEY_STORE_URL = "latestAppVersionStoreUrl"

        //In App Purchase Keys
        const val KEY_IN_APP_PURCHASE_ID = "inAppPurchaseId"
        const val KEY_IN_APP_PURCHASE_RECEIPT = "inAppPurchaseReceipt"
        const val KEY_IN_APP_PURCHASE_EXPIRATION_DATE = "inAppPurchaseExpirationDate"
        const val KEY_IN_APP_PURCHASE_DATA = "inAppPurchaseData"

        //AWS Keys
        const val KeyAWSUserInfoUserName = "username"
        /**
         * Unlike the suffixed keys above, these values are bare field names such as "point" and
         * "bookId".
         */
        const val KeyAWSUserInfoUserPoint = "point"
        const val KeyAWSUserInfoUserCharacter = "character"
        const val KeyAWSBookIds = "bookIds"
        const val KeyAWSBookId = "bookId"
        const val KeyAWSCharacterIds = "characterIds"
        const val KeyAWSCharacterId = "characterId"

        //Firebase Installation Id
        const val INSTALLATION_ID = "fcmInstallationId"
        /**
         * Pairs with INSTALLATION_ID above: both are plain names with no "Key" suffix in their
         * values.
         */
        const val FCM_TOKEN = "fcmToken"

    }
}
