package com.welrerio.newsnest.model;

/**
 * One entry of a "contacts" list; no field of it is read.
 */
public class Flower {
}
