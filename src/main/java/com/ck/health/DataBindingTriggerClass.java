/*
 * An empty public class that declares no fields, methods or state.
 */
package com.ck.health;

public class DataBindingTriggerClass {
}
