/*
 * Empty public class with no fields or methods.
 */
package com.velvinor.cloud;

public class CloudPlaceholder {
}
