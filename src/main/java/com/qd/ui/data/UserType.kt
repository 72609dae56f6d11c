package com.qd.ui.data

/** The logged-in user's type as the login sets it; 3 reports several trucks for an area. */
object UserType {
    @JvmField
    var USERTYPE = 0
}
