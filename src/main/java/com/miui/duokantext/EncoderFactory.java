/*
 * A process-wide factory that picks an Encoder class by name and builds it by reflection.
 * getInstance creates the single instance lazily on its first call.
 */
package com.miui.duokantext;

public class EncoderFactory
{
    private static EncoderFactory factory = null;

    public static EncoderFactory getInstance()
    {
        if (factory == null)
        {
            factory = new EncoderFactory();
        }

        return factory;
    }

    /**
     * Returns null if the chosen class cannot be found or cannot be instantiated. In the second
     * case the stack trace is printed and encoder stays null.
     */
    public Encoder create(boolean isPNG)
    {
        Class<?> encoder_class = null;
        Encoder encoder = null;

        try
        {
            if (isPNG)
            {
                encoder_class = Class.forName("com.miui.duokantext.PNGEncoder");

            }
            else
            {
                encoder_class = Class.forName("com.miui.duokantext.JPEGEncoder");

            }

        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }

        try
        {
            encoder = (Encoder) encoder_class.newInstance();
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }

        return encoder;
    }
}
