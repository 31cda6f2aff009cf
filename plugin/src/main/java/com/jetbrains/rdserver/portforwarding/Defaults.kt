/*
 * Holds no members; its private constructor blocks creating instances from outside the class.
 */
package com.jetbrains.rdserver.portforwarding

class Defaults private constructor() {

}
