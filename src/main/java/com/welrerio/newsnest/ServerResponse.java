/*
 * Maps the JSON key "contacts" to a list of Flower entries for Gson, exposed through a plain
 * getter and setter.
 */
package com.welrerio.newsnest;

import com.welrerio.newsnest.model.Flower;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServerResponse {

    @SerializedName("contacts")
    private ArrayList<Flower> contacts;

    public ArrayList<Flower> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Flower> contacts) {
        this.contacts = contacts;
    }

}
