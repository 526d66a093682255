/*
 * Holds one device contact's name and number as public fields that the list adapter reads and
 * copies.
 */
package com.lorrarel.griddialer;

public class PhoneContact
{
    public String contact_name;
    public String contact_number;

    public PhoneContact(String contact_name, String contact_number)
    {
        this.contact_name = contact_name;
        this.contact_number = contact_number;
    }
}
