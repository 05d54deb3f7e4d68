/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dallanor.red.bus;

class UnusedHolder {

}
