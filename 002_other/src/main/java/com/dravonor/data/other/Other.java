/*
 * Prints Float.MIN_VALUE and 1f to standard output as a quick check.
 */
package com.dravonor.data.other;

public class Other {
    public static void main(String[] args)  throws Exception{
        System.out.println(Float.MIN_VALUE);
        System.out.println(1f);


    }

}
