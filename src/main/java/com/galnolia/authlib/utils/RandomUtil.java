/*
 * Produces random integers offset from a minimum; main prints one sample draw.
 */
package com.galnolia.authlib.utils;

import java.util.Random;

public class RandomUtil {
    public static void main(String[] args) {
        int randomNum = getRandomNum(1, 10000);
        System.out.println(randomNum);
    }

    public static int getRandomNum(int min, int max) {
        Random random = new Random();
        int base = min;
        // The draw is 0 to max-1 and min is then added, so getRandomNum(1, 10000) gives 1 to
        // 10000; max must be positive.
        int temp = random.nextInt(max);
        int result = base + temp;
        return result;
    }
}
