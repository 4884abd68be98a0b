/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package app.layout3;

class EmptyHolder {
}
