/*
 * Holds a list of Flower entries under contacts, set and read through plain accessors.
 */
package com.welrerio.newsnest;

import com.welrerio.newsnest.model.Flower;

import java.util.List;

public class BeerResponse {
	
	List<Flower> contacts;

    public void setContacts(List<Flower> contacts) {
        this.contacts = contacts;
    }
    
	public List<Flower> getContacts ()
	{
		return contacts;
	}
	
}
