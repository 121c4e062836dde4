/*
 * Declares an empty final class with no fields or methods.
 */
package com.melteto.starlike;

public final class EmptyHolder {

}
