/*
 * Pairs a nullable book id with a point value that can change later.
 */
package com.zalrevel.mobil.models

class UserPoint(val bookId : Int?, var point: Int)
