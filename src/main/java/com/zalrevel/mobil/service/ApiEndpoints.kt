/*
 * Holds the base URL plus the relative paths and query names that the Retrofit interfaces use in
 * their annotations. They are const so annotations can use them, and each path resolves against
 * BASE_URL.
 */
package com.zalrevel.mobil.service

object ApiEndpoints {

    /** Base URL of all three services; the system property zalrevel.api.baseUrl overrides it. */
    val BASE_URL: String = System.getProperty("zalrevel.api.baseUrl", "https://api.reading-app.example/")

    const val PATH_SEPERATOR = "/"

    const val PATH_GET_BOOKS = "getBooks"
    const val PATH_GET_BOOK_TEXT = "getBookText"
    const val PATH_GET_STUDENT_AVATARS = "getStudentAvatars"
    const val PATH_GET_FAQ = "getFAQ"
    const val PATH_GET_CHARACTERS = "getChars"

    const val PATH_BOOKS = "Prod"

    const val PATH_URL = "getUrl"
    const val PATH_SOUNDS = "getSound"

    const val PATH_VALIDATE_PURCHASE_RECEIPT = "validateReceipt"
    const val PATH_CHECK_RECEIPT_VALIDATION = "isValidIAP"

    const val PARAM_BOOKS_CLASS = "grade"
    const val PARAM_BOOK_ID = "bookID"

    const val PARAM_URL_ID = "id"
    const val PARAM_URL_TYPE = "type"
    const val PARAM_URL_PAGE = "page"

    const val PATH_GET_LAST_APP_VERSIONS = "mobileVersion"
}
