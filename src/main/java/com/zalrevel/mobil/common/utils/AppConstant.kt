/*
 * Collects app-wide compile-time constants in a companion object, read as AppConstant.NAME without
 * creating an instance. They cover a base URL, a pair of voice speed bounds, a default book id and
 * many string keys. For the keys, callers get the literal value, not the constant's name.
 */
package com.zalrevel.mobil.common.utils

class AppConstant {
    companion object {
        const val BASE_URL = "https://api.bookapp.example/"
        /**
         * MIN_VOICE_SPEED and MAX_VOICE_SPEED are Float bounds spanning 0.5f to 1f, so the maximum
         * is twice the minimum.
         */
        const val MIN_VOICE_SPEED = 0.5f
        const val MAX_VOICE_SPEED = 1f
        const val BOOK_DETAIL_EVENT_KEY = "bookdetail"
        const val KEY_USER_PROFILE = "userProfileKey"
        const val KEY_AMBIANCE_SOUND_STATE = "ambianceSoundStateKey"
        const val KEY_USER_AVATAR = "userAvatarKey"
        const val KEY_BOOKS = "booksKey"
        const val KEY_READ_TIME_LIST = "readTimeListKey"
        const val KEY_VISITED_PAGES_LIST = "visitedPagesListKey"
        /**
         * Some names here use camel case instead of upper snake case; the naming style has no
         * effect on the values.
         */
        const val KeyNotificationState = "notificationStateKey"
        const val KEY_BOOK_TEXT_LIST = "bookTextListKey"
        const val KEY_CHARACTERS = "charactersKey"
        const val KEY_USER_LIKED_BOOKS = "userLikedBooksKey"
        const val KEY_USER_FAVORITES_CHARACTERS = "userFavoritesCharactersKey"
        const val KEY_PROFILE_POINT = "profilePointKey"
        const val KEY_USER_READING_BOOKS = "userReadingBooksKey"
        const val KEY_ACHIEVED_BADGES = "achievedBadgeKey"
        const val KEY_PROFILE_POINT_LIST = "profilePointListKey"
        const val KEY_CLEARED_OLD_CACHE = "clearedOldCacheDataKey"
        const val KEY_IN_APP_PURCHASE_DATA = "inAppPurchaseData"
        const val KEY_CACHED_BOOKS = "cachedBooksKey"
        const val KEY_LATEST_VERSION = "latestAppVersionKey"
        const val KEY_SECTION_BOOKS = "section_books"
        const val KEY_STUDENT_AVATARS = "studentAvarsKey"
        const val KEY_STORE_URL = "latestAppVersionStoreUrl"
        const val KEY_FAQ_LIST = "faqListKey"
        const val KeyUserAccount = "userAccount"
        /**
         * Singular and plural keys such as bookId and bookIds differ by one letter, so pick the
         * matching constant carefully.
         */
        const val KeyAWSBookIds = "bookIds"
        const val KeyAWSBookId = "bookId"
        const val KeyAWSCharacterIds = "characterIds"
        const val KeyAWSCharacterId = "characterId"
        const val KEY_IN_APP_PURCHASE_ID = "inAppPurchaseId"
        const val KEY_IN_APP_PURCHASE_RECEIPT = "inAppPurchaseReceipt"
        const val KEY_IN_APP_PURCHASE_EXPIRATION_DATE = "inAppPurchaseExpirationDate"
        const val KeyAWSUserInfoUserName = "username"
        const val KeyAWSUserInfoUserCharacter = "character"
        const val KeyAWSUserInfoUserPoint = "point"
        const val FCM_TOKEN = "fcmToken"
        const val INSTALLATION_ID = "fcmInstallationId"
        /**
         * Held as the String "0", not an Int, so any comparison must be made against text.
         */
        const val DEFAULT_BOOK_ID = "0"
    }
}
