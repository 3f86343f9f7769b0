/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.velvinor.ui;

class Placeholder {
}
