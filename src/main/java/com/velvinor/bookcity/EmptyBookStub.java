/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velvinor.bookcity;

class EmptyBookStub {
}
