/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.valvilia.bodhisattva.utils;

public class TestUnit {
}
