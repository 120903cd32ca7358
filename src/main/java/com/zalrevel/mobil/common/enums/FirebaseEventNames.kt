/*
 * Lists analytics event identifiers as bare enum entries with no attached value, so the only text
 * an entry yields is its own name, for example select_content_book_feed. Renaming an entry
 * therefore changes that text for every caller that reads name. Entries run from general ones such
 * as error and screenview through content-selection events to several error kinds. The order only
 * fixes ordinals and carries no other meaning in the code shown.
 */
package com.zalrevel.mobil.common.enums

enum class FirebaseEventNames {

    error,
    screenview,
    engagement,
    select_content_onboarding_slider_number,
    select_content_profile_character_title,
    select_content_profile_name,
    select_content_book_feed,
    select_content_character_feed,
    select_content_book_bookcase_previous,
    select_content_book_bookcase_liked,
    select_content_query_search,
    select_content_book_search_result,
    select_content_query_search_notfound,
    select_content_text_bookdetail,
    select_content_book_pointgain,
    select_content_character_lala_book,
    select_content_subscription_type,
    select_content_questionnaire,
    select_content_notification_status,
    select_content_book_character,
    select_content_exit_bookdetail,
    select_content_like_bookdetail,
    select_content_audio_bookdetail,
    select_content_finish_bookdetail,
    select_content_like_character,
    select_content_audio_feed,
    internal_error,
    android_internal_error,
    billing_service_error,

}
