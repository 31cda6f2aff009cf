/*
 * Checked exception with no message or cause, told apart by type.
 */
package com.intellij.z.b;

public class F_2 extends Exception
{
    public F_2()
    {
        super();
    }
}
