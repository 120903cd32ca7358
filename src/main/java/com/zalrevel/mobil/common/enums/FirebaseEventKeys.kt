/*
 * Pairs each parameter constant with a string; value differs from the name for keyName and
 * pageName.
 */
package com.zalrevel.mobil.common.enums

enum class FirebaseEventKeys(val value: String) {

    screenview("screenview"),
    button("button"),
    slider("slider"),
    keyName("name"),
    navigation("navigation"),
    scroll("scroll"),
    selection("selection"),
    pageName("page_name"),
    detail("detail")

}
