/*
 * Holds the login type, first and last names, and mail, each of which may be null.
 */
package com.zalrevel.mobil.models

class UserAccount(val loginType: String?, val firstName : String?, val lastName : String?, val mail: String?)
