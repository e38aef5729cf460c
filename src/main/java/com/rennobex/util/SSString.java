/*
 * Turns free text into an uppercase token. Whitespace, parentheses, asterisks and commas become
 * underscores, and several accented letters become their plain base letter before uppercasing with
 * US locale rules.
 */
package com.rennobex.util;

import java.util.Locale;

public class SSString
{
    public static String stringNormalize(String in)
    {
        
        String Str = in;    
        
        // Each whitespace character becomes its own underscore, so "rue de  Paris" gives
        // "RUE_DE__PARIS".
        Str = Str.replaceAll("(\\s)", "_"); 
        Str = Str.replaceAll("[(]", "_"); 
        Str = Str.replaceAll("[)]", "_"); 
        Str = Str.replaceAll("[*]", "_"); 
        Str = Str.replaceAll(",", "_"); 
        Str = Str.replaceAll("é", "e"); 
        Str = Str.replaceAll("è", "e"); 
        Str = Str.replaceAll("ê", "e"); 
        Str = Str.replaceAll("â", "a"); 
        Str = Str.replaceAll("à", "a"); 
        Str = Str.replaceAll("ë", "e"); 
        Str = Str.replaceAll("ï", "i"); 
        Str = Str.replaceAll("ã", "a"); 
        Str = Str.replaceAll("ù", "u"); 
        Str = Str.replaceAll("ù", "u"); 
        Str = Str.replaceAll("ç", "c"); 
        
        return Str.toUpperCase(Locale.US);
    }
}
