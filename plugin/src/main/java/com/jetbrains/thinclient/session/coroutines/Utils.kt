/*
 * Declares Utils, whose private constructor blocks creating instances from outside the class.
 */
package com.jetbrains.thinclient.session.coroutines

class Utils private constructor()
