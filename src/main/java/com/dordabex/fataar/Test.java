/*
 * Declares an empty static method that does nothing when called.
 */
package com.dordabex.fataar;

public class Test {
    public static void test(){
    }
}
