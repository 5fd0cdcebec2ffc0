/*
 * Empty class with no fields, constructors or methods.
 */
package com.lorderel.LorderelStudent;

public class DataBindingInfo {
}
